package de.peldatec.common.android;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener {
    /**
     * runnable to which this listener belongs
     */
    final ErrorDialogRunnable runnable;

    ExitOnDismissListener(ErrorDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // kill the current process
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable t) {
            // exit the app instead
            this.runnable.activity.finishApp(false);
        }
    }
}
