/*
 * Click handler that closes the video by calling onFinish on the MraidVideoViewController's base
 * listener.
 */
package com.mopub.mraid;

import android.view.View;

class al implements View.OnClickListener {
    final MraidVideoViewController a;

    al(MraidVideoViewController controller) {
        this.a = controller;
    }

    @Override
    public void onClick(View v) {
        a.getBaseVideoViewControllerListener().onFinish();
    }
}
