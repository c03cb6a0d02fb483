package gg.ralvolin.eventsmanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Java class to handle various communications features needed between the NowGG/Bluestacks Connected Cloud player and your app code.
 */
public class NowGGEventsSdkManager {

    private static NowGGEventsSdkManager instance;

    private String TAG = "NowGGEventsSdkManager";

    private NowGGEventsSdkManager() {
        Log.d(TAG, "NowGGEventsSdkManager SDK version : " + BuildConfig.EVENTS_MANAGER_VERSION_NAME);
    }

    public static NowGGEventsSdkManager getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (null == instance) {
            instance = new NowGGEventsSdkManager();
        }
        return instance;
    }

    /**
     * Make the browser open a specific URL
     * 
     * @param url          The URL to open
     * @param unityInstance A reference to the UNITY MainActivity
     */
    public void openUrl(String url, Activity unityInstance) {
        // Nothing is sent unless the device reports the "android.hardware.nowgg" feature, so the
        // call does nothing on other devices.
        if (isRunningOnNowGG(unityInstance)) {
            if (unityInstance.getIntent() != null 
                && unityInstance.getIntent().getExtras() != null) {
                // The now.gg player service is used only when the launch extras carry
                // "cloud.ralvolin.gg" set to true; a missing key reads as false.
                boolean appRunsInNowgg = unityInstance.getIntent().getExtras().getBoolean("cloud.ralvolin.gg", false);
                if (appRunsInNowgg) {
                    openUrlNowgg(url, unityInstance);
                } else {
                    openUrlBS(url, unityInstance);
                }
            } else {
                // Without a launch intent or extras, the BlueStacks command service is used.
                openUrlBS(url, unityInstance);
            }
        }
    }

    private void openUrlNowgg(String url, Activity unityInstance) {
        Intent intent = new Intent("gg.ralvolin.OPEN_URL");
        intent.putExtra("url", url);
        ComponentName componentName = new ComponentName(
                "gg.ralvolin.player", 
                "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        intent.setPackage("gg.ralvolin.player");
        intent.setComponent(componentName);
        unityInstance.startService(intent);
    }

    private void openUrlBS(String url, Activity unityInstance) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(
                "com.bluestacks.BstCommandProcessor", 
                "com.bluestacks.BstCommandProcessor.BstCommandProcessorService"
        );
        intent.setComponent(cn);
        intent.setAction("openUrl");
        intent.putExtra("url", url);
        unityInstance.startService(intent);
    }

    /**
     * The parameter is taken as a Context because only the package manager is needed.
     */
    private boolean isRunningOnNowGG(Context unityInstance) {
        return unityInstance.getPackageManager().hasSystemFeature("android.hardware.nowgg");
    }

    /**
     * Send an event to the browser
     * 
     * @param eventName The name of the event to send
     * @param eventData The data associated to the event
     * @param unityInstance A reference to the UNITY MainActivity
     */
    public void sendEventToBrowser(String eventName, String eventData, Activity unityInstance) {
        // The explicit component routes the event to the player's message service, whatever other
        // app handles this action.
        Intent intent = new Intent("gg.ralvolin.PUBLISH_EVENT_TO_GAME_WEBSITE");
        intent.setPackage("gg.ralvolin.player");
        ComponentName componentName = new ComponentName(
                "gg.ralvolin.player",
                "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        intent.setComponent(componentName);
        intent.putExtra("eventName", eventName);
        intent.putExtra("eventData", eventData);
        unityInstance.startService(intent);
    }

    /**
     * Set the idle timeout of the session
     * 
     * @param idleTimeOutInSecs The timeout in seconds
     * @param unityInstance A reference to the UNITY MainActivity
     */
    public void setIdleTimeout(int idleTimeOutInSecs, Activity unityInstance) {
        Intent intent = new Intent();
        intent.setAction("gg.ralvolin.SET_IDLE_TIMEOUT");
        ComponentName componentName = new ComponentName(
                "gg.ralvolin.player",
                "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        intent.setComponent(componentName);
        intent.putExtra("idleTimeoutInSecs", idleTimeOutInSecs); // Timeout in seconds
        unityInstance.startService(intent);
    }

    /**
     * Get the Bundle of all the extras of the intent that launched the app. To get a property from it, use Bundle methods
     *  
     * @param unityInstance A reference to the UNITY MainActivity
     * @return A Bundle potentially containing data related to how your app was launched
     */
    public Bundle getAppLaunchDataBundle(Activity unityInstance) {
        // Get the intent that started the app
        if (unityInstance.getIntent() == null || unityInstance.getIntent().getExtras() == null) {
            return new Bundle();
        }
        return unityInstance.getIntent().getExtras();
    }

    /**
     * Get a string property from the app launch data.
     * 
     * @param propertyName The property to get, one of the keys passed when the app was launched
     * @param unityInstance A reference to the UNITY MainActivity
     * @return The value under the key passed as a property name, or an empty string if it is absent
     */
    public String getAppLaunchDataProperty(String propertyName, Activity unityInstance) {
        // Get the intent that started the app
        if (unityInstance.getIntent() == null) {
            // An empty string stands for both "no launch intent" and "key absent", so callers
            // cannot tell the two apart.
            return "";
        }
        // If the requested extra is present
        if (unityInstance.getIntent().hasExtra(propertyName)) {
            // Get its value
            // This can still be null when the key is present but its value is not a String or is
            // null.
            return unityInstance.getIntent().getStringExtra(propertyName);
        }
        return "";
    }
}
