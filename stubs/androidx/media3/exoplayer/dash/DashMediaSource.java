// Stand-in for the DASH media source (media3 exoplayer dash DashMediaSource): the media item and its data source factory.
package androidx.media3.exoplayer.dash;

import m0.I_2;
import s0.h_2;

public final class DashMediaSource extends O0.a_2 {

    private DashMediaSource(I_2 mediaItem, h_2 dataSourceFactory) {
        super(mediaItem, dataSourceFactory);
    }

    public static final class Factory {

        private final h_2 dataSourceFactory;

        public Factory(h_2 f) {
            dataSourceFactory = f;
        }

        public O0.a_2 b(I_2 item) {
            return new DashMediaSource(item, dataSourceFactory);
        }
    }
}
