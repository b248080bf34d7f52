// Stand-in for the DRM session manager provider (media3 exoplayer drm DefaultDrmSessionManagerProvider): no DRM.
package G0;

import m0.I_2;

public class j_2 {

    /** The DRM session manager for item; the stand-in has no DRM, so it is this provider. */
    public Object b(I_2 item) {
        return this;
    }
}
