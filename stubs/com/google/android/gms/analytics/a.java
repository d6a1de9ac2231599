// Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics, package
// com.google.android.gms.analytics): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point of the analytics service
 */
public class a {

    /**
     * Get the analytics instance (getInstance)
     *
     * @param   context context of the app
     * @return  analytics instance
     */
    public static a a(final Context context) {
        return new a();
    }

    /**
     * Create a tracker (newTracker)
     *
     * @param   trackingId  tracking id of the app
     * @return  a new tracker
     */
    public g a(final String trackingId) {
        return new g();
    }
}
