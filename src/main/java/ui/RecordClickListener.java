package ui;

import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * The record button: turns recording on or off, as the recording button does.
 */
public final class RecordClickListener implements View.OnClickListener {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public RecordClickListener(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        new ControlClickListener(activity, 8).onClick(view);
    }
}
