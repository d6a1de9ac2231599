/*
 * Completion handler for a MraidVideoViewController: makes its member b visible again, then
 * reports a finished playback with videoCompleted(true).
 */
package com.mopub.mraid;

import android.media.MediaPlayer;
import android.view.View;

class aj implements MediaPlayer.OnCompletionListener {
    final MraidVideoViewController a;

    aj(MraidVideoViewController controller) {
        this.a = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        a.b.setVisibility(View.VISIBLE);
        a.videoCompleted(true);
    }
}
