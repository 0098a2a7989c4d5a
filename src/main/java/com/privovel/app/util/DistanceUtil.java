/*
 * Turns pairs of coordinates into distances. The LatLng overloads ask the Baidu map SDK's
 * DistanceUtil for metres and divide by 1000. getDistance2 computes the great-circle distance
 * itself. The text forms switch between metres and kilometres, and getMapZoom maps a distance to a
 * zoom level.
 */
package com.privovel.app.util;

import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;

public class DistanceUtil {
	// 获取两个点之间的距离
	public static String getDistance(double lat1, double lat2, double lng1,
			double lng2) {
		// Arguments come as lat1, lat2, lng1, lng2 and are regrouped into the points (lat1, lng1)
		// and (lat2, lng2).
		return getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
	}

	// 获取两个点之间的距离文本，超过一公里以公里为单位，否则以米为单位
	public static String getDistance(LatLng p1, LatLng p2) {
		try {
			// 获取相差多少公里
			double getD = getDistance(p1, p2, true);
			if (getD > 1) {
				DecimalFormat fnum = new DecimalFormat("0.0");
				return fnum.format(getD) + "公里";

			} else {
				// At 1 km or less the kilometre value is scaled back and truncated, so 0.8567 km
				// shows as 856 米.
				return Math.abs((int) (getD * 1000)) + "米";
			}

		} catch (Exception e) {
			return "未知";
		}
	}

	// 获取两个点之间的距离,公里为单位
	public static double getDistance(LatLng p1, LatLng p2, boolean is2km) {
		return com.baidu.mapapi.utils.DistanceUtil.getDistance(p1, p2) / 1000;
	}

	public static String getDistance2(double lat1, double lat2, double lng1,
			double lng2) {
		double R = 6371; // 地球半径（公里）
		// Haversine 公式
		double halfDLat = (lat2 - lat1) * Math.PI / 180 / 2;
		double halfDLng = (lng2 - lng1) * Math.PI / 180 / 2;
		double a = Math.sin(halfDLat) * Math.sin(halfDLat)
				+ Math.cos(lat1 * Math.PI / 180) * Math.cos(lat2 * Math.PI / 180)
				* Math.sin(halfDLng) * Math.sin(halfDLng);
		// With R in kilometres, s is in kilometres: 0.5 km prints as 500 米 and 12.3456 km as 12.35
		// 公里.
		double s = Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 2 * R;
		if (s < 1) {
			return (int) Math.floor(1000 * s) + "米";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			return df.format(s) + "公里";
		}
	}

	// 获取两个点之间的距离,公里为单位
	public static double getDistanceDouble(LatLng p1, LatLng p2) {
		return com.baidu.mapapi.utils.DistanceUtil.getDistance(p1, p2) / 1000;
	}

	
	// 获取最佳显示的比例
	public static float getMapZoom(LatLng p1, LatLng p2) {
		float zoom = 0;
		double getD=getDistanceDouble(p1, p2);
		
		// Larger distances get smaller zoom values; for example 30 km fails the first two tests,
		// passes getD > 10 and gives 17.
		if (getD>100) {
			zoom = 15;
		}
		else if (getD>50)
		{
			zoom = 16;
		}

		else if (getD>10)
		{
			zoom = 17;
		}
		else if (getD>1) {
			zoom = 18;
		} else {
			zoom = 19;
		}
		return zoom;
	}
}
