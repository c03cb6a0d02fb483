package gg.ralvolin.eventsmanager;

public interface NowGGEventCallback {
    /**
     * Event callback from browser
     * @param eventName Name of the event
     * @param eventData String data related to event
     */
    void onEventReceivedFromBrowser(String eventName, String eventData);
}
