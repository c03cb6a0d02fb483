/*
 * Robolectric tests check that a callback registered on the shared manager singleton receives
 * events sent as a broadcast carrying name and data extras. They also check that unregistering
 * stops delivery and that registering again replaces the earlier callback. Each callback appends a
 * line to the received list, and each test compares that list. The teardown unregisters so no
 * listener is left on the singleton for the next test.
 */
package gg.ralvolin.eventsmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowGGEventListenerTest {

    private final NowGGEventsSdkManager manager = NowGGEventsSdkManager.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private final List<String> received = new ArrayList<>();

    private NowGGEventCallback recordingAs(String callbackName) {
        // The callback name is prefixed so an assertion can tell which registration fired;
        // callback "B" given event "n" with data "d" records "B: n d".
        return (eventName, eventData) -> received.add(callbackName + ": " + eventName + " " + eventData);
    }

    private void sendFromPage(String eventName, String eventData) {
        activity.sendBroadcast(new Intent("gg.ralvolin.SEND_EVENT_TO_APP")
                .putExtra("eventName", eventName)
                .putExtra("eventData", eventData));
        // Runs the pending main-looper work so the receiver has handled the broadcast before the
        // test asserts on received.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unregister() {
        // This also runs after the double-unregister test, so unregistering an already
        // unregistered activity happens routinely here.
        manager.unregisterEventListener(activity);
    }

    @Test
    public void registerEventListenerHandsThePagesEventsToTheCallback() {
        manager.registerEventListener(activity, recordingAs("A"));

        sendFromPage("n", "d");

        assertEquals(List.of("A: n d"), received);
    }

    @Test
    public void unregisterEventListenerStopsTheEventsAndMayBeCalledTwice() {
        manager.registerEventListener(activity, recordingAs("A"));

        manager.unregisterEventListener(activity);
        // The second call checks that unregistering twice in a row does not throw.
        manager.unregisterEventListener(activity);
        sendFromPage("n", "d");

        assertEquals(List.of(), received);
    }

    @Test
    public void registeringAgainHandsTheEventsToTheNewCallbackOnly() {
        manager.registerEventListener(activity, recordingAs("A"));
        manager.registerEventListener(activity, recordingAs("B"));

        sendFromPage("n", "d");

        // Only "B" appears, so the second registration replaced the first rather than adding a
        // second listener.
        assertEquals(List.of("B: n d"), received);
    }
}
