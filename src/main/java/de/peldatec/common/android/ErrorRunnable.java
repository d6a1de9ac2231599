package de.peldatec.common.android;

/**
 * Shows an error message of a file manager in a dialog; runs on the UI thread
 */
class ErrorRunnable implements Runnable {
    /**
     * file manager whose context shows the dialog
     */
    final FileManager fileManager;
    /**
     * error message to show
     */
    final String message;

    ErrorRunnable(final FileManager fileManager, final String message) {
        this.fileManager = fileManager;
        this.message = message;
    }

    @Override
    public void run() {
        DialogUtils.showDialog(this.fileManager.context, ActivityExt.getStringResource(this.fileManager.context, "title_error"), this.message);
    }
}
