// Stand-in for the MoPub SDK's com.mopub.mobileads.BaseVideoViewController (only its listener type).
package com.mopub.mobileads;

/**
 * Controller of a full-screen video ad
 */
public abstract class BaseVideoViewController {

    /**
     * Listener of a video controller
     */
    public interface BaseVideoViewControllerListener {

        /**
         * Called when the video is done and its screen should close
         */
        void onFinish();
    }
}
