/*
 * Supplies a two-page pager for shop management: position 0 builds a Shop.New RequestsFragment and
 * position 1 a ManageShopFragment, each with a fixed Persian title. Each call to getItem creates a
 * new fragment through newInstance.
 */
package com.galvodex.instacity.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvodex.instacity.Shop.New.ManageShopFragment;
import com.galvodex.instacity.Shop.New.RequestsFragment;

public class ManageShopViewpagerAdapter extends FragmentPagerAdapter {
    public ManageShopViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return RequestsFragment.newInstance();
        else if (position == 1)
            return ManageShopFragment.newInstance();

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
