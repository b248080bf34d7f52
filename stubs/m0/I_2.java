// Stand-in for the media item (media3 common MediaItem): holds the media's Uri.
package m0;

import android.net.Uri;

public class I_2 {

    public final Uri uri;

    private I_2(Uri uri) {
        this.uri = uri;
    }

    public static I_2 a(Uri uri) {
        return new I_2(uri);
    }
}
