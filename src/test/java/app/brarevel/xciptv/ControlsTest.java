/*
 * Checks remote keys, on-screen buttons, seek-bar listeners and touch on the player screen, mostly
 * with the sample film. Tests launch with settings pairs and act through `key`, the `click` and
 * `touch` helpers, or listener calls. They then assert on visibility, player state, stored
 * preferences and toast text. `click` and `touch` both run posted work afterwards, so the asserts
 * see the screen after it has reacted.
 */
package app.brarevel.xciptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Remote keys, control buttons, seek bars and touch. */
public class ControlsTest extends Screen {

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // `idle(0)` runs work the click posted before the assertions.
        idle(0);
    }

    private void touch(View view) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        // A tap at (10, 10) in the view's coordinates, then 300 ms for the screen to react.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(300);
    }

    @Test
    public void controlsOpenWithCenterAndHideByThemselves() throws Exception {
        launch("sample", "film");
        assertTrue(activity.infoPanel.isShown());
        // The info panel shown at start hides by itself within 5 s.
        idle(5000);
        assertFalse(activity.infoPanel.isShown());
        assertFalse(activity.controlsShown);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.infoPanel.isShown());
        activity.controlPanel.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.btn_forward).requestFocus();
        // A focused control button is drawn scaled to 1.2.
        assertEquals(1.2F, activity.findViewById(R.id.btn_forward).getScaleX(), 0.01F);
        // Still visible 4.5 s after Center; 10 s after it, the control panel is gone.
        idle(4500);
        assertTrue(activity.infoPanel.isShown());
        idle(5500);
        assertEquals(View.GONE, activity.controlPanel.getVisibility());
        assertTrue(activity.overlayPending);
    }

    @Test
    public void playPauseButtonKeysAndTheRemoteLock() throws Exception {
        launch("sample", "film");
        click(R.id.btn_play_pause);
        assertFalse(activity.exoPlayer.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(activity.exoPlayer.isPlaying());
        click(R.id.btn_lock);
        // Locking sets remoteLock to "yes". The first Stop only unlocks, and the second one stops
        // playback.
        assertEquals("yes", activity.remoteLock);
        assertEquals(View.VISIBLE, activity.statusLabel.getVisibility());
        key(KeyEvent.KEYCODE_MEDIA_STOP);
        assertTrue(activity.exoPlayer.isPlaying());
        assertEquals("no", activity.remoteLock);
        key(KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(activity.exoPlayer.isPlaying());
    }

    @Test
    public void seekingStepsShowIndicatorsAndClamp() throws Exception {
        launch("sample", "film");
        activity.exoPlayer.S(false);
        idle(5000);
        activity.exoPlayer.j(5, 30000);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right moves from 30 s to 40 s. The Left and Rewind steps that follow bring it to 15 s.
        assertEquals(40000, activity.exoPlayer.v());
        assertEquals(View.VISIBLE, activity.forwardIndicator.getVisibility());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(15000, activity.exoPlayer.v());
        idle(2000);
        assertEquals(View.GONE, activity.forwardIndicator.getVisibility());
        assertEquals(View.GONE, activity.rewindIndicator.getVisibility());
        click(R.id.btn_rewind);
        click(R.id.btn_rewind);
        // Two rewind clicks from 15 s stop at 1 ms rather than going negative.
        assertEquals(1, activity.exoPlayer.v());
        activity.exoPlayer.j(5, 595000);
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // Fast forward from 595 s stops at 598 s, near the end of the 10-minute film.
        assertEquals(598000, activity.exoPlayer.v());
        new ui.SeekBarListener(activity, 0).onProgressChanged(activity.progressSeekBar, 100, true);
        // The seek-bar listener treats progress as seconds: 100 becomes 100000 ms.
        assertEquals(100000, activity.exoPlayer.v());
    }

    @Test
    public void volumeStepsStopAtTheirBoundsAndPanelsHide() throws Exception {
        launch("sample", "film");
        idle(5000);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, activity.rightPanel.getVisibility());
        key(KeyEvent.KEYCODE_DPAD_UP);
        // Two Up presses reach full volume; the value is stored as "100" in last_volume.
        assertEquals(1.0F, activity.exoPlayer.E0, 0.001F);
        assertEquals("100", activity.prefs.getString("last_volume", null));
        idle(4000);
        assertEquals(View.GONE, activity.rightPanel.getVisibility());
        // Twelve Down key-ups from full volume bring it to the lower bound and no further.
        for (int i = 0; i < 12; i++) activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, null);
        assertTrue(activity.exoPlayer.E0 < 0.001F && activity.exoPlayer.E0 > -0.1F);
        new ui.SeekBarListener(activity, 2).onProgressChanged(activity.volumeSeekBar, 40, true);
        // Volume progress 40 gives 0.4 and is stored as "40"; brightness progress 30 sets the
        // window brightness to 0.3.
        assertEquals(0.4F, activity.exoPlayer.E0, 0.001F);
        assertEquals("40", activity.prefs.getString("last_volume", null));
        new ui.SeekBarListener(activity, 1).onProgressChanged(activity.brightnessSeekBar, 30, true);
        assertEquals(0.3F, activity.getWindow().getAttributes().screenBrightness, 0.001F);
    }

    @Test
    public void zoomWrapsAfterMode4OnBothPlayers() throws Exception {
        launch("sample", "film");
        click(R.id.btn_zoom);
        // The first zoom click gives resize mode 4 and the next wraps to 0.
        assertEquals(4, activity.exoPlayerView.getResizeMode());
        assertEquals("ZOOM: ZOOM", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_zoom);
        assertEquals(0, activity.exoPlayerView.getResizeMode());
        controller.pause().stop().destroy();
        launch("sample", "film", "ORT_WHICH_PLAYER", "VLC");
        // VLC starts with an aspect ratio matching the 1280x720 configuration, and zoom clears it
        // for best fit.
        assertEquals("1280:720", activity.vlcPlayer.getAspectRatio());
        click(R.id.btn_zoom);
        assertEquals(null, activity.vlcPlayer.getAspectRatio());
        assertEquals("ZOOM: BEST FIT", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subtitlesAndAudioTracksGoThroughTrackParameters() throws Exception {
        launch("sample", "film");
        click(R.id.btn_subtitle);
        // The first subtitle click turns text tracks off.
        assertTrue(activity.exoPlayer.getTrackSelectionParameters().textDisabled);
        assertEquals("SUBTITLES: OFF", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_audio);
        click(R.id.btn_audio);
        // The second audio click selects track 0 and the third selects track 1. Subtitles stay off
        // in the activity's copy of the parameters.
        assertEquals(0, activity.exoPlayer.getTrackSelectionParameters().audioTrack);
        click(R.id.btn_audio);
        assertEquals(1, activity.trackSelectionParameters.audioTrack);
        assertTrue(activity.trackSelectionParameters.textDisabled);
        activity.exoPlayer.U(new m0.k0_2(new m0.j0_2()));
        idle(10000);
        // After other parameters are set on the player, the screen puts its own parameters back
        // within 10 s.
        assertEquals(activity.trackSelectionParameters, activity.exoPlayer.getTrackSelectionParameters());
    }

    @Test
    public void fullScreenTogglesAndTouchOpensControls() throws Exception {
        launch();
        // Full screen sets liveMode to "0" and takes focus away from the channel list.
        click(R.id.btn_fullscreen);
        idle(700);
        assertEquals("0", activity.liveMode);
        assertFalse(activity.channelList.isFocusable());
        // Two Back presses return to the list with focus on it.
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        idle(200);
        assertEquals("1", activity.liveMode);
        assertTrue(activity.channelList.isFocused());
        touch(activity.touchFrame);
        assertEquals("0", activity.liveMode);
        idle(6000);
        // Touch first switches to full screen; touching again after 6 s shows the controls.
        touch(activity.touchFrame);
        assertTrue(activity.controlsShown);
        click(R.id.btn_options);
        assertTrue(activity.infoPanel.isShown());
    }
}
