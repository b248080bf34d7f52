package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keys of the films and episodes watched to the end ("watched.db").
 */
public class WatchedDatabase extends SQLiteOpenHelper {

    /** mode is the caller's open mode, kept only as the parameter. */
    public WatchedDatabase(Context ctx, int mode) {
        super(ctx, "watched.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE watched(stream_key TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS watched");
        onCreate(db);
    }

    public void markWatched(String key) {
        ContentValues values = new ContentValues();
        values.put("stream_key", key);
        getWritableDatabase().insertWithOnConflict("watched", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
