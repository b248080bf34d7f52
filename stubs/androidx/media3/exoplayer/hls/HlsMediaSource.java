// Stand-in for the HLS media source (media3 exoplayer hls HlsMediaSource): the media item and its data source factory.
package androidx.media3.exoplayer.hls;

import m0.I_2;
import s0.h_2;

public final class HlsMediaSource extends O0.a_2 {

    private HlsMediaSource(I_2 mediaItem, h_2 dataSourceFactory) {
        super(mediaItem, dataSourceFactory);
    }

    public static final class Factory {

        private final h_2 dataSourceFactory;
        /** Allow chunkless preparation. */
        public boolean i;
        /** Extractor factory. */
        public H0.d_2 b;

        public Factory(h_2 f) {
            dataSourceFactory = f;
        }

        public O0.a_2 b(I_2 item) {
            return new HlsMediaSource(item, dataSourceFactory);
        }
    }
}
