/*
 * Turns redraw signals into render requests. Producers put items into the two-slot queue, and the
 * loop waits for one, drops any extras, then asks the view to render, until the emulator stops
 * running.
 */
package de.peldatec.gameboy.android;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class RedrawThread extends Thread {

    final GameboyView view;
    private final ArrayBlockingQueue queue = new ArrayBlockingQueue(2);

    RedrawThread(final GameboyView view) {
        this.view = view;
    }

    public BlockingQueue getQueue() {
        return this.queue;
    }

    @Override
    public void run() {
        while (this.view.emulator.isRunning()) {
            try {
                this.queue.take();
                // Clearing merges pending signals, so two queued signals give one render; an
                // interrupt still leads to a render.
                this.queue.clear();
            } catch (InterruptedException e) {
                // ignore any errors
            }

            this.view.requestRender();
        }
    }
}
