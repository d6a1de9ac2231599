package de.peldatec.common.android;

import android.app.AlertDialog;

/**
 * Displays an error dialog when initializing the game failed
 * and then terminates the app
 */
class ErrorDialogRunnable implements Runnable {
    /**
     * the activity in which this dialog is rendered
     */
    final ActivityExt activity;
    /**
     * the reason of the error
     */
    final Throwable error;

    ErrorDialogRunnable(ActivityExt activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            final AlertDialog errorAlertBox = DialogUtils.createDialog(this.activity, this.activity.getStringResource("title_error"), this.activity.getStringResource("msg_couldNotInitialize") + this.error);

            // Dismissing the dialog ends the process, so the app cannot continue after an
            // initialization failure.
            errorAlertBox.setOnDismissListener(new ExitOnDismissListener(this));
            errorAlertBox.show();
            this.error.printStackTrace();
        } catch (Throwable t) {
            System.err.println("Could not show GUI error message due to " + t + "!\nFailed to initialize the game due to the following error:\n");
            this.error.printStackTrace();
            System.err.println("Now killing app process.");

            // If even the dialog cannot be shown, the error goes to stderr and the process is
            // killed at once.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
