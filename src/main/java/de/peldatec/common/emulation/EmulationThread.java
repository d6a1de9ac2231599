/*
 * Base for runnable emulations that keeps running and paused flags and announces each state change
 * to observers with one of the shared Integer state constants. run only marks the emulation as
 * running and not paused and then sends STATE_RUNNING. stop, pause and resume change the flags and
 * each send their own constant.
 */
package de.peldatec.common.emulation;

/**
 * A common base class for emulation threads
 */
public abstract class EmulationThread extends de.peldatec.common.util.Observable implements Runnable {

    /**
     * Indicates that the emulation was paused
     */
    public final static Integer STATE_PAUSED = new Integer(1);
    /**
     * Indicates that the emulation was resumed
     */
    public final static Integer STATE_RESUMED = new Integer(2);
    /**
     * Indicates that the emulator started running
     */
    public final static Integer STATE_RUNNING = new Integer(3);
    /**
     * Indicates that the emulation was stopped
     */
    public final static Integer STATE_STOPPED = new Integer(4);
    /**
     * is the thread currently running?
     */
    protected boolean running = false;
    /**
     * is the thread currently paused?
     */
    protected boolean paused = false;

    /**
     * Is the emulation currently running?
     *
     * @return  true if we are currently running, else false
     */
    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Stop the emulation
     */
    public void stop() {
        // Pausing first means observers of a stop get STATE_PAUSED before STATE_STOPPED, and
        // paused stays true after the stop.
        this.pause();
        this.running = false;

        setChanged(true);
        notifyObservers(STATE_STOPPED);
    }

    /**
     * Is the thread paused?
     *
     * @return  true if the thread is paused, else false
     */
    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Pause the thread 
     */
    public void pause() {
        this.paused = true;

        setChanged(true);
        notifyObservers(STATE_PAUSED);
    }

    /**
     * Resume the thread
     */
    public void resume() {
        this.paused = false;
        setChanged(true);
        notifyObservers(STATE_RESUMED);
    }

    public void run() {
        // Clears any pause left over from an earlier run before STATE_RUNNING is announced.
        this.paused = false;
        this.running = true;

        setChanged(true);
        notifyObservers(STATE_RUNNING);
    }
}
