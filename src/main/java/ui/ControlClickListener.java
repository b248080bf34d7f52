/*
 * Handles taps on the player screen's buttons. Each instance carries a selector chosen at
 * construction, and onClick routes on it to one action, mostly calls into PlayStreamEPGActivity
 * and changes to its public fields. Subtitle and audio choices are rebuilt from the activity's
 * current track parameters and stored back there, so repeated taps build on each other. Zoom and
 * recording behave differently for the EXO player and the other one.
 */
package ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import B0.O_2;

import m0.j0_2;
import m0.k0_2;

import settings.AppPrefs;

/**
 * Click listener of the screen's buttons, one selector each (see the cases).
 */
public final class ControlClickListener implements View.OnClickListener {
    /** Names of the PlayerView resize modes 0 to 4. */
    private static final String[] RESIZE_MODES = {"FIT", "FIXED WIDTH", "FIXED HEIGHT", "FILL", "ZOOM"};

    public final PlayStreamEPGActivity activity;
    public final int selector;

    public ControlClickListener(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        // Read on each tap; an unset player setting counts as EXO.
        boolean exo = "EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"));
        switch (selector) {
            case 0:
            case 2: {
                // Subtitles on/off, or the next audio track, through new track selection parameters.
                if (activity.exoPlayer == null) return;
                j0_2 builder = new j0_2();
                // Selector 0 flips the subtitle flag; selector 2 keeps it as it was.
                builder.textDisabled = activity.trackSelectionParameters.textDisabled != (selector == 0);
                // Audio steps to the next track and wraps: with 3 tracks, track 2 goes to (2 + 1)
                // % 3 = 0, shown as "AUDIO TRACK: 1"; with no tracks the divisor is held at 1, so
                // the index stays 0.
                builder.audioTrack = selector == 2
                        ? (activity.trackSelectionParameters.audioTrack + 1) % Math.max(O_2.mediaAudioTracks, 1)
                        : activity.trackSelectionParameters.audioTrack;
                // Storing the new parameters on the activity makes the next tap start from them.
                activity.exoPlayer.U(activity.trackSelectionParameters = new k0_2(builder));
                Toast.makeText(activity, selector == 2 ? "AUDIO TRACK: " + (builder.audioTrack + 1)
                        : builder.textDisabled ? "SUBTITLES: OFF" : "SUBTITLES: ON", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1:
                activity.remoteLock = "yes";
                activity.statusLabel.setVisibility(View.VISIBLE);
                return;
            case 3:
                // Cycles through 0 to 4, the indexes of RESIZE_MODES; from 4 it goes back to 0,
                // "FIT".
                activity.aspectMode = (activity.aspectMode + 1) % 5;
                if (exo) {
                    activity.exoPlayerView.setResizeMode(activity.aspectMode);
                    Toast.makeText(activity, "ZOOM: " + RESIZE_MODES[activity.aspectMode], Toast.LENGTH_SHORT).show();
                } else {
                    activity.applyZoomMode(false);
                }
                return;
            case 4:
            case 11:
                activity.enterFullscreen();
                return;
            case 5:
                activity.seekBackward(10000);
                return;
            case 6:
                activity.seekForward(10000);
                return;
            case 7:
                activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
                return;
            case 8:
                activity.isRecording = !activity.isRecording;
                // The other player is restarted on the current stream URL after the recording flag
                // changes; the EXO player keeps playing as it was.
                if (!exo) {
                    activity.playWithVlc(PlayStreamEPGActivity.streamUrl);
                }
                Toast.makeText(activity, activity.isRecording ? "RECORDING STARTED" : "RECORDING STOPPED",
                        Toast.LENGTH_SHORT).show();
                return;
            case 9:
                activity.playNextEpisode();
                return;
            case 10:
                activity.finish();
                return;
            case 12:
                activity.showControls();
                return;
            case 13:
                activity.playPreviousChannel();
                return;
            case 14:
                activity.playNextChannel();
                return;
            // Any other selector does nothing.
            default:
        }
    }
}
