// Stand-in for the media source (media3 exoplayer source BaseMediaSource): the media item and how to open it.
package O0;

import m0.I_2;
import s0.h_2;

public class a_2 {

    public final I_2 mediaItem;
    public final h_2 dataSourceFactory;

    public a_2(I_2 mediaItem, h_2 dataSourceFactory) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
    }
}
