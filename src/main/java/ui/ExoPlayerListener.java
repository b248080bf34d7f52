package ui;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import B0.PlayerListener;

import settings.AppPrefs;

/**
 * Player events, for both engines (a3.i_2 hands VLC's on): buffering shows loadingProgress, ready
 * hides it; at the end a series episode offers the next one and a film closes the screen; an
 * error retries the stream a few times, then shows the message.
 */
public final class ExoPlayerListener implements PlayerListener {
    /** How often a failing stream is started again before the error is shown. */
    public static final int MAX_RETRIES = 3;

    public final PlayStreamEPGActivity a;

    public ExoPlayerListener(PlayStreamEPGActivity activity) {
        a = activity;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == 2) {
            a.loadingProgress.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            a.loadingProgress.setVisibility(View.INVISIBLE);
            a.playerReady = true;
            a.lastRetry = 0;
        } else if (state == 4) {
            String category = AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV");
            if ("SERIES".equals(category)) {
                a.saveResumePosition();
                a.nxtPnl.setVisibility(View.VISIBLE);
                a.isLoading = true;
                a.nxtPnl.findViewById(2131427593).requestFocus();
            } else if ("VOD".equals(category)) {
                a.saveResumePosition();
                a.finish();
            }
        }
    }

    @Override
    public final void onPlayerError(Exception error) {
        a.loadingProgress.setVisibility(View.INVISIBLE);
        if (a.lastRetry < MAX_RETRIES) {
            a.lastRetry++;
            if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
                a.playWithExo(PlayStreamEPGActivity.streamUrl);
            } else {
                a.playWithVlc(PlayStreamEPGActivity.streamUrl);
            }
        } else {
            a.lastRetry = 0;
            a.showMessage("This stream can't be played." + (error == null ? "" : "\n" + error.getMessage()));
        }
    }
}
