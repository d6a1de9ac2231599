package de.peldatec.common.util;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * An event queue holding at most a given number of events
 */
public class LimitedEventQueue extends ArrayBlockingQueue implements EventQueue {

    /**
     * Create an empty queue
     *
     * @param   capacity    maximum number of events in the queue
     */
    public LimitedEventQueue(final int capacity) {
        super(capacity);
    }
}
