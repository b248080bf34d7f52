package ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * OK of showMessage's dialog: dismisses it.
 */
public final class b_2 implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int n;

    public b_2(AlertDialog dialog, int selector) {
        this.dialog = dialog;
        n = selector;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
