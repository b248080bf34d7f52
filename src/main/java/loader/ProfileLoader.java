package loader;

import db.ProfileDatabase;
import profile.Profile;
import settings.AppPrefs;

/**
 * Loads the profile that a session setting names.
 */
public class ProfileLoader {

    /** The profile named by prefKey (defaultName when unset); an empty one when none is stored. */
    public static Profile load(String prefKey, String defaultName, ProfileDatabase db) {
        String name = AppPrefs.getInstance().getString(prefKey, defaultName);
        Profile profile = db.getProfile(name);
        return profile != null ? profile : new Profile(name, "", "", "");
    }
}
