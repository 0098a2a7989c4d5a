// Stand-in for the Baidu map SDK's MapView: an empty view; no map is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 没有地图引擎，生命周期无事可做。 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	/** A view placed on the map takes MapViewLayoutParams here too (as addView does, they become the frame's params). */
	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		super.updateViewLayout(view, checkLayoutParams(params) ? params : generateLayoutParams(params));
	}

	/** 不显示缩放控件（本替身本就没有）。 */
	public void showZoomControls(boolean show) {
	}
}
