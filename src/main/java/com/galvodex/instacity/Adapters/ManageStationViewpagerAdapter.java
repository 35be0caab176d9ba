/*
 * Supplies a two-page pager for station management: position 0 builds a Tourism.New
 * RequestsFragment and position 1 a ManageStationFragment, each with a fixed Persian title. Each
 * call to getItem creates a new fragment through newInstance.
 */
package com.galvodex.instacity.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvodex.instacity.Tourism.New.ManageStationFragment;
import com.galvodex.instacity.Tourism.New.RequestsFragment;

public class ManageStationViewpagerAdapter extends FragmentPagerAdapter {
    public ManageStationViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return RequestsFragment.newInstance();
        else if (position == 1)
            return ManageStationFragment.newInstance();

        // Reached only for positions other than 0 and 1, which getCount keeps the pager from
        // requesting.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return "درخواست ها";
        else if (position == 1)
            return "مدیریت";

        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        // Must stay in step with the branches in getItem and getPageTitle.
        return 2;
    }
}
