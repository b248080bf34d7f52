// Stand-in for the player view (media3 ui PlayerView): a FrameLayout keeping its player and resize mode.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import B0.O_2;

public class PlayerView extends FrameLayout {

    private O_2 player;
    private int resizeMode;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(O_2 player) {
        this.player = player;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    /** The stand-in draws no controller. */
    public void setUseController(boolean useController) {
    }

    public int getResizeMode() {
        return resizeMode;
    }
}
