package settings;

import java.util.HashMap;

/**
 * The app's in-memory session settings: values live only as long as the process.
 */
public class AppPrefs {

    private static AppPrefs instance;

    private final HashMap<String, Object> values = new HashMap<>();

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    public String getString(String key, String def) {
        Object value = values.get(key);
        return value == null ? def : value.toString();
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** The stored number, 0 when absent or not a number. */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : Boolean.parseBoolean(value.toString());
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    /** Forgets every value (a new session). */
    public void clear() {
        values.clear();
    }
}
