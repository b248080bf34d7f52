/*
 * Drives the playback screen through Robolectric to check VLC setup, recording, timed
 * announcements, pushed messages and what the screen writes to preferences when it closes. Each
 * test starts the screen with Screen.launch and its KEY, VALUE settings. It then acts through
 * clicks, key presses, local broadcasts and idle(), which advances the main looper, and checks
 * activity fields, preferences, the recordings table and ShadowDialog's shown list. Several tests
 * destroy the screen and launch it again within one test, so the later asserts see the second
 * activity. Screen's @After method destroys whichever screen is still alive.
 */
package app.brarevel.xciptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import settings.AppPrefs;

/** VLC, recording, announcements, pushed messages and the screen's lifecycle. */
public class LifecycleTest extends Screen {

    /**
     * Returns the options of the VLC player's current media, in order; the recording test reads
     * index 3 and counts them, so the order matters.
     */
    private List<String> mediaOptions() {
        return activity.vlcPlayer.getMedia().getOptions();
    }

    @Test
    public void vlcStartsWithItsOptionsWindowAndEvents() throws Exception {
        launch("ORT_WHICH_PLAYER", "VLC");
        assertTrue(activity.libVlc.getOptions().contains("--aout=android_audiotrack"));
        // With no buffer or agent preference the options hold bare values and an empty agent; the
        // next test shows them carrying their option names once the preferences are set.
        assertEquals(List.of("300", "1000", ":http-user-agent="), mediaOptions());
        assertTrue(activity.vlcPlayer.getMedia().isHWDecoderEnabled());
        assertEquals(577, activity.vlcPlayer.getVLCVout().getWindowWidth());
        assertEquals(322, activity.vlcPlayer.getVLCVout().getWindowHeight());
        assertTrue(activity.vlcPlayer.isPlaying());
        assertTrue(activity.playerReady);
        // Destroying the screen must release the VLC player; the relaunch in the RADIO category
        // checks that playback starts there too.
        controller.pause().stop().destroy();
        assertTrue(activity.vlcPlayer.isReleased());
        launch("ORT_WHICH_PLAYER", "VLC", "ORT_WHICH_CAT", "RADIO");
        assertTrue(activity.vlcPlayer.isPlaying());
    }

    @Test
    public void cachingAndHardwareDecodingFollowThePreferences() throws Exception {
        launch("ORT_WHICH_PLAYER", "VLC", "pref.plyer_vlc_buffer", "2000", "pref.vlc_hw", "no", "pref.agent", "Box/1");
        assertEquals(List.of("--live-caching=2000", "--network-caching=2000", ":http-user-agent=Box/1"),
                mediaOptions());
        assertFalse(activity.vlcPlayer.getMedia().isHWDecoderEnabled());
    }

    @Test
    public void recordingOnAddsTheRowAndFileOffStopsIt() throws Exception {
        // A fresh folder per run keeps listFiles()[0] pointing at this run's recording and not at
        // a file left by an earlier one.
        File folder = new File(System.getProperty("java.io.tmpdir"), "rec" + System.nanoTime());
        launch("ORT_WHICH_PLAYER", "VLC", "ORT_LIVE_TV_EPG_MODE", "no", "pref.rec_path", folder.getPath());
        org.videolan.libvlc.LibVLC first = activity.libVlc;
        // Starting a recording must release the first LibVLC and add a fourth media option that
        // duplicates the stream to the display and to an mp4 file named after the channel.
        activity.recordingButton.performClick();
        idle(500);
        assertTrue(first.isReleased());
        String option = mediaOptions().get(3);
        assertTrue(option, option.startsWith(":sout=#duplicate{dst=display,dst=standard{access=file,mux=mp4,dst="
                + folder.getPath() + "/NewsOne"));
        assertEquals(1, activity.recordingDatabase.getReadableDatabase().rawQuery("SELECT * FROM recordings", null).getCount());
        assertEquals(397, folder.listFiles()[0].length());
        // Recording is stopped through recordButton, not recordingButton, and the extra sout
        // option must go, leaving three.
        activity.recordButton.performClick();
        assertFalse(activity.isRecording);
        assertEquals(3, mediaOptions().size());
    }

    @Test
    public void activeAnnouncementShowsAndHidesInactiveDoesNot() throws Exception {
        launch("pref.announcement", "Big news", "pref.ann_status", "ACTIVE", "pref.ann_interval", "5");
        // idle(60000) sleeps 200 ms and then runs the looper for 60.1 s. The expected cycle is
        // shown by about 60 s, hidden by about 120 s and shown again by about 360 s.
        idle(60000);
        assertEquals(1F, activity.overlayLayout.getAlpha(), 0F);
        assertEquals("Big news", activity.announcementTextView.getText().toString());
        idle(60000);
        assertEquals(0F, activity.overlayLayout.getAlpha(), 0F);
        idle(240000);
        assertEquals(1F, activity.overlayLayout.getAlpha(), 0F);
        controller.pause().stop().destroy();
        // An EXPIRED status must keep the overlay hidden for the whole first minute.
        launch("pref.announcement", "Old news", "pref.ann_status", "EXPIRED");
        idle(60000);
        assertEquals(0F, activity.overlayLayout.getAlpha(), 0F);
    }

    @Test
    public void pushedMessageShowsOnceAndExitCloses() throws Exception {
        launch();
        controller.pause().resume();
        // The action string must match the one the screen's receiver listens for; idle(0) then
        // lets the dialog appear.
        Intent message = new Intent("PlayStreamEPGActivityProgramAndMessageReceiver").putExtra("message", "Hi");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(message);
        idle(0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // putExtra changes this same Intent, so the broadcast after destroy also carries
        // action=exit.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(message.putExtra("action", "exit"));
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(message);
        idle(0);
        // Two dialogs came from the first two broadcasts. A count that stays at two shows that the
        // destroyed screen no longer receives broadcasts.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void lifecycleSetsFlagsAndStoresTheLastChannel() throws Exception {
        launch("ORT_LIVE_TV_EPG_MODE", "no");
        assertTrue(AppPrefs.getInstance().getBoolean("ORT_isPlayStreamEPGActivityVisible", false));
        assertEquals("yes", AppPrefs.getInstance().getString("ORT_USER_ONLINE_STATUS", ""));
        // One DPAD_DOWN moves to the second channel, which destroy stores as the last channel; two
        // BACK presses then finish the screen.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // A default of true makes the check fail if the key were simply missing rather than set to
        // false.
        assertFalse(AppPrefs.getInstance().getBoolean("ORT_isPlayStreamEPGActivityVisible", true));
        assertEquals("no", AppPrefs.getInstance().getString("ORT_USER_ONLINE_STATUS", ""));
        assertEquals("News Two", activity.prefs.getString("last_channel_name", null));
        assertEquals("Default (XC)", activity.prefs.getString("last_profile", null));
        assertTrue(CategoriesActivity.reloadRequired);
        // The ExoPlayer field must be cleared on destroy, not just stopped.
        assertEquals(null, activity.exoPlayer);
    }
}
