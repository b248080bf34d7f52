package ui;

import android.app.AlertDialog;
import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * OK of the pushed-message dialog: dismisses it; the action "exit" also closes the screen.
 */
public final class c_2 implements View.OnClickListener {
    public final PlayStreamEPGActivity a;
    public final AlertDialog dialog;
    public final String action;
    public final int n;

    public c_2(PlayStreamEPGActivity activity, AlertDialog dialog, String action, int selector) {
        a = activity;
        this.dialog = dialog;
        this.action = action;
        n = selector;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if ("exit".equals(action)) {
            a.finish();
        }
    }
}
