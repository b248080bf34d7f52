package dialog;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

/**
 * Shared setup of the app's message dialogs.
 */
public class DialogHelper {

    /** Sets the window background and the dialog's view; returns the view's text view textId. */
    public static View setup(Window window, Drawable background, AlertDialog dialog, View view, int textId) {
        window.setBackgroundDrawable(background);
        dialog.setView(view);
        return view.findViewById(textId);
    }
}
