/*
 * Runs dashboard menu entries by their action string. A message carries either a SystemMenu or an
 * index into the list given at construction. doByAction maps the entry's action and param to
 * opening a web page, an activity, a named method on the target, JavaScript in the target's
 * current WebView, or a JS bridge handler. The target comes from the weak reference, so it may be
 * an IBaseActivity, a plain Activity, or null once collected.
 */
package com.privovel.app.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.activity.javascriptinterface.Common_jsinterface;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.Utils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.velribex.activity.AddOrModifyCameraActivity;
import com.videogo.scan.main.CaptureActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class DashboardClickActionHandler extends BaseHandler {
	List<SystemMenu> list = null;

	public DashboardClickActionHandler(Object object, List<SystemMenu> list) {
		super(object);
		this.list = list;
	}

	/**
	 * Each recognised action returns after handling and unknown actions do nothing. Any exception
	 * thrown while handling is logged with the action and param instead of propagating.
	 */
	public void doByAction(Object obj, SystemMenu sm) {
		IBaseActivity ibase = null;
		Activity activity = null;

		if (obj instanceof IBaseActivity) {
			ibase = (IBaseActivity) obj;
			activity = ibase.getActivity();
		} else if (obj instanceof Activity) {
			activity = (Activity) obj;
		}

		String action = sm.getAction();
		String param = sm.getParam();
		String param1 = null;
		if (null == action) {
			return;
		}

		try {
			if (action.equals("openBrower")) {
				// A random id from Utils.generateRandom(0, 100000) is passed to the web view
				// activity along with the url.
				String id = "" + Utils.generateRandom(0, 100000);
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("url", param);
				intent.putExtra("id", id);
				activity.startActivity(intent);
				return;
			}
			if (action.equals("openSystemBrower")) {
				JSONObject jo = new JSONObject();
				jo.put("url", param);
				activity.startActivity(JSBridgeUtil.openWithSysWebBrower(jo.toString(), activity));
				return;
			}

			if (action.equals("openApp")) {
				return;
			}
			if (action.equals("openActivity")) {
				Class<?> cls;
				String className = param;

				// Text from the first brace on is the argument. For example, "a.b.Foo{"k":1}"
				// opens a.b.Foo with param {"k":1}; with no brace, the whole param is the class
				// name and "{}" is passed.
				int ci = param.indexOf("{");
				if (ci > -1) {
					param1 = param.substring(ci);
					className = param.substring(0, ci);
				} else
					param1 = "{}";

				cls = Class.forName(className);
				// The add-camera activity is never started directly; the user first picks a device
				// type.
				if (cls != null && AddOrModifyCameraActivity.class.getName().equals(cls.getName())) {
					addCamOnClickHandle(activity);
				} else {
					Intent it = new Intent(activity, cls);
					it.putExtra("param", param1);
					activity.startActivity(it);
				}
				return;
			}

			if (action.equals("openFun")) {
				String methodName = param;
				int ci = param.indexOf("{");
				if (ci > -1) {
					param1 = param.substring(ci);
					methodName = param.substring(0, ci);
				}

				// param1 stays null only when param has no brace. So "reload" calls reload(), and
				// "show{...}" calls show(String) with the brace text; both are looked up among the
				// target's public methods.
				if (param1 == null) {
					Method method = obj.getClass().getMethod(methodName);
					method.invoke(obj);
				} else {
					Method method = obj.getClass().getMethod(methodName, String.class);
					method.invoke(obj, param1);
				}
				return;
			}
			if (action.equals("loadjs")) {
				if (ibase == null)
					return;
				// For example, param "refresh" with callback "1" loads javascript:refresh(1),
				// while an empty callback gives refresh().
				if (null != sm.getCallbackParame() && sm.getCallbackParame().length() != 0) {
					ibase.getCurrentWebView().loadUrl("javascript:" + param + "(" + sm.getCallbackParame() + ")");
				} else {
					ibase.getCurrentWebView().loadUrl("javascript:" + param + "()");
				}
				return;
			}

			if (action.equals("jsRunHandler")) {
				Common_jsinterface.jsRunHandler(ibase, param);
				return;
			}

			// Matched by prefix, so any action beginning with HWEB_OPEN loads param as a URL.
			if (action.startsWith("HWEB_OPEN")) {
				ibase.getCurrentWebView().loadUrl(param);
				return;
			}
		} catch (Exception e) {
			LogerUtil.post(e, "操作:" + action + ",参数:" + param + ",原因:" + e.toString(), activity);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof SystemMenu) {
			SystemMenu sm = (SystemMenu) msg.obj;
			doByAction(_activity.get(), sm);
			return;
		}

		IBaseActivity obj = (IBaseActivity) _activity.get();
		// Non-menu messages must carry an Integer position; positions at or beyond the list size
		// are ignored.
		int position = (Integer) msg.obj;
		if (list.size() > position)
			doByAction(obj, list.get(position));
	}

	/**
	 * Shows a two-item dialog: position 0 opens AddOrModifyCameraActivity, position 1 opens
	 * CaptureActivity, and other positions do nothing.
	 */
	public void addCamOnClickHandle(final Activity activity) {

		String vendorList[] = { activity.getString(R.string.app_name) + "摄像头", "海康/萤石摄像头" };
		CustomSingleSelectionDialog<String> cssd = new CustomSingleSelectionDialog<String>(activity,
				Arrays.asList(vendorList), "添加设备类型选择", R.layout.item_uuid_list,
				new CustomSingleSelectionDialog.SelectItemOnclick<String>() {

					@Override
					public void convertListItem(CommonViewHolder helper, String item, int pos) {
						helper.setText(R.id.uuid_text, item.toString());
					}

					@Override
					public void onItemOnclick(int pos, String obj) {
						switch (pos) {
						case 0:
							Intent addCameraActivity = new Intent(activity, AddOrModifyCameraActivity.class);
							activity.startActivity(addCameraActivity);
							break;
						case 1:
							Intent intent = new Intent();
							intent.setClass(activity, CaptureActivity.class);
							activity.startActivity(intent);
							break;

						}
					}
				});

		cssd.setCanceledOnTouchOutside(true);

		cssd.show();
	}

}
