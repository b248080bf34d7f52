package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * End of the channel list's slide: 0 it slid out, so it gives up focus; 1 it slid in and takes it.
 */
public final class ListSlideListener extends AnimatorListenerAdapter {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public ListSlideListener(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.channelList.setFocusable(selector == 1);
        if (selector == 1) {
            activity.focusChannelList();
        } else {
            activity.channelList.clearFocus();
        }
    }
}
