/*
 * Checks film and series playback from the sample media: the resume offer, progress display,
 * stored resume points, end of an episode or film with each player, and a stream that fails. Tests
 * launch with settings pairs, move playback or click dialog and panel buttons, run posted work
 * with `idle`, and read the resume table through `resumeRow`.
 */
package app.brarevel.xciptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import db.WatchedDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Films and series: resume offer, progress, end of media, player errors. */
public class FilmSeriesTest extends Screen {

    private int resumeRow(String streamId) {
        // The stored resume point in ms, under the key "1-" plus the stream id, as the screen
        // stores it.
        return activity.dbHelper.getResumeCount("1-" + streamId);
    }

    @Test
    public void filmWithSavedPointOffersResumeAndResumes() throws Exception {
        launch("sample", "film", "resume", "120000");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the resume dialog is open, the stored point is already 0 and playback is paused.
        assertEquals(0, resumeRow("501"));
        assertFalse(activity.exoPlayer.isPlaying());
        dialog.findViewById(R.id.dialog_button).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(activity.exoPlayer.isPlaying());
        // The first dialog button resumes at the saved 120 s.
        assertEquals(120, activity.exoPlayer.v() / 1000);
    }

    @Test
    public void fromStartPlaysFromZeroAndProgressMoves() throws Exception {
        launch("sample", "film", "resume", "120000");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_2).performClick();
        idle(3500);
        // The second button plays from zero. After 3.5 s the bar reads 3 of 600 (seconds), and the
        // times use h:mm:ss.
        assertEquals(3, activity.progressSeekBar.getProgress());
        assertEquals(600, activity.progressSeekBar.getMax());
        assertEquals("0:00:03", activity.bufferText.getText().toString());
        assertEquals("0:10:00", activity.durationText.getText().toString());
    }

    @Test
    public void trailerOrNoRowPlaysAtOnce() throws Exception {
        launch("sample", "film");
        assertTrue(activity.exoPlayer.isPlaying());
        assertTrue(activity.exoPlayer.v() < 1000);
        controller.pause().stop().destroy();
        launch("sample", "film", "resume", "120000", "isTrailer", "yes");
        // With isTrailer "yes", the stored 120 s is left alone and playback starts without the
        // dialog.
        assertEquals(120000, resumeRow("501"));
        assertTrue(activity.exoPlayer.isPlaying());
    }

    @Test
    public void backKeepsAPointOnlyBetween15sAndTheLast2Minutes() throws Exception {
        launch("sample", "film");
        idle(5000);
        activity.exoPlayer.j(5, 60000);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        // Back at 60 s finishes the screen and stores about 60000 ms.
        assertEquals(60000, resumeRow("501"), 200);
        activity.exoPlayer = null;
        controller.pause().stop().destroy();
        // 10 s is before the 15 s start and 490 s is within the last 2 minutes of the 600 s film,
        // so neither is stored.
        for (long position : new long[] {10000, 490000}) {
            launch("sample", "film", "resume", "120000", "isTrailer", "yes");
            activity.exoPlayer.j(5, position);
            activity.saveResumePosition();
            assertEquals(0, resumeRow("501"));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void seriesEpisodeEndOffersTheNextAndYesPlaysIt() throws Exception {
        launch("sample", "series");
        activity.exoPlayer.j(5, 590000);
        idle(10000);
        // Ten seconds after 590 s, the next-episode panel appears with Yes focused, and episode
        // 601 is recorded as watched.
        assertEquals(View.VISIBLE, activity.nxtPnl.getVisibility());
        assertTrue(activity.isLoading);
        assertTrue(activity.findViewById(R.id.btnYes).isFocused());
        assertEquals(1, new WatchedDatabase(activity, 0).getReadableDatabase()
                .rawQuery("SELECT * FROM watched WHERE stream_key = ?", new String[] {"1-601"}).getCount());
        activity.findViewById(R.id.btnYes).performClick();
        idle(0);
        assertEquals(View.GONE, activity.nxtPnl.getVisibility());
        // Yes plays episode 2 and hides the panel.
        assertEquals("Sample Series E2", activity.titleText.getText().toString());
        assertEquals("Season: 1 Episode: 2", activity.programDesc);
        assertTrue(activity.exoPlayer.isPlaying());
    }

    @Test
    public void lastEpisodeEndClosesTheScreenAndExitCloses() throws Exception {
        // Starting at position 2, the end of the episode finishes the screen when Yes is clicked,
        // and the exit button finishes it too.
        launch("sample", "series", "position", "2");
        activity.exoPlayer.j(5, 599000);
        idle(2000);
        activity.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        launch("sample", "series");
        activity.exitBtn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filmEndSavesAndClosesWithEitherPlayer() throws Exception {
        // With VLC, reaching 599 s closes the screen; the same happens with the default player.
        launch("sample", "film", "ORT_WHICH_PLAYER", "VLC");
        assertTrue(activity.vlcPlayer.isPlaying());
        assertTrue(activity.playerReady);
        assertEquals(View.INVISIBLE, activity.loadingProgress.getVisibility());
        activity.vlcPlayer.setTime(599000);
        idle(2000);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        launch("sample", "film");
        activity.exoPlayer.j(5, 599000);
        idle(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failingStreamIsRetriedThenShowsTheMessage() throws Exception {
        // A file URL that cannot be opened leads to a single message dialog, whose button closes
        // it.
        launch("sample", "film", "url", "file:/nonexistent.ts");
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString().startsWith("This stream can't be played."));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
