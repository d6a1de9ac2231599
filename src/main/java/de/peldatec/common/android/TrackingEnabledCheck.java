package de.peldatec.common.android;

/**
 * Interface used by the log event tracking code to test whether logging is enabled in the application.
 * The app's Application class should implement this.
 */
public interface TrackingEnabledCheck {
    /**
     * Tests whether logging of events is enabled or not - allows to prevent collection of log events if not required
     *
     * @return true if logging is enabled, false if not
     */
    boolean isTrackingEnabled();
}
