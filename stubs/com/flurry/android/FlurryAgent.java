// Stand-in for the Flurry analytics agent (no analytics service is here): it keeps every event it
// is given in the order logged, for a test to read, and writes each to the debug log.
package com.flurry.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /** Events logged so far, oldest first. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        // Events only stay in memory here; the real agent sends them to Flurry.
        loggedEvents.add(eventId);
        Log.d(TAG, "logEvent: " + eventId);
    }
}
