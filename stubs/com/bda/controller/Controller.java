// Stand-in for the MOGA controller SDK's Controller (com.bda.controller):
// no controller service is present, so no controller ever connects.
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

/**
 * Access to a MOGA game controller
 */
public class Controller {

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
     * Get a controller instance
     *
     * @param   context context using the controller
     * @return  a new controller
     */
    public static Controller getInstance(final Context context) {
        return new Controller();
    }

    /**
     * Set the listener for the controller's events; no controller connects, so it hears nothing
     *
     * @param   listener    listener, null for none
     * @param   handler     handler on whose thread events are delivered
     */
    public void setListener(final ControllerListener listener, final Handler handler) {
    }

    /**
     * Get a state of the controller
     *
     * @param   state   state type, e.g. STATE_CONNECTION
     * @return  the state's value; no controller is connected, so ACTION_DISCONNECTED
     */
    public int getState(final int state) {
        return ACTION_DISCONNECTED;
    }

    /**
     * Initialize the controller access
     *
     * @return  true: initialized
     */
    public boolean init() {
        return true;
    }

    /**
     * Pause the controller access
     */
    public void onPause() {
    }

    /**
     * Resume the controller access
     */
    public void onResume() {
    }

    /**
     * Shut the controller access down
     */
    public void exit() {
    }
}
