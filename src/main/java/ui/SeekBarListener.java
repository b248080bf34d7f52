/*
 * Applies seek-bar moves made by the user and ignores moves set by code. Selector 1 sets the
 * window brightness. Selectors 0 and 2 act on the player that ORT_WHICH_PLAYER names, and only if
 * that player exists. Every user move then restarts the overlay timers.
 */
package ui;

import android.view.WindowManager;
import android.widget.SeekBar;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import settings.AppPrefs;

/**
 * Seek bars moved by the user: 0 seeks the active player, 1 sets the window brightness, 2 the
 * player volume, saved as the volume keys save it.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public SeekBarListener(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        boolean exo = "EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"));
        if (selector == 1) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // Progress is read as a percentage, so 50 gives a brightness of 0.5.
            attributes.screenBrightness = progress / 100.0F;
            activity.getWindow().setAttributes(attributes);
        } else if (exo && activity.exoPlayer != null) {
            if (selector == 0) {
                activity.exoPlayer.j(5, progress * 1000L);
            } else {
                // For Exo the level is a fraction: progress 40 sets volumeLevel to 0.4, which is
                // passed on, and "40" is saved under last_volume.
                activity.exoPlayer.W(activity.volumeLevel = progress / 100.0F);
                activity.prefsEditor.putString("last_volume", String.valueOf(progress)).commit();
            }
        } else if (!exo && activity.vlcPlayer != null) {
            if (selector == 0) {
                activity.vlcPlayer.setTime(progress * 1000L);
            } else {
                // VLC gets the raw 0 to 100 value, saved under its own key, last_volume_vlc, so
                // each engine keeps its own saved volume.
                activity.vlcPlayer.setVolume((int) (activity.volumeLevel = progress));
                activity.prefsEditor.putString("last_volume_vlc", String.valueOf(progress)).commit();
            }
        }
        activity.resetOverlayTimers();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
