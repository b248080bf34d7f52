/*
 * Runs the player screen under Robolectric as an interactive session. `main` hands the
 * command-line settings to the JUnit run through a system property, and `run` turns them into the
 * starting intent and builds the activity. `run` then reads one command per line from standard
 * input and sends each through `key`, `tap`, `settle` or a local broadcast. After every command,
 * `settle` runs the main looper and `print` dumps the visible views, open dialogs, new toasts and
 * player state, using `describe` and `describeRow`. The session ends on end of input, on "quit",
 * or when the activity finishes, which tears the screen down and prints what it stored.
 */
package app.brarevel.xciptv.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.brarevel.xciptv.PlayStreamEPGActivity;
import app.brarevel.xciptv.R;

import dalvik.system.CloseGuard;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import B0.O_2;
import settings.AppPrefs;

/**
 * Starts the screen under Robolectric with the sample, prints what it shows, then reads remote
 * keys from standard input, one a line: up, down, left, right, center, back, playpause, stop, ff,
 * rew; "tap NAME [ROW]" touches the view with that resource name (a row of a list); "wait N" lets
 * N seconds pass; "message TEXT" and "exit TEXT" push a message; "quit".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public final class Start {
    /**
     * Filled by `run` from the start.settings property and passed to `Sample.load`; a name given
     * twice keeps its last value.
     */
    private static final Map<String, String> SETTINGS = new LinkedHashMap<>();
    /**
     * Command words mapped to key codes. Words not listed get null from this map, which is why
     * `run` checks `containsKey` before looking a word up.
     */
    private static final Map<String, Integer> KEYS = Map.of("up", KeyEvent.KEYCODE_DPAD_UP, "down",
            KeyEvent.KEYCODE_DPAD_DOWN, "left", KeyEvent.KEYCODE_DPAD_LEFT, "right", KeyEvent.KEYCODE_DPAD_RIGHT,
            "center", KeyEvent.KEYCODE_DPAD_CENTER, "back", KeyEvent.KEYCODE_BACK, "playpause",
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "stop", KeyEvent.KEYCODE_MEDIA_STOP, "ff",
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, "rew", KeyEvent.KEYCODE_MEDIA_REWIND);
    /**
     * Maps the four arrow codes to focus directions for `key`. `getOrDefault` gives 0 for every
     * other code, and 0 turns off the focus fallback.
     */
    private static final Map<Integer, Integer> DIRECTIONS = Map.of(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP,
            KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT,
            KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);

    private PlayStreamEPGActivity activity;
    /**
     * How many toasts have already been printed, so each `print` reports only toasts shown since
     * the previous one.
     */
    private int toasts;

    public static void main(String[] args) {
        // The test runs in Robolectric's own class loader, so the settings go by a system property.
        System.setProperty("start.settings", String.join("\n", args));
        // Exits with status 0 when the test passed, and with 1 after printing each failure's stack
        // trace.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The host's warnings on databases left open would bury the printed screens.
        CloseGuard.setReporter((message, allocationSite) -> { });
        // Each argument is split at its first '='. An argument without one has eq = -1, so it is
        // stored under the empty name with the whole argument as value: "film" becomes "" →
        // "film". "a=b=c" becomes "a" → "b=c".
        for (String arg : System.getProperty("start.settings", "").split("\n")) {
            int eq = arg.indexOf('=');
            SETTINGS.put(arg.substring(0, Math.max(eq, 0)), arg.substring(eq + 1));
        }
        Intent intent = Sample.load(RuntimeEnvironment.getApplication(), SETTINGS);
        // `setup()` drives the activity through create, start and resume before any command is
        // read.
        ActivityController<PlayStreamEPGActivity> controller =
                Robolectric.buildActivity(PlayStreamEPGActivity.class, intent).setup();
        activity = controller.get();
        // Lets startup work post its results, so the first printed screen is complete.
        settle(0);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops at end of input or on a line that is "quit" after trimming.
        for (String line; (line = in.readLine()) != null && !"quit".equals(line.trim()); ) {
            // The limit of 3 keeps "tap NAME ROW" as three words. The message commands take their
            // text from the line itself, so spaces in it survive.
            String[] words = line.trim().split(" ", 3);
            System.out.println("> " + line.trim());
            if (KEYS.containsKey(words[0])) {
                key(KEYS.get(words[0]));
            } else if ("tap".equals(words[0]) && words.length > 1) {
                tap(words);
            } else if ("wait".equals(words[0]) && words.length > 1) {
                settle(Integer.parseInt(words[1]));
            } else if (("message".equals(words[0]) || "exit".equals(words[0])) && words.length > 1) {
                // The text is everything after the command word and one space: "message hello
                // there" sends "hello there" with action "message".
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("PlayStreamEPGActivityProgramAndMessageReceiver")
                        .putExtra("message", line.trim().substring(words[0].length() + 1))
                        .putExtra("action", words[0]));
            } else {
                // Any other line prints the help; the screen is still settled and printed
                // afterwards.
                System.out.println("keys: " + KEYS.keySet() + ", tap NAME [ROW], wait N, message TEXT, exit TEXT, quit");
            }
            // Runs work posted by the command before checking whether the activity finished.
            settle(0);
            if (activity.isFinishing()) {
                // Pause, stop and destroy run the activity's teardown, so the values printed next
                // are the ones it stored when closing.
                controller.pause().stop().destroy();
                System.out.println("screen closed; stored: last_channel_name="
                        + activity.prefs.getString("last_channel_name", null) + " last_profile="
                        + activity.prefs.getString("last_profile", null) + " visible="
                        + AppPrefs.getInstance().getBoolean("ORT_isPlayStreamEPGActivityVisible", false) + " online="
                        + AppPrefs.getInstance().getString("ORT_USER_ONLINE_STATUS", "") + " resume point="
                        + activity.dbHelper.getResumeCount("1-" + activity.streamId) + "ms");
                return;
            }
            print();
        }
    }

    /**
     * Delivers a key as the device does: to the shown dialog's window if a dialog is open, else to
     * the activity, down then up; an arrow's key-down that nothing consumes moves the focus, or
     * gives it to the default view when nothing has it.
     */
    private void key(int code) {
        Window window = activity.getWindow();
        // When several dialogs are showing, the last one in the shown list receives the key.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) window = dialog.getWindow();
        }
        Window.Callback target = window.getCallback();
        int direction = DIRECTIONS.getOrDefault(code, 0);
        // The focus fallback only runs when the target did not consume the key-down and the code
        // is an arrow.
        if (!target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0) {
            View focused = window.getCurrentFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            // With nothing focused, the decor view restores its default focus. When the focused
            // view has no neighbour in that direction, focus stays where it is.
            if (focused == null) {
                window.getDecorView().restoreDefaultFocus();
            } else if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The key-up always goes to the same target, whether or not the key-down was consumed.
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Touches the named view (in an open dialog first) as a finger would, or clicks a row of a list. */
    private void tap(String[] words) {
        int id = activity.getResources().getIdentifier(words[1], "id", activity.getPackageName());
        View view = activity.findViewById(id);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A showing dialog that contains the id takes priority over the activity's view; the
            // last such dialog wins.
            if (dialog.isShowing() && dialog.findViewById(id) != null) view = dialog.findViewById(id);
        }
        if (view == null) {
            System.out.println("no view " + words[1]);
        } else if (view instanceof ListView && words.length > 2) {
            // The row number is passed as both position and id, with no row view. It is not
            // checked against the list's count.
            int row = Integer.parseInt(words[2]);
            ((ListView) view).performItemClick(null, row, row);
        } else {
            // A down and an up at the view's centre, 50 ms apart, with both coordinates in the
            // view's own space.
            long now = android.os.SystemClock.uptimeMillis();
            float x = view.getWidth() / 2F;
            float y = view.getHeight() / 2F;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** Lets background work post its results, then runs the main looper for the given seconds. */
    private static void settle(int seconds) throws InterruptedException {
        // The real sleeps give other threads time to post to the main looper. `idleFor` then
        // advances the looper clock by the given seconds plus 100 ms, running tasks as they fall
        // due: "wait 5" covers 5.1 s.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).plusMillis(100));
        // A second pause and idle pick up results posted while the clock was advanced.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print() {
        // A liveMode of "1" is reported as the list view; any other value is reported as full
        // screen.
        StringBuilder out = new StringBuilder("---- screen (").append(
                "1".equals(activity.liveMode) ? "list" : "full screen").append(")\n");
        describe(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("dialog:\n");
                describe(dialog.getWindow().getDecorView(), out);
            }
        }
        // A negative brightness is the window's "no override" value, so a line appears only when
        // the screen has set a brightness.
        if (activity.getWindow().getAttributes().screenBrightness >= 0F) {
            out.append(String.format("window brightness: %.2f%n", activity.getWindow().getAttributes().screenBrightness));
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Advancing the counter up to the shown count reports each toast once.
        for (; toasts < shown.size(); toasts++) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        O_2 exo = activity.exoPlayer;
        MediaPlayer vlc = activity.vlcPlayer;
        // The first branch is taken when ORT_WHICH_PLAYER is "EXO" or unset and that player
        // exists. Otherwise VLC is described if it exists and is not released; with neither,
        // "player: none" is printed.
        if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO")) && exo != null) {
            out.append(String.format("player EXO: %s %s state=%d position=%ds duration=%s volume=%.0f%% resize=%d"
                            + " subtitles=%s audioTrack=%d%n", exo.getMediaSource().mediaItem.uri,
                    exo.isPlaying() ? "playing" : "paused", exo.C(), exo.v() / 1000, exo.A() < 0 ? "live" : exo.A() / 1000 + "s",
                    exo.E0 * 100, activity.exoPlayerView.getResizeMode(),
                    exo.getTrackSelectionParameters().textDisabled ? "off" : "on", exo.getTrackSelectionParameters().audioTrack));
        } else if (vlc != null && !vlc.isReleased()) {
            // Besides playback state, the VLC line counts the rows of the recordings table and
            // lists the library's and the media's options.
            out.append(String.format("player VLC: %s %s time=%ds length=%ds volume=%d subtitleTrack=%d aspect=%s scale=%.0f"
                            + " window=%dx%d recordings=%d%n  options=%s%n  media options=%s hw=%s%n", vlc.getMedia().getUri(),
                    vlc.isPlaying() ? "playing" : "paused", vlc.getTime() / 1000, vlc.getLength() / 1000, vlc.getVolume(),
                    vlc.getSpuTrack(), vlc.getAspectRatio(), vlc.getScale(), vlc.getVLCVout().getWindowWidth(),
                    vlc.getVLCVout().getWindowHeight(), activity.recordingDatabase.getReadableDatabase()
                            .rawQuery("SELECT * FROM recordings", null).getCount(), activity.libVlc.getOptions(), vlc.getMedia().getOptions(),
                    vlc.getMedia().isHWDecoderEnabled()));
        } else {
            out.append("player: none\n");
        }
        System.out.print(out);
    }

    /** Visible texts, lists with the selected row marked, and the focused control. */
    private static void describe(View view, StringBuilder out) {
        // A hidden or fully transparent view is skipped together with its whole subtree.
        if (!view.isShown() || view.getAlpha() == 0F) return;
        // Only ids whose top byte is 0x7f, the app's own package, get a resource name; framework
        // and generated ids print with an empty name.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String focus = view.isFocused() ? " (focused)" : "";
        // A list prints one line per adapter item, built from a fresh row view from `getView(i,
        // null, list)`. The selected position is marked with ">", and the list's on-screen
        // children are not visited.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            out.append(name).append(focus).append(":\n");
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                describeRow(list.getAdapter().getView(i, null, list), row);
                out.append(i == list.getSelectedItemPosition() ? "  > " : "    ").append(row.toString().trim()).append('\n');
            }
            return;
        }
        // A text view with empty text prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(name).append(": ").append(((TextView) view).getText().toString().trim().replace("\n", " | "))
                    .append(focus).append('\n');
        } else if (view instanceof SeekBar) {
            out.append(name).append(": ").append(((SeekBar) view).getProgress()).append('/')
                    .append(((SeekBar) view).getMax()).append(focus).append('\n');
        } else if (view instanceof ProgressBar) {
            out.append(name).append(" (spinning)\n");
        } else if (view.getContentDescription() != null) {
            out.append("[").append(view.getContentDescription());
            for (int picture : new int[] {R.drawable.ic_pause, R.drawable.ic_play}) {
                if (view.getBackground() != null && view.getBackground().getConstantState()
                        == view.getContext().getDrawable(picture).getConstantState()) {
                    out.append(": ").append(view.getResources().getResourceEntryName(picture));
                }
            }
            out.append("]").append(focus).append('\n');
        }
        // Children are visited after the view's own line, so the output follows the layout's
        // depth-first order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Joins a row's visible texts with two spaces; the caller trims the trailing ones. Visibility
     * is checked on each text view only, not on its parents.
     */
    private static void describeRow(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describeRow(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
