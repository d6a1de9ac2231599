package de.peldatec.common.emulation;

/**
 * Common interface that delivers methods to determine the speed metrics
 * of an emulator.
 */
public interface SpeedStats {

    /**
     * Get the intended speed of the emulator
     *
     * @return  speed value
     */
    public int getSpeed();

    /**
     * Get the performance the emulator currently delivers.
     *
     * @return  performance in percent
     */
    public int getPerformance();

    /**
     * Get the percentage of idle time the current running state.
     *
     * @return  idle time in percent
     */
    public int getIdlePercent();
}
