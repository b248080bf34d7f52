package ui;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;
import app.brarevel.xciptv.R;

import B0.PlayerListener;

import settings.AppPrefs;

/**
 * Player events, for both engines (ui.VlcEventListener hands VLC's on): buffering shows loadingProgress, ready
 * hides it; at the end a series episode offers the next one and a film closes the screen; an
 * error retries the stream a few times, then shows the message.
 */
public final class ExoPlayerListener implements PlayerListener {
    /** How often a failing stream is started again before the error is shown. */
    public static final int MAX_RETRIES = 3;

    public final PlayStreamEPGActivity activity;

    public ExoPlayerListener(PlayStreamEPGActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == 2) {
            activity.loadingProgress.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            activity.loadingProgress.setVisibility(View.INVISIBLE);
            activity.playerReady = true;
            activity.lastRetry = 0;
        } else if (state == 4) {
            String category = AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV");
            if ("SERIES".equals(category)) {
                activity.saveResumePosition();
                activity.nxtPnl.setVisibility(View.VISIBLE);
                activity.isLoading = true;
                activity.nxtPnl.findViewById(R.id.btnYes).requestFocus();
            } else if ("VOD".equals(category)) {
                activity.saveResumePosition();
                activity.finish();
            }
        }
    }

    @Override
    public final void onPlayerError(Exception error) {
        activity.loadingProgress.setVisibility(View.INVISIBLE);
        if (activity.lastRetry < MAX_RETRIES) {
            activity.lastRetry++;
            if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
                activity.playWithExo(PlayStreamEPGActivity.streamUrl);
            } else {
                activity.playWithVlc(PlayStreamEPGActivity.streamUrl);
            }
        } else {
            activity.lastRetry = 0;
            activity.showMessage("This stream can't be played." + (error == null ? "" : "\n" + error.getMessage()));
        }
    }
}
