// Stand-in for the ExoPlayer implementation (media3 exoplayer ExoPlayerImpl): a plain player engine, no decoding.
package B0;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the media's URL when prepared and reports buffering, then ready (or an error) to its
 * listeners on the main Looper. The position advances with SystemClock while playing; at a known
 * duration playback ends.
 */
public class O_2 {

    /** C.TIME_UNSET: unknown duration (live). */
    public static final long TIME_UNSET = -9223372036854775807L;

    /** What a real player reads from the media; a run may set these. */
    public static long mediaDurationMs = TIME_UNSET;
    public static int mediaAudioTracks = 1;
    public static int mediaTextTracks = 0;

    /** Volume, 0..1. */
    public float E0 = 1f;
    public final Listeners S = new Listeners();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnd;
    private O0.a_2 mediaSource;
    private m0.k0_2 trackParameters;
    private boolean playWhenReady;
    private int state = 1;
    private int repeatMode;
    private boolean released;
    private long durationMs = TIME_UNSET;
    /** Position at startTime; while playing the position is basePosition + (now - startTime). */
    private long basePosition;
    private long startTime;

    O_2(z_2 builder) {
    }

    /** Position in ms. */
    public long v() {
        long position = basePosition;
        if (isPlaying()) {
            position += SystemClock.uptimeMillis() - startTime;
        }
        return durationMs != TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    /** Duration in ms, TIME_UNSET until the media is ready or when it is live. */
    public long A() {
        return durationMs;
    }

    /** Seeks in the current item; the command is ignored. */
    public void j(int command, long ms) {
        basePosition = Math.max(0L, ms);
        startTime = SystemClock.uptimeMillis();
        if (state == 4 && (durationMs == TIME_UNSET || basePosition < durationMs)) {
            state = 3;
            handler.post(() -> notifyState(3));
        }
        scheduleEnd();
    }

    /** Play-when-ready. */
    public void S(boolean playWhenReady) {
        freeze();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
    }

    public void h() {
        S(true);
    }

    /** Prepares: opens the media's URL now, reports buffering then ready or the error. */
    public void K() {
        if (mediaSource == null || released) {
            return;
        }
        freeze();
        state = 2;
        Exception error = open(mediaSource);
        handler.post(() -> notifyState(2));
        handler.post(() -> {
            freeze();
            if (error != null) {
                state = 1;
                for (PlayerListener listener : S.all()) {
                    listener.onPlayerError(error);
                }
            } else {
                durationMs = mediaDurationMs;
                state = 3;
                scheduleEnd();
                notifyState(3);
            }
        });
    }

    /** Playback state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int C() {
        return state;
    }

    /** Release: stops, goes idle and drops pending callbacks. */
    public void L() {
        handler.removeCallbacksAndMessages(null);
        freeze();
        playWhenReady = false;
        state = 1;
        released = true;
    }

    /** Sets the media source; the position goes back to the start. */
    public void Q(O0.a_2 source) {
        mediaSource = source;
        basePosition = 0L;
        startTime = SystemClock.uptimeMillis();
    }

    public void T(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void U(m0.k0_2 params) {
        trackParameters = params;
    }

    public void W(float volume) {
        E0 = volume;
    }

    /** Thread check; the stand-in accepts any thread. */
    public void c0() {
    }

    /** Default audio attributes; the stand-in plays no sound. */
    public void P() {
    }

    public boolean isPlaying() {
        return playWhenReady && state == 3;
    }

    public O0.a_2 getMediaSource() {
        return mediaSource;
    }

    public m0.k0_2 getTrackSelectionParameters() {
        return trackParameters;
    }

    /** Fixes the current position as the new base before a change of playing state. */
    private void freeze() {
        basePosition = v();
        startTime = SystemClock.uptimeMillis();
    }

    /** Posts the end check for when the position reaches a known duration. */
    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (isPlaying() && durationMs != TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0L, durationMs - v()));
        }
    }

    private void checkEnd() {
        if (!isPlaying()) {
            return;
        }
        if (v() < durationMs) {
            scheduleEnd();
            return;
        }
        basePosition = durationMs;
        state = 4;
        notifyState(4);
    }

    private void notifyState(int newState) {
        for (PlayerListener listener : S.all()) {
            listener.onPlaybackStateChanged(newState);
        }
    }

    /** Opens the URL (file: or http:) and reads one byte; returns the failure, or null. */
    private static Exception open(O0.a_2 source) {
        try {
            URLConnection connection = new URL(source.mediaItem.uri.toString()).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            String userAgent = source.dataSourceFactory != null ? source.dataSourceFactory.userAgent : null;
            if (userAgent != null && !userAgent.isEmpty()) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            try (InputStream in = connection.getInputStream()) {
                in.read();
            }
            return null;
        } catch (Exception e) {
            return e;
        }
    }
}
