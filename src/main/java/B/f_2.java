package B;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders the EPG rows by their "start" time (14-digit text, so text order is time order).
 */
public final class f_2 implements Comparator<HashMap<String, String>> {
    public final int n;

    public f_2(int selector) {
        n = selector;
    }

    @Override
    public final int compare(HashMap<String, String> first, HashMap<String, String> second) {
        return first.get("start").compareTo(second.get("start"));
    }
}
