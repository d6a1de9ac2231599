package de.peldatec.common.game.android.controls.moga;

import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread to dispatch Android events to the current view.
 */
class EventDispatchThread extends Thread {

    /**
     * the instrumentation to use
     */
    final Instrumentation instrumentation = new Instrumentation();
    /**
     * queue for input events in this thread
     */
    private Queue eventQueue;
    /**
     * thread state; set from the start, so that a halt before the thread runs is not undone
     */
    private volatile boolean running = true;

    /**
     * Create a new event dispatch thread with an empty event queue
     */
    public EventDispatchThread() {
        // A blocking queue lets the controller callbacks add events while this thread polls them.
        eventQueue = new LinkedBlockingQueue();
    }

    /**
     * Queue a new key event to be dispatched to the current view
     *
     * @param e a new key event
     */
    public void queue(final KeyEvent e) {
        eventQueue.add(e);
    }

    /**
     * Queue a new motion event to be dispatched to the current view
     *
     * @param e a new motion event
     */
    public void queue(android.view.MotionEvent e) {
        eventQueue.add(e);
    }

    /**
     * Set the thread state to "halt".
     * The thread stops after its current dispatch round.
     */
    public void halt() {
        // The flag is volatile, so the loop sees this change in its next round.
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            // as long as the event queue is not empty, dispatch all events
            while (!eventQueue.isEmpty()) {
                // Only key events get dispatched; motion events added to the queue are logged as
                // unknown and dropped.
                final Object event = eventQueue.poll();

                if (event instanceof android.view.KeyEvent) {
                    // sendKeySync blocks until the event is delivered, and it must not run on the
                    // main thread.
                    instrumentation.sendKeySync((android.view.KeyEvent) event);
                } else {
                    // unknown event
                    Log.d(ControllerFactory.class.getSimpleName(), "Unknown event type: " + event.getClass().getName());
                }
            }

            // sleep for a short amount of time
            try {
                // The 10 ms sleep keeps the idle loop from spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                /* ignore */
            }
        }
    }
}
