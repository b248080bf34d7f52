// Stand-in for the renderers factory (media3 exoplayer DefaultRenderersFactory): keeps the extension renderer mode.
package B0;

import android.content.Context;

public class p_2 {

    /** Extension renderer mode. */
    public int c;

    public p_2(Context context) {
    }
}
