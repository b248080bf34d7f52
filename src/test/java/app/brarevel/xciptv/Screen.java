package app.brarevel.xciptv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import app.brarevel.xciptv.start.Sample;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts the screen with the sample, as the launcher does, for the tests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class Screen {
    protected ActivityController<PlayStreamEPGActivity> controller;
    protected PlayStreamEPGActivity activity;

    /** Launches with settings given as KEY, VALUE pairs (see Sample). */
    protected PlayStreamEPGActivity launch(String... settings) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < settings.length; i += 2) map.put(settings[i], settings[i + 1]);
        controller = Robolectric.buildActivity(PlayStreamEPGActivity.class,
                Sample.load(RuntimeEnvironment.getApplication(), map)).setup();
        activity = controller.get();
        idle(0);
        return activity;
    }

    /** Ends the screen, so that its receiver leaves the app-wide broadcast manager. */
    @After
    public void close() {
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
    }

    /** Lets background work post, then runs the main looper for ms. */
    protected static void idle(long ms) throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 100));
    }

    protected void key(int code) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(0);
    }

    protected String rowTitle(android.widget.ListView list, int row) {
        return (String) ((Map) list.getAdapter().getItem(row)).get(list == activity.epgList ? "title" : "name");
    }
}
