/*
 * Guides the user through matching a remote-control code library to one device. Tapping text_test
 * puts the device into study mode, and the captured code is posted over HTTP, which returns
 * candidate rows for the list. Picking a row fetches one key and test-sends it; on confirmation
 * showNext offers further test keys, and saving fetches every key of the chosen template on a
 * worker thread and stores them as a named group. Network callbacks only post messages to handler,
 * so every view and list change happens on its thread. Hardware and library results arrive through
 * the three listeners registered in onCreate, and the fields type, mRow and mKey carry the user's
 * choices from one step to the next.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.IOperaLibListener;
import com.privovel.wsn.smarthome.listener.IRCLibOpHardwareResultListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;
import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;
import com.privovel.wsn.smarthome.obj.DeviceAirStatus;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;
import com.privovel.wsn.smarthome.ui.code_library.bean.AIR;
import com.privovel.wsn.smarthome.ui.code_library.bean.DeviceRow;
import com.privovel.wsn.smarthome.ui.code_library.util.CallBack;
import com.privovel.wsn.smarthome.ui.code_library.util.HandlerMessage;
import com.privovel.wsn.smarthome.ui.code_library.util.OkHttpUtils;
import com.privovel.wsn.smarthome.ui.code_library.util.StringUtil;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.MyToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import com.privovel.app.Constant;

/**
 * 遥控一键匹配的布局处理
 */
public class CodeMatchActivity extends ToolBaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener,
        IRCLibOpHardwareResultListener, IOpCodeMessageListener, IOperaLibListener {
	
	/**
	 * Holds the state kept by AIR (mode, power, wind, temperature). It is created only when type
	 * is 49152, so for every other type it stays null and no air code path may run.
	 */
	private AIR air;
	/**
	 * type comes from the intent and selects the template, the key ids and the test layout. mRow
	 * is the library row the user picked, and every key request and test key reads it.
	 */
	private int type,mRow;
	@Bind(R.id.text_test)
	TextView text_test;
	@Bind(R.id.list)
	ListView listView;
	private DeviceObj obj;
	/**
	 * mKey is the id of the last requested key, copied into the test key by sendKeyVaule.
	 * mkeyEvent is sent with that key; onItemClick sets it to 2 for type 49152 and the AIR buttons
	 * in onClick change it, while every other path leaves its previous value in place.
	 */
	private int mKey = 0,mkeyEvent = 0;
	/**
	 * getKeyValue's worker thread reads this before each request while the UI thread writes it,
	 * hence volatile. Handler code 1 clears it so that an error stops the remaining fetches, and
	 * the save button sets it again before a new run.
	 */
	private volatile boolean isSearch = true;
	private Handler mHandlerTimer = null;
	/**
	 * Closes the progress dialog if a study attempt gets no answer; study reschedules it on every
	 * tap.
	 */
	private Runnable runnableTimeOut = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Candidate rows from cmpData230. A set, so a row returned by several matches is listed once;
	 * nothing clears it, so rows from earlier study attempts stay in the list.
	 */
	private Set<Integer> mList = new HashSet<Integer>();
	/**
	 * Whichever AlertDialog is current, the test dialog from showNext or the save dialog; each new
	 * dialog replaces the reference, so the save dialog's buttons cancel the save dialog.
	 */
	private AlertDialog mDialog = null;
	private MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	/**
	 * Set by setTextMatch from type; it stays null for unlisted types, which turns the save step
	 * into a no-op.
	 */
	private RCLibTemplateEnum libTemplateEnum;
	/**
	 * Filled by handler code 6 during a save run, while size counts the arrivals; getKeyValue
	 * resets both before it starts.
	 */
	private List<RCLibKeyObj> libKeyObjs = new ArrayList<RCLibKeyObj>();
	private int size = 0;
	private String mGroupName = "";
	private TextView mTextViewTemp,mTextViewRate,mTextViewDir,mTextViewModeCool,mTextViewModeAuto,
			mTextViewModeWarm,mTextViewModeDrying,mTextViewModeWind;
	/**
	 * Bound to the thread that created the activity, so callbacks from the network and worker
	 * threads reach views only through here. Codes: 1 error text, 2 candidate rows, 3 key bytes to
	 * test with a prompt, 4 key bytes to send only, 6 one fetched template key.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 6:
					RCLibKeyObj object = (RCLibKeyObj)msg.obj;
					// A null key closes the progress dialog and nothing is saved.
					if(object == null){
						cancleDialog();
						return ;
					}
					libKeyObjs.add(object);
					size++;
					// The group is saved once every template key has arrived. Example: with a
					// 5-key template the fifth code 6 saves; if the third key fails, code 1 clears
					// isSearch, the loop stops and size never reaches 5.
					if(size >= libTemplateEnum.getTemplateKeys().getKeys().size()) {
						cancleDialog();
						DeviceAirStatus deviceAirStatus = null;
						// The AIR template is saved with the same starting state that onCreate
						// gives air: mode 2, auto direction 1, direction 3, power 1, rate 2,
						// temperature 25.
						if (type == 49152){
							deviceAirStatus = new DeviceAirStatus();
							deviceAirStatus.setAirMode(2);
							deviceAirStatus.setAirAutoDir(1);
							deviceAirStatus.setAirDir(3);
							deviceAirStatus.setAirPower(1);
							deviceAirStatus.setAirRate(2);
							deviceAirStatus.setAirTemp(25);
							deviceAirStatus.setDeviceId(obj.getDeviceId());
							deviceAirStatus.setGroupId(0);
							deviceAirStatus.setHomeId(HELPER.getHomeId());
						}
						RCLibHelper.addRCLibGroupTemplate(obj, type, mGroupName, libKeyObjs,deviceAirStatus);
					}
					break;
				case 1:
					String string = (String)msg.obj;
					// Errors and "no match" both end here; clearing isSearch stops getKeyValue's
					// worker before its next request.
					if(!TextUtils.isEmpty(string))
						MyToast.setToast(context, string);
					isSearch = false;
					cancleDialog();
					break;
				case 2:
					cancleDialog();
					DeviceRow row = (DeviceRow)msg.obj;
					// Rows are merged into mList and a fresh adapter is built from the whole set,
					// so the list shows every match found so far.
					if(row == null || row.getRoot().size() == 0)
						return ;
					List<Integer> root = row.getRoot();
					for (int i = 0; i < root.size(); i++) {
						int j = root.get(i);
						mList.add(j);
					}
					listView.setAdapter(new AdapterList(context, mList));
				break;
				case 3:
					byte [] bArray = (byte[]) msg.obj;
					if(bArray == null || bArray.length == 0)
						return ;
					try {
						// The bytes become the key's string form via StringUtil.byteToHeString and
						// are test-sent with the current mKey, mRow and mkeyEvent. The prompt then
						// asks whether the device reacted: yes opens showNext, and no leaves the
						// list open so another row can be tried.
						String str = StringUtil.byteToHeString(bArray);
						if(TextUtils.isEmpty(str))
							return ;
						sendKeyVaule(str, mkeyEvent);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("您的电器是否做出正确反应");
						builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showNext();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					// Same send as code 3 but without the prompt; the test buttons in showNext's
					// dialog use this path.
					byte [] string4 = (byte[]) msg.obj;
					if(string4 == null || string4.length == 0)
						return ;
					try {
						String str = StringUtil.byteToHeString(string4);
						if(TextUtils.isEmpty(str))
							return ;
						sendKeyVaule(str, mkeyEvent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras holding "type" and a serializable "deviceObj"; a missing
		// type (default -1) or object closes the screen, and finish then skips the device reset
		// because obj is null.
		this.type = getIntent().getExtras().getInt("type",-1);
		this.obj = (DeviceObj)getIntent().getExtras().getSerializable("deviceObj");
		if(this.type == -1 || this.obj == null){
			MyToast.setToast(context, "参数列表错误!");
			finish();
			return ;
		}
		mHandlerTimer = new Handler();
		runnableTimeOut = new Runnable() {
			@Override
			public void run() {
				cancleDialog();
			}
		};
		// Starting AIR state: temperature 25, auto direction 1, rate 2, direction 3, power 1, mode
		// 2. sendKeyVaule sends it with each test key until a device reply overwrites it.
		if(this.type == 49152) {
			air = new AIR();
			air.SetTemp((byte)25);
			air.SetAutoWindDir((byte)1);
			air.SetWindRate((byte)2);
			air.SetWindDir((byte)3);
			air.SetPower((byte)1);
			air.SetMode((byte)2);
		}
		// listView and text_test are used directly here, so they must already be bound when
		// onCreate reaches this point.
		listView.setOnItemClickListener(this);
		text_test.setOnClickListener(this);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("数据匹配中,请稍等......");
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Removed again in onDestroy; each callback checks the device id itself, because results
		// for other devices also arrive here.
		MessageHelper.addOpCodeMsgListener(this);
		MessageHelper.addRCLibOpHardwareResultListener(this);
		MessageHelper.addOperaLibListener(this);
		setTextMatch();
	}

	/**
	 * Maps type to the study button label and the template used for saving. Example: 8192 gives
	 * the label 电源 and RCLibTemplateEnum.TV. A type with no case leaves the label and
	 * libTemplateEnum unchanged, so the save step later does nothing.
	 */
	private void setTextMatch(){
		switch (this.type){
			case 8960:
				text_test.setText("拍照");
				libTemplateEnum = RCLibTemplateEnum.DC;
				break;
			case 8192:
				text_test.setText("电源");
				libTemplateEnum = RCLibTemplateEnum.TV;
				break;
			case 40960:
				text_test.setText("开");
				libTemplateEnum = RCLibTemplateEnum.PJT;
				break;
			case 32768:
				text_test.setText("电源");
				libTemplateEnum = RCLibTemplateEnum.FANS;
				break;
			case 24576:
				text_test.setText("电源");
				libTemplateEnum = RCLibTemplateEnum.DVD;
				break;
			case 8448:
				text_test.setText("电源");
				libTemplateEnum = RCLibTemplateEnum.IPTV;
				break;
			case 16384:
				text_test.setText("待机");
				libTemplateEnum = RCLibTemplateEnum.STB;
				break;
			case 49152:
				text_test.setText("电源");
				libTemplateEnum = RCLibTemplateEnum.AIR;
				break;
			case 9984:
				text_test.setText("电源");
				libTemplateEnum = RCLibTemplateEnum.AP;
				break;
			case 12032:
				text_test.setText("电源");
				libTemplateEnum = RCLibTemplateEnum.HW;
				break;
			case 12544:
				text_test.setText("开");
				libTemplateEnum = RCLibTemplateEnum.ROBOT;
				break;
			case 10496:
				text_test.setText("电源");
				libTemplateEnum = RCLibTemplateEnum.AUDIO;
				break;
		}
	}

	/**
	 * Starts a study attempt by removing any pending timeout first, so repeated taps keep a single
	 * 30-second timer (1000 * 30 ms), then showing progress and asking the device to capture a
	 * code. The captured code comes back through rcLibOpHardwareResultReceived as
	 * OP_RC_CODE_CHECK.
	 */
	private void study(){
		mHandlerTimer.removeCallbacks(runnableTimeOut);
		mHandlerTimer.postDelayed(runnableTimeOut, 1000 * 30);
		showDialog();
		RCLibHelper.sendRemoteCodeStudyMode(obj);
	}

	/**
	 * Posts the captured code with the device type and hands the result to handler: code 2 with
	 * the rows, or code 1 with an error. An empty row list counts as no match.
	 */
	private void cmpData230(String transparent){
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", "cmp_data_230");
		params.put("id", type + "");
		params.put("data", transparent);
		OkHttpUtils.getInstance().asyncPost(Constant.changeIP("http://203.0.113.10:8080/cgi-bin/tttt.cgi"), params, new CallBack<DeviceRow>() {
			@Override
			public void callFailed(Call call, IOException e) {
				HandlerMessage.handlerObject(handler, "网络请求失败!", 1);
			}
			
			@Override
			public void callSuccess(Call call, DeviceRow result) {
				if(result == null 
						|| result.getRoot().size() == 0)
				{
					HandlerMessage.handlerObject(handler, "未匹配到相关型号", 1);
				} else {
					HandlerMessage.handlerObject(handler, result, 2);
				}
			}
			
			@Override
			public void callError(Call call, String message) {
				HandlerMessage.handlerObject(handler, message, 1);
			}
			
			@Override
			public void callNotSuccess(String message) {
				HandlerMessage.handlerObject(handler, message, 1);
			}
		});
	}
	
	/**
	 * Fetches one key's code for the selected row mRow. bFlag picks handler code 3 (test with
	 * confirmation) or 4 (send only).
	 */
	private void getBrandArray(int key, final boolean bFlag){
		Map<String, String> params = new HashMap<String, String>();
		params.put("cmd", "key_val");
		params.put("id", type + "");
		params.put("row",mRow + "");
		params.put("key", key + "");
		OkHttpUtils.getInstance().asyncPost(Constant.changeIP("http://203.0.113.10:8080/cgi-bin/tttt.cgi"), params, new CallBack<DeviceRow>() {
			@Override
			public void callFailed(Call call, IOException e) {
				HandlerMessage.handlerObject(handler, "网络请求失败", 1);
			}
			
			@Override
			public void callSuccess(Call call, DeviceRow result) {
				if(result == null || result.getRoot().size() == 0){
					HandlerMessage.handlerObject(handler,"获取数据失败", 1);
				} else{
					// Each int of the reply becomes one byte by narrowing, so only the low 8 bits
					// survive; for example 300 becomes 44, and 200 becomes the signed byte -56.
					byte bArray [] = new byte[result.getRoot().size()];
					for (int i = 0; i < result.getRoot().size(); i++) {
						int j = result.getRoot().get(i);
						bArray[i] = (byte)j;
					}
					if (bFlag){
						HandlerMessage.handlerObject(handler,bArray,3);
						return ;
					}
					HandlerMessage.handlerObject(handler,bArray,4);
				}
			}
			
			@Override
			public void callError(Call call, String message) {
				HandlerMessage.handlerObject(handler, message, 1);
			}
			
			@Override
			public void callNotSuccess(String message) {
				HandlerMessage.handlerObject(handler, message, 1);
			}
		});
	}
	
	/**
	 * Builds a single key from the current mKey and mRow and sends it in test mode. The AIR type
	 * also sends the current air state.
	 */
	private void sendKeyVaule(String keyValue, int keyEvent){
		// This local set shadows the libKeyObjs field, so a test send never touches the keys
		// collected for saving; it holds just one key with codeId and groupId 0.
		LinkedHashSet<RCLibKeyObj> libKeyObjs = new LinkedHashSet<RCLibKeyObj>();
		RCLibKeyObj keyObj = new RCLibKeyObj();
		keyObj.setCodeId(0);
		keyObj.setGroupId(0);
		keyObj.setKeyId(mKey);
		keyObj.setKeyRow(mRow);
		keyObj.setKeyValue(keyValue);
		keyObj.setKeyEvent(keyEvent);
		libKeyObjs.add(keyObj);
		DeviceAirStatus deviceAirStatus = null;
		// For type 49152 the current air state goes out with the key; air is always set for this
		// type by onCreate.
		if(this.type == 49152){
			deviceAirStatus = new DeviceAirStatus();
			deviceAirStatus.setAirRate(air.GetState());
			deviceAirStatus.setAirTemp(air.GetTemp());
			deviceAirStatus.setDeviceId(this.obj.getDeviceId());
			deviceAirStatus.setGroupId(0);
			deviceAirStatus.setHomeId(HELPER.getHomeId());
			deviceAirStatus.setAirPower(air.GetPower());
			deviceAirStatus.setAirDir(air.GetWindDir());
			deviceAirStatus.setAirAutoDir(air.GetAutoWindDir());
			deviceAirStatus.setAirMode(air.GetMode());
		}
		RCLibHelper.sendRemoteCodeExecTestMode(obj, 0, libKeyObjs, this.type, deviceAirStatus);
	}
	/**
	 * Replaces any open dialog with a test layout chosen by type: a photo button for 8960, power,
	 * temperature and mode buttons plus state icons for 49152, and three relabelled generic
	 * buttons for every other type. Each layout also has the yes and no buttons handled in
	 * onClick.
	 */
	private void showNext(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.cancel();
		}
		View view = null;
		LayoutInflater factory = LayoutInflater.from(context);
        if(type == 8960){
        	view = factory.inflate(R.layout.code_smart_match_dc, null);
			TextView text_dc_photo = (TextView)view.findViewById(R.id.text_dc_photo);
			text_dc_photo.setOnClickListener(this);
			text_dc_photo.setBackgroundResource(R.drawable.ic_button_cast_selector);
        } else if (type == 49152){
			// The AIR state views are looked up only here, so setAIR cannot run before the first
			// AIR showNext; rcLibOpHardwareResultReceived checks mTextViewTemp for that reason.
			view = factory.inflate(R.layout.code_smart_match_air, null);
			mTextViewModeAuto = (TextView)view.findViewById(R.id.text_air_mode_auto);
			mTextViewModeCool = (TextView)view.findViewById(R.id.text_air_mode_cool);
			mTextViewModeDrying = (TextView)view.findViewById(R.id.text_air_mode_drying);
			mTextViewModeWind = (TextView)view.findViewById(R.id.text_air_mode_wind);
			mTextViewModeWarm = (TextView)view.findViewById(R.id.text_air_mode_warm);
			mTextViewRate = (TextView)view.findViewById(R.id.text_air_rate);
			mTextViewDir = (TextView)view.findViewById(R.id.text_air_dir);
			mTextViewTemp = (TextView)view.findViewById(R.id.text_air_temp);
			// The temperature view uses a font from the app's assets, loaded anew each time the
			// dialog opens.
			Typeface mFace = Typeface.createFromAsset(context.getAssets(),"fonts/Clockopia.ttf");
			mTextViewTemp.setTypeface(mFace);
			mTextViewTemp.setText("");
			TextView air_power = (TextView)view.findViewById(R.id.text_air_power);
			air_power.setOnClickListener(this);
			air_power.setBackgroundResource(R.drawable.ic_power_selector);

			TextView text_air_tempadd = (TextView)view.findViewById(R.id.text_air_tempadd);
			text_air_tempadd.setOnClickListener(this);
			text_air_tempadd.setBackgroundResource(R.drawable.ic_button_cast_selector);

			TextView text_air_tempsub = (TextView)view.findViewById(R.id.text_air_tempsub);
			text_air_tempsub.setOnClickListener(this);
			text_air_tempsub.setBackgroundResource(R.drawable.ic_button_cast_selector);

			TextView text_air_mode = (TextView)view.findViewById(R.id.text_air_mode);
			text_air_mode.setOnClickListener(this);
			text_air_mode.setBackgroundResource(R.drawable.ic_button_cast_selector);

			// Power and mode are reset to 1 and 2 each time the dialog opens, and the rest of air
			// keeps its last values before setAIR draws them.
			air.SetPower((byte)1);
			air.SetMode((byte)2);
			setAIR();
		} else {
        	view = factory.inflate(R.layout.code_smart_match_other, null); 
        
			TextView text_tv_voladd = (TextView)view.findViewById(R.id.text_tv_voladd);
			text_tv_voladd.setOnClickListener(this);
			text_tv_voladd.setBackgroundResource(R.drawable.ic_button_cast_selector);
			
			TextView text_tv_mute = (TextView)view.findViewById(R.id.text_tv_mute);
			text_tv_mute.setOnClickListener(this);
			text_tv_mute.setBackgroundResource(R.drawable.ic_button_cast_selector);
			
			TextView text_tv_volsub = (TextView)view.findViewById(R.id.text_tv_volsub);
			text_tv_volsub.setOnClickListener(this);
			text_tv_volsub.setBackgroundResource(R.drawable.ic_button_cast_selector);
			
			// Only the labels change here; onClick chooses the sent keys with the same type
			// values, so the two switches must be changed together. Example: for 10496 the first
			// button reads 播放 and onClick sends key 10517.
			switch (type) {
			case 8192:
			case 8448:
		    	text_tv_voladd.setText("音量+");
		    	text_tv_mute.setText("静音");
		    	text_tv_volsub.setText("音量-");
					break;
		    case 40960:
		    	text_tv_voladd.setText("音量+");
		    	text_tv_mute.setText("电脑");
		    	text_tv_volsub.setText("音量-");
		    	break;
			case 16384:
				text_tv_voladd.setText("音量+");
				text_tv_mute.setText("导视");
				text_tv_volsub.setText("音量-");
				break;
		    case 12032:
		    	text_tv_voladd.setText("OK");
		    	text_tv_mute.setText("+");
		    	text_tv_volsub.setText("设置");
		    	break;
		    case 12544:
		    	text_tv_voladd.setText("OK");
		    	text_tv_mute.setText("上");
		    	text_tv_volsub.setText("下");
		    	break;
		    case 9984:
		    	text_tv_voladd.setText("关闭");
		    	text_tv_mute.setText("风速");
		    	text_tv_volsub.setText("模式");
		    	break;
		    case 10496:
		    	text_tv_voladd.setText("播放");
		    	text_tv_mute.setText("音量+");
		    	text_tv_volsub.setText("静音");
		    	break;
		    case 32768:
		    	text_tv_voladd.setText("风量");
		    	text_tv_mute.setText("风速");
		    	text_tv_volsub.setText("定时");
		    	break;
			case 24576:
				text_tv_voladd.setText("菜单");
				text_tv_mute.setText("播放");
				text_tv_volsub.setText("静音");
				break;
		 }
        }
		
		// Every layout must contain text_four_no and text_four_yes, since both are used without a
		// null check.
		TextView text_four_no = (TextView)view.findViewById(R.id.text_four_no);
		text_four_no.setOnClickListener(this);
		text_four_no.setBackgroundResource(R.drawable.ic_button_cast_selector);
		
		TextView text_four_yes = (TextView)view.findViewById(R.id.text_four_yes);
		text_four_yes.setOnClickListener(this);
		text_four_yes.setBackgroundResource(R.drawable.ic_button_cast_selector);
		
		mDialog = new AlertDialog.Builder(context).setIcon(R.drawable.appic).setTitle("设置")
						.setMessage("轻敲下方按钮,并观看您的电器是否全部做出正确响应?").setView(view).create();
		mDialog.show();
	}
	
	/**
	 * showDialog and cancleDialog check isShowing, so calling either one repeatedly does nothing
	 * extra.
	 */
	private void showDialog(){
		if(mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();
	}
	
	private void cancleDialog(){
		if(mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.cancel();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row must be stored before the key fetch, because getBrandArray and sendKeyVaule read
		// mRow.
		mRow = (Integer)parent.getItemAtPosition(position);
		// Picks the type's first test key; the reply arrives as handler code 3, which test-sends
		// it and asks for confirmation. Example: a row tapped for type 8192 requests key 8203.
		int key = 0;
		switch (this.type) {
		case 8192:
			key = 8203;
			break;
	    case 16384:
			key = 16385;
	    	break;
	    case 8448:
			key = 8449;
	    	break;
	    case 40960:
			key = 40961;
	    	break;
	    case 10496:
			key = 10507;
	    	break;
	    case 9984:
			key = 9985;
	    	break;
	    case 49152:
			key = 49153;
			// Only type 49152 sets an event here; every other type keeps whatever mkeyEvent held
			// before.
			mkeyEvent = 2;
	    	break;
	    case 8960:
			key = 8961;
	    	break;
	    case 24576:
			key = 24587;
	    	break;
	    case 12544:
			key = 12545;
	    	break;
	    case 12032:
			key = 12033;
	    	break;
	    case 32768:
			key = 32769;
	    	break;
		}
		// A type with no case leaves key 0, and nothing is requested.
		if (key == 0){
			return ;
		}
		mKey = key;
		getBrandArray(key, true);
	}

	/**
	 * Redraws the AIR dialog from air. With power 1 it lights one of five mode icons by mode value
	 * (1 auto, 2 cool, 3 drying, 4 wind, 5 warm, going by the drawables), the rate and direction
	 * icons, and shows the temperature only in modes 2 and 5. Example: mode 2 at 25 lights the
	 * cool icon and shows 25. Any other power value blanks all views, and an unknown value leaves
	 * that icon as it was.
	 */
	private void setAIR()
	{
		if(air.GetPower() == 1)
		{
			switch (air.GetMode()) {
			case 1:
				mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto_on);
				mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
				mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
				mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
				mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
				break;
			case 2:
				mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
				mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool_on);
				mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
				mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
				mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
				break;
			case 3:
				mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
				mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
				mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying_on);
				mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
				mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
				break;
			case 4:
				mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
				mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
				mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
				mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind_on);
				mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
				break;
			case 5:
				mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
				mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
				mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
				mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
				mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm_on);
				break;
			}

			switch (air.GetWindRate()) {
			case 1:
				mTextViewRate.setBackgroundResource(R.drawable.ic_air_auto_on);
				break;
			case 2:
				mTextViewRate.setBackgroundResource(R.drawable.ic_air_wind_3_on);
				break;
			case 3:
				mTextViewRate.setBackgroundResource(R.drawable.ic_air_wind_2_on);
				break;
			case 4:
				mTextViewRate.setBackgroundResource(R.drawable.ic_air_wind_1_on);
				break;
			default:
				break;
			}

			// Auto direction 1 shows the auto icon instead of the fixed direction.
			if(air.GetAutoWindDir() == 1)
			{
				mTextViewDir.setBackgroundResource(R.drawable.ic_air_auto_on);
			}
			else
			{
				switch (air.GetWindDir()) {
				case 1:
					mTextViewDir.setBackgroundResource(R.drawable.ic_air_dir_1_on);
					break;
				case 2:
					mTextViewDir.setBackgroundResource(R.drawable.ic_air_dir_2_on);
					break;
				case 3:
					mTextViewDir.setBackgroundResource(R.drawable.ic_air_dir_3_on);
					break;
				default:
					break;
				}
			}

			if (air.GetMode() == 2 || air.GetMode() == 5)
			{
				mTextViewTemp.setText(Byte.valueOf(air.GetTemp()).toString());
			}
			else
			{
				mTextViewTemp.setText("");
			}

		}
		else
		{
			mTextViewModeAuto.setBackgroundResource(R.drawable.ic_air_auto);
			mTextViewModeCool.setBackgroundResource(R.drawable.ic_air_mode_cool);
			mTextViewModeDrying.setBackgroundResource(R.drawable.ic_air_mode_drying);
			mTextViewModeWind.setBackgroundResource(R.drawable.ic_air_mode_wind);
			mTextViewModeWarm.setBackgroundResource(R.drawable.ic_air_mode_warm);
			mTextViewRate.setBackgroundResource(R.drawable.ic_air_auto);
			mTextViewDir.setBackgroundResource(R.drawable.ic_air_auto);
			mTextViewTemp.setText("");
		}
	}
	
	/**
	 * Shared by the study button, the test-dialog buttons and the yes and no buttons. A local mKey
	 * shadows the field; when a button maps to a key for the current type, that key is copied to
	 * the field and fetched in send-only mode, which is handler code 4.
	 */
	@Override
	public void onClick(View v) {
		int mKey = 0;
		switch (v.getId()) {
		case R.id.text_air_mode:
			// AIR buttons also set the event sent with the key: 1 for mode, 2 for power, 14 for
			// temperature up and 13 for temperature down.
			mkeyEvent = 1;
			mKey = 49155;
			break;
		case R.id.text_air_power:
			mkeyEvent = 2;
			mKey = 49153;
			break;
		case R.id.text_air_tempadd:
			mKey = 49163;
			mkeyEvent = 14;
			break;
		case R.id.text_air_tempsub:
			mKey = 49165;
			mkeyEvent = 13;
			break;
		// The photo button sets no event, so the last mkeyEvent is reused.
		case R.id.text_dc_photo:
			mKey = 8961;
			break;
		case R.id.text_test:
			study();
			break;
		// Yes opens the save dialog, which takes over mDialog; its cancel and save buttons close
		// that dialog.
		case R.id.text_four_yes:
			if(mDialog != null && mDialog.isShowing())
				mDialog.cancel();
			View inflate = LayoutInflater.from(context).inflate(R.layout.code_save_device, null);
			final EditText code_edit = (EditText)inflate.findViewById(R.id.code_edit_device);
			inflate.findViewById(R.id.device_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
				}
			});
			inflate.findViewById(R.id.device_save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = code_edit.getText().toString().trim();
					// Names must be 2 to 10 characters after trimming; for example "A" is
					// rejected, "Kitchen" is accepted and an 11-character name is rejected.
					if (TextUtils.isEmpty(name) || name.length() < 2){
						MyToast.setToast(context,"模板名称不能为空,并且长度要大于2!");
						return;
					} else if (name.length() > 10){
						MyToast.setToast(context,"模板名字长度不能大于10!");
						return ;
					}
					mGroupName = name;
					// With no template for this type the name is stored, but nothing is fetched or
					// saved.
					if (libTemplateEnum != null){
						isSearch = true;
						getKeyValue();
					}
					mDialog.cancel();
				}
			});
			mDialog = new AlertDialog.Builder(context)
					.setIcon(R.drawable.appic).setTitle("模板保存")
					.setMessage("点击保存按钮进行模板保存").setView(inflate)
					.setCancelable(false).create();
			mDialog.show();
			break;
		case R.id.text_four_no:
			if(mDialog != null && mDialog.isShowing())
				mDialog.cancel();
			break;
		case R.id.text_tv_voladd:
			switch (type) {
			    case 8192:
			    	mKey = 8201;
			    	break;
			    case 8448:
			    	mKey = 8453;
			    	break;
			    case 40960:
			    	mKey = 40993;
			    	break;
			    case 16384:
			    	mKey = 16421;
			    	break;
			    case 12032:
			    	mKey = 12043;
			    	break;
			    case 9984:
			    	mKey = 10007;
			    	break;
			    case 10496:
			    	mKey = 10517;
			    	break;
				case 24576:
			    	mKey = 24611;
					break;
				case 32768:
					mKey = 32805;
					break;
			    case 12544:
			    	mKey = 12557;
			    	break;
			  }
			break;
		case R.id.text_tv_mute:
			switch (type) {
			    case 8192:
			    	mKey = 8205;
			    	break;
			    case 8448:
			    	mKey = 8451;
			    	break;
			    case 40960:
			    	mKey = 40965;
			    	break;
			    case 16384:
			    	mKey = 16405;
			    	break;
			    case 10496:
			    	mKey = 10509;
			    	break;
			    case 12032:
			    	mKey = 12037;
			    	break;
			    case 12544:
			    	mKey = 12549;
			    	break;
			   case 24576:
					mKey = 24593;
					break;
				case 32768:
					mKey = 32771;
					break;
				case 9984:
					mKey = 9989;
					break;
			  }
			break;
		case R.id.text_tv_volsub:
			switch (type) {
			    case 8192:
			    	mKey = 8193;
			    	break;
			    case 8448:
			    	mKey = 8455;
			    	break;
			    case 40960:
			    	mKey = 40995;
			    	break;
			    case 16384:
			    	mKey = 16423;
			    	break;
			    case 12032:
			    	mKey = 12035;
			    	break;
			    case 12544:
			    	mKey = 12551;
			    	break;
			    case 10496:
			    	mKey = 10501;
					break;
			    case 9984:
					mKey = 9993;
			    	break;
				case 24576:
					mKey = 24589;
					break;
				case 32768:
					mKey = 32777;
					break;
			}
			break;
		}
		// Buttons with no key for the current type, such as the study, yes and no buttons, end
		// here.
		if(mKey == 0){
			return ;
		}
		this.mKey = mKey;
		getBrandArray(mKey, false);
	}
	
	/**
	 * Fetches every key of the template for row mRow, one blocking request at a time on a new
	 * thread, and posts each key as code 6 so handler can collect it and save the group after the
	 * last one. Progress is shown first and closed by code 6 or code 1. An empty or null key list
	 * returns after clearing the buffers, so nothing is shown.
	 */
	private void getKeyValue(){
		libKeyObjs.clear();
		size = 0;
		final List<RCLibTemplateKeyItem> list = libTemplateEnum.getTemplateKeys().getKeys();
		if (list == null || list.size() == 0){
			return ;
		}
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isSearch is read before each request, so an error cleared on the UI thread stops
				// the loop at the next key, not the one already in flight.
				for (int i = 0; i < list.size(); i++) {
					if (!isSearch){
						return ;
					}
					final int key = list.get(i).getKv();
					final String keyName = list.get(i).getName();
					Map<String, String> params = new HashMap<String, String>();
					params.put("cmd", "key_val");
					params.put("id", type + "");
					params.put("row",mRow + "");
					params.put("key", key + "");
					OkHttpUtils.getInstance().syncPost(Constant.changeIP("http://203.0.113.10:8080/cgi-bin/tttt.cgi"), params, new CallBack<DeviceRow>() {
						@Override
						public void callFailed(Call call, IOException e) {
							HandlerMessage.handlerObject(handler, "网络请求失败", 1);
						}

						@Override
						public void callSuccess(Call call, DeviceRow result) {
							if(result == null || result.getRoot().size() == 0){
								HandlerMessage.handlerObject(handler,"获取数据失败", 1);
							} else{
								byte bArray [] = new byte[result.getRoot().size()];
								for (int i = 0; i < result.getRoot().size(); i++) {
									int j = result.getRoot().get(i);
									bArray[i] = (byte)j;
								}
								// For type 49152 each raw code is passed through air.Search with
								// its key id, and a null or empty result counts as a failure.
								if (type == 49152 && air != null){
									bArray = air.Search(key,bArray);
								}
								if(bArray == null || bArray.length == 0){
									HandlerMessage.handlerObject(handler,"获取数据失败", 1);
									return ;
								}
								String str = null;
								try {
									str = StringUtil.byteToHeString(bArray);
									if(TextUtils.isEmpty(str)) {
										HandlerMessage.handlerObject(handler, "获取数据失败", 1);
										return ;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Each key carries its name, string value, row and key id so the
								// saved group keeps what was fetched.
								RCLibKeyObj keyObj = new RCLibKeyObj();
								keyObj.setCodeId(0);
								keyObj.setGroupId(0);
								keyObj.setRcId("");
								keyObj.setKeyName(keyName);
								keyObj.setKeyValue(str);
								keyObj.setKeyRow(mRow);
								keyObj.setKeyId(key);
								HandlerMessage.handlerObject(handler,keyObj,6);
							}
						}

						@Override
						public void callError(Call call, String message) {
							HandlerMessage.handlerObject(handler, message, 1);
						}

						@Override
						public void callNotSuccess(String message) {
							HandlerMessage.handlerObject(handler, message, 1);
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void opCodeMessageReceived(BaseOpResult msg) {
		// Reload results are ignored. Op code 413 ends the wait with the server's note, or with a
		// default text when the note is null.
		if (msg != null){
			if(msg.isReload()){
				return ;
			}
			switch (msg.getOpCode()) {
				case 413:
					String string = msg.getNote() == null ? "未知错误!" : msg.getNote();
					MyToast.setToast(context,string);
					cancleDialog();
					break;
			}
		} else {
			MyToast.setToast(context, "返回参数列表错误!");
			cancleDialog();
		}
	}

	@Override
	public void handleBaseLibRCEdit(BaseRCLibEdit rclibEdit) {
		// A successful template add for this device opens CodeMainActivity; a null result, a
		// failure, another device or another edit kind each shows a failure toast.
		if (rclibEdit == null){
			MyToast.setToast(context,"添加模板失败!");
			return ;
		}
		if (rclibEdit.isResult() && rclibEdit.getDeviceId() == obj.getDeviceId()){
			if (rclibEdit.getEditLibRC().equals(OpDeviceEnum.OP_RC_TEMPLATE_ADD.name())){
				MyToast.setToast(context, "添加模板成功!");
				Intent intent = new Intent(context,CodeMainActivity.class);
				context.startActivity(intent);
			} else {
				MyToast.setToast(context, "添加模板失败!");
			}
		} else {
			MyToast.setToast(context, "添加模板失败!");
		}
	}

	@Override
	public void rcLibOpHardwareResultReceived(BaseRCLibCommand msg) {
		if (msg == null){
			MyToast.setToast(context, "返回参数列表错误!");
			cancleDialog();
			return ;
		}
		// Failed results and results for other devices are dropped without closing progress; only
		// the study timeout closes it then.
		if (!msg.isResult() || msg.getDeviceId() != obj.getDeviceId()){
			return ;
		}
		// A code-check result carries the captured key; its code-230 value, when not empty, goes
		// to cmpData230 for matching. Only the first key in the set is read.
		if (msg.getRcLibCode().equals("OP_RC_CODE_CHECK")){
			Set<RCLibKeyObj> libKeyObjs = msg.getRcLibKeyObjs();
			RCLibKeyObj keyObj = libKeyObjs.iterator().next();
			if (keyObj == null){
				return ;
			}
			String value = keyObj.getCode230Value();
			if(!TextUtils.isEmpty(value)){
				cmpData230(value);
			}
		} else if(msg.getRcLibCode().equals(OpDeviceEnum.OP_RC_CODE_EXEC_TEST.name())){
			// An exec-test result reports the device's air state, which replaces air so the next
			// test key starts from it; this branch needs air, which exists only for type 49152.
			DeviceAirStatus deviceAirStatus = msg.getDeviceAirStatus();
			if (deviceAirStatus == null){
				return ;
			}
			air.SetMode((byte)deviceAirStatus.getAirMode());
			air.SetPower((byte)deviceAirStatus.getAirPower());
			air.SetWindDir((byte)deviceAirStatus.getAirDir());
			air.SetWindRate((byte) deviceAirStatus.getAirRate());
			air.SetAutoWindDir((byte) deviceAirStatus.getAirAutoDir());
			air.SetTemp((byte)deviceAirStatus.getAirTemp());
			// The views exist only after the AIR dialog has been built once.
			if (mTextViewTemp != null){
				setAIR();
			}
		}
	}

	@Override
	public void finish() {
		// Runs on every close, including the early exit in onCreate: progress is closed and, when
		// a device is known, it is returned to normal mode so it does not stay in study mode.
		cancleDialog();
		if (obj != null){
			RCLibHelper.sendRemoteCodeStudyNormalMode(obj);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the three listeners added in onCreate, then closes whichever dialog is still
		// open.
		MessageHelper.removeOpCodeMsgListener(this);
		MessageHelper.removeRCLibOpHardwareResultListener(this);
		MessageHelper.removeOperaLibListener(this);
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		cancleDialog();
		super.onDestroy();
	}

	/**
	 * Lists the candidate rows. The set is copied into a list at construction so positions stay
	 * fixed, and getItem returns the row number that onItemClick stores in mRow.
	 */
	public class AdapterList extends BaseAdapter{
		
		private Set<Integer> mItems;
		private List<Integer> fastItems;
		private LayoutInflater mInflater;
		
		public AdapterList(Context context, Set<Integer> items){
			mInflater = LayoutInflater.from(context);
			this.fastItems = new ArrayList<Integer>();
			this.mItems = items;
			Iterator<Integer> iterator = mItems.iterator();
			while (iterator.hasNext()) {
				fastItems.add(iterator.next());
			}
		}
		
		@Override
		public int getCount() {
			return fastItems.size();
		}

		@Override
		public Object getItem(int position) {
			return fastItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view reuses the holder kept in its tag, so each row's text view is
            // looked up only once.
            ViewHolder holder = null;
            if(convertView == null){
            	convertView = mInflater.inflate(R.layout.code_fast_item, null);
            	holder = new ViewHolder();
            	holder.file_name = (TextView)convertView.findViewById(R.id.text_name);
            	convertView.setTag(holder);
            } else {
            	holder = (ViewHolder)convertView.getTag();
            }
            holder.file_name.setText(""+String.valueOf(fastItems.get(position)));
			return convertView;
		}
		
		private class ViewHolder {
			TextView file_name;
		}	
	}

	/**
	 * Screen layout; it must hold text_test and list, which the binder looks up as required views.
	 */
	@Override
	public int getLayout() {
		return R.layout.code_activity_match;
	}

	@Override
	public String getToolBarTitleText() {
		return "一键匹配";
	}
}
