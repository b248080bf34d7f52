// Stand-in for the media source factory (media3 exoplayer source DefaultMediaSourceFactory): holds the data source factory.
package O0;

import android.content.Context;

import s0.h_2;

public class l_2 {

    public final h_2 dataSourceFactory;

    public l_2(Context context, h_2 dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
