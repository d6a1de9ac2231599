/*
 * Checks how WeightedControlSet routes touches among its parts. Each MotionEvent is divided by the
 * render context's scale and offered to the parts in the order they were added. The first part
 * whose hitTest contains the point and whose handleEvent returns true takes it. RectControl
 * answers from a fixed rectangle and flag and logs every event it is offered.
 */
package de.peldatec.common.game.android.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;

import de.peldatec.common.game.android.RenderContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeightedControlSetTest {

    /**
     * A control covering a rectangle that records the events it gets
     */
    static class RectControl implements Control {
        final Rect area;
        final boolean handles;
        /**
         * Each entry is the MotionEvent action code and the scaled point; action 0 is down, 1 is
         * up and 2 is move.
         */
        final List<String> events = new ArrayList<String>();

        RectControl(final Rect area, final boolean handles) {
            this.area = area;
            this.handles = handles;
        }

        @Override
        public boolean handleEvent(final int action, final int x, final int y, final TouchState touchState) {
            this.events.add(action + "@" + x + "," + y);
            return this.handles;
        }

        @Override
        public void reset() {
        }

        @Override
        public boolean hitTest(final int x, final int y) {
            return this.area.contains(x, y);
        }

        @Override
        public float getValue() {
            return 0;
        }
    }

    @Test
    public void touchGoesToTheFirstControlThatHitsAndHandlesIt() {
        final WeightedControlSet set = new WeightedControlSet();
        final RectControl declining = new RectControl(new Rect(0, 0, 100, 100), false);
        final RectControl small = new RectControl(new Rect(0, 0, 50, 50), true);
        final RectControl large = new RectControl(new Rect(0, 0, 100, 100), true);
        // the surface is drawn at twice the size of the controls' coordinates
        final RenderContext context = (RenderContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RenderContext.class},
                (proxy, method, args) -> method.getName().startsWith("getScale") ? 2f : null);

        set.addPart(declining, 1);
        set.addPart(small, 1);
        set.addPart(large, 1);

        // The down at (40,40) halves to (20,20): declining logs it and refuses it, small contains
        // it and takes it, and large never sees it.
        assertTrue(set.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0), context));
        // The move at (150,150) halves to (75,75): declining refuses it and small does not contain
        // the point, so large takes it.
        assertTrue(set.handleTouch(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 150, 0), context));
        // the release is routed to where the pointer went down
        assertTrue(set.handleTouch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 180, 180, 0), context));
        // The down at (300,300) halves to (150,150), which lies outside every rectangle, so
        // handleTouch returns false and nothing is logged.
        assertFalse(set.handleTouch(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 300, 300, 0), context));

        // The release at (180,180) is logged at the down point (20,20) and passes through
        // declining to small, not to large, which took the move.
        assertEquals(Arrays.asList("0@20,20", "2@75,75", "1@20,20"), declining.events);
        assertEquals(Arrays.asList("0@20,20", "1@20,20"), small.events);
        assertEquals(Arrays.asList("2@75,75"), large.events);
    }
}
