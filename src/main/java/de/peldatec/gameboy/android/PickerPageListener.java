package de.peldatec.gameboy.android;

import android.support.v4.view.ViewPager;

class PickerPageListener extends ViewPager.SimpleOnPageChangeListener {

    final GameboyROMPicker picker;

    PickerPageListener(GameboyROMPicker picker) {
        this.picker = picker;
    }

    /**
     * Called when a page is selected.
     */
    @Override
    public void onPageSelected(final int page) {
        // Page 1 has its start directory set only when first shown.
        if (page == 1) {
            // initialize the start directory of the second page when it gets selected
            final FileBrowserFragment fragment = (FileBrowserFragment) this.picker.fragments.get(1);

            fragment.initStartDir();
        }
    }
}
