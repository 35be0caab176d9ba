/*
 * Supplies a two-page message inbox pager: position 0 builds a PublicMessageFragment and position
 * 1 a PrivateMessageFragment, each with a fixed Persian title. Each call to getItem creates a new
 * fragment through newInstance.
 */
package com.galvodex.instacity.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvodex.instacity.Pishkhan.PrivateMessageFragment;
import com.galvodex.instacity.Pishkhan.PublicMessageFragment;

public class MessageInboxViewpagerAdapter extends FragmentPagerAdapter {
    public MessageInboxViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return PublicMessageFragment.newInstance();
        else if (position == 1)
            return PrivateMessageFragment.newInstance();

        // Reached only for positions other than 0 and 1, which getCount keeps the pager from
        // requesting.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return "پیام های عمومی";
        else if (position == 1)
            return "پیام های شخصی";

        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        // Must stay in step with the branches in getItem and getPageTitle.
        return 2;
    }
}
