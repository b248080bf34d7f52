package app.brarevel.xciptv.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Server URL, user, password and token are stored as Base64 of their UTF-8 text.
 */
public class Encrypt {

    /** The stored text back in plain form; "" for null. */
    public static String decrypt(String stored) {
        if (stored == null) {
            return "";
        }
        return new String(Base64.getDecoder().decode(stored.trim()), StandardCharsets.UTF_8);
    }
}
