/*
 * Checks channel zapping, category stepping, choosing a channel from the list, and programme data
 * loaded from a local panel server or fed straight into `onResponse`. Each test starts the screen
 * with `launch`, passing settings as name/value pairs. It then drives the screen with `key` or
 * clicks and runs posted work with `idle` before asserting on activity fields.
 */
package app.brarevel.xciptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.brarevel.xciptv.start.Sample;
import app.brarevel.xciptv.util.Methods;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Test;

/** Zapping, categories, channel choice and the panel server's EPG. */
public class ChannelListTest extends Screen {

    @Test
    public void zappingPlaysTheNeighbourChannelAndReloadsItsEpg() throws Exception {
        launch("ORT_LIVE_TV_EPG_MODE", "no");
        // Down moves from the first channel to position 1. With the EPG mode off, that channel
        // shows the no-information text.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("News Two", activity.titleText.getText().toString());
        assertEquals(1, activity.channelPosition);
        assertEquals(activity.getString(R.string.no_program_info), activity.nowPlayingText.getText().toString());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("NEWS ONE", activity.headerTitle.getText().toString());
        assertTrue(activity.nowPlayingText.getText().toString().contains("News One programme 2"));
        assertEquals(Sample.MEDIA, PlayStreamEPGActivity.streamUrl);
    }

    @Test
    public void zappingStopsAtTheFirstAndLastChannel() throws Exception {
        launch("ORT_LIVE_TV_EPG_MODE", "no");
        // Up at position 0 stays at 0. Two next-channel clicks reach index 2, where down changes
        // nothing.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, activity.channelPosition);
        activity.findViewById(R.id.btn_next_channel).performClick();
        activity.findViewById(R.id.btn_next_channel).performClick();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(2, activity.channelPosition);
        assertEquals("News Three", activity.streamName);
    }

    @Test
    public void categoryStepThenChosenChannelPlaysAfterTheDelay() throws Exception {
        launch();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("SPORTS", activity.categoryTitle.getText().toString());
        assertEquals("Sports Two", rowTitle(activity.channelList, 0));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, activity.categoryIndex);
        // The chosen row is not played at once: after 1000 ms the old stream still plays, and
        // after 1600 ms the new one does.
        activity.channelList.performItemClick(null, 1, 1);
        idle(1000);
        assertEquals("News One", activity.streamName);
        idle(600);
        assertEquals("Sports Three", activity.streamName);
        assertEquals("SPORTS THREE", activity.headerTitle.getText().toString());
        assertEquals("Sports Three programme 2", activity.programTitle.getText().toString());
        // Clicking the row that is already playing switches to full screen ("0").
        activity.channelList.performItemClick(null, 1, 1);
        assertEquals("0", activity.liveMode);
    }

    @Test
    public void categoryStepStopsAtTheFirstCategoryAndEpgRefreshFollows() throws Exception {
        launch();
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, activity.categoryIndex);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Sports Two programme 2", activity.programTitle.getText().toString());
        // Twelve seconds after a category step, the programme title returns to the playing
        // channel's EPG.
        idle(12000);
        assertEquals("News One programme 2", activity.programTitle.getText().toString());
    }

    @Test
    public void serverEpgFillsNowNextAndRows() throws Exception {
        launch("server", startServer(), "ORT_WHICH_PANEL", "ezserver", "ORT_LIVE_TV_EPG_MODE", "no");
        waitFor(() -> activity.epgList.getAdapter() != null);
        assertTrue(activity.epgList.getAdapter().getCount() > 3);
        assertEquals(activity.programTitle.getText().toString(), rowTitle(activity.epgList, 0));
        assertTrue(activity.exoPlayer.isPlaying());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The second channel has no programmes on the server, so the list shrinks to a single row.
        waitFor(() -> activity.epgList.getAdapter().getCount() == 1);
        assertEquals(activity.getString(R.string.no_program_info), activity.nowPlayingText.getText().toString());
    }

    @Test
    public void refusedTokenOrUnreachableServerLeavesTheScreen() throws Exception {
        // The first launch overrides pref.token; the second points at port 1 on this machine. In
        // both cases no EPG adapter is set.
        launch("server", startServer(), "ORT_WHICH_PANEL", "ezserver", "pref.token", "d3Jvbmc=");
        idle(1000);
        assertNull(activity.epgList.getAdapter());
        assertEquals("", activity.programTitle.getText().toString());
        controller.pause().stop().destroy();
        launch("server", "http://localhost:1", "ORT_WHICH_PANEL", "ezserver");
        idle(1000);
        assertNull(activity.epgList.getAdapter());
    }

    @Test
    public void serverRepliesSkipPastProgrammesAndKeepAtMost16Rows() throws Exception {
        launch("ORT_WHICH_PANEL", "none");
        StringBuilder reply = new StringBuilder("channel=News One\n");
        // The current time truncated to the whole hour. Programmes P-3 to P19 run an hour each, so
        // P0 covers now. The past ones are dropped, and 20 remaining entries are cut to 16 rows.
        long hour = System.currentTimeMillis() / 3600000L * 3600000L;
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        for (int i = -3; i < 20; i++) {
            reply.append("starttime=").append(format.format(hour + i * 3600000L)).append("\nstoptime=")
                    .append(format.format(hour + (i + 1) * 3600000L)).append("\ntitle=P").append(i)
                    .append("\ndescription=D").append(i).append('\n');
        }
        // The reply is fed directly to `onResponse`, so the state that handler reads is reset here
        // by hand.
        activity.epgEntryCount = 0;
        activity.currentDate = Methods.getTimestamp();
        activity.resumeEntries = new ArrayList<>();
        activity.onResponse(reply.toString(), "getEPGEZS");
        assertEquals(16, activity.epgList.getAdapter().getCount());
        assertEquals("P0", rowTitle(activity.epgList, 0));
        assertEquals("P0", activity.programTitle.getText().toString());
    }

    /** Starts the panel server stand-in on a free port of this machine and returns its URL. */
    private static String startServer() throws Exception {
        int port;
        // Binding port 0 yields a free port, which is released before the server is started on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        panel.PanelServer.main(new String[] {String.valueOf(port), "stubs/panel"});
        return "http://localhost:" + port;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Tries up to 50 idle rounds before the final assertion.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) idle(0);
        assertTrue(done.getAsBoolean());
    }
}
