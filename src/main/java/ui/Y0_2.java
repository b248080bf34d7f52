package ui;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Focus listener of the controls: a focused control is shown enlarged and keeps the overlay up.
 */
public final class Y0_2 implements View.OnFocusChangeListener {
    public final PlayStreamEPGActivity a;
    public final int n;

    public Y0_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.2F : 1.0F;
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (hasFocus) {
            a.resetOverlayTimers();
        }
    }
}
