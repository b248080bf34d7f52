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
public final class X0_2 implements View.OnClickListener {
    /** Names of the PlayerView resize modes 0 to 4. */
    private static final String[] RESIZE_MODES = {"FIT", "FIXED WIDTH", "FIXED HEIGHT", "FILL", "ZOOM"};

    public final PlayStreamEPGActivity a;
    public final int n;

    public X0_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void onClick(View view) {
        boolean exo = "EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"));
        switch (n) {
            case 0:
            case 2: {
                // Subtitles on/off, or the next audio track, through new track selection parameters.
                if (a.exoPlayer == null) return;
                j0_2 builder = new j0_2();
                builder.textDisabled = a.exoMediaSourceFactory.textDisabled != (n == 0);
                builder.audioTrack = n == 2 ? (a.exoMediaSourceFactory.audioTrack + 1) % Math.max(O_2.mediaAudioTracks, 1)
                        : a.exoMediaSourceFactory.audioTrack;
                a.exoPlayer.U(a.exoMediaSourceFactory = new k0_2(builder));
                Toast.makeText(a, n == 2 ? "AUDIO TRACK: " + (builder.audioTrack + 1)
                        : builder.textDisabled ? "SUBTITLES: OFF" : "SUBTITLES: ON", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1:
                a.remoteLock = "yes";
                a.statusLabel.setVisibility(View.VISIBLE);
                return;
            case 3:
                a.aspectMode = (a.aspectMode + 1) % 5;
                if (exo) {
                    a.exoPlayerView.setResizeMode(a.aspectMode);
                    Toast.makeText(a, "ZOOM: " + RESIZE_MODES[a.aspectMode], Toast.LENGTH_SHORT).show();
                } else {
                    a.applyZoomMode(false);
                }
                return;
            case 4:
            case 11:
                a.enterFullscreen();
                return;
            case 5:
                a.seekBackward(10000);
                return;
            case 6:
                a.seekForward(10000);
                return;
            case 7:
                a.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
                return;
            case 8:
                a.isRecording = !a.isRecording;
                if (!exo) {
                    a.playWithVlc(PlayStreamEPGActivity.streamUrl);
                }
                Toast.makeText(a, a.isRecording ? "RECORDING STARTED" : "RECORDING STOPPED", Toast.LENGTH_SHORT).show();
                return;
            case 9:
                a.playNextEpisode();
                return;
            case 10:
                a.finish();
                return;
            case 12:
                a.showControls();
                return;
            case 13:
                a.playPreviousChannel();
                return;
            case 14:
                a.playNextChannel();
                return;
            default:
        }
    }
}
