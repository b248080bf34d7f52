package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.brarevel.xciptv.PlayStreamEPGActivity;

/**
 * Receiver of pushed messages: the "message" extra is shown in the message dialog, whose OK button
 * carries the "action" extra.
 */
public final class MessageReceiver extends BroadcastReceiver {
    public final PlayStreamEPGActivity activity;
    public final int selector;

    public MessageReceiver(PlayStreamEPGActivity activity, int selector) {
        this.activity = activity;
        this.selector = selector;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.messageText = intent.getStringExtra("message");
        if (activity.messageText != null) {
            PlayStreamEPGActivity.showMessageDialog(activity, intent.getStringExtra("action"));
        }
    }
}
