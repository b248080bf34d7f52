/*
 * Keeps saved logins in their own SQLite file, one row per profile name, and returns a stored row
 * as a Profile to callers such as ProfileLoader; the values come back exactly as stored, with no
 * decryption here.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import profile.Profile;

/**
 * The saved profiles ("profiles.db").
 */
public class ProfileDatabase extends SQLiteOpenHelper {

    /** mode is the caller's open mode, kept only as the parameter. */
    public ProfileDatabase(Context ctx, int mode) {
        super(ctx, "profiles.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so each profile name has at most one row.
        db.execSQL("CREATE TABLE profiles(name TEXT PRIMARY KEY, server_url TEXT, username TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every saved profile and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS profiles");
        onCreate(db);
    }

    /** The profile stored under name, or null. */
    public Profile getProfile(String name) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT server_url, username, password FROM profiles WHERE name = ?", new String[] {name})) {
            return c.moveToFirst() ? new Profile(name, c.getString(0), c.getString(1), c.getString(2)) : null;
        }
    }
}
