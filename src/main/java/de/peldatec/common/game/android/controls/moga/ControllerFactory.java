package de.peldatec.common.game.android.controls.moga;

import android.content.Context;
import android.os.Build;

/**
 * Factory to create a MogaController.
 */
public class ControllerFactory {

    /**
     * Create a MogaController for the given context.
     *
     * @param context  Activity or Dialog to create a controller for
     * @return a new MogaController, null if the Android version is too old
     */
    public MogaController create(final Context context) {
        MogaController controller = null;

        // we have a real Moga controller only on higher Android versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            controller = new MogaController(com.bda.controller.Controller.getInstance(context), context);

            // initialize the controller
            controller.init();
        }

        return controller;
    }
}
