// Stand-in for the player builder (media3 exoplayer ExoPlayer.Builder): holds the suppliers and builds once.
package B0;

import android.content.Context;

import Z3.H_2;

public class z_2 {

    /** Built flag. */
    public boolean w;
    /** Renderers factory supplier. */
    public x_2 c;
    /** Media source factory supplier. */
    public x_2 d;
    /** Load control supplier. */
    public x_2 f;

    public z_2(Context context) {
    }

    public O_2 a() {
        H_2.i(!w);
        w = true;
        return new O_2(this);
    }
}
