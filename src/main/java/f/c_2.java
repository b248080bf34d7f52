package f;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import ui.X0_2;

/**
 * The record button: turns recording on or off, as the recording button does.
 */
public final class c_2 implements View.OnClickListener {
    public final PlayStreamEPGActivity a;
    public final int n;

    public c_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void onClick(View view) {
        new X0_2(a, 8).onClick(view);
    }
}
