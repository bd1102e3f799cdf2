/*
 * Supplies two pages to a pager from WuyaWallHolderFragment: position 0 gives WuyaWallAllFragment
 * and position 1 gives WuyaWallMineFragment. Each page is created once and stored on the holder
 * fragment, so later calls return the same instance.
 */
package de.selririx.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class WuyaWallPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount;
    final WuyaWallHolderFragment fragment;
    public WuyaWallPagerAdapter(WuyaWallHolderFragment wuyaWallHolderFragment, FragmentManager fm) {
        super(fm);
        this.fragment = wuyaWallHolderFragment;
        // The count is fixed at two, matching the two cases handled in getItem.
        pageCount = 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (this.fragment.allFragment == null) {
                    this.fragment.allFragment = new WuyaWallAllFragment();
                }
                fragment = this.fragment.allFragment;
                break;
            case 1:
                if (this.fragment.mineFragment == null) {
                    this.fragment.mineFragment = new WuyaWallMineFragment();
                }
                fragment = this.fragment.mineFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
