/*
 * Stores EPG programmes per channel in their own SQLite file and answers two questions for one
 * channel: how far ahead its guide reaches, and which programmes fall in a time window. Both read
 * every row of the channel through readChannel and compare times in Java after parsing the stored
 * XMLTV text, which carries its own offset. The window bounds and the range result use
 * minute-precision local time. Rows whose needed times can't be parsed are skipped.
 */
package epg;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.EpgProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Programmes per channel id ("epg.db"); times stored in XMLTV form "yyyyMMddHHmmss Z".
 */
public class EpgDatabase extends SQLiteOpenHelper {

    private static final String STORED = "yyyyMMddHHmmss Z";
    /**
     * Minute-precision local form, used for the window bounds that getPrograms takes and for the
     * text that getTimeRange returns.
     */
    private static final String MINUTE = "yyyyMMddHHmm";

    /** mode is the caller's open mode, kept only as the parameter. */
    public EpgDatabase(Context ctx, int mode) {
        super(ctx, "epg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE programs(channel_id TEXT, start TEXT, stop TEXT, title TEXT, description TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS programs");
        onCreate(db);
    }

    /**
     * "" when the channel has no programme ending after now, else now and the end of its last
     * programme as two local yyyyMMddHHmm values run together.
     */
    public String getTimeRange(String channelId) {
        Date now = new Date();
        Date last = null;
        for (EpgProgram program : readChannel(channelId)) {
            Date stop = parse(program.stop);
            // Keeps the latest stop over all rows, whatever order they come in.
            if (stop != null && (last == null || stop.after(last))) {
                last = stop;
            }
        }
        if (last == null || !last.after(now)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(MINUTE, Locale.US);
        // The two 12-character values are joined with no separator, giving 24 characters:
        // characters 0 to 11 are now and 12 to 23 the last stop, with seconds dropped.
        return format.format(now) + format.format(last);
    }

    /** The channel's programmes overlapping [from, to] (local yyyyMMddHHmm), by start. */
    public ArrayList<EpgProgram> getPrograms(String from, String to, String channelId) {
        ArrayList<EpgProgram> result = new ArrayList<>();
        Date fromDate;
        Date toDate;
        try {
            SimpleDateFormat format = new SimpleDateFormat(MINUTE, Locale.US);
            fromDate = format.parse(from);
            toDate = format.parse(to);
        } catch (ParseException e) {
            // An unreadable bound yields an empty list rather than an error.
            return result;
        }
        for (EpgProgram program : readChannel(channelId)) {
            Date start = parse(program.start);
            Date stop = parse(program.stop);
            // Overlap test: the programme starts no later than to and ends after from, so one
            // ending exactly at from is left out and one starting exactly at to is kept.
            if (start != null && stop != null && !start.after(toDate) && stop.after(fromDate)) {
                result.add(program);
            }
        }
        // parse can't give null here, since only rows whose start parsed were added.
        result.sort((a, b) -> parse(a.start).compareTo(parse(b.start)));
        return result;
    }

    private ArrayList<EpgProgram> readChannel(String channelId) {
        ArrayList<EpgProgram> programs = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT start, stop, title, description FROM programs WHERE channel_id = ?",
                new String[] {channelId})) {
            while (c.moveToNext()) {
                programs.add(new EpgProgram(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return programs;
    }

    private static Date parse(String stored) {
        try {
            return new SimpleDateFormat(STORED, Locale.US).parse(stored);
        } catch (ParseException | NullPointerException e) {
            // null for null or unreadable text, which both callers treat as a row to skip.
            return null;
        }
    }
}
