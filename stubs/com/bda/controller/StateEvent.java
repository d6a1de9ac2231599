// Stand-in for the MOGA controller SDK's StateEvent (com.bda.controller).
package com.bda.controller;

/**
 * A state change of a MOGA controller
 */
public class StateEvent {

    /**
     * new state value, e.g. b.ACTION_CONNECTED
     */
    private final int action;

    /**
     * Create a state event
     *
     * @param   action  new state value
     */
    public StateEvent(final int action) {
        this.action = action;
    }

    /**
     * @return  the new state value (getAction)
     */
    public int b() {
        return this.action;
    }
}
