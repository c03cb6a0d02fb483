/*
 * Carries intent-based messages between the app and an external player package. Outgoing calls
 * (opening a URL, publishing an event, setting an idle timeout) each build an explicit service
 * intent and start it through the caller's Activity. Incoming events arrive through a
 * NowGGEventReceiver that is registered on demand. One shared instance holds the current callback
 * and receiver, so registerEventListener must come before any event is delivered, and
 * unregisterEventListener releases both. The launch-data helpers read the extras of the intent
 * that started the Activity.
 */
package gg.ralvolin.eventsmanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class NowGGEventsSdkManager {
    /**
     * Created lazily by getInstance and holds the receiver state shared by all callers.
     */
    private static NowGGEventsSdkManager instance;
    private NowGGEventCallback nowGGEventCallback = null;
    /**
     * Non-null exactly while a receiver registered by createNowGGReceiver is active;
     * unregisterEventListener sets it back to null.
     */
    private NowGGEventReceiver nowGGReceiver;
    private final String TAG = "NowGGEventsSdkManager";

    private NowGGEventsSdkManager() {
        Log.d(TAG, "NowGGEventsSdkManager SDK version : " + BuildConfig.EVENTS_MANAGER_VERSION_NAME);
    }

    public static NowGGEventsSdkManager getInstance() {
        if (instance == null) {
            instance = new NowGGEventsSdkManager();
        }
        return instance;
    }

    public void openUrl(String url, Activity mainActivity) {
        // When the device lacks the feature flag, nothing is opened and no error is reported.
        if (isRunningOnNowGG(mainActivity)) {
            if (null != mainActivity.getIntent() && null != mainActivity.getIntent().getExtras()) {
                // The launch extra picks the route: true sends the URL to the player service
                // through openUrlNowgg, while false, a missing key or missing extras fall back to
                // openUrlBS.
                boolean appRunsInNowgg = mainActivity.getIntent().getExtras().getBoolean("cloud.ralvolin.gg", false);
                if (appRunsInNowgg) {
                    openUrlNowgg(url, mainActivity);
                } else {
                    openUrlBS(url, mainActivity);
                }
            } else {
                openUrlBS(url, mainActivity);
            }
        }
    }

    private void openUrlNowgg(String url, Activity activity) {
        Intent nowggLink = new Intent("gg.ralvolin.OPEN_URL");
        nowggLink.putExtra("url", url);
        ComponentName componentName = new ComponentName("gg.ralvolin.player", "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        nowggLink.setPackage("gg.ralvolin.player");
        nowggLink.setComponent(componentName);
        activity.startService(nowggLink);
    }

    private void openUrlBS(String url, Activity activity) {
        Intent newIntent = new Intent();
        // Targets a different service package from the other intents, and uses the plain action
        // openUrl rather than a namespaced one.
        ComponentName compName = new ComponentName("com.bluestacks.BstCommandProcessor", "com.bluestacks.BstCommandProcessor.BstCommandProcessorService");
        newIntent.setComponent(compName);
        newIntent.setAction("openUrl");
        newIntent.putExtra("url", url);
        activity.startService(newIntent);
    }

    private boolean isRunningOnNowGG(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.nowgg");
    }

    public void sendEventToBrowser(String eventName, String eventData, Activity activity) {
        Intent eventAppToBrowser = new Intent("gg.ralvolin.PUBLISH_EVENT_TO_GAME_WEBSITE");
        eventAppToBrowser.setPackage("gg.ralvolin.player");
        ComponentName eventComponent = new ComponentName("gg.ralvolin.player", "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        eventAppToBrowser.setComponent(eventComponent);
        eventAppToBrowser.putExtra("eventName", eventName);
        eventAppToBrowser.putExtra("eventData", eventData);
        activity.startService(eventAppToBrowser);
    }


    public void setIdleTimeout(int timeout, Activity activity) {
        Intent setIdleTimeout = new Intent();
        setIdleTimeout.setAction("gg.ralvolin.SET_IDLE_TIMEOUT");
        ComponentName componentName = new ComponentName("gg.ralvolin.player", "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        setIdleTimeout.setComponent(componentName);
        // The extra is named in seconds, so the argument goes through unchanged as a count of
        // seconds (300 means five minutes), with no range check.
        setIdleTimeout.putExtra("idleTimeoutInSecs", timeout);
        activity.startService(setIdleTimeout);
    }

    public Bundle getAppLaunchDataBundle(Activity activity) {
        if (activity.getIntent() == null || activity.getIntent().getExtras() == null) {
            // Returns an empty Bundle rather than null, so callers can read keys without a null
            // check.
            return new Bundle();
        } else {
            return activity.getIntent().getExtras();
        }
    }

    public String getAppLaunchDataProperty(String key, Activity activity) {
        if (activity.getIntent() == null) {
            return "";
        } else {
            if (activity.getIntent().hasExtra(key)) {
                // If the key exists but holds a non-String value, getStringExtra yields null. A
                // missing key or a missing intent gives an empty string instead.
                return activity.getIntent().getStringExtra(key);
            } else {
                return "";
            }
        }
    }

    public void registerEventListener(Context context, NowGGEventCallback eventCallback) {
        Log.d(TAG, "events sdk initialize called");
        this.nowGGEventCallback = eventCallback;
        createNowGGReceiver(context);
    }


    public void unregisterEventListener(Context context) {
        try {
            if (nowGGReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver not registered
                // on this context. The catch only logs it, and the fields stay as they were
                // because they are cleared after this call.
                context.unregisterReceiver(nowGGReceiver);
                nowGGReceiver = null;
                nowGGEventCallback = null;
                Log.d(TAG, "Receiver unregistered!");
            } else {
                Log.d(TAG, "Receiver is already null");
            }
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

    private void createNowGGReceiver(Context context) {
        Log.d(TAG, "Registering nowgg receiver");
        // Unregistering clears the callback, so keep the new one for the new receiver
        NowGGEventCallback callback = nowGGEventCallback;
        if (nowGGReceiver != null) {
            Log.d(TAG, "Disposing previously attached receiver before attaching new one");
            unregisterEventListener(context);
            nowGGEventCallback = callback;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("gg.ralvolin.SEND_EVENT_TO_APP");
        // The receiver keeps the callback it was built with, so it must be built after the
        // callback is restored. A later callback change takes effect only through a new
        // registration.
        nowGGReceiver = new NowGGEventReceiver(nowGGEventCallback);

        // Exported so broadcasts from the player's separate package can reach it. The same context
        // must later be passed to unregisterEventListener.
        ContextCompat.registerReceiver(context, nowGGReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }
}
