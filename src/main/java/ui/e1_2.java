package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * End of the channel list's slide: 0 it slid out, so it gives up focus; 1 it slid in and takes it.
 */
public final class e1_2 extends AnimatorListenerAdapter {
    public final PlayStreamEPGActivity a;
    public final int n;

    public e1_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        a.channelList.setFocusable(n == 1);
        if (n == 1) {
            a.focusChannelList();
        } else {
            a.channelList.clearFocus();
        }
    }
}
