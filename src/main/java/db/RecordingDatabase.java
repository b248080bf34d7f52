/*
 * Logs recordings started from the player in their own SQLite file; each addRecording call writes
 * one row, and nothing here reads rows back.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The recordings made from the player ("recordings.db").
 */
public class RecordingDatabase extends SQLiteOpenHelper {

    /** mode is the caller's open mode, kept only as the parameter. */
    public RecordingDatabase(Context ctx, int mode) {
        super(ctx, "recordings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a key, so adding the same path twice leaves two rows.
        db.execSQL("CREATE TABLE recordings(path TEXT, name TEXT, url TEXT, status TEXT, flag TEXT, date_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every recorded entry and starts over with an empty table.
        db.execSQL("DROP TABLE IF EXISTS recordings");
        onCreate(db);
    }

    public void addRecording(String path, String name, String url, String status, String flag, String dateTime) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("name", name);
        values.put("url", url);
        values.put("status", status);
        values.put("flag", flag);
        values.put("date_time", dateTime);
        // All six values are stored as text in their own columns; a null argument becomes SQL NULL
        // in that column.
        getWritableDatabase().insert("recordings", null, values);
    }
}
