/*
 * Playback error handler: shows the controller's member b again and calls videoError(false).
 */
package com.mopub.mraid;

import android.media.MediaPlayer;
import android.view.View;

class ak implements MediaPlayer.OnErrorListener {
    final MraidVideoViewController a;

    ak(MraidVideoViewController controller) {
        this.a = controller;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        a.b.setVisibility(View.VISIBLE);
        a.videoError(false);
        // Returning false leaves the error unhandled, so MediaPlayer also invokes its completion
        // listener.
        return false;
    }
}
