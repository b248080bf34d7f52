package ui;

import android.view.WindowManager;
import android.widget.SeekBar;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import settings.AppPrefs;

/**
 * Seek bars moved by the user: 0 seeks the active player, 1 sets the window brightness, 2 the
 * player volume, saved as the volume keys save it.
 */
public final class f1_2 implements SeekBar.OnSeekBarChangeListener {
    public final PlayStreamEPGActivity a;
    public final int n;

    public f1_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        boolean exo = "EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"));
        if (n == 1) {
            WindowManager.LayoutParams attributes = a.getWindow().getAttributes();
            attributes.screenBrightness = progress / 100.0F;
            a.getWindow().setAttributes(attributes);
        } else if (exo && a.exoPlayer != null) {
            if (n == 0) {
                a.exoPlayer.j(5, progress * 1000L);
            } else {
                a.exoPlayer.W(a.volumeLevel = progress / 100.0F);
                a.prefsEditor.putString("last_volume", String.valueOf(progress)).commit();
            }
        } else if (!exo && a.vlcPlayer != null) {
            if (n == 0) {
                a.vlcPlayer.setTime(progress * 1000L);
            } else {
                a.vlcPlayer.setVolume((int) (a.volumeLevel = progress));
                a.prefsEditor.putString("last_volume_vlc", String.valueOf(progress)).commit();
            }
        }
        a.resetOverlayTimers();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
