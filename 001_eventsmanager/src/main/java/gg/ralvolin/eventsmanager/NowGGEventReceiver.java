/*
 * Forwards broadcasts with the listened-for action to a callback as eventName and eventData
 * strings, ignoring any other action.
 */
package gg.ralvolin.eventsmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NowGGEventReceiver extends BroadcastReceiver {

    public static final String TAG = NowGGEventReceiver.class.getSimpleName();
    /**
     * Package-private and may be null, in which case matching broadcasts are only logged.
     */
    NowGGEventCallback eventsCallback;

    NowGGEventReceiver(NowGGEventCallback callback) {
            this.eventsCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Received intent");
        String action = intent.getAction();
        // Calling equals on the constant keeps a null action from throwing.
        if (Constants.ACTION_TO_BE_LISTENED.equals(action)) {
            // Missing extras come back null and are passed on unchanged.
            String eventName  = intent.getStringExtra("eventName");
            String eventData = intent.getStringExtra("eventData");
            Log.i(TAG, "Received broadcast. Name: " + eventName + " Data" + eventData);
            if(eventsCallback != null) {
                eventsCallback.onEventReceivedFromBrowser(eventName, eventData);
            }
        }
    }
}
