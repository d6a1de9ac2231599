// Stand-in for the MOGA controller SDK's StateEvent (com.bda.controller).
package com.bda.controller;

/**
 * A state change of a MOGA controller
 */
public class StateEvent {

    /**
     * new state value, e.g. Controller.ACTION_CONNECTED
     */
    private int action;

    /**
     * @return  the new state value
     */
    public int getAction() {
        return this.action;
    }
}
