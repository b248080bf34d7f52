/*
 * Closes the pushed-message dialog when OK is pressed. Only the action "exit" also finishes the
 * activity; any other action, or a null one, keeps the screen open.
 */
package ui;

import android.app.AlertDialog;
import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * OK of the pushed-message dialog: dismisses it; the action "exit" also closes the screen.
 */
public final class MessageOkClickListener implements View.OnClickListener {
    public final PlayStreamEPGActivity activity;
    public final AlertDialog dialog;
    public final String action;
    public final int selector;

    public MessageOkClickListener(PlayStreamEPGActivity activity, AlertDialog dialog, String action, int selector) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first, so it is gone before the activity finishes.
        dialog.dismiss();
        if ("exit".equals(action)) {
            activity.finish();
        }
    }
}
