/*
 * Bridges broadcasts into the app's callback. For each intent with action
 * gg.ralvolin.SEND_EVENT_TO_APP, it reads the eventName and eventData string extras and passes
 * them to the callback given at construction. Intents with other actions are ignored.
 */
package gg.ralvolin.eventsmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NowGGEventReceiver extends BroadcastReceiver {
    public static final String TAG = NowGGEventReceiver.class.getSimpleName();
    NowGGEventCallback eventsCallback;

    NowGGEventReceiver(NowGGEventCallback eventsCallback) {
        this.eventsCallback = eventsCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received intent");
        String action = intent.getAction();
        if ("gg.ralvolin.SEND_EVENT_TO_APP".equals(action)) {
            String name = intent.getStringExtra("eventName");
            String data = intent.getStringExtra("eventData");
            Log.d(TAG, "Received broadcast. Name: " + name + " Data" + data);
            // Either extra may be null if the sender left it out, and it is passed on unchanged.
            // With no callback, the event is only logged.
            if (eventsCallback != null) {
                eventsCallback.onEventReceivedFromBrowser(name, data);
            }
        }


    }
}
