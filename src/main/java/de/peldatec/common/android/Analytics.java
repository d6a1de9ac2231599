package de.peldatec.common.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements usage tracking using Google Analytics.
 */
public class Analytics {
    private static final Map trackers = new HashMap();
    private Tracker tracker;

    /**
     * Constructs a new analytics tracker for the given application context.
     *
     * @param context the full application context
     */
    private Analytics(final Application context) {
        // The tracker stays null unless the Application opts in through TrackingEnabledCheck;
        // every tracking call then does nothing.
        if (context instanceof TrackingEnabledCheck && ((TrackingEnabledCheck) context).isTrackingEnabled()) {
            try {
                final PackageManager pm = context.getPackageManager();
                final ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // The id comes from manifest meta-data; missing meta-data throws, and the catch
                // leaves the tracker null.
                final String trackingId = ai.metaData.getString("com.example.common.android.TRACKING_ID");

                // The assert is checked only when assertions are enabled, so a null id otherwise
                // reaches the tracker factory.
                assert trackingId != null;

                this.tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
            } catch (Exception e) {
                this.tracker = null;
            }
        } else {
            this.tracker = null;
        }
    }

    /**
     * Returns a tracker for a given application context.
     *
     * @param context the full application context
     * @return a global tracker instance
     */
    public static Analytics getInstance(final Application context) {
        // There is one instance per Application, cached for the lifetime of the process. The map
        // is not synchronized, so calls are expected from one thread.
        Analytics instance = (Analytics) trackers.get(context);

        if (null == instance) {
            instance = new Analytics(context);

            trackers.put(context, instance);
        }

        return instance;
    }

    /**
     * Tracks a screen with the given name.
     *
     * @param screenName the name of the screen
     */
    public void trackScreen(final String screenName) {
        if (null != this.tracker) {
            this.tracker.setScreenName(screenName);
            // Setting the screen name first means the hit sent next is attributed to that screen.
            this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Tracks a log event with the given category, action, label, and value.
     *
     * @param category the category name
     * @param action   the action
     * @param label    the label (optional argument - may be null)
     * @param value    the value (optional argument - may be null)
     */
    public void trackEvent(final String category, final String action, final String label, final Long value) {
        if (null != this.tracker) {
            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(action);

            // Label and value are optional and are only added when non-null.
            if (null != label) {
                builder = builder.setLabel(label);
            }
            if (null != value) {
                builder = builder.setValue(value.longValue());
            }

            this.tracker.send(builder.build());
        }
    }
}
