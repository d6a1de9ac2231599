package de.peldatec.common.util;

/**
 * An object that wants to be told of changes of an Observable
 */
public interface Observer {

    /**
     * Called when an observed object announces a change
     *
     * @param   sender  the object that changed
     * @param   arg     what the sender announces
     */
    void onNotify(Object sender, Object arg);
}
