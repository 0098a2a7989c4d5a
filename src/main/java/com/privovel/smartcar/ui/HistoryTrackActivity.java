/*
 * Shows one vehicle's recorded GPS track for a chosen time window on a map and lets the user
 * replay it point by point. loadLocations clears the map and sends a signed GET request. Its
 * success handler converts every point from GPS to map coordinates, builds cumulative mileage per
 * index and stop markers, and hands the result to drawHistoryTrack, which draws the start and end
 * markers and the polyline. Playback runs through historyHandler. Message 1 posts a
 * PlayHistoryLineRun that moves the car marker and popup one point every 400 ms, and messages 2
 * and 3 stop it through the shared flag. The runnable, the seek bar listener and the marker click
 * listener all read and write index, datas and mileages.
 */
package com.privovel.smartcar.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.DistanceUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.print.util.DateUtils;
import com.privovel.smartcar.obj.CarGpsInfo;
import com.privovel.smartcar.obj.CarLocationDetail;
import com.privovel.smartcar.obj.CarLocationResult;
import com.privovel.smartcar.obj.UserCarDeviceObj;
import com.privovel.wsn.smarthome.dialog.TrackSelectTimeDialog;
import com.privovel.wsn.smarthome.dialog.TrackTimeSetDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
*
* <b>功能描述：</b> 历史轨迹
* <p>
*
 */
public class HistoryTrackActivity extends HttpBaseActivity implements View.OnClickListener {

	/**
	 * Set both on the request and on its listener, so the queued location request can be found in
	 * requestQueue by this tag.
	 */
	private final static String REQUESTS_LOAD_LOCATIONS_TAG = "requestsLoadLocations";
	private UserCarDeviceObj userCarDeviceObj;
	private MapView mapView;
	private BaiduMap baiduMap;
	private TextView tvTrackTime;
	/**
	 * Start and end markers, their icons and the polyline are static, so every instance of this
	 * activity shares them. drawHistoryTrack rebuilds them, and resetMarker nulls the markers and
	 * polyline but not the icons.
	 */
	private static MarkerOptions startMarker;
	private static MarkerOptions endMarker;
	private static BitmapDescriptor bmStart;
	private static BitmapDescriptor bmEnd;
	private static PolylineOptions polyline;
	/**
	 * Moving marker, added lazily by initCarPathDetail. It must be nulled whenever
	 * baiduMap.clear() removes the overlays, so that the next call adds a new one instead of
	 * moving a removed one.
	 */
	private Marker carMarker;
	private TextView mapModeMenuItem; //普通模式卫星模式
	private Button historyPlayView;
	private SeekBar historySeekBar;
	/**
	 * Playback popup. It is inflated once and repositioned after that; loadLocations removes it
	 * from mapView and nulls it.
	 */
	public View popView;
	/**
	 * Stop popup. It is inflated once, and loadLocations only hides it, so the same view is reused
	 * across reloads.
	 */
	public View stopView;
	private  static BitmapDescriptor bmStop;
	/**
	 * Stop markers collected while parsing a response; addMarker adds them to the map together
	 * with the track.
	 */
	private List<OverlayOptions> carStopOverlayOptions = new ArrayList<OverlayOptions>();
	/**
	 * Reverse-geocode results keyed by a "lat,lng" string. Nothing in this class clears it, so
	 * addresses found for one query are reused after later reloads.
	 */
	private Map<String,String> coordinateAddressMap = new HashMap<String,String>();
	/**
	 * Key of the stop currently shown in stopView, in the same "lat,lng" format; the geocoder
	 * listener compares against it.
	 */
	private String stopCoordinate;

	@Override
	public int getLayoutId() {
		return R.layout.activity_history_track;
	}
	
	/**
	 * 查询地址
	 */
	private OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {
        @Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			
		}

        @Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        	// On success the text becomes the address plus the first POI, e.g. "<address>.离<poi
        	// name>约<distance>", and it is cached before the UI is touched.
        	if(result != null && result.error  == SearchResult.ERRORNO.NO_ERROR){
        		LatLng location = result.getLocation();
        		// Must be built exactly as initCarStopDetail builds its key, or cached addresses
        		// are never found and the popup is never updated.
        		String coordinate = location.latitude+","+location.longitude;
        		String address = result.getAddress();
        		List<PoiInfo> poiList = result.getPoiList();
        		if(poiList != null && poiList.size() >= 1){
        			PoiInfo first = poiList.get(0);
					address += ".离"+first.name+"约"+DistanceUtil.getDistance(location, first.location);
        		}
        		coordinateAddressMap.put(coordinate, address);
        		// The address arrives asynchronously. It is only pushed into the stop popup if
        		// that popup is still showing the same stop; otherwise it waits in the cache.
        		if(stopView != null && stopView.getVisibility() == View.VISIBLE && coordinate.equals(stopCoordinate)){
        			TextView markerTextView = (TextView) stopView.findViewById(R.id.address_values);
        			if(markerTextView != null){
        				markerTextView.setText(address);
        			}
        		}
        	}else{
        		// On failure nothing is cached, so the stop popup keeps its "获取地址中..."
        		// placeholder, and tapping the same stop again sends a new request.
        		ToastUtils.show("抱歉,地址读取失败，未能找到所属城市信息");
        	}
		}
	};

	/**
	 * Formats the window as "yyyy-MM-dd HH:mm - HH:mm" in the default time zone. Only the start
	 * carries a date, so the end always shows just its hour and minute, e.g. "... 00:00 - 23:59"
	 * for a whole day.
	 */
	public static String dateToString(long start, long end) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String a = f.format(new Date(start));
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String format2 = format.format(new Date(end));
		return a + " - " + format2;
	}

	/**
	 * True while playback runs. PlayHistoryLineRun stops reposting itself once it is false, and
	 * the seek bar redraws the popup only while it is false.
	 */
	private boolean flag = false;
	/**
	 * Details of the current track, filled by drawHistoryTrack. index, the seek bar progress and
	 * the stop markers' "position" values are all indexes into this list.
	 */
	private List<CarLocationDetail> datas = new ArrayList<CarLocationDetail>();//轨迹缓存数据
	/**
	 * Current playback position; it can reach datas.size() after playback ends, which the play
	 * button and listeners check for.
	 */
	private Integer index = 0;
	private GeoCoder mSearch = null;
	private MapStatusUpdate mapStatusUpdate = null;
	/**
	 * Cumulative distance from the first point to point i, keyed by the same index as datas.
	 * initCarPathDetail treats the values as kilometres.
	 */
	private Map<Integer,Double> mileages = new HashMap<Integer,Double>();
	/**
	 * Kept so a pending run can be removed before a restart and in onDestroy.
	 */
	private PlayHistoryLineRun playHistoryLineRun = null;
	
	/**
	 * One playback step: shows datas[index], moves the seek bar, advances index, then either
	 * reposts itself after 400 ms or, at the last point, sends message 3 to stop.
	 */
	private class PlayHistoryLineRun implements Runnable {
		@Override
		public void run() {
			try {
				if(isFinishing()){
					return;
				}
				// A cleared flag is how a pause takes effect: the already posted run returns here
				// without reposting, which ends the loop.
				if (!flag) {
					return;
				}
				initCarPathDetail(datas.get(index));// 执行的方法
				// When the value changes, this fires onProgressChanged. There index is set to the
				// same value and the map is recentred if needed, but the popup is not redrawn
				// there while flag is true.
				historySeekBar.setProgress(index);
				if (flag) {
					// Post-increment, so indexs is the point just shown. With 5 points, showing
					// index 4 gives indexs 4 == size-1 and sends message 3, leaving index at 5;
					// the play button later resets that to 0.
					int indexs = index++;
					if (indexs == datas.size() - 1) {// 如果循环到最后则自动停止
						Message message = new Message();// 调用handler进行播放按钮更新
						message.what = 3;
						historyHandler.sendMessage(message);
					} else {
						historyHandler.postDelayed(this, 400);// 若没有到最后，则延时0.4秒后再执行此操作
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化handler，用于进行播放计时操作
	Handler historyHandler = new Handler(new Handler.Callback() {
		// Message 1 removes any pending run before posting a new one after 100 ms, so two loops
		// never step at once. Message 2 only clears flag. Message 3, sent at the end of the track,
		// also restores the play icon. Returning false lets the Handler's own handleMessage run as
		// well.
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					flag = true;
					historyHandler.removeCallbacks(playHistoryLineRun);
					playHistoryLineRun = new PlayHistoryLineRun();
					historyHandler.postDelayed(playHistoryLineRun,100);
				}
				if (msg.what == 2) {
					flag = false;
				}
				if (msg.what == 3) {// 自动停止播放，同2
					historyPlayView.setBackgroundResource(R.drawable.history_play_other);
					flag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
			return false;
		}
	});

	/**
	 * Applies the saved bounds first and then adds each overlay that has been built; every step is
	 * null-checked, so it can run with only some options present.
	 */
	protected void addMarker() {
		if (mapStatusUpdate != null) {
			baiduMap.setMapStatus(mapStatusUpdate);
		}
		if (startMarker != null) {
			baiduMap.addOverlay(startMarker);
		}
		if (endMarker != null) {
			baiduMap.addOverlay(endMarker);
		}
		if (polyline != null) {
			baiduMap.addOverlay(polyline);
		}
		if (carStopOverlayOptions != null && !carStopOverlayOptions.isEmpty()) {
			baiduMap.addOverlays(carStopOverlayOptions);
		}
	}
	
	/**
	 * 画历史轨迹
	 * @param data 原始数据
	 * @param points 转换后的数据
	 */
	private void drawHistoryTrack(List<CarLocationDetail> data,List<LatLng> points){
		// Playback state is reset and datas refilled before the point count is checked, so datas
		// matches the new response even when nothing is drawn.
		index = 0;
		historyPlayView.setBackgroundResource(R.drawable.history_play_other);
		historySeekBar.setProgress(0);
		datas.clear();
		datas.addAll(data);
		// An empty result only clears the marker options; the map itself was already cleared in
		// loadLocations.
		if(points == null || points.size() == 0){
			ToastUtils.show("当前查询无轨迹点");
			resetMarker();
			return;
		} else if (points.size() > 1) {
			resetMarker();
			// Max is size rather than size-1, so the seek bar can reach one step past the last
			// point; onProgressChanged ignores that value.
			historySeekBar.setMax(data.size());
			LatLng llA = points.get(0);
			LatLng llB = points.get(points.size() - 1);
			// Bounds come only from the first and last points, so intermediate points of a winding
			// track may fall outside the initial view.
			LatLngBounds bounds = new LatLngBounds.Builder().include(llA).include(llB).build();
			mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
			bmStart = BitmapDescriptorFactory.fromResource(R.drawable.car_map_start);
			bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.car_map_end);
			startMarker = new MarkerOptions().position(points.get(0)).icon(bmStart).zIndex(9).draggable(true);
			// Indexing points by data.size() works because the success handler fills points and
			// data in the same loop, so both lists have equal length.
			endMarker = new MarkerOptions().position(points.get(data.size() - 1)).icon(bmEnd).zIndex(9).draggable(true);
			polyline = new PolylineOptions().width(10).color(Color.argb(255, 33, 160, 227)).points(points).keepScale(true);
			addMarker();
		}
	}
	
	/**
	 * 显示行驶轨迹点
	 * @param carLocationDetail
	 */
	private synchronized void initCarPathDetail(final CarLocationDetail carLocationDetail){
		try {
			// The popup uses mapMode layout params, so it stays anchored to this coordinate while
			// the map pans and zooms.
			LatLng mapPosition = carLocationDetail.getLatLng();
			MapViewLayoutParams pointParams = new MapViewLayoutParams.Builder()
					.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
					.position(mapPosition)
					.build();
			// Inflated and added to mapView only once; later calls just refill the fields and move
			// it with updateViewLayout.
			if(popView == null){
				popView = getLayoutInflater().inflate(R.layout.ecar_map_overlay_history,null);
				Button closeButton = (Button) popView.findViewById(R.id.close_detail);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popView.setVisibility(View.GONE);
					}
				});
				mapView.addView(popView, pointParams);
			}
			TextView carNameTextView = (TextView) popView.findViewById(R.id.tv_car_name);
			TextView speedTextView = (TextView) popView.findViewById(R.id.tv_car_speed_value);
			TextView gpsTimeTextView = (TextView) popView.findViewById(R.id.tv_car_gpstime_value);
			TextView mileageTextView = (TextView) popView.findViewById(R.id.tv_car_mileage_values);
			carNameTextView.setText("名称："+userCarDeviceObj.getCarName());
			gpsTimeTextView.setText("时间："+DateUtils.date2String(carLocationDetail.getCreateDate()));
			
			// The speed string is rounded to two decimals with US symbols, so the '.' separator
			// parses back with Float.valueOf. For example, "60" becomes "60.00" and then 60.0,
			// shown as "60.0km/h"; "12.345" shows as "12.35km/h".
			if(!StringUtils.isEmpty(carLocationDetail.getSpeed())){
				DecimalFormat df = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
				float my = Float.valueOf(df.format(Float.valueOf(carLocationDetail.getSpeed())));
				speedTextView.setText(my+"km/h");
			}else{
				speedTextView.setText("");
			}
			
			// Mileage is looked up by the shared index, not by the passed detail, so callers must
			// pass datas.get(index). The runnable, the marker click listener and the seek bar
			// listener, which sets index first, all do so.
			if(mileages.get(index)!=null){
				double m = mileages.get(index);
				// Above 1 it is shown as kilometres with one decimal, e.g. 1.234 gives "1.2公里".
				// Otherwise it is shown as whole metres, e.g. 0.456 gives "456米" and exactly 1
				// gives "1000米".
				if(m > 1){
					DecimalFormat df = new DecimalFormat("0.0");
					mileageTextView.setText(df.format(m)+"公里");
				}else{
					int i = (int) (m*1000);
					i = Math.abs(i);
					mileageTextView.setText(i+"米");
				}
			}else{
				mileageTextView.setText("");
			}
			popView.setVisibility(View.VISIBLE);
			mapView.updateViewLayout(popView, pointParams);
			// Recreated after loadLocations clears the map and nulls carMarker; otherwise the
			// existing marker is just moved.
			if(carMarker == null){
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ren_run);
				MarkerOptions mkr = new MarkerOptions().position(mapPosition)
						.icon(bitmap).zIndex(9).draggable(true);
				carMarker = (Marker)(baiduMap.addOverlay(mkr));
			}else{
				carMarker.setPosition(mapPosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示停车轨迹点
	 * @param carLocationDetail
	 */
	private synchronized void initCarStopDetail(final CarLocationDetail carLocationDetail){
		// Fills the stop popup for a stop point, using its stop start and end times and duration,
		// and resolves its address from the cache or through the geocoder.
		try {
			LatLng mapPosition = carLocationDetail.getLatLng();
			MapViewLayoutParams pointParams = new MapViewLayoutParams.Builder()
					.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
					.position(mapPosition)
					.build();
			if(stopView == null){
				stopView = getLayoutInflater().inflate(R.layout.ecar_stop_dot_overlay_infomation,null);
				Button closeButton = (Button) stopView.findViewById(R.id.close_btn);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopView.setVisibility(View.GONE);
					}
				});
				mapView.addView(stopView, pointParams);
			}
			TextView startTimeTextView = (TextView) stopView.findViewById(R.id.starttime_value);
			TextView endTimeTextView = (TextView) stopView.findViewById(R.id.endtime_value);
			TextView stopTimeTextView = (TextView) stopView.findViewById(R.id.stoptime_values);
			TextView addressTextView = (TextView) stopView.findViewById(R.id.address_values);
			startTimeTextView.setText(DateUtils.date2String(carLocationDetail.getStopStartDate()));
			endTimeTextView.setText(DateUtils.date2String(carLocationDetail.getStopEndDate()));
			stopTimeTextView.setText(DateUtils.timeToString(carLocationDetail.getStopTime()));
			String coordinate = mapPosition.latitude+","+mapPosition.longitude;
			// Set before the geocode request starts, so that when the asynchronous result arrives
			// it can tell whether this stop is still the one on screen.
			stopCoordinate = coordinate;
			// A cache hit shows the address at once. A miss shows a placeholder and starts a
			// reverse geocode, and the listener fills the field later if stopCoordinate still
			// matches.
			if(coordinateAddressMap.containsKey(coordinate)){
				String address = coordinateAddressMap.get(coordinate);
				addressTextView.setText(address);
			}else{
				addressTextView.setText("获取地址中...");
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapPosition));
			}
			if(stopView.getVisibility() != View.VISIBLE){
				stopView.setVisibility(View.VISIBLE);
			}
			mapView.updateViewLayout(stopView, pointParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载轨迹数据
	 * @param start
	 * @param end
	 */
	private void loadLocations(long start, long end) {
		// Every old overlay, popup and playback state is dropped before the request is sent, so
		// the map stays empty until the response is drawn.
		tvTrackTime.setText(dateToString(start, end));
		datas.clear();
		baiduMap.clear();
		carMarker = null;
		carStopOverlayOptions.clear();//停车标志节点
		if(stopView != null){
			stopView.setVisibility(View.GONE);
		}
		// The playback popup is removed rather than hidden, so the next initCarPathDetail inflates
		// it again at the new track's position.
		if(popView != null){
			popView.setVisibility(View.GONE);
			mapView.removeView(popView);
			popView = null;
			flag = false;
			index = 0;
			historyPlayView.setBackgroundResource(R.drawable.history_play_other);
			historySeekBar.setProgress(0);
		}
		List<String> params = new ArrayList<String>();
		params.add("carIeee=" + URLEncoderUtil.urlEncoder(userCarDeviceObj.getCarIeee()));
		params.add("startTime=" + String.valueOf(start));
		params.add("endTime=" + String.valueOf(end));
		User user = AccountUtil.getUser(getActivity());
		// The string returned by createSign, built from these parameters and the user's key and
		// number, is used as the whole query string of the URL.
		String sign = SignKeyHelp.createSign(params, user.getSignKeySH(),user.getNumber());
		String url = SmartHomeConstant.getCarLocationsUrl() + "?" + sign;
		// 0 = GET
		CustomStringRequest request = new CustomStringRequest(0, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_LOCATIONS_TAG,true) {
			@Override
			public void onSuccess(String response) {
				// The response can arrive after the activity has started finishing; touching the
				// map or views then is skipped.
				if(isFinishing()){
					return;
				}
				CarLocationResult carLocationReq = JSON.parseObject(response, CarLocationResult.class);
				if (carLocationReq == null) {
					ToastUtils.show("数据为空");
				} else if (carLocationReq.getResult()) {
					//转换坐标
					List<CarGpsInfo> carLocations = carLocationReq.getCarLocations();
					List<LatLng> points = new ArrayList<LatLng>();
					List<CarLocationDetail> detaillist = new ArrayList<CarLocationDetail>();
					mileages.clear();
					// One pass per point: convert it to map coordinates, build its detail, extend
					// the cumulative mileage and, for stop points, build a stop marker. Index i is
					// the same in points, detaillist and mileages.
					for (int i = 0;i < carLocations.size();i++) {
						CarGpsInfo carGpsInfo = carLocations.get(i);
						CoordinateConverter converter  = new CoordinateConverter();
						converter.from(CoordinateConverter.CoordType.GPS);
						converter.coord(new LatLng(carGpsInfo.getLat(),carGpsInfo.getLng()));
						LatLng gpsLatLng = converter.convert();
						points.add(gpsLatLng);
						
						CarLocationDetail carLocationDetail = new CarLocationDetail();
						carLocationDetail.setLatLng(gpsLatLng);
						carLocationDetail.setCreateDate(carGpsInfo.getCreateDate());
						carLocationDetail.setSpeed(carGpsInfo.getSpeed());
						carLocationDetail.setDirection(carGpsInfo.getDirection());
						carLocationDetail.setStopStartDate(carGpsInfo.getStopStartDate());
						carLocationDetail.setStopEndDate(carGpsInfo.getStopEndDate());
						carLocationDetail.setStopTime(carGpsInfo.getStopTime());
						detaillist.add(carLocationDetail);
						
						//计算里程
						if(i == 0){
							mileages.put(i, 0D);
						}else{
							LatLng preLatLng = points.get(i-1);
							double distance = DistanceUtil.getDistance(preLatLng, gpsLatLng,true);
							distance = Math.abs(distance);
							mileages.put(i, mileages.get(i-1)+distance);
						}
						
						// Status 2 marks a stop. Its index is stored under "position" in the
						// marker's extra info, which the marker click listener uses to find the
						// matching datas entry.
						if(carGpsInfo.getStatus() == 2){
							if(bmStop == null){
								bmStop = BitmapDescriptorFactory.fromResource(R.drawable.car_map_stop);
							}
							MarkerOptions stopmarker = new MarkerOptions().position(gpsLatLng).icon(bmStop).zIndex(9).draggable(true);
							stopmarker.rotate((float) 315);
							Bundle bundle = new Bundle();
							bundle.putInt("position", i);
							stopmarker.extraInfo(bundle);
							carStopOverlayOptions.add(stopmarker);
						}
					}
					drawHistoryTrack(detaillist, points);
				} else {
					// The shown error falls back from cause to note, and then to a generic message
					// when both are empty.
					String info = carLocationReq.getCause() ;
					if(StringUtils.isEmpty(info))
						info = carLocationReq.getNote();
					if(StringUtils.isEmpty(info))
						info = "请求数据处理失败";
					ToastUtils.show(info);
				}
			}
		});
		request.setTag(REQUESTS_LOAD_LOCATIONS_TAG);
		requestQueue.add(request);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_map_mode:
			if(v.isSelected()){//普通模式
				baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				mapModeMenuItem.setSelected(false);
				Drawable drawable=getResources().getDrawable(R.drawable.car_map);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				mapModeMenuItem.setCompoundDrawables(null, drawable, null, null);
				mapModeMenuItem.setText("普通模式");
			}else{
				baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				mapModeMenuItem.setSelected(true);
				Drawable drawable=getResources().getDrawable(R.drawable.car_map_press);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				mapModeMenuItem.setCompoundDrawables(null, drawable, null, null);
				mapModeMenuItem.setText("卫星模式");
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without a UserCarDeviceObj extra the activity finishes at once and none of the views or
		// listeners are set up.
		super.onCreate(savedInstanceState);
		Serializable serializableExtra = getIntent().getSerializableExtra("userCarDeviceObj");
		if (serializableExtra != null && serializableExtra instanceof UserCarDeviceObj) {
			userCarDeviceObj = (UserCarDeviceObj) serializableExtra;
			toolbar.setTitle("历史轨迹");
			toolbar.inflateMenu(R.menu.history_track_menu);
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.history) {
						new TrackSelectTimeDialog(HistoryTrackActivity.this,new TrackSelectTimeDialog.TimeTypeSelectHandle() {
							@Override
							public void timeTypeOnItemclick(int postion) {
								// 0 is today, 1 is yesterday and 2 is the day before, each from
								// start of day to end of day shifted by whole days; 3 opens a
								// dialog for a custom start and end.
								if (postion == 0) {
									long start = DateUtils .clearTime(new Date()).getTime();
									long end = DateUtils.endTime(new Date()).getTime();
									loadLocations(start, end);
								} else if (postion == 1) {
									long start = DateUtils.dateAdd(Calendar.DATE, -1, DateUtils.clearTime(new Date()).getTime());
									long end = DateUtils.dateAdd(Calendar.DATE, -1, DateUtils.endTime(new Date()).getTime());
									loadLocations(start, end);
								} else if (postion == 2) {
									long start = DateUtils.dateAdd(Calendar.DATE, -2, DateUtils.clearTime(new Date()).getTime());
									long end = DateUtils.dateAdd(Calendar.DATE, -2, DateUtils.endTime(new Date()).getTime());
									loadLocations(start, end);
								} else if (postion == 3) {
									new TrackTimeSetDialog(HistoryTrackActivity.this,new TrackTimeSetDialog.TimeSelectHandle() {
										@Override
										public void sureOnclickHandle(long starttime, long endtime) {
											loadLocations(starttime, endtime);
										}
									}).show();
								}
							}

						}).show();
					}
					return false;
				}
			});
			
			tvTrackTime = (TextView)findViewById(R.id.tv_history_track_time);
			mapModeMenuItem = (TextView)findViewById(R.id.tv_map_mode);
			mapModeMenuItem.setOnClickListener(this);
			
			mapView = (MapView)findViewById(R.id.track_map_view);
			mapView.showZoomControls(false);
			if(mSearch != null){
				mSearch.destroy();
			}
			mSearch = GeoCoder.newInstance(); 
			mSearch.setOnGetGeoCodeResultListener(coderResultListener);
			baiduMap = mapView.getMap();
			// Initial zoom used until a loaded track replaces it with its bounds.
			MapStatusUpdate msuu = MapStatusUpdateFactory.zoomTo(15);
			baiduMap.setMapStatus(msuu);
			baiduMap.setTrafficEnabled(true);
			historyPlayView = (Button)findViewById(R.id.hsy_play);
			historyPlayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An index past the end, left there when playback finishes, is reset to 0 so
					// that play starts the track over; at least two points are needed to start.
					if (!flag) {
						if(index >= datas.size())
							index = 0;
						if (!datas.isEmpty()&&datas.size() >= 2) {
							historyPlayView.setBackgroundResource(R.drawable.history_stop_other);
							Message message = new Message();
							message.what = 1;
							historyHandler.sendMessage(message);
						} else {
							historyPlayView.setBackgroundResource(R.drawable.history_play_other);
						}
					} else {
						historyPlayView.setBackgroundResource(R.drawable.history_play_other);
						Message message = new Message();
						message.what = 2;
						historyHandler.sendMessage(message);
					}
				}
			});
			historySeekBar = (SeekBar)findViewById(R.id.seekbar_history);
			historySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress can equal datas.size() because the max is set to the size; that
					// step has no point and is ignored.
					if(datas.size() -1 < progress){
						return;
					}
					try {
						Point centerPoint = baiduMap.getMapStatus().targetScreen;
						CarLocationDetail carLocationDetail = datas.get(progress);
						Point mappoint = baiduMap.getProjection().toScreenLocation(carLocationDetail.getLatLng());
						// 轨迹点远离屏幕中心时移动地图
						if (mappoint.x < 0.5 * centerPoint.x
								|| mappoint.x > 1.5 * centerPoint.x
								|| mappoint.y < 0.5 * centerPoint.y
								|| mappoint.y > 1.5 * centerPoint.y) {
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(carLocationDetail.getLatLng());
							baiduMap.animateMapStatus(mapStatusUpdate);
						}
						// Dragging moves the playback position. While playing, the running loop
						// draws the point itself, so the popup is redrawn here only when paused.
						index = progress;
						if(!flag){
							initCarPathDetail(carLocationDetail);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
				   // The car marker reopens the popup at the current index. Stop markers carry a
				   // "position" bundle; start and end markers have none, so they are ignored.
				   // Returning true consumes the click.
				   if(marker == carMarker){
					   if(index <= datas.size() -1){
						   initCarPathDetail(datas.get(index));
					   }
				   }else{
					   Bundle bundle = marker.getExtraInfo();
					   if(bundle != null){
						   int position = bundle.getInt("position",-1);
						   if(position >= 0){
							   initCarStopDetail(datas.get(position));
						   }
					   }
				   }
				   return true;
				}
			});
			// Opens on today's track by default.
			loadLocations(DateUtils.clearTime(new Date()).getTime(), DateUtils.endTime(new Date()).getTime());
		}else{
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing flag and removing the pending run stop playback before the map and geocoder are
		// destroyed and nulled.
		try {
			flag = false;
			historyHandler.removeCallbacks(playHistoryLineRun);
			if (mapView != null) {
				mapView.onDestroy();
				mapView = null;
			}
			if(mSearch != null){
				mSearch.destroy();
				mSearch = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Leaves mapStatusUpdate and carStopOverlayOptions untouched; loadLocations clears the stop
	 * list itself.
	 */
	private void resetMarker() {
		startMarker = null;
		endMarker = null;
		polyline = null;
		carMarker = null;
	}
	
}
