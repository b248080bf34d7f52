package epg;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders the EPG rows by their "start" time (14-digit text, so text order is time order).
 */
public final class EpgStartComparator implements Comparator<HashMap<String, String>> {
    public final int selector;

    public EpgStartComparator(int selector) {
        this.selector = selector;
    }

    @Override
    public final int compare(HashMap<String, String> first, HashMap<String, String> second) {
        return first.get("start").compareTo(second.get("start"));
    }
}
