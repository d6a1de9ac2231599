// Stand-in for the MoPub SDK's com.mopub.mraid.MraidBridge: there is no ad web view to report to.
package com.mopub.mraid;

/**
 * Bridge between a rich media ad's script and the app
 */
public class MraidBridge {

    /**
     * Report a failed command to the ad's script ; no ad script runs, so nothing is
     * reported
     *
     * @param   command the command that failed
     * @param   message why it failed
     */
    void fireErrorEvent(final MraidJavascriptCommand command, final String message) {
    }
}
