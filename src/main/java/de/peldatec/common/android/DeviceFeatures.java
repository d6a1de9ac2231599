/*
 * Answers device capability questions through reflection, so each check turns any failure into
 * false instead of throwing. Feature checks go through the package manager's hasSystemFeature with
 * a feature name, and the touch check walks the source flags of each input device.
 */
package de.peldatec.common.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.InputDevice;

public class DeviceFeatures {
    private static Boolean touchSupport = null;

    public static boolean hasSystemFeature(final Context context, final String feature) {
        boolean result = false;

        try {
            final PackageManager pm = context.getPackageManager();

            // Looked up by name at run time; a null context, a missing method or a null Boolean
            // result all land in the empty catch and give false.
            result = (Boolean) pm.getClass().getMethod("hasSystemFeature", String.class).invoke(pm, feature);
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean hasTouchInputDevice() {
        boolean result = false;

        try {
            // A failure on any device, including a null device, ends the whole scan and returns
            // false, even if a later device has touch.
            final int[] deviceIds = (int[]) Class.forName("android.view.InputDevice").getMethod("getDeviceIds").invoke(null);

            // check the sources of all installed input devices
            for (int deviceId : deviceIds) {
                // get the device for this device id
                final Object device = Class.forName("android.view.InputDevice").getMethod("getDevice", new Class[]{Integer.TYPE}).invoke(null, Integer.valueOf(deviceId));
                // then extract the sources for the device
                final Object sourcesObj = device.getClass().getMethod("getSources").invoke(device);
                final int sources = ((Integer) sourcesObj).intValue();

                // check the pointer source class, which touchscreens set
                final int sourceClass = sources & InputDevice.SOURCE_CLASS_MASK;

                // Example: a touchscreen reports sources 0x1002, masked to 0x02, which has the
                // pointer bit, so true; a mouse also carries the pointer class.
                if ((sourceClass & InputDevice.SOURCE_CLASS_POINTER) != 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean hasMultitouch(final Context context) {
        return hasSystemFeature(context, "android.hardware.touchscreen.multitouch");
    }

    public static boolean hasDistinctMultitouch(final Context context) {
        return hasSystemFeature(context, "android.hardware.touchscreen.multitouch.distinct");
    }
}
