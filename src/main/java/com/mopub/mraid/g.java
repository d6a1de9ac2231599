/*
 * Failure callback for ag that hands the stored command and the error's message to the bridge's d
 * method.
 */
package com.mopub.mraid;

class g implements ag {
    final MraidBridge b;
    final MraidJavascriptCommand a;

    g(MraidBridge bridge, MraidJavascriptCommand command) {
        this.b = bridge;
        this.a = command;
    }

    @Override
    public void onFailure(i e) {
        b.d(a, e.getMessage());
    }
}
