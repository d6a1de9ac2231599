// Stand-in for the MOGA controller SDK's KeyEvent (com.bda.controller).
package com.bda.controller;

/**
 * A key event of a MOGA controller
 */
public class KeyEvent {

    /**
     * action, 0 for down, 1 for up
     */
    private int action;
    /**
     * key code, as android.view.KeyEvent's
     */
    private int keyCode;

    /**
     * @return  the action, 0 for down, 1 for up
     */
    public int getAction() {
        return this.action;
    }

    /**
     * @return  the key code
     */
    public int getKeyCode() {
        return this.keyCode;
    }
}
