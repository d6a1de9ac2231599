// Stand-in for Google Analytics' Tracker (play-services-analytics, package
// com.google.android.gms.analytics): there is no analytics service, so hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Sends hits to the analytics service
 */
public class g {

    /**
     * Set the screen name of the next hits (setScreenName)
     *
     * @param   screenName  name of the screen
     */
    public void a(final String screenName) {
    }

    /**
     * Send a hit (send); it is dropped
     *
     * @param   params  the hit's parameters
     */
    public void a(final Map<String, String> params) {
    }
}
