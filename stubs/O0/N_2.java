// Stand-in for the progressive media source (media3 exoplayer source ProgressiveMediaSource).
package O0;

import m0.I_2;
import s0.h_2;

public class N_2 extends a_2 {

    /** The extractors, DRM, error policy and check interval only matter to a decoding player. */
    public N_2(I_2 mediaItem, h_2 dataSourceFactory, B0.x_2 extractorsFactory, Object drmSessionManager,
            S4.b_2 loadErrorPolicy, int continueLoadingCheckIntervalBytes) {
        super(mediaItem, dataSourceFactory);
    }
}
