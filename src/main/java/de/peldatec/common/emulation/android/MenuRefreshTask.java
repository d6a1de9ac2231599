/*
 * Holds the latest performance percentage. When run on the UI thread, it maps that percentage to
 * the speed meter level that EmulatorActivity's menu shows, and refreshes the menu only when the
 * level changes.
 */
package de.peldatec.common.emulation.android;

/**
 * Used to indicate the current speed level of the emulator in the menu
 */
class MenuRefreshTask implements Runnable {

    final EmulatorActivity activity;
    private int speedPercent;
    /**
     * Read by onPrepareOptionsMenu to choose the one visible meter item; it starts at 0.
     */
    int displayedLevel;

    MenuRefreshTask(final EmulatorActivity emulatorActivity) {
        this.activity = emulatorActivity;
        this.speedPercent = 0;
        this.displayedLevel = 0;
    }

    public void setTargetPercent(final int speedPercent) {
        this.speedPercent = speedPercent;
    }

    public void run() {
        // The old level is kept so the menu is rebuilt only on a change; the new level rounds to
        // the nearest ten percent and is clamped to 0..10, so 84 gives 89 / 10 = 8, 95 gives 10,
        // 150 is capped at 10 and -20 gives 0.
        final int prevLevel = this.displayedLevel;

        // show correct meter
        this.displayedLevel = Math.min(10, Math.max(0, (this.speedPercent + 5) / 10));
        // invalidate the options menu via reflection, if the method exists
        if (this.displayedLevel != prevLevel) {
            try {
                // invalidateOptionsMenu makes onPrepareOptionsMenu run again and show the icon for
                // the new level.
                this.activity.getClass().getMethod("invalidateOptionsMenu").invoke(this.activity);
            } catch (final Exception e) {
            // ignore if not exists
            }
        }
    }
}
