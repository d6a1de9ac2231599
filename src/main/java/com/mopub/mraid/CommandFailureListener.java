/*
 * Failure callback that hands the stored command and the error's message to the bridge's
 * fireErrorEvent.
 */
package com.mopub.mraid;

class CommandFailureListener implements MraidNativeCommandHandler.MraidCommandFailureListener {
    final MraidBridge bridge;
    final MraidJavascriptCommand command;

    CommandFailureListener(MraidBridge bridge, MraidJavascriptCommand command) {
        this.bridge = bridge;
        this.command = command;
    }

    @Override
    public void onFailure(MraidCommandException e) {
        bridge.fireErrorEvent(command, e.getMessage());
    }
}
