/*
 * Supplies ViewPager pages from a list of fragments kept by the adapter. The list can be set
 * through the constructor or swapped with importList, and exportList returns the same live list.
 * When the manager holds no fragments yet, the constructor also attaches each given fragment.
 */
package com.privovel.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
	FragmentManager fm;

	public HomePagerAdapter(FragmentManager fm, List<?> pages) {
		super(fm);
		this.fm = fm;
		// An unchecked cast: every element of pages must be a Fragment, or getItem fails later
		// with a ClassCastException.
		this._pages = (List<Fragment>) pages;
		// Attaching runs only when the manager reports no fragments and is not destroyed. Each
		// fragment gets its own transaction, and a failure on one is ignored so the rest are still
		// attempted.
		if (fm.getFragments() == null && !this.fm.isDestroyed()) {
			for (Fragment p : this._pages)
				try {
					this.fm.beginTransaction().attach(p).commitAllowingStateLoss();
				} catch (Exception e) {
				}
		}
	}

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	/**
	 * The initializer runs before the constructor bodies. The single-argument constructor
	 * therefore gets an empty list, and the list constructor overwrites it.
	 */
	private List<Fragment> _pages = new ArrayList<Fragment>();

	public List<Fragment> exportList() {
		return this._pages;
	}

	@Override
	public int getCount() {
		return this._pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return this._pages.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * Swaps in the caller's list without copying. The pager shows the new pages only after
	 * notifyDataSetChanged is called.
	 */
	public void importList(List<Fragment> fms) {
		this._pages = fms;
	}
}
