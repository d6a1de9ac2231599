/*
 * Playback error handler: shows the controller's close button again and calls videoError(false).
 */
package com.mopub.mraid;

import android.media.MediaPlayer;
import android.view.View;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final MraidVideoViewController controller;

    VideoErrorListener(MraidVideoViewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        controller.closeButton.setVisibility(View.VISIBLE);
        controller.videoError(false);
        // Returning false leaves the error unhandled, so MediaPlayer also invokes its completion
        // listener.
        return false;
    }
}
