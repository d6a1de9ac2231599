// Stand-in for the MoPub SDK's com.mopub.mraid.MraidBanner: the banner whose listener the
// package's MraidBannerListener reports to.
package com.mopub.mraid;

import com.mopub.mobileads.CustomEventBanner;

/**
 * A rich media banner ad
 */
public class MraidBanner {

    /**
     * listener told of the banner's events
     */
    CustomEventBanner.CustomEventBannerListener bannerListener;
}
