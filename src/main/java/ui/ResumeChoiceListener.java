/*
 * One class serves both resume-dialog buttons. The selector picks the start position: resumeCount
 * for 0 and zero for anything else. That position goes to whichever player ORT_WHICH_PLAYER names,
 * with EXO as the default.
 */
package ui;

import android.app.AlertDialog;
import android.view.View;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import settings.AppPrefs;

/**
 * Buttons of the resume dialog: 0 resumes from resumeCount, 1 plays from the start.
 */
public final class ResumeChoiceListener implements View.OnClickListener {
    public final PlayStreamEPGActivity activity;
    public final AlertDialog dialog;
    public final int selector;

    public ResumeChoiceListener(PlayStreamEPGActivity activity, AlertDialog dialog, int selector) {
        this.activity = activity;
        this.dialog = dialog;
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        long position = selector == 0 ? activity.resumeCount : 0L;
        if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
            activity.exoPlayer.j(5, position);
        } else {
            activity.vlcPlayer.setTime(position);
        }
        // The dialog is dismissed and playOrResume is called only after the position has been
        // passed to the player.
        dialog.dismiss();
        activity.playOrResume();
    }
}
