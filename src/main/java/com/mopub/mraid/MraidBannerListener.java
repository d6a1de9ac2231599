/*
 * Adapter that reports each MraidController callback to the listener of the held MraidBanner; an
 * expand is reported as both expanded and clicked, while an open counts only as a click.
 */
package com.mopub.mraid;

import android.view.View;

import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubErrorCode;

/**
 * Forwards the MraidController events of a MraidBanner to the banner's listener.
 */
class MraidBannerListener implements MraidController.MraidListener {
    final MraidBanner banner;

    MraidBannerListener(MraidBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onLoaded(View view) {
        // The loaded view is flagged through AdViewController before the load is reported.
        AdViewController.setShouldHonorServerDimensions(view);
        banner.bannerListener.onBannerLoaded(view);
    }

    @Override
    public void onFailedToLoad() {
        banner.bannerListener.onBannerFailed(MoPubErrorCode.MRAID_LOAD_ERROR);
    }

    @Override
    public void onExpand() {
        banner.bannerListener.onBannerExpanded();
        banner.bannerListener.onBannerClicked();
    }

    @Override
    public void onOpen() {
        banner.bannerListener.onBannerClicked();
    }

    @Override
    public void onClose() {
        banner.bannerListener.onBannerCollapsed();
    }
}
