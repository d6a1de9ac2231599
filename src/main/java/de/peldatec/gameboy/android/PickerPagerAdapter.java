package de.peldatec.gameboy.android;

import android.support.v4.app.ai;
import android.support.v4.app.x;

class PickerPagerAdapter extends ai {

    final GameboyROMPicker picker;

    public PickerPagerAdapter(GameboyROMPicker pickerArg, x fm) {
        super(fm);
        this.picker = pickerArg;
    }

    @Override
    public android.support.v4.app.o a(final int n) {
        return (android.support.v4.app.o) this.picker.fragments.get(n);
    }

    /**
     * Three pages; picker.fragments must hold at least three entries.
     */
    @Override
    public int b() {
        return 3;
    }

    @Override
    public CharSequence c(final int n) {
        // Each page title is the start directory of its fragment, so every fragment must be a
        // FileBrowserFragment.
        return ((FileBrowserFragment) this.picker.fragments.get(n)).getStartDirectory();
    }
}
