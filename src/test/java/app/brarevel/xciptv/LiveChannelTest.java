/*
 * Checks how a live channel opens from the sample data: the channel and EPG lists, the current
 * programme, the now and next texts and ExoPlayer playback. It also covers the rules behind this
 * with direct checks on EpgDatabase's time range and programme query, on ordering EPG rows by
 * start, and on decrypting stored profile values. Screen.launch returns the activity, so a
 * setting's effect can be asserted in one chained call.
 */
package app.brarevel.xciptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.brarevel.xciptv.encryption.Encrypt;
import app.brarevel.xciptv.start.Sample;
import app.brarevel.xciptv.util.Methods;

import epg.EpgDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import model.EpgProgram;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A live channel opens, with the rules it rests on. */
public class LiveChannelTest extends Screen {

    @Test
    public void liveChannelOpensInTheListWithItsEpgAndPlays() throws Exception {
        // The default sample launch opens in EPG mode "1" on the NEWS category with three
        // channels, and the first channel's name is shown in capitals.
        launch();
        assertEquals("1", activity.liveMode);
        assertEquals("NEWS", activity.categoryTitle.getText().toString());
        assertEquals(3, activity.channelList.getAdapter().getCount());
        assertEquals("NEWS ONE", activity.headerTitle.getText().toString());
        assertEquals(3, activity.epgList.getAdapter().getCount());
        assertEquals("News One programme 2", rowTitle(activity.epgList, 0));
        assertEquals("News One programme 2", activity.programTitle.getText().toString());
        assertTrue(activity.nowPlayingText.getText().toString().contains("NEXT: News One programme 3"));
        // The player's source must point at the sample's media URI and be playing once launch has
        // idled.
        assertEquals(Sample.MEDIA, activity.exoPlayer.getMediaSource().mediaItem.uri.toString());
        assertTrue(activity.exoPlayer.isPlaying());
    }

    @Test
    public void epgModeOffOrLastChannelOpensInFullScreen() throws Exception {
        // Either turning EPG mode off or asking for the last live channel must open in mode "0";
        // the first case also sets screenPlayer to "full".
        assertEquals("0", launch("ORT_LIVE_TV_EPG_MODE", "no").liveMode);
        assertEquals("full", activity.screenPlayer);
        controller.pause().stop().destroy();
        assertEquals("0", launch("ORT_isLoadLastLiveTVChannel", "true").liveMode);
    }

    @Test
    public void channelWithoutProgrammesShowsThePlaceholderRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The second channel has no programmes, so the list must hold exactly one row with the
        // no_program_info text, which also fills the title.
        launch("position", "1");
        assertEquals(1, activity.epgList.getAdapter().getCount());
        assertEquals(context.getString(R.string.no_program_info), rowTitle(activity.epgList, 0));
        assertEquals(context.getString(R.string.no_program_info), activity.programTitle.getText().toString());
    }

    @Test
    public void timeRangeAndProgrammeQueryCoverOnlyWhatIsStillOn() {
        Context context = RuntimeEnvironment.getApplication();
        EpgDatabase epg = new EpgDatabase(context, 1);
        // Times are stored as XMLTV text, to the second and with a zone offset, which the database
        // must parse back.
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        long now = System.currentTimeMillis();
        // Offsets in ms from now: past runs from 2 h ago to 1 h ago, now from 10 min ago to 10 min
        // ahead, later from 1 h to 2 h ahead.
        String[][] rows = {{"past", "-7200000", "-3600000"}, {"now", "-600000", "600000"}, {"later", "3600000", "7200000"}};
        for (String[] row : rows) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("channel_id", "c1");
            values.put("start", xmltv.format(new Date(now + Long.parseLong(row[1]))));
            values.put("stop", xmltv.format(new Date(now + Long.parseLong(row[2]))));
            values.put("title", row[0]);
            epg.getWritableDatabase().insert("programs", null, values);
        }
        assertEquals("", epg.getTimeRange("none"));
        String range = epg.getTimeRange("c1");
        // 24 characters are two 12-character yyyyMMddHHmm stamps; the second is the stop of
        // "later", now plus 7200000 ms.
        assertEquals(24, range.length());
        assertEquals(new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date(now + 7200000)), range.substring(12));
        // splitAt(12) yields the from and to stamps. Only "now" and "later" come back, in start
        // order, because "past" ended an hour ago.
        String[] fromTo = Methods.splitAt(12, range);
        ArrayList<EpgProgram> programs = epg.getPrograms(fromTo[0], fromTo[1], "c1");
        assertEquals(2, programs.size());
        assertEquals("now", programs.get(0).title);
        assertEquals("later", programs.get(1).title);
    }

    @Test
    public void epgRowsAreOrderedByStart() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // Starts are given out of order (23h, 21h, 22h), so a stable or unsorted list would fail
        // the checks of the first and last row.
        for (String start : new String[] {"20261216230000", "20261216210000", "20261216220000"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("start", start);
            rows.add(row);
        }
        Collections.sort(rows, new epg.EpgStartComparator(7));
        assertEquals("20261216210000", rows.get(0).get("start"));
        assertEquals("20261216230000", rows.get(2).get("start"));
    }

    @Test
    public void nowAndNextTextsIn12And24HourForm() throws Exception {
        // "24" must give zero-padded HH:mm ranges; the default launch gives two-digit hours with
        // AM or PM.
        launch("ORT_TIME_FORMAT", "24");
        String twentyFour = activity.programTime.getText().toString();
        assertTrue(twentyFour, twentyFour.matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        controller.pause().stop().destroy();
        launch();
        String twelve = activity.programTime.getText().toString();
        assertTrue(twelve, twelve.matches("\\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void storedUrlAndProfileAreDecrypted() throws Exception {
        String server = "http://localhost:1";
        launch("server", server, "ORT_LIVE_TV_EPG_MODE", "no");
        assertEquals(server, Encrypt.decrypt(activity.profile.serverUrl));
        assertEquals("demo", Encrypt.decrypt(activity.profile.username));
        // Plain Base64 of a text also decrypts to that text.
        assertEquals("sample", Encrypt.decrypt(Base64.getEncoder().encodeToString("sample".getBytes("UTF-8"))));
        // In full screen, DPAD_DOWN switches to the next channel and builds its URL from the
        // server, /live/, the user, the password and stream id 102 with .ts.
        key(android.view.KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(server + "/live/demo/demo123/102.ts", PlayStreamEPGActivity.streamUrl);
    }
}
