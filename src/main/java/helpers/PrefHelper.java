package helpers;

import android.content.SharedPreferences;

import settings.AppPrefs;

/**
 * Short forms for reading the session settings and the stored preferences.
 */
public class PrefHelper {

    /** True when the session value of key (def when absent) equals value. */
    public static boolean valueEquals(String key, String def, String value) {
        return getValue(key, def).equals(value);
    }

    public static String getValue(String key, String def) {
        return AppPrefs.getInstance().getString(key, def);
    }

    /** Appends the session value of key (def when absent), then suffix. */
    public static void appendValue(String key, String def, StringBuilder builder, String suffix) {
        builder.append(getValue(key, def)).append(suffix);
    }

    /** Appends the stored preference of key (def when absent) and returns the whole text. */
    public static String appendString(SharedPreferences prefs, String key, String def, StringBuilder builder) {
        return builder.append(prefs.getString(key, def)).toString();
    }
}
