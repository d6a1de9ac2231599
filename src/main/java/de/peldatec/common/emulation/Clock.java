package de.peldatec.common.emulation;

/**
 * Common interface of classes that can act as some kind of clock for the speed throttle.
 */
public interface Clock {

    /**
     * Returns the time spent sleeping since the last reset
     *
     * @return  sleep time in milliseconds
     */
    public long now();

    /**
     * Sleep for the indicated time
     *
     * @param   millis  number of milliseconds to sleep for
     */
    public void sleep(final long millis);

    /**
     * Signal that the speed throttle has read the current value
     */
    public void frameDone();
}
