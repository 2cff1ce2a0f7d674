package com.norvador.ksx.utils;

/**
 * The app's own record of a user action (the analytics SDK gets the same event id at each call
 * site); it only logs the event.
 */
public class EventTracker {

    public static void track(String eventId) {
        LogUtil.d("EventTracker", eventId);
    }
}
