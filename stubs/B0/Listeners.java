// Stand-in for the player's listener set (media3 common ListenerSet): keeps the added listeners.
package B0;

import java.util.ArrayList;
import java.util.List;

public class Listeners {

    private final List<PlayerListener> listeners = new ArrayList<>();

    public void a(PlayerListener listener) {
        listeners.add(listener);
    }

    /** A copy, so a listener may add others while being told. */
    List<PlayerListener> all() {
        return new ArrayList<>(listeners);
    }
}
