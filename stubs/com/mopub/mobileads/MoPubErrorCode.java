// Stand-in for the MoPub SDK's com.mopub.mobileads.MoPubErrorCode.
package com.mopub.mobileads;

/**
 * Reasons why an ad failed
 */
public enum MoPubErrorCode {
    /**
     * a rich media ad could not be loaded
     */
    MRAID_LOAD_ERROR
}
