/*
 * Hub screen for one box passed in as the "boxData" extra. On each resume, and again when the
 * access token arrives, it asks the service to push real-time data at rate 5 and fetches the box's
 * real-time channels. The last successful channel result is kept and handed as the "boxChannel"
 * extra to whichever feature screen a button opens. Until a fetch succeeds, the buttons do
 * nothing. Guest accounts are sent away on resume before any request is made.
 */
package com.norvivex.smartpower.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.BoxChannel;
import com.norvivex.smartpower.bean.BoxData;
import com.norvivex.smartpower.utils.BoxUtils;

import java.util.Map;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxMainActivity extends BoxBaseActivity {
	/**
	 * One tag is shared by both requests, so the queue can address them together.
	 */
	private static final String REQUESTS_BOX_CHANNEL_TAG = "requestsBoxChannel";
	/**
	 * Stays null until a channel fetch succeeds, and startActivity(Class) checks it before opening
	 * any screen.
	 */
	private BoxChannel boxChannel;
	private BoxData boxData;
	@Bind(R.id.capacity_oc)
	Button capacity_oc;
	@Bind(R.id.timing_set)
	Button timing_set;
	@Bind(R.id.electric_quantity)
	Button electric_quantity;
	@Bind(R.id.onekey_oc)
	Button onekey_oc;
	@Bind(R.id.leakage_check)
	Button leakage_check;
	@Bind(R.id.safety_info)
	Button safety_info;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public void intiView() {
		boxData=(BoxData) getIntent().getSerializableExtra("boxData");
		// Without the extra there is no mac to query, so the screen closes.
		if (boxData==null) {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	if (AccountUtil.isGuest(this)) {
    		// The return skips the network calls for guests.
    		finish();
    		return;
    	}
		
		// With no token yet, nothing is sent here; onBoxAccessTokenFinish sends the same pair once
		// the token is ready.
		if (!StringUtils.isEmpty(access_token)) {
			setBoxRealTimeRate();
			getBoxChannel();
		}
	}
	
	@Override
	public void onBoxAccessTokenFinish() {
		super.onBoxAccessTokenFinish();
		if (!StringUtils.isEmpty(access_token)) {
			setBoxRealTimeRate();
			getBoxChannel();
		}
	}
	
	private void getBoxChannel(){
		// The TreeMap keeps keys sorted, and "sign" is put last so it is computed from every other
		// entry.
		TreeMap<String, String> params = BoxUtils.getMap(access_token,"GET_BOX_CHANNELS_REALTIME");
		params.put("projectCode", "YOUR_PROJECT_CODE");
		// A null mac is sent as an empty string rather than left out.
		params.put("mac", boxData.getMac()==null?"":boxData.getMac());
		params.put("sign", BoxUtils.getSign(params));
		loadBoxDeviceHandle(params);
	}
	
	private void loadBoxDeviceHandle(Map<String, String> params) {
		// Method 1 is POST in this Volley-style request API.
		CustomStringRequest stringRequest = new CustomStringRequest(1, Constant.changeIP("http://open.snd02.com/invoke/router.as"), params, 
				new CustomListener<String>(this,requestQueue,REQUESTS_BOX_CHANNEL_TAG,true) {
					@Override
					public void onSuccess(String response) {
						// A response that arrives after the screen starts closing is dropped.
						if(isFinishing()){return;}
						boxHttpResponseExpirationCheck(response);
						BoxChannel boxChannel = JSON.parseObject(response, BoxChannel.class);
						// Only a successful reply replaces the stored channels; a failure keeps
						// the earlier result and shows the server's message.
						if (boxChannel.isSuccess()) {
							BoxMainActivity.this.boxChannel=boxChannel;
						}else {
							ToastUtils.show(boxChannel.getMessage());
						}
					}
		});
		stringRequest.setTag(REQUESTS_BOX_CHANNEL_TAG);
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Enables real-time reporting at rate "5" for this box; apart from the expiry check, the reply
	 * is not read.
	 */
	private void setBoxRealTimeRate(){
		TreeMap<String, String> params = BoxUtils.getMap(access_token,"SET_BOX_REALTIME_RATE");
		params.put("projectCode", "YOUR_PROJECT_CODE");
		params.put("mac", boxData.getMac());
		params.put("enable", "true");
		params.put("rate", "5");
		params.put("sign", BoxUtils.getSign(params));
		CustomStringRequest stringRequest = new CustomStringRequest(1, Constant.changeIP("http://open.snd02.com/invoke/router.as"), params, 
				new CustomListener<String>(this,requestQueue,REQUESTS_BOX_CHANNEL_TAG,false) {
					@Override
					public void onSuccess(String response) {
						if(isFinishing()){return;}
						boxHttpResponseExpirationCheck(response);
					}
		});
		stringRequest.setTag(REQUESTS_BOX_CHANNEL_TAG);
		requestQueue.add(stringRequest);
	}
	
	
	@Override
	public int getLayout() {
		return R.layout.box_activity_boxmain;
	}

	@Override
	public String getToolBarTitleText() {
		return "智能电箱";
	}
	
	@OnClick({ R.id.capacity_oc, R.id.timing_set, R.id.electric_quantity ,R.id.onekey_oc,R.id.leakage_check,R.id.safety_info})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capacity_oc:
			startActivity(BoxCapacityActivity.class);
			break;
		case R.id.timing_set:
			startActivity(BoxTimeSetActivity.class);
			break;
		case R.id.electric_quantity:
			startActivity(BoxElectricQuantityActivity.class);
			break;
		case R.id.onekey_oc:
			startActivity(BoxOneKeyActivity.class);
			break;
		case R.id.leakage_check:
			startActivity(BoxLeakageCheckActivity.class);
			break;
		case R.id.safety_info:
			startActivity(BoxSafetyActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a feature screen with the cached channels under the key that BoxMainBoxBaseActivity
	 * reads; before the first successful fetch the tap is silently ignored.
	 */
	private void startActivity(Class<? extends Activity> cls){
		if (boxChannel!=null) {
			Intent intent=new Intent(context,cls);
			intent.putExtra("boxChannel", boxChannel);
			context.startActivity(intent);
		}
	}
}
