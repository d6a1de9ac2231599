package de.peldatec.common.util;

import java.util.concurrent.BlockingQueue;

/**
 * A queue of events handed from one thread to another
 */
public interface EventQueue extends BlockingQueue {
}
