package ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Gestures on the video: a tap opens the controls in full screen, and goes full screen from the
 * list.
 */
public final class l_2 extends GestureDetector.SimpleOnGestureListener {
    public final PlayStreamEPGActivity a;
    public final int n;

    public l_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        if ("1".equals(a.liveMode)) {
            a.enterFullscreen();
        } else {
            a.showControls();
        }
        return true;
    }
}
