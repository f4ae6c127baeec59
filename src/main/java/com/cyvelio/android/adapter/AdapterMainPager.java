/*
 * Supplies the five pages of the main ViewPager. TITLES gives both the tab titles and, through its
 * length, the page count. getItem builds a new fragment for each index. As a
 * FragmentStatePagerAdapter, pages that leave view may be destroyed and rebuilt later through
 * getItem.
 */
package com.cyvelio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvelio.android._fragment.MainARFragment;
import com.cyvelio.android._fragment.MainChatFragment;
import com.cyvelio.android._fragment.MainMapFragment;
import com.cyvelio.android._fragment.MainSwipeCardFragment;
import com.cyvelio.android._fragment.ProfileFragmentMe;

public class AdapterMainPager extends FragmentStatePagerAdapter {

    /**
     * Order must line up with the branches in getItem; adding a title adds a page.
     */
    private String TITLES[] = {"Map", "Notifications", "Ar", "Chat", "Profile"};

    public AdapterMainPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {

        // Any index above 3 yields ProfileFragmentMe, and since getCount is 5 the highest index
        // asked for is 4.
        return position == 0 ? new MainMapFragment() :
                position == 1 ? new MainSwipeCardFragment() :
                        position == 2 ? new MainARFragment() :
                                position == 3 ? new MainChatFragment() :
                                        position == 4 ? new ProfileFragmentMe() : new ProfileFragmentMe();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
