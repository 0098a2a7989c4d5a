/*
 * Shows a map for picking a place to share: on start it registers a receiver for location
 * broadcasts and starts locating, and a success broadcast moves the map to the user's position.
 * Each time the map stops moving, a reverse geocode of the map centre refills listPoins with an
 * entry for the centre followed by nearby places, and PoiAdapter marks the row at nowSelect.
 * Search opens ShareLocationSearch, and its result moves the map, which refills the list again.
 * Send takes a map snapshot, crops and saves it, and uploads it on a background thread.
 * postHandler reports progress and the upload result, and doReturn then finishes with the chosen
 * place and the uploaded image url.
 */
package com.privovel.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.Utils;
import com.privovel.app.view.ListViewForScrollView;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShareLocation extends BasicFinalActivity {
	PoiAdapter adapter;
	@ViewInject(id = R.id.bmapsView)
	MapView mMapView; // MapView 地图控件
	private BaiduMap mBaiduMap; // BaiduMap 地图控制器
	BitmapDescriptor poiMarkerIcon; // 标示物
	BitmapDescriptor mCurrentMarker;// 自己定位坐标
	BroadcastReceiver receiver; // 定位广播
	boolean isFirstLoc = true;
	@ViewInject(click = "Location", id = R.id.layLocation)
	LinearLayout layLocation; // 定位按钮
	@ViewInject(id = R.id.layProgress)
	LinearLayout layProgress; // 查询位置正在跳
	@ViewInject(id = R.id.listView)
	ListViewForScrollView listView; // 位置信息列表
	@ViewInject(id = R.id.img_pointer)
	ImageView img_pointer; // 中心坐标
	@ViewInject(id = R.id.shadow_right_jump)
	ImageView shadow_right_jump; // 中心图片阴影
	/**
	 * Once a reverse geocode succeeds, index 0 holds the map centre (location and address only, no
	 * name) and later entries are nearby places; it is emptied whenever a map move ends.
	 */
	private List<PoiInfo> listPoins = new ArrayList<>(); // 位置信息列表
	GeoCoder mSearch = null; // 检索实例

	/**
	 * 定位自己到地图中心
	 * 
	 * @param v
	 */
	public void Location(View v) {
		// 启动百度定位
		DialogView.toastShow(getApplicationContext(), "正在定位...");
		isFirstLoc = true;
		// The outcome arrives as a broadcast to the receiver registered in onCreate, not as a
		// return value.
		BaiduMapLocationUtil.getInstant().startLocation(this);
	}

	public void ScreenShot() {
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();
				// Crops the middle of the snapshot: with width 1080 and height 1920 it starts at
				// x=180, y=480+60=540 and is 720 wide by 960-120=840 high, so it runs from 9/32 to
				// 23/32 of the height, centred vertically.
				Bitmap newBt = Bitmap.createBitmap(bitmap, width / 6, height
						/ 4 + height / 32, width * 2 / 3, height / 2 - height
						/ 16);
				FileHelpUtil.saveBitmap(newBt, "mapShot",
						FilePathUtils.getDownloadFilePath("mapShot",
								ShareLocation.this));
				// Rebuilt from the same directory and name passed to saveBitmap with a .JPEG
				// suffix, so it is expected to point at the file just written.
				final String path = FilePathUtils.getDownloadFilePath("mapShot",
						ShareLocation.this)
						+ File.separator + "mapShot" + ".JPEG";
				Utils.updateGallery(getApplicationContext(), path, null);
				ArrayList<String> listParams = new ArrayList<String>();
				// The upload URL is the image-upload constant followed by a signed query for
				// action=add, signed with the current user's sign key and number.
				listParams.add("action" + "=" + "add");
				StringBuffer sb = new StringBuffer(
						Constant.PATH_UPLOAD_IMAGE_URL)
						.append(SignKeyHelp.createSign(listParams, AccountUtil
								.getUser(getActivity()).getSignKeyGF(),
								AccountUtil.getUser(getActivity()).getNumber()));
				final String url = sb.toString();
				// The upload runs off the UI thread; FilePostUtil reports size, progress and
				// result back through postHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						FilePostUtil.doPost(postHandler, url, path);
					}
				}).start();
			}
		});
	}

	/**
	 * 搜索位置
	 */
	public void Search() {
		// Request code 1108 is what onActivityResult checks for the search result.
		startActivityForResult(new Intent(ShareLocation.this,
				ShareLocationSearch.class), 1108);
	}

	/**
	 * 发送位置
	 */
	public void Send() {
		// Rejects a nowSelect that is not a valid index: an empty list gives size-1 = -1 < 0. The
		// list is also empty while a reverse geocode is pending after a map move.
		if (listPoins == null || listPoins.size() - 1 < nowSelect) {
			DialogView.toastShow(getApplicationContext(), "请选择位置");
			return;
		}
		// This loading dialog stays up until postHandler hides it on upload success or error.
		DialogView.loadingShow(this, "正在截取当前位置地图");
		ScreenShot();
	}

	/**
	 * Finsh 返回位置信息
	 * 
	 * @param path
	 */
	private void doReturn(String path) {
		// path is null when the upload failed or its response had no readable url; the place is
		// returned either way.
		if (path != null) {
			DialogView
					.toastShow(getApplicationContext(), "位置图片上传成功");
		} else {
			DialogView.toastShow(getApplicationContext(), "位置图片上传失败");
		}
		// For row 0 the name extra is null, since the centre entry built in
		// onGetReverseGeoCodeResult never gets a name.
		PoiInfo info = listPoins.get(nowSelect);
		Intent it = new Intent();
		it.putExtra("name", info.name);
		it.putExtra("address", info.address);
		// Sent as "longitude,latitude", the same order ShareLocationSearch uses for its result.
		it.putExtra("location", info.location.longitude + ","
				+ info.location.latitude);
		it.putExtra("url", path);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1108 && resultCode == RESULT_OK) {
			String location = data.getStringExtra("location");
			LatLng mLatlng = Utils.getLatLngFromString(location);
			if (poiMarkerIcon == null)
				poiMarkerIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.poi_location_icon);
			// Clearing first leaves only the marker for the searched point on the map.
			mBaiduMap.clear();
			MarkerOptions opt = new MarkerOptions().position(mLatlng)
					.icon(poiMarkerIcon).anchor(0.5f, 0.5f); // 设置图标的锚点位置
			mBaiduMap.addOverlay(opt);
			MapStatusUpdate poiLocation = MapStatusUpdateFactory
					.newLatLng(mLatlng);
			// Once the map settles, onMapStatusChangeFinish reverse-geocodes the new centre and
			// reloads the list.
			mBaiduMap.animateMapStatus(poiLocation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_share_location);
		// The param values name what each top-bar button runs: finish, Search and Send.
		CustomMenuUtil
				.initCustomMenuBar(
						this,
						null,
						"CUSTOMTOPBAR{buttons:[{id:\"1\",img:\"glyphicons_224_chevron_left\",title:\"选择位置\",action:\"openFun\",param:\"finish\",type:\"normal\",algin:\"left\",enable:true},"
								+ "{img:'glyphicons_027_search',title:'搜索',action:'openFun',param:'Search',type:'normal',algin:'right',enable:true},"
								+ "{img:'glyphicons_135_inbox_out',title:'发送',action:'openFun',param:'Send',type:'normal',algin:'right',enable:true}"
								+ "]}");
		layLocation.setVisibility(View.VISIBLE);
		mBaiduMap = mMapView.getMap();
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 初始化搜索模块，注册搜索事件监听
		if (mSearch != null) {
			mSearch.destroy();
		}
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(coderResultListener);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0f); // 修改地图的缩放级别
		mBaiduMap.setMapStatus(mapStatusUpdate);
		// This listener drives every reverse geocode, so the list follows whatever point sits
		// under the centre pointer.
		mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		IntentFilter filter = new IntentFilter();
		// These action strings must match the broadcast sender exactly, spelling included.
		filter.addAction("ACTION_GETLOCATION_FALIE");
		filter.addAction("ACTION_GETLOCATION_SUCCESS");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("ACTION_GETLOCATION_FALIE")) {
					DialogView.toastShow(ShareLocation.this,
							"无法正确定位位置,请确保开启网络与GPS");
				} else if (action.equals("ACTION_GETLOCATION_SUCCESS")) {
					// 1.获取自己的百度定位信息
					mBaiduMap.setMyLocationEnabled(true);
					// Converts the last auto-located position to Baidu map coordinates before it
					// is used on the map.
					LatLng myLocation = BaiduMapLocationUtil
							.coverToBDLocation(BaiduMapLocationUtil.getInstant()
									.getAutoLocation());
					// 2.定位蓝点
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(20)
							.latitude(myLocation.latitude)
							.longitude(myLocation.longitude).build();
					mBaiduMap.setMyLocationData(locData);
					// 3.定位到地图中心
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newLatLng(myLocation);
					// The second argument is the animation duration.
					mBaiduMap.animateMapStatus(mMapStatusUpdate, 15);
				}
			}
		};
		// The receiver is registered before locating starts so that the first result broadcast is
		// not missed.
		registerReceiver(receiver, filter);
		BaiduMapLocationUtil.getInstant().startLocation(this);
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
		if (poiMarkerIcon != null) {
			poiMarkerIcon.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 0 is the map-centre entry; it is reset to 0 after every map move.
	 */
	int nowSelect = 0; // 当前选中的位置
	OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		}

		@Override
		public void onGetReverseGeoCodeResult(
				ReverseGeoCodeResult reverseGeoCodeResult) {
			// The progress view is hidden whether the lookup succeeded or not.
			layProgress.setVisibility(View.GONE);
			if (reverseGeoCodeResult == null
					|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
				// 检测到地图上没有找到任何信息
				DialogView
						.toastShow(
								ShareLocation.this,
								"抱歉,地址读取失败，未能找到所属城市信息",
								true);
			} else {
				PoiInfo mNowPoi = new PoiInfo();
				mNowPoi.location = reverseGeoCodeResult.getLocation();
				mNowPoi.address = reverseGeoCodeResult.getAddress();
				// The centre entry goes first, then any nearby places from the result.
				listPoins.clear();
				listPoins.add(mNowPoi);
				if (reverseGeoCodeResult.getPoiList() != null) {
					listPoins.addAll(reverseGeoCodeResult.getPoiList());
				}
				// The adapter and its click listener are created once, on the first successful
				// result; later results only refresh the list.
				if (adapter == null) {
					adapter = new PoiAdapter();
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Redrawing moves the check mark, which getView shows only on the row
							// equal to nowSelect.
							nowSelect = position;
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
		}

		/**
		 * 地图的状态发生变化
		 * */
		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}

		/**
		 * 地图状态改变结束
		 * */
		@Override
		public void onMapStatusChangeFinish(MapStatus mapstatus) {
			Animation shadow_jump = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fragment_trans_down);
			img_pointer.startAnimation(shadow_jump);
			Animation shadow = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.anim_jump);
			shadow_right_jump.startAnimation(shadow);
			// 反编码查询
			layProgress.setVisibility(View.VISIBLE);
			// Resetting the selection and emptying the list means Send refuses until the new
			// results arrive.
			if (adapter != null) {
				nowSelect = 0;
				listPoins.clear();
				adapter.notifyDataSetChanged();
			}
			// The result arrives in coderResultListener.onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(mapstatus.target));
			// Puts the location dot on the map centre, so it follows the point the user has
			// picked.
			MyLocationData currentLocation = new MyLocationData.Builder()
					.accuracy(20).latitude(mapstatus.target.latitude)
					.longitude(mapstatus.target.longitude).build();
			mBaiduMap.setMyLocationData(currentLocation); // 设置定位数据
		}
	};

	@SuppressWarnings("unused")
	private class PoiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listPoins.size();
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
				vg.setTag(holder);
			} else {
				holder = (ViewHolder) vg.getTag();
			}
			if (nowSelect == pos) {
				holder.cbSelect.setVisibility(View.VISIBLE);
			} else {
				holder.cbSelect.setVisibility(View.GONE);
			}
			PoiInfo info = listPoins.get(pos);
			// Row 0 is the map-centre entry, which has no name, so it gets a fixed label instead.
			if (pos == 0) {
				holder.tvAddress.setText("[位置]");
			} else {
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

	/**
	 * Total size is kept so that progress calls can be turned into a percentage.
	 */
	PostHandler postHandler = new PostHandler(this) {
		long total_size = 0;

		@Override
		public void setPostDataSize(long total_size) {
			this.total_size = total_size;
			sendEmptyMessage(FilePostUtil.UPDATE_START);
		}

		@Override
		public void postStatusReport(long point) {
			// Skips progress until a non-zero size is known, which avoids dividing by zero.
			if (total_size == 0)
				return;
			Message msgreport = Message.obtain();
			// For example, 512 of 2048 bytes gives 0.25*100 = 25; Math.round on a float yields an
			// int, which matches the Integer cast in handleMessage.
			msgreport.obj = Math.round(point / (float) total_size * 100);
			msgreport.what = FilePostUtil.UPDATE_PROGRESS;
			postHandler.sendMessage(msgreport);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FilePostUtil.UPDATE_START: {
				DialogView
						.loadingShow(ShareLocation.this, "正在上传位置地图...");
				break;
			}
			case FilePostUtil.UPDATE_PROGRESS:
				DialogView.loadingShow(ShareLocation.this, "已上传："
						+ (Integer) msg.obj + "%");
				break;
			case FilePostUtil.UPDATE_SUCCESS: {
				DialogView.loadingHide();
				String path = null;
				Log.i("上传地址", (String) msg.obj);
				// The response is parsed as JSON for a "url" field; any parse failure leaves path
				// null, which doReturn reports as a failed upload.
				try {
					JSONObject jsonObject = JSONObject
							.parseObject((String) msg.obj);
					path = jsonObject.getString("url");
				} catch (Exception e) {
				}
				doReturn(path);
				break;
			}
			case FilePostUtil.UPDATE_ERROR:
				DialogView.loadingHide();
				doReturn(null);
				break;
			}
		}
	};
}
