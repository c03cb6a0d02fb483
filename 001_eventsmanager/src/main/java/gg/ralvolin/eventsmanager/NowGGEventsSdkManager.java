package gg.ralvolin.eventsmanager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class NowGGEventsSdkManager {

    private final String TAG = "NowGGEventsSdkManager";
    private NowGGEventCallback nowGGEventCallback;
    private NowGGEventReceiver nowGGReceiver;
    private static NowGGEventsSdkManager instance = null;

    private NowGGEventsSdkManager(){
        Log.i(TAG, "NowGGEventsSdkManager SDK version : "+ BuildConfig.EVENTS_MANAGER_VERSION_NAME);
    }

    /**

     Returns the singleton instance of the `NowGGEventsSdkManager`.
     @return the singleton instance of the `NowGGEventsSdkManager`
     */
    public static NowGGEventsSdkManager getInstance() {
        if (instance == null) {
            instance = new NowGGEventsSdkManager();
        }
        return instance;
    }

    /**
     **Important:** This function should only be called when the user clicks on a link within your game. Opens the specified URL externally in an in-app browser on the user's local device if the app is running on now.gg.
      @param url the URL you want to open
     * @param activity the activity corresponding to the app
     */
    public void openUrl(String url, Activity activity){
        if(isRunningOnNowGG(activity)){
            if(activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                boolean appRunsInNowgg = activity.getIntent().getExtras().getBoolean("cloud.ralvolin.gg", false);
                if (appRunsInNowgg) {
                    openUrlNowgg(url, activity);
                } else {
                    openUrlBS(url, activity);
                }
            } else{
                openUrlBS(url, activity);
            }
        }
    }

    /**
     * Asks the now.gg player service to open a url
     * @param url Url to open
     * @param activity Activity to open url from
     */
    private void openUrlNowgg(String url , Activity activity){
        Intent intent = new Intent("gg.ralvolin.OPEN_URL");
        intent.putExtra("url", url);
        ComponentName name = new ComponentName("gg.ralvolin.player", "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        intent.setPackage("gg.ralvolin.player");
        intent.setComponent(name);
        activity.startService(intent);
    }

    /**
     * Open urls in bluestacks. This function should only be called when the user clicks on a link within your game.
     * @param url Url to open
     * @param activity Activity to open url from
     */
    private void openUrlBS(String url , Activity activity) {
        Intent intent = new Intent();

        ComponentName cn = new ComponentName("com.bluestacks.BstCommandProcessor",
                "com.bluestacks.BstCommandProcessor.BstCommandProcessorService");

        intent.setComponent(cn);
        intent.setAction("openUrl");
        intent.putExtra("url",url);

        activity.startService(intent);
    }


    private boolean isRunningOnNowGG(Context context){
       return context.getPackageManager().hasSystemFeature("android.hardware.nowgg");
    }

    /**
     * Sends an event to the web application ( eg game website ).
      @param eventName name of the event
     * @param eventData string data
     * @param activity the activity corresponding to the app
     */
    public void sendEventToBrowser(String eventName, String eventData, Activity activity){
        Intent intent = new Intent("gg.ralvolin.PUBLISH_EVENT_TO_GAME_WEBSITE");
        intent.setPackage("gg.ralvolin.player");
        ComponentName cn = new ComponentName("gg.ralvolin.player", "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        intent.setComponent(cn);
        intent.putExtra("eventName", eventName);
        intent.putExtra("eventData", eventData);
        activity.startService(intent);
    }

    /**
     * Set idle timeout on nowgg app
     * @param idleTimeoutInSeconds idle time out in seconds
     * @param activity the activity corresponding to the app
     */
    public void setIdleTimeout(int idleTimeoutInSeconds, Activity activity){
        Intent intent = new Intent();
        intent.setAction("gg.ralvolin.SET_IDLE_TIMEOUT");
        ComponentName cn = new ComponentName("gg.ralvolin.player", "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
        intent.setComponent(cn);
        intent.putExtra("idleTimeoutInSecs", idleTimeoutInSeconds);
        activity.startService(intent);
    }


    /**
     * Returns Bundle object from intent
     * @param activity Context on which intent is to be fetched from
     * @return the extras of the intent, or an empty Bundle object if there is no intent or it has no extras
     */
    public Bundle getAppLaunchDataBundle(Activity activity){
        Bundle result;
        if(activity.getIntent() == null || activity.getIntent().getExtras() == null){
            result = new Bundle();
        } else{
            result = activity.getIntent().getExtras();
        }
         return result;
    }

    /**
     * Returns variable from intent
     * @param key Key of the variable to be fetched
     * @param activity Context on which intent is to be fetched from
     * @return returns string value containing the mapped value to key, else empty string
     */
    public String getAppLaunchDataProperty(String key, Activity activity){
        if(activity.getIntent() == null){
            return "";
        } else {
            if(activity.getIntent().hasExtra(key)){
                return activity.getIntent().getStringExtra(key);
            } else{
                return "";
            }
        }
    }


    /** Initializes the events sdk.
     * This function should be called from the `onCreate` function of your activity.
     * @param context Context on which the receiver is registered
     * @param nowGGEventCallback the callback function which will be triggered.
     */
    public void registerEventListener(Context context, NowGGEventCallback nowGGEventCallback){

        Log.i(TAG, "events sdk initialize called");
        this.nowGGEventCallback = nowGGEventCallback;
        createNowGGReceiver(context);
    }

    /**
     * Unregister the event listener from broadcast receiver.
      * @param context the activity corresponding to the app
     */
    public void unregisterEventListener(Context context){
        try {
            if(nowGGReceiver != null ) {
                context.unregisterReceiver(nowGGReceiver);
                nowGGReceiver = null;
                nowGGEventCallback = null;
                Log.i(TAG, "Receiver unregistered!");
            }else {
                Log.i(TAG, "Receiver is already null");
            }
        }catch (Exception e){
            Log.i(TAG,e.getLocalizedMessage());
        }
    }

    /**  Creates the receiver object and registers it to start listening to the events from the browser.
     */
    private void createNowGGReceiver(Context context){
        Log.i(TAG, "Registering nowgg receiver");

        // Unregistering clears the callback, so keep the new one for the new receiver
        NowGGEventCallback callback = nowGGEventCallback;
        if(nowGGReceiver != null) {
            Log.i(TAG, "Disposing previously attached receiver before attaching new one" );
            unregisterEventListener(context);
            nowGGEventCallback = callback;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_TO_BE_LISTENED);
        nowGGReceiver = new NowGGEventReceiver(nowGGEventCallback);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.registerReceiver(nowGGReceiver,filter,Context.RECEIVER_EXPORTED);
        } else{
            context.registerReceiver(nowGGReceiver,filter);
        }
    }
}
