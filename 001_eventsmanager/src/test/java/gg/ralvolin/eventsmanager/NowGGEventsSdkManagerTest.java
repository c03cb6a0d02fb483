/*
 * Robolectric tests cover the manager's outgoing calls, each checked through the next service
 * intent the activity started: its action, target component and extras. openUrl picks its target
 * from the system feature flag and the boolean launch extra. With the flag set, a true extra goes
 * to the player service, while a false or missing extra goes to the command processor service.
 * With the flag unset, no service starts. The event and idle-timeout calls go to the player
 * service with no flag set, and two launch-data readers return the launch extras, or an empty
 * result when the extras or the intent are absent.
 */
package gg.ralvolin.eventsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowGGEventsSdkManagerTest {

    /**
     * The component every player-bound request is expected to target.
     */
    private static final ComponentName PLAYER_SERVICE = new ComponentName(
            "gg.ralvolin.player", "gg.ralvolin.player.unitysdk.UnitySdkMessageService");
    /**
     * The component openUrl is expected to target when the cloud launch extra is false or missing.
     */
    private static final ComponentName BLUESTACKS_SERVICE = new ComponentName(
            "com.bluestacks.BstCommandProcessor", "com.bluestacks.BstCommandProcessor.BstCommandProcessorService");
    private static final String URL = "https://example.com/shop";

    private final NowGGEventsSdkManager manager = NowGGEventsSdkManager.getInstance();

    private static Activity launch(Intent intent) {
        return Robolectric.buildActivity(Activity.class, intent).create().get();
    }

    /**
     * The feature is turned on after the activity is created but before any manager call runs.
     */
    private static Activity launchOnNowGG(Intent intent) {
        Activity activity = launch(intent);
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.nowgg", true);
        return activity;
    }

    /**
     * getNextStartedService removes the intent from the shadow's queue, and a null result fails
     * the test when getAction is called. The intent is returned so callers can check its extras.
     */
    private static Intent assertStartedService(Activity activity, String action, ComponentName component) {
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(action, started.getAction());
        assertEquals(component, started.getComponent());
        return started;
    }

    @Test
    public void openUrlAsksThePlayerWhenLaunchedInTheCloud() {
        Activity activity = launchOnNowGG(new Intent().putExtra("cloud.ralvolin.gg", true));

        manager.openUrl(URL, activity);

        Intent started = assertStartedService(activity, "gg.ralvolin.OPEN_URL", PLAYER_SERVICE);
        assertEquals(URL, started.getStringExtra("url"));
    }

    @Test
    public void openUrlAsksBlueStacksWhenNotLaunchedInTheCloudOrWithoutExtras() {
        // Each case gets a fresh activity, so one case's started service can't be read by the
        // other. Both the explicit false and the absent extra must lead to the same target.
        for (Intent launchIntent : new Intent[] {new Intent().putExtra("cloud.ralvolin.gg", false), new Intent()}) {
            Activity activity = launchOnNowGG(launchIntent);

            manager.openUrl(URL, activity);

            Intent started = assertStartedService(activity, "openUrl", BLUESTACKS_SERVICE);
            assertEquals(URL, started.getStringExtra("url"));
        }
    }

    @Test
    public void openUrlStartsNothingOffTheNowGGDevice() {
        // The feature is left unset, so even with the cloud extra set to true the queue stays
        // empty.
        Activity activity = launch(new Intent().putExtra("cloud.ralvolin.gg", true));

        manager.openUrl(URL, activity);

        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void sendEventToBrowserPublishesTheEventToThePlayer() {
        // No feature flag is set here, so publishing does not depend on it.
        Activity activity = launch(new Intent());

        manager.sendEventToBrowser("levelUp", "{\"level\":3}", activity);

        Intent started = assertStartedService(activity, "gg.ralvolin.PUBLISH_EVENT_TO_GAME_WEBSITE", PLAYER_SERVICE);
        assertEquals("levelUp", started.getStringExtra("eventName"));
        assertEquals("{\"level\":3}", started.getStringExtra("eventData"));
    }

    @Test
    public void setIdleTimeoutSendsTheSecondsToThePlayer() {
        Activity activity = launch(new Intent());

        manager.setIdleTimeout(300, activity);

        Intent started = assertStartedService(activity, "gg.ralvolin.SET_IDLE_TIMEOUT", PLAYER_SERVICE);
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(300, started.getIntExtra("idleTimeoutInSecs", -1));
    }

    @Test
    public void getAppLaunchDataBundleReturnsTheLaunchExtras() {
        Activity activity = launch(new Intent().putExtra("teamId", "red"));
        Bundle bundle = manager.getAppLaunchDataBundle(activity);
        assertEquals("red", bundle.getString("teamId"));
        assertFalse(bundle.containsKey("absent"));
        // An intent with no extras yields an empty bundle, not null.
        assertTrue(manager.getAppLaunchDataBundle(launch(new Intent())).isEmpty());

        // A null intent is also handled and gives an empty bundle.
        activity.setIntent(null);
        assertTrue(manager.getAppLaunchDataBundle(activity).isEmpty());
    }

    @Test
    public void getAppLaunchDataPropertyReturnsTheValueOrAnEmptyString() {
        Activity activity = launch(new Intent().putExtra("teamId", "red"));
        assertEquals("red", manager.getAppLaunchDataProperty("teamId", activity));
        // A missing key gives an empty string rather than null, and so does a null intent below.
        assertEquals("", manager.getAppLaunchDataProperty("absent", activity));

        activity.setIntent(null);
        assertEquals("", manager.getAppLaunchDataProperty("teamId", activity));
    }
}
