/*
 * Owns the main app database file with three tables: playback positions keyed per stream, plus the
 * categories and live streams that StreamRepository queries and getEpgChannelId looks up. Each
 * method opens the readable or writable database itself, so callers only need a Context. The
 * resume methods give a save, read and delete cycle over one key.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app database ("xciptv.db"): resume positions, categories and live streams.
 */
public class ResumeDatabase extends SQLiteOpenHelper {

    public ResumeDatabase(Context ctx) {
        super(ctx, "xciptv.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // stream_key is the primary key, which lets addResume replace an older position for the
        // same key instead of adding a row.
        db.execSQL("CREATE TABLE resume(title TEXT, stream_key TEXT PRIMARY KEY, position INTEGER)");
        db.execSQL("CREATE TABLE categories(category_id TEXT PRIMARY KEY, category_name TEXT)");
        db.execSQL("CREATE TABLE live_streams(stream_id TEXT PRIMARY KEY, name TEXT, stream_icon TEXT,"
                + " epg_channel_id TEXT, direct_source TEXT, category_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading throws away saved positions as well as the stored categories and streams.
        db.execSQL("DROP TABLE IF EXISTS resume");
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS live_streams");
        onCreate(db);
    }

    /** The saved position in ms for key, 0 when none. */
    public int getResumeCount(String key) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT position FROM resume WHERE stream_key = ?", new String[] {key})) {
            // A missing row and a saved position of 0 both give 0, so callers can't tell them
            // apart.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public void deleteResume(String key) {
        getWritableDatabase().delete("resume", "stream_key = ?", new String[] {key});
    }

    /** Saves (or replaces) the position in ms for key. */
    public void addResume(String title, String key, String position) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("stream_key", key);
        // position must be decimal text; "abc" or "" throws NumberFormatException before anything
        // is written.
        values.put("position", Long.parseLong(position));
        getWritableDatabase().insertWithOnConflict("resume", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The EPG channel id of the live stream, "" when none. */
    public String getEpgChannelId(String streamId) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT epg_channel_id FROM live_streams WHERE stream_id = ?", new String[] {streamId})) {
            // A row whose epg_channel_id is NULL also yields "", so callers never get null.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }
}
