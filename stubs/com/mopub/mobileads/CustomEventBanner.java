// Stand-in for the MoPub SDK's com.mopub.mobileads.CustomEventBanner (only its listener type).
package com.mopub.mobileads;

import android.view.View;

/**
 * A banner ad from an ad source
 */
public abstract class CustomEventBanner {

    /**
     * Listener for the events of a banner
     */
    public interface CustomEventBannerListener {

        /**
         * @param   view    the loaded banner's view
         */
        void onBannerLoaded(View view);

        /**
         * @param   errorCode   why the banner failed
         */
        void onBannerFailed(MoPubErrorCode errorCode);

        void onBannerExpanded();

        void onBannerClicked();

        void onBannerCollapsed();
    }
}
