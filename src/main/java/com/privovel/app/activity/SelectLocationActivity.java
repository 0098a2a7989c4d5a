/*
 * Lets the user pick a point on a Baidu map and hands its coordinates, city and address back to
 * the calling screen as JSON. onCreate reads a "json" extra whose "showPosition" picks the
 * starting view: "self" starts device location, a "lng,lat" pair centers the map there, and any
 * other text is geocoded as an address. When a map movement finishes or a forward geocode
 * succeeds, the point is reverse geocoded, and that callback fills returnLatLng, returnCity and
 * returnAddress. SaveLocation copies those into the JSON and the location utility singleton. The
 * GeoCoder is created in onCreate, before the listeners that use it can fire.
 */
package com.privovel.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.privovel.app.R;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.receiver.LocationReceiver;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.ClearEditText;
import com.privovel.app.view.dialog.DialogView;

import net.tsz.afinal.annotation.view.ViewInject;

public class SelectLocationActivity extends BasicFinalActivity {

	@ViewInject (id=R.id.img_pointer) ImageView img_pointer ;
	/**
	 * The click attribute names the handler method by a string, so Location, Return, Search and
	 * SaveLocation must keep these names and their View parameter.
	 */
	@ViewInject(click = "Location", id = R.id.btnLocation) Button btnLocation;
	
	@ViewInject(click = "Return", id = R.id.imgReturn) ImageView imgReturn;
	@ViewInject(id = R.id.etSearch) ClearEditText etSearch;
	@ViewInject(click = "Search", id = R.id.imgSearch) ImageView imgSearch;
	@ViewInject (id=R.id.tvNowAdress) TextView tvNowAdress ;

	@ViewInject (id=R.id.shadow_right_jump) ImageView shadow_right_jump ;
	
	@ViewInject(click = "SaveLocation", id = R.id.btnSaveLocation) Button btnSaveLocation;
	
	ImageView imgSelectLocation;
	
	private BaiduMap mBaiduMap;
	MapView mMapView = null;
	
	BaiduMapLocationUtil instant ;
	/**
	 * These three fields are written only by onGetReverseGeoCodeResult: set together on success
	 * and cleared (city and point) on failure.
	 */
	LatLng            returnLatLng;
	String            returnCity ;
	String            returnAddress ;
	
	protected static final int REQUEST_CODE_CITY=1548 ;
	
	/**
	 * Parsed from the incoming intent in onCreate; SaveLocation adds its keys to this same object,
	 * so any keys the caller sent, such as "showPosition", travel back with the result.
	 */
	JSONObject callBackJSONObject ;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; reports the outcome of the location
	 * request started by Location.
	 */
	LocationReceiver locationReceiver = new LocationReceiver(){
		@Override
		public void onLocationFail(Intent data) {
			DialogView.toastShow(getApplicationContext(),
					"自动定位失败,请检查您手机系统定位功能是否开启");
		}

		@Override
		public void onLocationSuccess(Intent data) {
			MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLng( BaiduMapLocationUtil.coverToBDLocation(BaiduMapLocationUtil.getInstant().getAutoLocation()) );
			
			// mMapView is set to null in onDestroy, so a late success does not animate a destroyed
			// map.
			if(mMapView != null){
				mBaiduMap.animateMapStatus(mapstatusupdate);
			}
		}
	};
	
	/**
	 * Only starts the request; the map moves later, in locationReceiver.onLocationSuccess.
	 * onCreate calls this with a null view.
	 */
	public void Location(View v){
		DialogView.toastShow(getApplicationContext(), "正在定位...");
		BaiduMapLocationUtil.getInstant().startLocation(this) ;
	}
	
	public void Return(View v) {
		finish();
	}
	
	/**
	 * 保存定位坐标,并关闭该页面,返回上一页
	 */
	public void SaveLocation(View v){
		// Both fields are set only by a successful reverse geocode, so saving is refused unless the
		// latest point has resolved.
		if(returnLatLng != null && returnCity != null ){
			double lng = returnLatLng.longitude ;
			double lat = returnLatLng.latitude  ;
			
			// The launching intent is reused as the result intent, with "json" overwritten below.
			Intent data = getIntent() ;
			callBackJSONObject.put("lng", lng) ;
			callBackJSONObject.put("lat", lat) ;
			callBackJSONObject.put("city", returnCity) ;
			callBackJSONObject.put("address", returnAddress) ;
			BaiduMapLocationUtil mapUtility = BaiduMapLocationUtil.getInstant() ;
			// Stored as "lng,lat", the same order onCreate parses from showPosition, e.g.
			// "116.40,39.91".
			mapUtility.setManualLocation(lng + "," + lat);
			mapUtility.setManualLocationCity(returnCity);
			mapUtility.setManualLocationAddress(returnAddress) ;
			
			data.putExtra("json", callBackJSONObject.toString()) ;
			setResult(Activity.RESULT_OK, data);
			finish();
		}else{
			DialogView.toastShow(this,"抱歉,保存失败，未能找到所属城市信息", true) ;
		}
	}

	
	InputMethodManager imm ;
	/**
	 * 查找带输入地名的坐标，并移动到该地图点
	 */
	public void Search(View v){
		if(StringUtil.isEmpty(etSearch.getText().toString())){
			DialogView.toastShow(getApplicationContext(), "请输入搜索的城市和地名");
			return ;
		}else {
			DialogView.toastShow(getApplicationContext(), "正在搜索...");
			// Hides the keyboard so the map is visible while the geocode runs.
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
			
			GeoCodeOption option = new GeoCodeOption() ;
			// No city is supplied, so the typed text itself must name the city, as the empty-input
			// prompt asks.
			option.city("");
			option.address(etSearch.getText().toString()) ;
			mSearch.geocode(option) ;
		}
	}
	
	/**
	 * 地址检索
	 */
	GeoCoder mSearch = null ;
	/**
	 * 地址反编译回调方法
	 */
	OnGetGeoCoderResultListener coderResultListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// On success the map centers on the found point and a reverse geocode follows to fill
			// the saved fields; on failure the previously resolved point is kept.
			if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
				LatLng ll = result.getLocation();
				MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(mapstatusupdate);
				
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}else{
				// Any exception while building or showing the alert is swallowed, so a failed
				// search shows no message at all.
				try{
					DialogView.alert(
							SelectLocationActivity.this,
							"提示", "您填写的地址解析错误,未找到坐标点", "确定",
							new OnDialogClickListener() {
								public void onConfirmClick(android.app.Dialog dialog, View v,String message) {
									super.onConfirmClick(dialog, v, message);
								}
				
							}).show();				
				}catch(Exception e){
				}
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Hides the loading indicator whether the lookup succeeded or not.
			DialogView.loadingHide() ;
			if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
				returnAddress = result.getAddress();
				tvNowAdress.setText(returnAddress);
				ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail(); 
				
				//取区县作为所属城市
				String city ;
				// Without address detail no city is known, so SaveLocation refuses this point.
				if(addressDetail == null){
					city = null ;
				}else{
					// The district, not the city level, becomes returnCity and is what the caller
					// receives as "city".
					city = addressDetail.district ;
				}
				returnCity = city ;
				returnLatLng = result.getLocation() ;
			}else{
				// Clearing both makes SaveLocation refuse until another point resolves.
				returnCity = null ;
				returnLatLng = null ;
				DialogView.toastShow(SelectLocationActivity.this,"抱歉,地址读取失败，未能找到所属城市信息", true) ;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent() ;
		setContentView(R.layout.act_select_location);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ;
		
		locationReceiver.registerReceiver(getApplicationContext());
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap() ;
		mMapView.showZoomControls(false) ;
		// Releases an existing GeoCoder before a new one is created and given the result listener.
		if(mSearch != null){
			mSearch.destroy();
		}
		mSearch = GeoCoder.newInstance() ;
		mSearch.setOnGetGeoCodeResultListener(coderResultListener) ;
		
		// Zoom is fixed at 14 before any centering below, which only changes the map center.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);  
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        
        // Precondition: the launching intent carries a "json" extra whose "showPosition" is
        // non-null, since it is compared without a null check.
        callBackJSONObject = JSONObject.parseObject(data.getStringExtra("json")) ;
        String showPosition = callBackJSONObject.getString("showPosition");
        if(showPosition.equals("self")){
        	//实现定位
        	Location(null) ;
        }else {
			if (showPosition.indexOf(",") > -1 ) {
				//实现坐标定位并反编译
				String positonFactor[] = showPosition.split(",");
				// Index 0 is longitude and index 1 latitude: "116.40,39.91" becomes LatLng(39.91,
				// 116.40).
				LatLng latlng = new LatLng(Double.parseDouble(positonFactor[1]),
						Double.parseDouble(positonFactor[0])) ;
				MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
						.newLatLng(latlng);
				mBaiduMap.animateMapStatus(mapstatusupdate);
				// The reverse geocode is requested directly, so the return fields are filled even
				// without a completed map movement.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
			}else {
				//实现地址转换坐标
				tvNowAdress.setText(showPosition);
				GeoCodeOption option = new GeoCodeOption();
				option.city("");
				option.address(showPosition);
				mSearch.geocode(option);
			}
		}
        
        //加入键盘的执行监听
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action is routed through the search icon's click, so it runs
				// the same Search checks.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					imgSearch.performClick() ;
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is unregistered and the GeoCoder destroyed before the map view, whose
		// reference is then nulled for the receiver's check.
		locationReceiver.unregisterReceiver(getApplicationContext());
		mSearch.destroy() ;
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mMapView = null ;
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
		// The map view is paused and resumed together with the activity.
		super.onPause();
	}
	@Override
	protected void onResume() {
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		super.onResume();
	}
	
	OnMapStatusChangeListener onMapStatusChangeListener = new OnMapStatusChangeListener() {  
	    /**  
	    * 手势操作地图，设置地图状态等操作导致地图状态开始改变。  
	    * @param status 地图状态改变开始时的地图状态  
	    */ 
	    public void onMapStatusChangeStart(MapStatus status) {  
	    	
	    }  
	     
	    @Override  
	    /**  
	    * 地图状态变化中  
	    * @param status 当前地图状态  
	    */ 
	    public void onMapStatusChange(MapStatus status) {  
	    	  
	    }  
	     
	    @Override  
	    /**  
	    * 地图状态改变结束  
	    * @param status 地图状态改变结束后的地图状态  
	    */  
	    public void onMapStatusChangeFinish(MapStatus status) {  
	    	// Drops the pointer icon and bounces its shadow each time the map settles on a new
	    	// center.
	    	Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fragment_trans_down);
	    	img_pointer.startAnimation(animation) ;
	    	
	    	//阴影的动画效果
	    	Animation shadowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
	    	shadow_right_jump.startAnimation(shadowAnimation);
	    	
	    	//以下代码用到 mSearch,须在此之前初始化
	    	mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
	    }
	};


	private boolean setMapInCacheAutoLocation() {
		LatLng autoLocation = null;
		autoLocation = BaiduMapLocationUtil.coverToBDLocation(BaiduMapLocationUtil
				.getInstant().getAutoLocation());
		if ( autoLocation != null) {
			MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
					.newLatLng(autoLocation);
			mBaiduMap.animateMapStatus(mapstatusupdate);
			return true;
		}
		return false;
	}
}
