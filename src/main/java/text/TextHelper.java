package text;

import android.util.Log;

/**
 * Small text joins.
 */
public class TextHelper {

    /** Logs prefix + value under tag. */
    public static void logConcat(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static String concat(String text, int n) {
        return text + n;
    }
}
