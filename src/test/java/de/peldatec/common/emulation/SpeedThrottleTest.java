package de.peldatec.common.emulation;

import static org.junit.Assert.assertEquals;

import de.peldatec.common.util.Observer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * SpeedThrottle reads System.currentTimeMillis; instrumenting its package lets the test move that
 * clock instead of waiting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.peldatec.common.emulation")
public class SpeedThrottleTest {

    /**
     * A clock that records the sleeps asked for instead of sleeping
     */
    static class RecordingClock implements Clock {
        final List<Long> sleeps = new ArrayList<Long>();
        long slept = 0;
        int framesDone = 0;

        @Override
        public long now() {
            return this.slept;
        }

        @Override
        public void sleep(final long ms) {
            this.sleeps.add(ms);
            this.slept += ms;
        }

        @Override
        public void frameDone() {
            ++this.framesDone;
        }
    }

    @Test
    public void sleepsOffItsLeadAndReportsEveryTenSeconds() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        final RecordingClock clock = new RecordingClock();
        final SpeedThrottle throttle = new SpeedThrottle(clock, 1000000);
        final List<Object> reports = new ArrayList<Object>();

        throttle.addObserver(new Observer() {
            @Override
            public void onNotify(final Object sender, final Object arg) {
                reports.add(arg);
            }
        });

        // the first call opens the timing window
        throttle.throttle(0);
        // 20,000 cycles at 1 MHz with no time passed: 20 ms ahead
        throttle.throttle(20000);
        // 100 ms ahead: one sleep is capped at 30 ms
        throttle.throttle(100000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // 2 ms ahead is too little to sleep
        throttle.throttle(102000);
        assertEquals(Arrays.asList(20L, 30L), clock.sleeps);
        assertEquals(0, reports.size());

        // after ten seconds, 8,000,000 cycles are 80 % speed; 2,500 ms slept are 25 % idle
        clock.slept = 2500;
        ShadowSystemClock.advanceBy(Duration.ofMillis(9901));
        throttle.throttle(8000000);
        assertEquals(Arrays.asList("Emulator working at 80% of original CPU performance, 25% idle time"), reports);
        assertEquals(80, throttle.getPerformance());
        assertEquals(25, throttle.getIdlePercent());
        assertEquals(1, clock.framesDone);
        assertEquals(2, clock.sleeps.size());
    }
}
