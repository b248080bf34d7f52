package ui;

import android.app.AlertDialog;
import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import settings.AppPrefs;

/**
 * Buttons of the resume dialog: 0 resumes from resumeCount, 1 plays from the start.
 */
public final class c1_2 implements View.OnClickListener {
    public final PlayStreamEPGActivity a;
    public final AlertDialog dialog;
    public final int n;

    public c1_2(PlayStreamEPGActivity activity, AlertDialog dialog, int selector) {
        a = activity;
        this.dialog = dialog;
        n = selector;
    }

    @Override
    public final void onClick(View view) {
        long position = n == 0 ? a.resumeCount : 0L;
        if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
            a.exoPlayer.j(5, position);
        } else {
            a.vlcPlayer.setTime(position);
        }
        dialog.dismiss();
        a.playOrResume();
    }
}
