/*
 * Completion handler for a MraidVideoViewController: makes its close button visible again, then
 * reports a finished playback with videoCompleted(true).
 */
package com.mopub.mraid;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final MraidVideoViewController controller;

    VideoCompletionListener(MraidVideoViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        controller.closeButton.setVisibility(View.VISIBLE);
        controller.videoCompleted(true);
    }
}
