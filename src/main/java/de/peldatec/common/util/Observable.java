package de.peldatec.common.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An object that tells its observers of changes, once it has been marked as changed
 */
public class Observable {

    /**
     * the registered observers
     */
    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<Observer>();
    /**
     * has the object changed since the last notification?
     */
    private boolean changed = false;

    /**
     * Register an observer, unless it is already registered
     *
     * @param   observer    observer to add
     */
    public void addObserver(final Observer observer) {
        this.observers.addIfAbsent(observer);
    }

    /**
     * Unregister an observer
     *
     * @param   observer    observer to remove
     */
    public void removeObserver(final Observer observer) {
        this.observers.remove(observer);
    }

    /**
     * Mark or unmark this object as changed
     *
     * @param   changed true to let the next notifyObservers call reach the observers
     */
    protected void setChanged(final boolean changed) {
        this.changed = changed;
    }

    /**
     * Tell all observers of a change, if the object was marked as changed, and clear the mark
     *
     * @param   arg what to tell the observers
     */
    public void notifyObservers(final Object arg) {
        if (this.changed) {
            this.changed = false;
            for (Observer observer : this.observers) {
                observer.onNotify(this, arg);
            }
        }
    }
}
