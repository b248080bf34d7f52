package ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Gestures on the video: a tap opens the controls in full screen, and goes full screen from the
 * list.
 */
public final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public VideoGestureListener(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        if ("1".equals(activity.liveMode)) {
            activity.enterFullscreen();
        } else {
            activity.showControls();
        }
        return true;
    }
}
