/*
 * Registers input devices with the InputManager's Robolectric shadow one at a time. After each one
 * it asks DeviceFeatures.hasTouchInputDevice, so each answer covers only the devices added so far.
 */
package de.peldatec.common.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;

/**
 * A touchscreen is a touch input device, a joystick is not.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {

    /**
     * Adds a device with the given id and source bits to the application's InputManager through
     * its shadow.
     */
    private static void addDevice(final int id, final int sources) {
        final InputManager inputManager = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);

        shadowOf(inputManager).addInputDevice(InputDeviceBuilder.newBuilder().setId(id).setSources(sources).build());
    }

    @Test
    public void touchscreenIsFoundAndJoystickIsNot() {
        // With only a joystick registered the answer must be false, so a non-touch source alone
        // does not count.
        addDevice(1, InputDevice.SOURCE_JOYSTICK);
        assertFalse(DeviceFeatures.hasTouchInputDevice());
        addDevice(2, InputDevice.SOURCE_TOUCHSCREEN);
        assertTrue(DeviceFeatures.hasTouchInputDevice());
    }
}
