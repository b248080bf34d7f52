package ui;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Player follow-up tasks: 0 and 4 turn VLC subtitles off, 1 and 2 hide the rewind and forward
 * indicators, 3 hands the Exo subtitle choice to the player again.
 */
public final class d1_2 implements Runnable {
    public final PlayStreamEPGActivity a;
    public final int n;

    public d1_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void run() {
        switch (n) {
            case 0:
            case 4:
                if (a.vlcPlayer != null) a.vlcPlayer.setSpuTrack(-1);
                return;
            case 1:
                a.rewindIndicator.setVisibility(View.GONE);
                return;
            case 2:
                a.forwardIndicator.setVisibility(View.GONE);
                return;
            case 3:
                if (a.exoPlayer != null) a.exoPlayer.U(a.exoMediaSourceFactory);
                return;
            default:
        }
    }
}
