// Stand-in for the MoPub SDK's com.mopub.mraid.MraidVideoViewController: the video screen whose
// completion, error and close handlers are the package's VideoCompletionListener,
// VideoErrorListener and VideoCloseClickListener.
package com.mopub.mraid;

import android.view.View;

import com.mopub.mobileads.BaseVideoViewController;

/**
 * Controller of a rich media video
 */
public class MraidVideoViewController {

    /**
     * the close button, shown again when the video ends
     */
    View closeButton;
    /**
     * listener told when the video screen should close
     */
    private BaseVideoViewController.BaseVideoViewControllerListener listener;

    /**
     * @return  the listener told when the video screen should close
     */
    BaseVideoViewController.BaseVideoViewControllerListener getBaseVideoViewControllerListener() {
        return this.listener;
    }

    /**
     * The video played to its end
     *
     * @param   shouldFinish    close the video screen?
     */
    void videoCompleted(final boolean shouldFinish) {
        if (shouldFinish) {
            this.listener.onFinish();
        }
    }

    /**
     * The video could not be played
     *
     * @param   shouldFinish    close the video screen?
     */
    void videoError(final boolean shouldFinish) {
        if (shouldFinish) {
            this.listener.onFinish();
        }
    }
}
