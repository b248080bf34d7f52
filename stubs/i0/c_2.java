// Stand-in for i0.c_2, the local broadcast manager: registers receivers with the application
// Context, not exported, so broadcasts sent inside the app reach them.
package i0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class c_2 {
    private final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    /** The manager of the application context. */
    public static c_2 a(Context context) {
        return new c_2(context.getApplicationContext());
    }

    /** Registers receiver for filter. */
    public void b(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** Unregisters receiver. */
    public void d(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
