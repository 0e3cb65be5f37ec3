package com.evrovan.game.sdk.adpater;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab pager of the recharge record and welfare screens: one page per title, the page fragments
 * come from the subclass's getItem, and the titles feed the tab strip.
 */
public abstract class SogouGamePagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;

    public SogouGamePagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
