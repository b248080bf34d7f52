package cutout;

import android.view.WindowManager;

/**
 * Lets the window reach into the display cutout on the short edges.
 */
public class CutoutHelper {

    public static void setShortEdges(WindowManager.LayoutParams attrs) {
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
