package ui;

import android.view.View;
import android.widget.AdapterView;

import app.brarevel.xciptv.PlayStreamEPGActivity;
import app.brarevel.xciptv.util.Methods;

import java.util.HashMap;

import helpers.PrefHelper;

/**
 * Click on an EPG row: its title, time and description go to the EPG panel. 0: rows from the
 * database, with raw 14-digit times; 1: rows from the server, times already formatted.
 */
public final class W0_2 implements AdapterView.OnItemClickListener {
    public final PlayStreamEPGActivity a;
    public final int n;

    public W0_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap row = (HashMap) a.resumeEntries.get(position);
        a.programTitle.setText((String) row.get("title"));
        a.programTime.setText(n == 1 ? row.get("start") + " - " + row.get("end")
                : clock(a, (String) row.get("start")) + " - " + clock(a, (String) row.get("end")));
        a.descriptionText.setText((String) row.get("description"));
        a.descriptionText.setVisibility(View.VISIBLE);
    }

    /** A 14-digit time as a clock time in the chosen format; other text as it is. */
    static String clock(PlayStreamEPGActivity activity, String time) {
        if (time == null || time.length() != 14) return time;
        return PrefHelper.valueEquals("ORT_TIME_FORMAT", "12", "24")
                ? Methods.formatTime24(activity, time, "yyyyMMddHHmmss") : Methods.formatTime12(time);
    }
}
