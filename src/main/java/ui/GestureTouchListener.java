/*
 * Passes every touch on the view it is set on to the activity's gestureDetector, and reports the
 * touch as consumed exactly when that detector does, so all gesture handling stays in the
 * detector's listener.
 */
package ui;

import android.view.MotionEvent;
import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Touch listener of touchFrame: hands every touch to the activity's gestureDetector.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public GestureTouchListener(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
