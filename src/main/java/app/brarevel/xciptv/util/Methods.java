package app.brarevel.xciptv.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats, device checks and stored lists used by the screens.
 */
public class Methods {

    private static final String STAMP = "yyyyMMddHHmmss";

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Reads text with the from pattern and writes it with the to pattern; "" when unreadable. */
    private static String reformat(String text, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(text));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** Now as yyyyMMddHHmmss. */
    public static String getTimestamp() {
        return now(STAMP);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** This month as "MM". */
    public static String getCurrentMonth() {
        return now("MM");
    }

    /** "yyyy/MM/dd HH:mm:ss" to yyyyMMddHHmmss. */
    public static String normalizeDateTime(String text) {
        return reformat(text, "yyyy/MM/dd HH:mm:ss", STAMP);
    }

    /** "larger" when a is later than b, "smaller" when earlier, else "equal" (both yyyyMMddHHmmss). */
    public static String compareDates(String a, String b) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(STAMP, Locale.US);
            int result = format.parse(a).compareTo(format.parse(b));
            return result > 0 ? "larger" : result < 0 ? "smaller" : "equal";
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** yyyyMMddHHmmss as "hh:mm a". */
    public static String formatTime12(String text) {
        return reformat(text, STAMP, "hh:mm a");
    }

    /** text read with pattern, as "HH:mm". */
    public static String formatTime24(Context ctx, String text, String pattern) {
        return reformat(text, pattern, "HH:mm");
    }

    /** A stored EPG time ("yyyyMMddHHmmss Z") as local yyyyMMddHHmmss. */
    public static String formatEpgTimestamp(String stored) {
        return reformat(stored, "yyyyMMddHHmmss Z", STAMP);
    }

    /** The first n characters and the rest. */
    public static String[] splitAt(int n, String s) {
        return new String[] {s.substring(0, n), s.substring(n)};
    }

    public static boolean isAndroidTv(Context ctx) {
        UiModeManager manager = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** True when the model or product name says "box". */
    public static boolean isTvBox() {
        return String.valueOf(Build.MODEL).toLowerCase(Locale.US).contains("box")
                || String.valueOf(Build.PRODUCT).toLowerCase(Locale.US).contains("box");
    }

    /** True unless a sort other than "default" is stored. */
    public static boolean useDefaultSort(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("app.brarevel.xciptv", 0);
        return !prefs.contains("sort") || "default".equals(prefs.getString("sort", "default"));
    }

    /** The stored recent search terms ("recent_searches", comma separated). */
    public static ArrayList<String> getRecentSearches(Context ctx) {
        ArrayList<String> terms = new ArrayList<>();
        String stored = ctx.getSharedPreferences("app.brarevel.xciptv", 0).getString("recent_searches", "");
        for (String term : stored.split(",")) {
            if (!term.isEmpty()) {
                terms.add(term);
            }
        }
        return terms;
    }

    /** Resource name of the app logo. */
    public static String getLogoIcon() {
        return "logo";
    }
}
