/*
 * Runs one of several screen jobs, chosen by the selector fixed at construction. Most jobs run
 * once, but 3 and 6 post themselves again so they repeat. The jobs read and write the activity's
 * fields and views directly. Case 8 reuses LoadCategoryTask's URL building and EPG loading, so a
 * channel picked from the list is played and described the same way as one loaded there.
 */
package ui;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.AppPrefs;

/**
 * The screen's delayed tasks, one selector each: 0 hides the info panel, 1 the volume panels, 2
 * reloads the playing channel's EPG, 3 shows playback progress every second, 4 hides controlPanel,
 * 5 asks the panel server for EPG, 6 shows the announcement and repeats, 7 hides it, 8 plays the
 * channel chosen in the list.
 */
public final class ScreenTask implements Runnable {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public ScreenTask(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                activity.infoPanel.setVisibility(View.GONE);
                activity.controlsShown = false;
                return;
            case 1:
                activity.leftPanel.setVisibility(View.GONE);
                activity.rightPanel.setVisibility(View.GONE);
                return;
            case 2:
                activity.loadEpgForChannel(activity.dbHelper.getEpgChannelId(activity.streamId), "no");
                return;
            case 3: {
                long position;
                long duration;
                if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
                    // With no Exo player, the task returns without reposting, so the progress loop
                    // stops.
                    if (activity.exoPlayer == null) return;
                    position = activity.exoPlayer.v();
                    // A negative value is clamped to 0 before it becomes the seek bar's max.
                    duration = Math.max(activity.exoPlayer.A(), 0L);
                } else {
                    if (activity.vlcPlayer == null) return;
                    position = activity.vlcPlayer.getTime();
                    duration = activity.vlcPlayer.getLength();
                }
                // The bar counts whole seconds: a duration of 600000 ms gives a max of 600, and a
                // position of 61500 ms gives progress 61.
                activity.progressSeekBar.setMax((int) (duration / 1000L));
                activity.progressSeekBar.setProgress((int) (position / 1000L));
                activity.bufferText.setText(clock(position));
                activity.durationText.setText(clock(duration));
                // The task reposts itself every second on epgTaskHandler. The loop ends only
                // through the null-player returns above or when the callback is removed from the
                // handler.
                activity.epgTaskHandler.postDelayed(this, 1000L);
                return;
            }
            case 4:
                activity.controlPanel.setVisibility(View.GONE);
                activity.overlayPending = true;
                return;
            case 5:
                activity.fetchEpgFromServer();
                return;
            case 6:
                activity.showAnnouncement();
                // announcementInterval holds minutes as a string, so "5" reposts after 300000 ms.
                // A non-numeric value throws NumberFormatException here.
                activity.refreshHandler.postDelayed(this, Integer.parseInt(activity.announcementInterval) * 60000L);
                return;
            case 7:
                activity.overlayLayout.setAlpha(0.0F);
                return;
            case 8:
                // A missing channel or field ends the job silently at the failing step. Any fields
                // set before that step keep their new values.
                try {
                    JSONObject channel = activity.streamList.getJSONObject(activity.channelPosition);
                    activity.streamName = channel.getString("name");
                    activity.posterUrl = channel.getString("stream_icon");
                    activity.streamId = channel.getString("stream_id");
                    // streamUrl is static on the activity, so the URL set here is also the one
                    // ExoPlayerListener replays on error.
                    PlayStreamEPGActivity.streamUrl = LoadCategoryTask.channelUrl(activity, channel);
                    if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
                        activity.playWithExo(PlayStreamEPGActivity.streamUrl);
                    } else {
                        activity.playWithVlc(PlayStreamEPGActivity.streamUrl);
                    }
                    activity.headerTitle.setText(activity.streamName);
                    activity.titleText.setText(activity.streamName);
                    LoadCategoryTask.loadEpg(activity, activity.dbHelper.getEpgChannelId(activity.streamId),
                            activity.streamName);
                } catch (JSONException e) {
                }
                return;
            default:
        }
    }

    /** Milliseconds as H:MM:SS. */
    private static String clock(long ms) {
        long s = ms / 1000L;
        // Example: 3725000 ms is 3725 s, shown as 1:02:05. Hours do not wrap, so 90000 s shows as
        // 25:00:00.
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
