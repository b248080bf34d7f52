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
public final class EpgRowClickListener implements AdapterView.OnItemClickListener {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public EpgRowClickListener(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap row = (HashMap) activity.resumeEntries.get(position);
        activity.programTitle.setText((String) row.get("title"));
        activity.programTime.setText(selector == 1 ? row.get("start") + " - " + row.get("end")
                : clock(activity, (String) row.get("start")) + " - " + clock(activity, (String) row.get("end")));
        activity.descriptionText.setText((String) row.get("description"));
        activity.descriptionText.setVisibility(View.VISIBLE);
    }

    /** A 14-digit time as a clock time in the chosen format; other text as it is. */
    static String clock(PlayStreamEPGActivity activity, String time) {
        if (time == null || time.length() != 14) return time;
        return PrefHelper.valueEquals("ORT_TIME_FORMAT", "12", "24")
                ? Methods.formatTime24(activity, time, "yyyyMMddHHmmss") : Methods.formatTime12(time);
    }
}
