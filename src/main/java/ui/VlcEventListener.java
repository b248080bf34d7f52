/*
 * Maps libvlc events onto the state numbers ExoPlayerListener handles (2 buffering, 3 ready, 4
 * ended) and onto its error path, so both engines share one set of reactions. Other event types
 * are ignored.
 */
package ui;

import app.brarevel.xciptv.PlayStreamEPGActivity;

import org.videolan.libvlc.MediaPlayer;

/**
 * VLC's event listener: hands buffering, playing, end and error on to the screen's player events.
 */
public final class VlcEventListener implements MediaPlayer.EventListener {
    public final ExoPlayerListener events;
    public final int selector;

    public VlcEventListener(PlayStreamEPGActivity activity, int selector) {
        events = new ExoPlayerListener(activity);
        this.selector = selector;
    }

    @Override
    public final void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                // A buffering report of 100 percent is skipped, so only the Playing event hides
                // the spinner.
                if (event.getBuffering() < 100.0F) events.onPlaybackStateChanged(2);
                return;
            case MediaPlayer.Event.Playing:
                events.onPlaybackStateChanged(3);
                return;
            case MediaPlayer.Event.EndReached:
                events.onPlaybackStateChanged(4);
                return;
            case MediaPlayer.Event.EncounteredError:
                // No exception is available here, so null is passed and the final message carries
                // no detail.
                events.onPlayerError(null);
                return;
            default:
        }
    }
}
