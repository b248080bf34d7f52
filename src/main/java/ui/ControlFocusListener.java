package ui;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Focus listener of the controls: a focused control is shown enlarged and keeps the overlay up.
 */
public final class ControlFocusListener implements View.OnFocusChangeListener {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public ControlFocusListener(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        float scale = hasFocus ? 1.2F : 1.0F;
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (hasFocus) {
            activity.resetOverlayTimers();
        }
    }
}
