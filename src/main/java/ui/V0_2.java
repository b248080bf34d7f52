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
public final class V0_2 implements Runnable {
    public final PlayStreamEPGActivity a;
    public final int n;

    public V0_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void run() {
        switch (n) {
            case 0:
                a.infoPanel.setVisibility(View.GONE);
                a.controlsShown = false;
                return;
            case 1:
                a.leftPanel.setVisibility(View.GONE);
                a.rightPanel.setVisibility(View.GONE);
                return;
            case 2:
                a.loadEpgForChannel(a.dbHelper.getEpgChannelId(a.streamId), "no");
                return;
            case 3: {
                long position;
                long duration;
                if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
                    if (a.exoPlayer == null) return;
                    position = a.exoPlayer.v();
                    duration = Math.max(a.exoPlayer.A(), 0L);
                } else {
                    if (a.vlcPlayer == null) return;
                    position = a.vlcPlayer.getTime();
                    duration = a.vlcPlayer.getLength();
                }
                a.progressSeekBar.setMax((int) (duration / 1000L));
                a.progressSeekBar.setProgress((int) (position / 1000L));
                a.bufferText.setText(clock(position));
                a.durationText.setText(clock(duration));
                a.epgTaskHandler.postDelayed(this, 1000L);
                return;
            }
            case 4:
                a.controlPanel.setVisibility(View.GONE);
                a.overlayPending = true;
                return;
            case 5:
                a.fetchEpgFromServer();
                return;
            case 6:
                a.showAnnouncement();
                a.refreshHandler.postDelayed(this, Integer.parseInt(a.announcementInterval) * 60000L);
                return;
            case 7:
                a.overlayLayout.setAlpha(0.0F);
                return;
            case 8:
                try {
                    JSONObject channel = a.streamList.getJSONObject(a.channelPosition);
                    a.streamName = channel.getString("name");
                    a.posterUrl = channel.getString("stream_icon");
                    a.streamId = channel.getString("stream_id");
                    PlayStreamEPGActivity.streamUrl = LoadCategoryTask.channelUrl(a, channel);
                    if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
                        a.playWithExo(PlayStreamEPGActivity.streamUrl);
                    } else {
                        a.playWithVlc(PlayStreamEPGActivity.streamUrl);
                    }
                    a.headerTitle.setText(a.streamName);
                    a.titleText.setText(a.streamName);
                    LoadCategoryTask.loadEpg(a, a.dbHelper.getEpgChannelId(a.streamId), a.streamName);
                } catch (JSONException e) {
                }
                return;
            default:
        }
    }

    /** Milliseconds as H:MM:SS. */
    private static String clock(long ms) {
        long s = ms / 1000L;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
