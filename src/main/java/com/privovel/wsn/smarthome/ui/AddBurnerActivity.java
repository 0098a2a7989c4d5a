/*
 * Lets an agent register a burner device by its 12-character MAC. The MAC is typed in or filled
 * from a QR scan, then normalised into space-separated pairs. It is sent as a signed GET request
 * together with a hash that includes the agent's password, the current time and the last known
 * location. onClick sends the scan icon to CaptureActivity and the submit button to
 * postAddGataWayHandle, which validates the input and calls postBindHandle. On success the
 * response handler returns BURNER_RESULT_CODE to the caller and closes the screen.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.wsn.smarthome.view.ClearEditText;
import com.privovel.xb.R;
import com.google.zxing.client.android.CaptureActivity;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理商添加烧写器
 */
public class AddBurnerActivity extends HttpBaseActivity implements View.OnClickListener {
	private TextView usernameView;
	private EditText uuidView;
	private View codeView;
	/**
	 * Given both to the response listener and to the request itself, so the two share one tag.
	 */
	private final static String REQUESTS_BIND_GATEWAY_TAG = "requests_register_gateway";
	private EditText agentPwdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("代理商添加烧写器");
		usernameView = (TextView) findViewById(R.id.tv_account);
		uuidView = (EditText) findViewById(R.id.id_edit_uuid);
		agentPwdView = (ClearEditText) findViewById(R.id.et_agent_pwd);
		codeView = findViewById(R.id.iv_qr_code);

		// The label shows the account held by the app-wide helper, and postAddGataWayHandle later
		// reads this label back as the account.
		String account = SmartHomeApp.getInstanceHelper().getUsername();
		usernameView.setText(account);

		codeView.setOnClickListener(this);
		findViewById(R.id.id_btn_login).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A scan result is recognised by result code 20 alone, and requestCode is not checked. The
		// scanned value has its whitespace removed and is regrouped into pairs, so "AABBCCDDEEFF"
		// becomes "AA BB CC DD EE FF".
		if (resultCode == 20) {
			Bundle bundle = data.getExtras();
			String macStr = bundle.getString("UUID");
			if (!StringUtils.isEmpty(macStr)) {
				macStr = macStr.replaceAll("\\s*", "");
				macStr = macStr.replaceAll("(.{2})", "$1 ").trim();
				uuidView.setText(macStr);
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_add_burner;
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideSoftKeyboard();
		// Location is restarted on every resume so the submit path can read a recent coordinate
		// and address.
		BaiduMapLocationUtil.getInstant();
		BaiduMapLocationUtil.startLocation(this);
	}

	/**
	 * Checks the account, the MAC, the agent account and the password in that order, stopping with
	 * a toast at the first failure. It then builds the hash and reads the location before handing
	 * off to postBindHandle.
	 */
	private void postAddGataWayHandle() {
		String account = usernameView.getText().toString();
		if (StringUtils.isEmpty(account)) {
			ToastUtils.show("账号为空，请重新登录");
			return;
		}

		String uuid = uuidView.getText().toString();
		if (StringUtils.isEmpty(uuid)) {
			ToastUtils.show("uuid不能为空");
			return;
		}

		// The length is checked after all whitespace is removed, so "aa bb cc dd ee ff" passes as
		// "AABBCCDDEEFF". Any 12 characters pass, not only hex digits.
		uuid = uuid.trim().toUpperCase();
		uuid = uuid.replaceAll("\\s*", "");
		if (uuid.length() != 12) {
			ToastUtils.show("uuid格式错误，请检查正确后再提交");
			return;
		}
		// The spaced form is written back to the field and is also what goes into the hash and the
		// request, so the server receives "AA BB CC DD EE FF".
		uuid = uuid.replaceAll("(.{2})", "$1 ").trim();
		uuidView.setText(uuid);

		// Read from the helper again rather than from the label, though both come from the same
		// getUsername call.
		String agentNumber = SmartHomeApp.getInstanceHelper().getUsername();
		if (StringUtils.isEmpty(agentNumber)) {
			ToastUtils.show("代理商账号不能为空");
			return;
		}

		String agentPwd = agentPwdView.getText().toString();
		if (StringUtils.isEmpty(agentPwd)) {
			ToastUtils.show("代理商密码不能为空");
			return;
		}

		// The same timestamp feeds both the hash and the time parameter. For MAC "AA BB CC DD EE
		// FF", time 1000, agent "a1" and password "p", the hashed text is "AA BB CC DD EE
		// FF1000a1p". The password itself never goes into the request, only this hash.
		long curTime = System.currentTimeMillis();
		String codeMd5 = MD5Util.getMD5Str(uuid + curTime + agentNumber + agentPwd);

		// Both stay null when there is no fix or the string does not split into exactly two parts.
		String gpsLatitude = null;
		String gpsLongitude = null;

		// the location string is "longitude,latitude"
		String coord = BaiduMapLocationUtil.getInstant().getAutoLocation();
		if (!StringUtils.isEmpty(coord)) {
			String[] latlng = coord.split(",");
			if (latlng != null && latlng.length == 2) {
				gpsLongitude = latlng[0];
				gpsLatitude = latlng[1];
			}
		}

		String address = BaiduMapLocationUtil.getInstant().getAutoLocationAddress();

		postBindHandle(account, uuid, agentNumber, codeMd5, gpsLatitude, gpsLongitude, address, String.valueOf(curTime));

	}

	/**
	 * Builds the parameter list and signs it with the stored user's smart-home sign key and
	 * number. It then issues a GET to the add-burner URL with the signed string as the query. Only
	 * the MAC and the address are URL-encoded; the other values go in as given.
	 */
	public void postBindHandle(String account, String burnerMac, String agentNo, String codeMd5, String lat, String lng, String address, String time) {
		List<String> keyValues = new ArrayList<String>();
		keyValues.add("agentNo=" + agentNo);
		keyValues.add("burnerMac=" + URLEncoderUtil.urlEncoder(burnerMac));
		keyValues.add("codeMd5=" + codeMd5);
		// A null coordinate is concatenated here as the text "null".
		keyValues.add("lat=" + lat);
		keyValues.add("lng=" + lng);
		keyValues.add("instalAddress=" + URLEncoderUtil.urlEncoder(address));
		keyValues.add("time=" + time);

		User user = AccountUtil.getUser(getActivity());
		String signKey = user.getSignKeySH();
		String uuid = user.getNumber();
		String sign = SignKeyHelp.createSign(keyValues, signKey, uuid);
		String url = SmartHomeConstant.getAddAgentsBurnerUrl() + "?" + sign;
		// method 0 is GET
		CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_BIND_GATEWAY_TAG, true) {

			@Override
			public void onSuccess(String response) {
				// A true result shows the MAC from the field, sets BURNER_RESULT_CODE for the
				// calling screen and closes. Otherwise the message falls back from cause, to note,
				// to a fixed failure text.
				BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
				if (baseBean.getResult()) {
					ToastUtils.show("恭喜您，烧写器【" + uuidView.getText().toString() + "】添加成功");
					setResult(BurnerManageActivity.BURNER_RESULT_CODE);
					finish();
				} else {
					String msg = "";
					if (!StringUtils.isEmpty(baseBean.getCause())) {
						msg = baseBean.getCause();
					} else {
						msg = baseBean.getNote();
					}
					if (StringUtils.isEmpty(msg)) {
						msg = "请求数据处理失败";
					}
					ToastUtils.show(msg);
				}

			}
		});
		// Same tag as the listener was given.
		request.setTag(REQUESTS_BIND_GATEWAY_TAG);
		requestQueue.add(request);
	}

	@Override
	public void onClick(View view) {
		// The scan is started with request code 100, but onActivityResult keys only on the result
		// code.
		switch (view.getId()) {
		case R.id.iv_qr_code:
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			openCameraIntent.putExtra("smarthome", true);
			startActivityForResult(openCameraIntent, 100);
			ToastUtils.show("二维码扫描！");
			break;
		case R.id.id_btn_login:
			postAddGataWayHandle();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard before every close, including the close after a successful add.
		hideSoftKeyboard();
		super.finish();
	}

}
