/*
 * Supplies the two pages of an infrared remote screen to a view pager. setRcKeyGroupItem builds
 * one BaseInfraredRemoteFragment per page (indices 0 and 1) from the stored device and the given
 * key group, swaps them into mFragmentList and notifies the pager, which then asks getItem for
 * each page. setRcKeyGroupItem must run before the pager first calls getItem, because
 * mFragmentList stays null until then.
 */
package com.privovel.wsn.smarthome.ui.rc;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privovel.wsn.smarthome.fragment.BaseInfraredRemoteFragment;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;

import java.util.ArrayList;

/**
 * Provides the appropriate {@link Fragment} for a view pager.
 *
 */
public class RCFragmentPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Must equal the number of fragments built in setRcKeyGroupItem and the length of tabTitles;
	 * both are two.
	 */
	private int PAGE_COUNT = 2;
	private Context context;
	private String tabTitles[] = new String[] { "默认面板", "语音命令" };
	private DeviceObj deviceObj;
	private ArrayList<Fragment> mFragmentList;
	RCKeyGroupItem rcKeyGroupItem;
	public RCFragmentPagerAdapter(FragmentManager fm, Context context,DeviceObj deviceObj) {
		super(fm);
		this.context = context;
		this.deviceObj = deviceObj;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Generate title based on item position
		return tabTitles[position];
	}

	public RCKeyGroupItem getRcKeyGroupItem() {
		return rcKeyGroupItem;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every fragment as gone makes the pager drop its pages after
		// notifyDataSetChanged and call getItem again, so a new key group replaces the old
		// fragments on screen.
		return POSITION_NONE;
	}

	public void setRcKeyGroupItem(RCKeyGroupItem rcKeyGroupItem) {
		this.rcKeyGroupItem = rcKeyGroupItem;

		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		Fragment newFragment = BaseInfraredRemoteFragment.newInstance(0, deviceObj, rcKeyGroupItem);
		fragmentList.add(newFragment);
		newFragment = BaseInfraredRemoteFragment.newInstance(1, deviceObj, rcKeyGroupItem);
		fragmentList.add(newFragment);
		setFragmentList(fragmentList);
	}
	/**
	 * 设置fragment列表
	 * @param fragmentList
	 */
    private void setFragmentList(ArrayList<Fragment> fragmentList) {
    	if (mFragmentList!=null){
    		mFragmentList.clear();
    	}
    	this.mFragmentList = fragmentList;
        notifyDataSetChanged();
    }

}
