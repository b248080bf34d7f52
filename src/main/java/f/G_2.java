package f;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Receiver of pushed messages: the "message" extra is shown in the message dialog, whose OK button
 * carries the "action" extra.
 */
public final class G_2 extends BroadcastReceiver {
    public final PlayStreamEPGActivity a;
    public final int n;

    public G_2(PlayStreamEPGActivity activity, int selector) {
        a = activity;
        n = selector;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        a.messageText = intent.getStringExtra("message");
        if (a.messageText != null) {
            PlayStreamEPGActivity.showMessageDialog(a, intent.getStringExtra("action"));
        }
    }
}
