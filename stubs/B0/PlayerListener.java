// Stand-in for the player listener (media3 common Player.Listener): the two events the stand-in player sends.
package B0;

public interface PlayerListener {

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    void onPlaybackStateChanged(int state);

    void onPlayerError(Exception error);
}
