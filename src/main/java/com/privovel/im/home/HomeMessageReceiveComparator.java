/*
 * Orders message listeners by an integer "CIM_RECEIVE_ORDER" read from each listener's activity
 * meta-data in the manifest. Higher values sort first. A listener that is not an Activity, has no
 * meta-data, or whose lookup throws gets the default of 1.
 */
package com.privovel.im.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

public class HomeMessageReceiveComparator implements
		Comparator<OnCIMMessageListener> {
		
	Context mcontext ;
	
	public HomeMessageReceiveComparator(Context context){
		mcontext = context;
	}

	@Override
	public int compare(OnCIMMessageListener object1, OnCIMMessageListener object2) {
		Integer num1 = Integer.valueOf(1);
		Integer num2 = Integer.valueOf(1);
		if (object1 instanceof Activity) {
			try {
				ActivityInfo ai = mcontext
						.getPackageManager().getActivityInfo(
								((Activity) object1).getComponentName(),
								PackageManager.GET_META_DATA);
				if (ai.metaData != null)
					num1 = Integer.valueOf(ai.metaData
							.getInt("CIM_RECEIVE_ORDER"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (object2 instanceof Activity) {
			try {
				ActivityInfo ai = mcontext
						.getPackageManager().getActivityInfo(
								((Activity) object2).getComponentName(),
								PackageManager.GET_META_DATA);
				if (ai.metaData != null)
					num2 = Integer.valueOf(ai.metaData
							.getInt("CIM_RECEIVE_ORDER"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The comparison is reversed for descending order. For orders 5 and 2, 2.compareTo(5) is
		// negative, so the listener with 5 comes first.
		return num2.compareTo(num1);
	}

}
