// Stand-in for the content type inference (media3 common util Util.inferContentType): by file name.
package p0;

import android.net.Uri;

import java.util.Locale;

public class M_2 {

    /** Content type of the uri's path: 0 DASH, 1 SmoothStreaming, 2 HLS, 4 other. */
    public static int I(Uri uri) {
        String path = uri.getPath();
        return path == null ? 4 : J(path);
    }

    /** Content type by name: ".mpd" 0, ".m3u8" 2, ".ism", ".isml" or ".ism/" 1, else 4. */
    public static int J(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".mpd")) {
            return 0;
        }
        if (lower.endsWith(".m3u8")) {
            return 2;
        }
        if (lower.endsWith(".ism") || lower.endsWith(".isml") || lower.contains(".ism/")) {
            return 1;
        }
        return 4;
    }
}
