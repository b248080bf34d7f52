/*
 * Turns a list of HashMap rows into two-line list items, picking fields by mode: mode 2 writes an
 * EPG row's title and its start and end times formatted by EpgRowClickListener.clock, and any
 * other mode writes only the name and hides the second line. In mode 2 the context is cast to
 * PlayStreamEPGActivity for that formatting, so it must be that activity.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List rows made from HashMaps. Mode 2: EPG rows (title; start - end). Mode 1: channel rows
 * (name).
 */
public final class MapListAdapter extends BaseAdapter {
    public final int mode;
    public final Context context;
    public final ArrayList rows;

    public MapListAdapter(int mode, Context context, ArrayList rows) {
        this.mode = mode;
        this.context = context;
        this.rows = rows;
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused as it is, and only a null one is inflated from the
        // platform's two-line layout.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        HashMap row = (HashMap) rows.get(position);
        TextView second = (TextView) view.findViewById(android.R.id.text2);
        if (mode == 2) {
            ((TextView) view.findViewById(android.R.id.text1)).setText((String) row.get("title"));
            // When the end time formats to an empty string, the " - end" part is left off and only
            // the start time shows.
            String end = EpgRowClickListener.clock((PlayStreamEPGActivity) context, (String) row.get("end"));
            second.setText(EpgRowClickListener.clock((PlayStreamEPGActivity) context, (String) row.get("start"))
                    + ("".equals(end) ? "" : " - " + end));
        } else {
            ((TextView) view.findViewById(android.R.id.text1)).setText((String) row.get("name"));
            second.setVisibility(View.GONE);
        }
        return view;
    }
}
