/*
 * Supplies the main screen's tabs. Page 0 is LatestFragment and every later page is a
 * CategoryFragment. The page count and titles both come from the static MainActivity.tabTitles, so
 * that list must be filled before the pager is attached. It needs one title for the latest tab
 * plus one per category.
 */
package com.telrorex.videostatus.fullscreenvideostatus.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrorex.videostatus.fullscreenvideostatus.Activitites.MainActivity;
import com.telrorex.videostatus.fullscreenvideostatus.fragment.CategoryFragment;
import com.telrorex.videostatus.fullscreenvideostatus.fragment.LatestFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return MainActivity.tabTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        if (position == 0) {
            f = LatestFragment.newInstance();
        } else {
            // Category indexes are shifted down by one to skip the latest tab. For example,
            // position 3 gives category 2.
            f = CategoryFragment.newInstance(position - 1);
        }
        return f;
    }

    @Override
    public float getPageWidth(int position) {
        // Keeps the default width, so each page fills the pager.
        return super.getPageWidth(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MainActivity.tabTitles.get(position);
    }
}
