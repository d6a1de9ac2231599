/*
 * Exposes the picker's fragment list to a ViewPager and uses each fragment's start directory as
 * that page's title.
 */
package de.peldatec.gameboy.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class PickerPagerAdapter extends FragmentPagerAdapter {

    final GameboyROMPicker picker;

    public PickerPagerAdapter(GameboyROMPicker picker, FragmentManager fm) {
        super(fm);
        this.picker = picker;
    }

    @Override
    public Fragment getItem(final int n) {
        return (Fragment) this.picker.fragments.get(n);
    }

    @Override
    public int getCount() {
        // The page count is fixed at three, so the picker's fragments list must hold at least
        // three FileBrowserFragment entries for getItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(final int n) {
        return ((FileBrowserFragment) this.picker.fragments.get(n)).getStartDirectory();
    }
}
