package de.peldatec.common.game.android;

/**
 * Simple FPS counter used to estimate the current FPS value
 */
public class FpsCounter {

    private int frameCount = 0;
    private int elapsedTotal = 0;
    private long lastTime = 0;
    private int fps = 0;

    public FpsCounter() {
    }

    /**
     * The first call only records a timestamp. After that, fps is recomputed every 10 frames.
     */
    public void recordFrame() {
        final long now = System.currentTimeMillis();

        if (this.lastTime != 0l) {
            this.elapsedTotal += now - this.lastTime;
            this.frameCount++;
            if (frameCount == 10) {
                // 10 frames × 1000 ms divided by the elapsed ms gives frames per second. For
                // example, 500 ms gives 20. Frames closer together than a millisecond can leave
                // elapsedTotal at 0, which counts as 1 ms.
                this.fps = 10000 / Math.max(1, this.elapsedTotal);
                this.elapsedTotal = 0;
                this.frameCount = 0;
            }
        }

        this.lastTime = now;
    }

    /**
     * @return  frames per second estimated from the last 10 frames, 0 before 10 frames were recorded
     */
    public int getFps() {
        return this.fps;
    }
}
