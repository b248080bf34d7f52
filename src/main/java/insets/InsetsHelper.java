package insets;

import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Full-screen window setup for API 30 and later.
 */
public class InsetsHelper {

    public static void applyFullscreen(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    /** Hidden system bars come back for a while on a swipe. */
    public static void setSwipeBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
