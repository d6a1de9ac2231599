/*
 * Common Android activity for the emulators. It ties the activity life cycle, options menu, exit
 * confirmation and about dialog to emulator operations that subclasses implement, such as
 * initEmulator, shutdownEmulator, suspendEmulator and setSpeedLevel. onCreate reads the device
 * configuration, tries to build an optional Moga controller and then starts the emulator, showing
 * any failure as an error. Pause, resume and destroy reach the controller only by reflection. A
 * MenuRefreshTask shared with the menu code turns performance percentages into one of eleven speed
 * meter icons.
 */
package de.peldatec.common.emulation.android;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import de.peldatec.common.android.ActivityExt;
import de.peldatec.common.android.DeviceFeatures;
import de.peldatec.common.android.DialogUtils;
import de.peldatec.common.util.Logger;
import de.peldatec.common.util.Observer;
import de.peldatec.common.game.android.ButtonAssignmentDialog;

/**
 * Base class for emulator activities
 */
public abstract class EmulatorActivity extends ActivityExt implements Observer, Logger {

    /**
     * is the emulator a trial version with restricted functionality?
     */
    protected boolean trialVersion = false;
    /**
     * is the emulator a lite version with restricted functionality?
     */
    protected boolean liteVersion = false;
    /**
     * an error message
     */
    protected String errorMessage = null;
    /**
     * current configuration of the device
     */
    protected Configuration configuration = null;
    /**
     * was the emulator paused when the activity was paused?
     */
    protected boolean paused = false;
    /**
     * updates the speed meter shown in the options menu
     */
    private final MenuRefreshTask speedMeter = new MenuRefreshTask(this);
    /**
     * an optional Moga controller
     */
    private Object mogaController = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get device's current configuration
        this.configuration = this.getResources().getConfiguration();

        // allow the user to change the music volume
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // try to create a Moga controller
        try {
            // Any Throwable, class loading errors included, leaves mogaController null, and every
            // later controller call is then skipped.
            this.mogaController = this.createMogaController();
        } catch (Throwable t) {
            // ignore, just skip the Moga controller support
        }

        try {
            // Failures are caught so the activity still opens and shows the error instead of
            // ending; configuration is already set, so initEmulator and getNavigationMode can read
            // it.
            this.initEmulator();
        } catch (final Throwable t) {
            t.printStackTrace();

            this.showErrorOnUiThread(t);
        }
    }

    @Override
    public void onPause() {
        // remember whether the emulator was already paused
        this.paused = this.isPaused();
        // The emulator is always paused when the activity leaves the foreground, while paused
        // keeps the state it had before.
        this.pause();

        // pause the Moga controller if present
        if (this.mogaController != null) {
            try {
                // The controller is held as Object, so its onPause method is looked up by name;
                // any failure is only logged as a warning and does not stop the activity from
                // pausing.
                this.mogaController.getClass().getMethod("onPause").invoke(this.mogaController);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Could not pause the Moga Controller!", e);
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // resume the Moga controller if present
        if (this.mogaController != null) {
            try {
                // Same reflective lookup as in onPause; a failure is only logged.
                this.mogaController.getClass().getMethod("onResume").invoke(this.mogaController);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Could not resume the Moga Controller!", e);
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The emulator is shut down before the controller exits and before the superclass destroy
        // runs; paused is cleared so no remembered pause state is kept.
        this.shutdownEmulator();
        this.paused = false;

        // exit the Moga controller if present
        if (this.mogaController != null) {
            try {
                this.mogaController.getClass().getMethod("exit").invoke(this.mogaController);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Could not exit the Moga Controller!", e);
            }
        }

        super.onDestroy();
    }

    @Override
    @TargetApi(11)
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean rv = super.onCreateOptionsMenu(menu);
        MenuItem menuItem;

        // Fixed item ids tie this menu to onPrepareOptionsMenu and onOptionsItemSelected: 1 pause,
        // 2 resume, 3 suspend, 4 key assignment, 5 settings; the third argument only sets the
        // order.
        menuItem = menu.add(0, 1, 10, this.getResourceId("menu_pause", "string"));
        menuItem.setIcon(this.getResourceId("menu_pause", "drawable"));

        // using "showAsAction" only works from Android 3.0 on
        menuItem = menu.add(0, 2, 11, this.getResourceId("menu_resume", "string"));
        menuItem.setIcon(this.getResourceId("menu_resume", "drawable"));
        // Of the fixed items, only resume is forced into the action bar.
        this.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        menuItem = menu.add(0, 3, 30, this.getResourceId("menu_suspend", "string"));
        menuItem.setIcon(this.getResourceId("menu_sleep", "drawable"));

        // Id 5 has no case in onOptionsItemSelected, so selecting settings goes to the superclass
        // handler.
        menuItem = menu.add(0, 5, 50, this.getStringResource("menu_settings"));
        menuItem.setIcon(this.getResourceId("menu_settings", "drawable"));

        menuItem = menu.add(0, 4, 51, this.getResourceId("menu_assignKeys", "string"));
        menuItem.setIcon(this.getResourceId("menu_keyboard", "drawable"));

        // speed meter items use the ids -6 to -16
        for (int i = 0; i <= 10; ++i) {
            // Item i gets id -6 - i and icon menu_speed(i * 10), so i = 0 is id -6 with
            // menu_speed0 and i = 10 is id -16 with menu_speed100; all items share one title and
            // order 52.
            menuItem = menu.add(0, -6 - i, 52, this.getResourceId("menu_showLog", "string"));
            menuItem.setIcon(this.getResourceId("menu_speed" + (i * 10), "drawable"));

            this.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return rv;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final boolean rv = super.onPrepareOptionsMenu(menu);
        final boolean running = this.isRunning(),
                paused = this.isPaused();

        // Suspend shows only while the emulator is running, and pause and resume exclude each
        // other through the paused state; when nothing runs, all three are hidden.
        menu.findItem(3).setVisible(running);
        menu.findItem(1).setVisible(running && !paused);
        menu.findItem(2).setVisible(running && paused);

        // show only current speed level meter
        for (int i = 0; i <= 10; ++i) {
            // Exactly one meter item stays visible, the one whose i equals displayedLevel; a level
            // of 7 shows id -13 with menu_speed70.
            menu.findItem(-6 - i).setVisible(i == this.speedMeter.displayedLevel);
        }

        return rv;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean rv = true;

        switch (item.getItemId()) {
            // speed level meter
            case -16:
            case -15:
            case -14:
            case -13:
            case -12:
            case -11:
            case -10:
            case -9:
            case -8:
            case -7:
            case -6:
            case 6:
                // Any meter icon, and also id 6, which this class does not add, opens the speed
                // level setting, so tapping the meter changes the speed.
                this.setSpeedLevel();
                break;
            case 1:
                this.pause();
                break;
            case 2:
                this.resume();
                break;
            case 3:
                this.suspendEmulator();
                break;
            case 4:
                this.showButtonAssignment();
                break;
            default:
                // Other ids, settings (5) among them, are handled by the superclass, and its
                // result is returned.
                rv = super.onOptionsItemSelected(item);
        }

        return rv;
    }

    @Override
    public void finish() {
        // confirm to exit if the activity is running
        if (this.isRunning()) {
            // The emulator is paused while the confirmation is open; choosing no leaves it paused,
            // because CancelDialogListener does nothing.
            this.pause();

            final TextView messageView = new TextView(this);

            messageView.setText(this.getStringResource("msg_reallyExit"));
            messageView.setSingleLine(false);
            messageView.setPadding(4, 4, 4, 4);

            final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(this.getResourceId("title_reallyExit", "string")).setView(messageView).create();

            dialog.setButton(this.getResources().getText(android.R.string.yes), new ExitConfirmListener(this));
            dialog.setButton2(this.getResources().getText(android.R.string.no), new CancelDialogListener(this));

            try {
                // If the dialog cannot be shown, the app exits without asking, so the exit request
                // is never dropped.
                dialog.show();
            } catch (Exception e) {
                // if the dialog cannot be shown we finish immediately
                this.finishApp(false);
            }
        } else {
            // Nothing is running, so the app ends without asking.
            this.finishApp(false);
        }
    }

    /**
     * Is this the lite version of the app?
     *
     * @return  true if this is the lite version of the app, else false
     */
    protected boolean isLiteVersion() {
        return this.liteVersion;
    }

    @Override
    public void showAboutDialog() {
        String versionString = "";

        try {
            // The version is looked up under the app's package name; if the lookup fails the
            // string stays empty, and #VERSION# is replaced by nothing.
            final PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

            versionString = pi.versionName;
        } catch (final Exception e) {
            // ignore, version string will not be set
        }

        // The trial and lite notes are empty unless their flag is set; each note points to the
        // rating URL through its #URL_FULL_VERSION# placeholder.
        final String trialStr = !this.trialVersion ? "" : this.getStringResource("msg_trialVersion").replaceFirst("#URL_FULL_VERSION#", this.getRatingUrl()),
                liteStr = !this.isLiteVersion() ? "" : this.getStringResource("msg_liteVersion").replaceFirst("#URL_FULL_VERSION#", this.getRatingUrl());

        // Each placeholder in msg_about is replaced once, in the order version, trial note, lite
        // note.
        DialogUtils.showDialog(this, this.getStringResource("title_about"), this.getStringResource("msg_about").replaceFirst(
                "#VERSION#", versionString).replaceFirst("#TRIALVERSION#", trialStr).replaceFirst("#LITEVERSION#", liteStr));
    }

    /**
     * Shows the dialog to select the button to key assignments
     */
    private void showButtonAssignment() {
        final Intent buttonsIntent = new Intent();

        buttonsIntent.setClass(this, ButtonAssignmentDialog.class);
        // Extras are keyed with the package name of ButtonAssignmentDialog as prefix, the same
        // prefix that dialog builds from its own package when it reads them; resPackage carries
        // this app's package name.
        buttonsIntent.putExtra(ButtonAssignmentDialog.class.getPackage().getName() + ".resPackage", this.getPackageName());
        buttonsIntent.putExtra(ButtonAssignmentDialog.class.getPackage().getName() + ".buttons", this.getButtonNames());

        // Request code 4 equals the key-assignment menu id; the assignments come back in the
        // result intent under the .buttonAssignments extra.
        this.startActivityForResult(buttonsIntent, 4);
    }

    /**
     * Update the speed meter in the options menu.
     *
     * @param   speedPercent    current performance in percent
     */
    protected void setSpeedPercent(final int speedPercent) {
        // Only the target value is stored here; the level and any menu refresh are worked out when
        // the task runs on the UI thread.
        this.speedMeter.setTargetPercent(speedPercent);

        this.runOnUiThread(this.speedMeter);
    }

    /**
     * Get the navigation mode depending on the device's touch capabilities and navigation type.
     *
     * @return  3 for devices without multitouch having a D-pad, else 2
     */
    protected int getNavigationMode() {
        // Example: a single-touch device with a D-pad gives 3; any multitouch or distinct
        // multitouch support, or any other navigation type, gives 2.
        return !DeviceFeatures.hasMultitouch(this)
                && !DeviceFeatures.hasDistinctMultitouch(this)
                && this.configuration.navigation == Configuration.NAVIGATION_DPAD ? 3 : 2;
    }

    /**
     * Create a Moga controller if possible
     *
     * @return  created controller
     */
    private Object createMogaController() {
        Object controller = null;

        try {
            // use some magic to avoid errors if Moga classes are not available
            final Object factory = Class.forName("de.peldatec.common.game.android.controls.moga.ControllerFactory").getConstructors()[0].newInstance();

            // call the "create" method of the factory
            controller = factory.getClass().getMethod("create", Context.class).invoke(factory, this);
        } catch (Throwable t) {
            // fail silently, we just don't support Moga controllers
        }

        return controller;
    }

    /**
     * Initialize the emulator
     */
    protected abstract void initEmulator();

    /**
     * Allow the emulator to clean up all related resources
     */
    protected abstract void shutdownEmulator();

    /**
     * Invoked to retrieve the names of the buttons for assignment to keys in the button assignment dialog
     *
     * @return  button names
     */
    protected abstract String[] getButtonNames();

    /**
     * Suspend the emulator
     */
    protected abstract void suspendEmulator();

    /**
     * Set the speed level of the emulator
     */
    protected abstract void setSpeedLevel();

    /**
     * Set running state of the emulator
     *
     * @param   running new running state of the emulator
     */
    protected abstract void setRunning(boolean running);

    /**
     * Enable or disable the audio output
     *
     * @param   audioEnabled    is the audio output enabled?
     */
    protected abstract void setAudioEnabled(boolean audioEnabled);

    /**
     * @return  true if the emulator is paused
     */
    public abstract boolean isPaused();

    /**
     * Pause the emulator
     */
    public abstract void pause();

    /**
     * Resume the emulator after a pause
     */
    public abstract void resume();

    /**
     * @return  true if the emulator is running, paused or not
     */
    public abstract boolean isRunning();

    /**
     * Stop the emulator
     */
    public abstract void stop();
}
