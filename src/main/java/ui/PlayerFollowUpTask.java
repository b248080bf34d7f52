package ui;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Player follow-up tasks: 0 and 4 turn VLC subtitles off, 1 and 2 hide the rewind and forward
 * indicators, 3 hands the Exo subtitle choice to the player again.
 */
public final class PlayerFollowUpTask implements Runnable {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public PlayerFollowUpTask(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
            case 4:
                if (activity.vlcPlayer != null) activity.vlcPlayer.setSpuTrack(-1);
                return;
            case 1:
                activity.rewindIndicator.setVisibility(View.GONE);
                return;
            case 2:
                activity.forwardIndicator.setVisibility(View.GONE);
                return;
            case 3:
                if (activity.exoPlayer != null) activity.exoPlayer.U(activity.trackSelectionParameters);
                return;
            default:
        }
    }
}
