/*
 * Adapter that reports each MraidController callback to member b of the held MraidBanner; an
 * expand is reported as both expanded and clicked, while an open counts only as a click.
 */
package com.mopub.mraid;

import android.view.View;

import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubErrorCode;

/**
 * Forwards the MraidController events of a MraidBanner to the banner's listener.
 */
class a implements MraidController.MraidListener {
    final MraidBanner a;

    a(MraidBanner banner) {
        this.a = banner;
    }

    @Override
    public void onLoaded(View view) {
        // The loaded view is flagged through AdViewController before the load is reported.
        AdViewController.setShouldHonorServerDimensions(view);
        a.b.onBannerLoaded(view);
    }

    @Override
    public void onFailedToLoad() {
        a.b.onBannerFailed(MoPubErrorCode.MRAID_LOAD_ERROR);
    }

    @Override
    public void onExpand() {
        a.b.onBannerExpanded();
        a.b.onBannerClicked();
    }

    @Override
    public void onOpen() {
        a.b.onBannerClicked();
    }

    @Override
    public void onClose() {
        a.b.onBannerCollapsed();
    }
}
