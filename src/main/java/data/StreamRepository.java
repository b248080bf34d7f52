package data;

import android.content.Context;
import android.database.Cursor;

import db.ResumeDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the live channels and categories from the app database.
 */
public class StreamRepository {

    /**
     * The channels of the category named categoryName (every channel when allCategories), filtered
     * by name unless search is "all", in stored order when sort is "default", else by name.
     */
    public static ArrayList<HashMap<String, String>> getStreams(Context ctx, boolean allCategories, String search,
            String sort, String categoryName) {
        StringBuilder sql = new StringBuilder("SELECT name, stream_icon, stream_id, epg_channel_id, direct_source"
                + " FROM live_streams WHERE 1 = 1");
        ArrayList<String> args = new ArrayList<>();
        if (!allCategories) {
            sql.append(" AND category_id IN (SELECT category_id FROM categories WHERE category_name = ?)");
            args.add(categoryName);
        }
        if (!"all".equals(search)) {
            sql.append(" AND name LIKE ?");
            args.add("%" + search + "%");
        }
        sql.append("default".equals(sort) ? " ORDER BY rowid" : " ORDER BY name");
        return query(ctx, sql.toString(), args.toArray(new String[0]));
    }

    /** Every category (category_id, category_name) in stored order. */
    public static ArrayList<HashMap<String, String>> getCategories(Context ctx) {
        return query(ctx, "SELECT category_id, category_name FROM categories ORDER BY rowid", new String[0]);
    }

    private static ArrayList<HashMap<String, String>> query(Context ctx, String sql, String[] args) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        try (ResumeDatabase db = new ResumeDatabase(ctx);
                Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.put(c.getColumnName(i), c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
