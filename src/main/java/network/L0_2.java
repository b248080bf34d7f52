package network;

import android.view.MotionEvent;
import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Touch listener of touchFrame: hands every touch to the activity's gestureDetector.
 */
public final class L0_2 implements View.OnTouchListener {
    public final PlayStreamEPGActivity a;
    public final int n;

    public L0_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return a.gestureDetector.onTouchEvent(event);
    }
}
