// Stand-in for the MOGA controller SDK's Controller (com.bda.controller, obfuscated name b):
// no controller service is present, so no controller ever connects.
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

/**
 * Access to a MOGA game controller
 */
public class b {

    /**
     * state type: the connection state (getState)
     */
    public static final int STATE_CONNECTION = 1;
    /**
     * state value and state event action: disconnected
     */
    public static final int ACTION_DISCONNECTED = 0;
    /**
     * state value and state event action: connected
     */
    public static final int ACTION_CONNECTED = 1;

    /**
     * Get a controller instance (getInstance)
     *
     * @param   context context using the controller
     * @return  a new controller
     */
    public static b a(final Context context) {
        return new b();
    }

    /**
     * Set the listener for the controller's events (setListener); no controller connects, so it hears nothing
     *
     * @param   listener    listener, null for none
     * @param   handler     handler on whose thread events are delivered
     */
    public void a(final i listener, final Handler handler) {
    }

    /**
     * Get a state of the controller (getState)
     *
     * @param   state   state type, e.g. STATE_CONNECTION
     * @return  the state's value; no controller is connected, so ACTION_DISCONNECTED
     */
    public int a(final int state) {
        return ACTION_DISCONNECTED;
    }

    /**
     * Initialize the controller access (init)
     *
     * @return  true: initialized
     */
    public boolean b() {
        return true;
    }

    /**
     * Pause the controller access (onPause)
     */
    public void c() {
    }

    /**
     * Resume the controller access (onResume)
     */
    public void d() {
    }

    /**
     * Shut the controller access down (exit)
     */
    public void a() {
    }
}
