package de.peldatec.common.game.android;

/**
 * The frame timing of a game host: the time given to one frame, and whether frames still run.
 * A host stops its loop before it releases what the frames draw.
 */
public class FrameLoop {

    /**
     * time given to one frame, in the host's unit
     */
    private final int frameTime;
    /**
     * has the loop been stopped?
     */
    private volatile boolean stopped = false;

    /**
     * Create a frame loop
     *
     * @param   frameTime   time given to one frame, in the host's unit
     */
    public FrameLoop(final int frameTime) {
        this.frameTime = frameTime;
    }

    /**
     * Stop the loop: no further frames run
     */
    public void stop() {
        this.stopped = true;
    }
}
