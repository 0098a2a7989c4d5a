/*
 * Feeds a fixed list of fragments and titles to a view pager and remembers which page is currently
 * primary, so callers can reach it through getCurrentFragment. mTitles must cover every index of
 * mFragments; a null fragment list yields zero pages.
 */
package com.norvivex.jwl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norvivex.jwl.fragment.PFBaseFragment;

import java.util.List;

public class NetAdapter extends FragmentPagerAdapter {


    private List<Fragment> mFragments;
    private List<String> mTitles;
    private PFBaseFragment currentFragment;

    public NetAdapter(FragmentManager fm , List<Fragment> fragments,List<String> titiles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titiles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments==null?0:mFragments.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager reports its primary page here. Because of the cast, every fragment in the list
        // must be a PFBaseFragment or this throws ClassCastException.
        currentFragment = (PFBaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }
    public PFBaseFragment getCurrentFragment() {
        return currentFragment;
    }
}
