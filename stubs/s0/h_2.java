// Stand-in for the data source factory (media3 datasource DefaultDataSource.Factory): holds the user agent sent when opening media.
package s0;

import android.content.Context;

public class h_2 {

    public final String userAgent;

    public h_2(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
