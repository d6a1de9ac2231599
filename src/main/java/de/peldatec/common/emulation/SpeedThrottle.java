/*
 * Paces an emulation loop against wall-clock time and reports its measured speed to observers. The
 * caller passes its running cycle count to throttle on each pass. The first pass only opens a
 * timing window. Later passes compare the cycles run since the window opened with the cycles the
 * intended speed allows in the elapsed milliseconds, and sleep through the Clock when ahead. About
 * every ten seconds throttle turns the cycle and sleep totals into performance and idle
 * percentages, notifies observers with a text message and opens a new window.
 */
package de.peldatec.common.emulation;

/**
 * Utility class that slows down a clock-based emulation to reach the originally intended speed.
 * It also prints status messages about the current CPU load.<br>
 * <br>
 * This class count clock cycles, compares this with the intended speed
 * and  sleeps according to the ratio between the real and the intended speed.
 */
public class SpeedThrottle extends de.peldatec.common.util.Observable {

    /**
     * the idle time in percent determined at the last report
     */
    private int idlePercent = 0;
    /**
     * the system time at which the last sleep in the current iteration started
     */
    private long sleepStartTime = 0;
    /**
     * the number of cycles counted at the last sleep start timestamp
     */
    private long sleepStartCycle = 0;
    /**
     * the currently determined CPU performance since the last report
     */
    private int performancePercent = 0;
    /**
     * the next time at which we should show a report
     */
    private long nextReportTime;
    /**
     * the number of clock cycles at the report start timestamp
     */
    private long reportStartCycle;
    /**
     * the speed of the emulation, determines the sleep time
     */
    private int speed;
    /**
     * to determine whether the throttle is currently active
     */
    private boolean enabled = true;
    /**
     * Does the sleeping and counts the sleep time; throttle reads now before calling frameDone, so
     * now gives the sleep total of the report window that is ending.
     */
    private final Clock clock;

    /**
     * Create a new SpeedThrottle object
     *
     * @param   clock   object that counts the cycles
     * @param   speed   speed at which the emulation should run
     */
    public SpeedThrottle(final Clock clock, final int speed) {
        this.clock = clock;
        this.speed = speed;
    }

    /**
     * Get the intended speed of the emulation
     *
     * @return  intended speed of the emulation in Hz
     */
    public int getSpeed() {
        return this.speed;
    }

    /**
     * Set a new intended speed for the emulation.
     *
     * @param   speed   new emulation speed in Hz
     */
    public void setSpeed(final int speed) {
        // The next throttle call, on the emulation thread, opens a new timing and report window as
        // its first call does, so cycles run at the old speed are not measured against the new one.
        this.speed = speed;
        this.sleepStartTime = 0;
    }

    /**
     * This method is called to slow down the emulation if needed.
     *
     * @param   cyclesCounted   number of cycles counted yet
     * @see #resetReportTiming
     * @see #recordSleepStart
     */
    public void throttle(final long cyclesCounted) {
        // upon first call reset report timer
        if (this.sleepStartTime == 0) {
            // sleepStartTime stays zero until a window is opened here, so the first call only sets
            // up timing and neither throttles nor reports.
            this.resetReportTiming(cyclesCounted);
        } else {

            // slow down only if actually enabled
            if (this.isEnabled()) {
                // The window start moves only on a report or a speed change, so elapsed time and
                // cycles grow over the whole report window, and any lead not yet slept off carries
                // over to later calls. Example at speed 1,000,000 Hz: 20 ms elapsed allows 20,000
                // cycles; with 40,000 cycles run, the excess of 20,000 gives 20,000 * 1000 /
                // 1,000,000 = 20 ms of sleep. Speed must be nonzero here, because the sleep time
                // divides by it in long arithmetic.
                final long timeElapsed = System.currentTimeMillis() - this.sleepStartTime,
                        cyclesElapsed = cyclesCounted - this.sleepStartCycle,
                        allowedCycles = timeElapsed * this.getSpeed() / 1000 * 100 / 100;

                // if the CPU cycles we counted is higher than the allowed cycles then we use this as criterium for sleeping
                if (cyclesElapsed > allowedCycles) {
                    // now we determine how long we should sleep to reach the required speed
                    final long msToSleep = (cyclesElapsed - allowedCycles) * 1000 / this.getSpeed();

                    // if we should sleep at least 5ms we actually do it
                    if (msToSleep >= 5) {
                        // Leads below 5 ms are left to build up, and each sleep is capped at 30
                        // ms, so a large lead is worked off over several calls; in the 20 ms
                        // example the full 20 ms is slept.
                        this.clock.sleep(Math.min(msToSleep, 30));
                    }
                }
            }

            // now let's see, whether we should print a status message
            if (System.currentTimeMillis() > this.nextReportTime) {
                // Cycles run since resetReportTiming opened the current report window, which is
                // roughly ten seconds long.
                final long cycleDiff = cyclesCounted - this.reportStartCycle;

                // Sleep milliseconds over the fixed 10,000 ms window give the idle share, so 2,500
                // ms slept yields 25 percent; the real window can be longer, because the deadline
                // is only checked when throttle is called.
                this.idlePercent = (int) (this.clock.now() * 100.0 / 10000.0);
                // Called only after now has been read, as the Clock contract says frameDone
                // signals that the value was taken.
                this.clock.frameDone();
                // Cycles over ten seconds measured against speed times ten: at 1,000,000 Hz,
                // 8,000,000 cycles give 8,000,000 * 100 / 1,000,000 / 10 = 80 percent.
                this.performancePercent = (int) (cycleDiff * 100.0 / this.getSpeed() / 10.0);

                // notify listeners
                setChanged(true);
                // The idle part is appended only when positive, giving for example "Emulator
                // working at 80% of original CPU performance, 25% idle time".
                notifyObservers("Emulator working at " + this.performancePercent + "% of original CPU performance"
                        + (this.idlePercent > 0 ? ", " + this.idlePercent + "% idle time" : ""));

                // Opens the next report window and also moves the sleep window start, so
                // throttling restarts from the current cycle count.
                this.resetReportTiming(cyclesCounted);
            }
        }
    }

    /**
     * Get the performance of the CPU
     *
     * @return  CPU performance in percent
     */
    public int getPerformance() {
        // Value from the most recent report; it stays zero until the first report.
        return this.performancePercent;
    }

    /**
     * Get the percentage of idle time consumed by sleep() calls
     *
     * @return  idle time in percent
     */
    public int getIdlePercent() {
        // Value from the most recent report; it stays zero until the first report and is also zero
        // when no sleep happened.
        return this.idlePercent;
    }

    /**
     * Records the beginning timestamp when we record the entering of a sleep.
     *
     * @param   cyclesCounted   number of cycles we counted so far
     */
    public void recordSleepStart(long cyclesCounted) {
        // A nonzero value here is also what makes throttle skip its first-call branch.
        this.sleepStartTime = System.currentTimeMillis();
        this.sleepStartCycle = cyclesCounted;
    }

    /**
     * Reset the timing for the CPU status report.
     *
     * @param   cyclesCounted   number of cycles we counted so far
     */
    public void resetReportTiming(final long cyclesCounted) {
        this.recordSleepStart(cyclesCounted);

        // Baseline and deadline of the report window; the next report is due once the system clock
        // passes ten seconds from now.
        this.reportStartCycle = cyclesCounted;
        this.nextReportTime = System.currentTimeMillis() + 10000;
    }

    /**
     * Is the throttle currently active?
     *
     * @return  true if enabled, else false
     */
    public boolean isEnabled() {
        return this.enabled;
    }
}
