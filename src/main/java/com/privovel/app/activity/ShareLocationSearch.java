/*
 * Searches places by keyword within a city, taking the auto-located city or, failing that, the
 * manually set one, and pages the results through LoadMoreListActivity. The search button resets
 * to page 0 and queries. Each reply reaches onGetPoiResult, which appends to listSearch, advances
 * load_Index and passes the page size to doMore. Tapping a row returns its coordinates as
 * "longitude,latitude" to the caller and finishes.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.privovel.app.R;
import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.ClearEditText;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShareLocationSearch extends LoadMoreListActivity implements
		OnGetPoiSearchResultListener {
	@ViewInject(id = R.id.etSearch)
	ClearEditText etSearch; // 搜索EditText
	@ViewInject(click = "Search", id = R.id.btnSearch)
	TextView btnSearch; // 搜索按钮
	@ViewInject(id = R.id.tvNull)
	TextView tvNull; // 搜索结果为空提示
	@ViewInject(id = R.id.listView)
	ListView listView;
	@ViewInject(id = R.id.laySearch)
	LinearLayout laySearch; // 正在搜索提示
	CustomButtonStyle customButtonStyle; // 默认按钮样式
	String city;
	PoiSearchAdapter adapter;
	List<PoiInfo> listSearch = new ArrayList<PoiInfo>();
	/**
	 * Zero-based page number of the next request; it is incremented only after a page is loaded
	 * without error.
	 */
	private int load_Index = 0; // 分页 城市内搜索有效
	private PoiSearch mPoiSearch = null;

	public void Search(View v) {
		// Starting from page 0 makes onGetPoiResult clear the old results before adding new ones.
		load_Index = 0;
		// 显示查询Progress
		DialogView.loadingShow(this, "正在搜索...");
		mPoiSearch
				.searchInCity((new PoiCitySearchOption())
						.city(city)
						.keyword(etSearch.getText().toString())
						.pageNum(load_Index));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_location_search);
		// Falls back to the manually chosen city when no auto-located city is known.
		city = BaiduMapLocationUtil.getInstant().getAutoLocationCity();
		if (city == null) {
			city = BaiduMapLocationUtil.getInstant().getManualLocationCity();
		}
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 监听搜索内容
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The search button is enabled only while the field holds text.
				if (etSearch.getText().toString().length() > 0)
					btnSearch.setEnabled(true);
				else
					btnSearch.setEnabled(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected AdapterView.OnItemClickListener getItemClick() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				LatLng location = listSearch.get(pos).location;
				Intent it = new Intent();
				// Same "longitude,latitude" order that ShareLocation reads back in
				// onActivityResult.
				it.putExtra("location", location.longitude + ","
						+ location.latitude);
				setResult(RESULT_OK, it);
				finish();
			}
		};
	}

	@Override
	protected BaseAdapter newAdapter() {
		adapter = new PoiSearchAdapter();
		return adapter;
	}

	@Override
	protected BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected int getCurrentPageNum() {
		// After the first page is loaded, load_Index is 1, so this reports 2.
		return load_Index + 1;
	}

	@Override
	protected void loadMyAttShopList() {
		// Reads the keyword from the field again, so the next page uses whatever text is there
		// now.
		mPoiSearch
				.searchInCity((new PoiCitySearchOption())
						.city(city)
						.keyword(etSearch.getText().toString())
						.pageNum(load_Index));
	}

	/**
	 * 获取列表
	 */
	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	protected boolean isAutoLoadMore() {
		return false;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		DialogView.loadingHide();
		// A null result only hides the loading dialog.
		if (result == null) {
			return;
		}
		// 未找到结果
		if (result != null
				&& result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			// The empty hint is shown only when nothing was found on the first page; on later
			// pages the list is kept, and doMore(0) reports that nothing was added.
			if (load_Index == 0) {
				tvNull.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			doMore(0);
			return;
		}
		// 获取POI检索结果
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// For example, a first page of 10 clears the list, shows it, adds 10, moves load_Index
			// to 1 and passes 10 to doMore.
			int size = result.getAllPoi().size();
			if (load_Index == 0) {
				listSearch.clear();
				if (size == 0) {
					tvNull.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					tvNull.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
			listSearch.addAll(result.getAllPoi());
			load_Index++;
			doMore(size);
			return;
		}
		// 检索结果（若检索词只在其他热门城市获得检索结果，则为以下结果）
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 遍历所有城市，获取城市对应的POI检索结果
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				// Sends a page-0 search for each suggested city; each reply comes back through
				// this method.
				load_Index = 0;
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(cityInfo.city).keyword(etSearch.getText().toString())
						.pageNum(load_Index));
			}
		}
	}

	private class PoiSearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listSearch.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View vg, ViewGroup arg2) {
			ViewHolder holder = null;
			if (vg == null) {
				vg = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_poi_info, null);
				holder = new ViewHolder();
				holder.tvAddress = (TextView) vg.findViewById(R.id.tvAddress);
				holder.tvAddressDetail = (TextView) vg
						.findViewById(R.id.tvAddressDetail);
				holder.cbSelect = (ImageView) vg.findViewById(R.id.cbSelect);
				// The check mark is hidden because search rows are picked by tapping, not marked.
				holder.cbSelect.setVisibility(View.GONE);
				vg.setTag(holder);
			} else {
				holder = (ViewHolder) vg.getTag();
			}

			PoiInfo info = listSearch.get(pos);
			// Rows with no name show only the address line.
			if (StringUtil.isEmpty(info.name)) {
				holder.tvAddress.setVisibility(View.GONE);
			} else {
				holder.tvAddress.setVisibility(View.VISIBLE);
				holder.tvAddress.setText(info.name);
			}
			holder.tvAddressDetail.setText(info.address);
			return vg;
		}

		private class ViewHolder {
			TextView tvAddress;
			TextView tvAddressDetail;
			ImageView cbSelect;
		}
	}

	@Override
	protected void onDestroy() {
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}
}
