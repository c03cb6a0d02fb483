/*
 * Holds the broadcast action string that the event receiver filters on.
 */
package gg.ralvolin.eventsmanager;

public class Constants {

    public static final String ACTION_TO_BE_LISTENED = "gg.ralvolin.SEND_EVENT_TO_APP";
}
