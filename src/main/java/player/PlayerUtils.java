package player;

import android.content.Context;

import java.util.Objects;

/**
 * Builds the player's data source and media source factories.
 */
public class PlayerUtils {

    /** previous when it already has this user agent, else a new factory for it. */
    public static s0.h_2 buildDataSourceFactory(Context ctx, s0.h_2 previous, String userAgent) {
        if (previous != null && Objects.equals(previous.userAgent, userAgent)) {
            return previous;
        }
        return new s0.h_2(ctx, userAgent);
    }

    public static O0.l_2 buildMediaSourceFactory(Context ctx, s0.h_2 factory, String userAgent) {
        return new O0.l_2(ctx, factory);
    }
}
