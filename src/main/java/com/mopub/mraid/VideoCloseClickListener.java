/*
 * Click handler that closes the video by calling onFinish on the MraidVideoViewController's base
 * listener.
 */
package com.mopub.mraid;

import android.view.View;

class VideoCloseClickListener implements View.OnClickListener {
    final MraidVideoViewController controller;

    VideoCloseClickListener(MraidVideoViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.getBaseVideoViewControllerListener().onFinish();
    }
}
