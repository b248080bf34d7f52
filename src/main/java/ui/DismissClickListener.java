/*
 * Closes the dialog it was given as soon as its view is clicked, whatever the selector.
 */
package ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * OK of showMessage's dialog: dismisses it.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int selector;

    public DismissClickListener(AlertDialog dialog, int selector) {
        this.dialog = dialog;
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
