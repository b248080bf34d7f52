// Stand-in for org.videolan.libvlc.MediaPlayer (the native VLC player), no decoding: play() opens
// the media's URL, time runs with SystemClock while playing, a ":sout" recording option copies the
// stream to its file, and events reach the listener through the main Looper.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaPlayer {
    /** Length in ms a real player would read from the media; 0 means unknown or live. */
    public static long mediaLengthMs = 0;

    public interface EventListener {
        void onEvent(MediaPlayer.Event event);
    }

    public static class Event {
        public static final int Buffering = 259;
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;

        public final int type;
        private final float buffering;

        public Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        /** Buffering percentage of a Buffering event. */
        public float getBuffering() {
            return buffering;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private final Runnable endCheck = this::checkEnd;
    private Media media;
    private EventListener listener;
    private String aspectRatio;
    private float scale;
    private int volume = 100;
    private int spuTrack = 0;
    private boolean released;
    private boolean wantPlaying;
    private boolean opening;
    private boolean opened;
    private boolean running;
    private long baseTime;
    private long startedAt;
    /** Bumped by setMedia, stop and release so an older open or recording drops out. */
    private volatile int session;

    public MediaPlayer(LibVLC libVLC) {
    }

    public boolean setAudioDigitalOutputEnabled(boolean enabled) {
        return true;
    }

    public void setMedia(Media media) {
        reset();
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Opens the media on first play (Buffering, then Playing or EncounteredError); later resumes. */
    public void play() {
        if (released || media == null) {
            return;
        }
        wantPlaying = true;
        if (opened) {
            startClock();
        } else if (!opening) {
            opening = true;
            send(Event.Buffering, 0f);
            Media m = media;
            int current = session;
            new Thread(() -> load(m, current)).start();
        }
    }

    public void pause() {
        if (released) {
            return;
        }
        wantPlaying = false;
        if (running) {
            baseTime = getTime();
            running = false;
            handler.removeCallbacks(endCheck);
        }
        send(Event.Paused, 0f);
    }

    public void stop() {
        if (released) {
            return;
        }
        reset();
        send(Event.Stopped, 0f);
    }

    public void release() {
        reset();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return running;
    }

    public long getTime() {
        long time = running ? baseTime + SystemClock.uptimeMillis() - startedAt : baseTime;
        long length = getLength();
        return length > 0 ? Math.min(time, length) : time;
    }

    public void setTime(long time) {
        if (released) {
            return;
        }
        baseTime = Math.max(0L, time);
        if (running) {
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    public long getLength() {
        return opened ? mediaLengthMs : 0L;
    }

    public int getVolume() {
        return volume;
    }

    public int setVolume(int volume) {
        this.volume = Math.max(0, Math.min(200, volume));
        return 0;
    }

    public boolean setSpuTrack(int index) {
        spuTrack = index;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    private void reset() {
        session++;
        wantPlaying = false;
        opening = false;
        opened = false;
        running = false;
        baseTime = 0L;
        handler.removeCallbacks(endCheck);
    }

    /** Background thread: opens the URL, reports on the main Looper, then records if asked. */
    private void load(Media m, int current) {
        InputStream in = m.open();
        handler.post(() -> onOpened(current, in != null));
        String path = m.recordPath();
        if (in == null) {
            return;
        }
        try (InputStream input = in) {
            if (path != null) {
                File file = new File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (session == current && (n = input.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.d("XCIPTV_TAG", "VLC stream read ended: " + e);
        }
    }

    private void onOpened(int current, boolean ok) {
        if (current != session) {
            return;
        }
        opening = false;
        if (!ok) {
            wantPlaying = false;
            send(Event.EncounteredError, 0f);
            return;
        }
        opened = true;
        send(Event.Buffering, 100f);
        if (wantPlaying) {
            startClock();
        }
    }

    private void startClock() {
        if (running) {
            return;
        }
        running = true;
        startedAt = SystemClock.uptimeMillis();
        send(Event.Playing, 0f);
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        long length = getLength();
        if (running && length > 0) {
            handler.postDelayed(endCheck, Math.max(0L, length - getTime()));
        }
    }

    private void checkEnd() {
        long length = getLength();
        if (!running || length <= 0) {
            return;
        }
        if (getTime() < length) {
            scheduleEnd();
            return;
        }
        baseTime = length;
        running = false;
        wantPlaying = false;
        send(Event.EndReached, 0f);
    }

    private void send(int type, float buffering) {
        Event event = new Event(type, buffering);
        handler.post(() -> {
            if (listener != null && !released) {
                listener.onEvent(event);
            }
        });
    }

    /** The player's video output: keeps its window size; nothing is drawn. */
    static class Vout implements IVLCVout {
        private int width;
        private int height;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void attachViews() {
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWindowWidth() {
            return width;
        }

        @Override
        public int getWindowHeight() {
            return height;
        }
    }
}
