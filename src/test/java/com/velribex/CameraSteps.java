package com.velribex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.host.Accounts;
import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.velribex.activity.CameraMainActivity;
import com.velribex.service.BridgeService;

import org.dranenex.des3.Des3;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the camera tests share: cameras of the signed-in user on the stand-in, the camera list, waiting. */
public final class CameraSteps {

	private CameraSteps() {
	}

	/**
	 * Signs a new account in (Accounts) and grants what TableMainActivity asks the user for at the start
	 * (READ_PHONE_STATE, which the Ezviz SDK set-up checks); returns the account's number.
	 */
	public static String signIn() throws Exception {
		String number = Accounts.signIn();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return number;
	}

	/**
	 * The signed-in user adds a camera as AddOrModifyCameraActivity does (GET /wsncamera/addOrUpdateCamera.json,
	 * the password 3DES-encrypted with the user's signKeySH).
	 */
	public static void addCamera(String cameraId, String name, String account, String password) throws Exception {
		User user = AccountUtil.getUser(RuntimeEnvironment.getApplication());
		List<String> params = new ArrayList<String>();
		params.add("username=" + URLEncoderUtil.urlEncoder(user.getNumber()));
		params.add("cameraId=" + URLEncoderUtil.urlEncoder(cameraId));
		params.add("cameraName=" + URLEncoderUtil.urlEncoder(name));
		params.add("account=" + URLEncoderUtil.urlEncoder(account));
		params.add("passwordDes=" + URLEncoderUtil.urlEncoder(Des3.encode(password, user.getSignKeySH())));
		params.add("version=2");
		JSONObject reply = get(SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/addOrUpdateCamera.json?"
				+ SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber()));
		if (!reply.getBooleanValue("success")) {
			throw new AssertionError("camera not added: " + reply);
		}
	}

	/**
	 * The signed-in user adds a Hikvision/Ezviz camera as videogo's CaptureActivity does (GET
	 * /wsncamera/modifyCamera.json with opType 1 and the 3DES-encrypted verify code).
	 */
	public static void addEzCamera(String serial, String name, String verifyCode) throws Exception {
		User user = AccountUtil.getUser(RuntimeEnvironment.getApplication());
		List<String> params = new ArrayList<String>();
		params.add("opType=1");
		params.add("username=" + user.getNumber());
		params.add("cameraId=" + serial);
		params.add("cameraName=" + URLEncoderUtil.urlEncoder(name));
		params.add("passwordDes=" + URLEncoderUtil.urlEncoder(Des3.encode(verifyCode, user.getSignKeySH())));
		JSONObject reply = get(SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/modifyCamera.json?"
				+ SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber()));
		if (!reply.getBooleanValue("success")) {
			throw new AssertionError("camera not added: " + reply);
		}
	}

	/** The signed-in user's camera list as the server gives it (GET /wsncamera/getCameraList.json). */
	public static JSONObject cameraList() throws Exception {
		User user = AccountUtil.getUser(RuntimeEnvironment.getApplication());
		List<String> params = new ArrayList<String>();
		params.add("username=" + user.getNumber());
		params.add("version=2");
		return get(SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/getCameraList.json?"
				+ SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber()));
	}

	/**
	 * The camera service as the app keeps it running (TableMainActivity starts it); the camera SDK answers through it.
	 * Its listener sets and registered flag are static: destroy it when the test ends.
	 */
	public static ServiceController<BridgeService> service() {
		return Robolectric.buildService(BridgeService.class).create();
	}

	/** The camera list as HomeSettingsActivity opens it ("camera_home"), once its cameras are shown. */
	public static CameraMainActivity openList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraMainActivity.class);
		intent.putExtra("userNumber", AccountUtil.getUser(RuntimeEnvironment.getApplication()).getNumber());
		final CameraMainActivity list = (CameraMainActivity) ProgramStart.launch(intent);
		final int count = cameraList().getJSONArray("cameras").size();
		waitFor(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ((android.widget.GridView) list.findViewById(com.privovel.xb.R.id.device_gridView)).getChildCount() == count;
			}
		});
		return list;
	}

	/** The names the camera list's grid shows, in order. */
	public static List<String> names(CameraMainActivity list) {
		GridView grid = (GridView) list.findViewById(com.privovel.xb.R.id.device_gridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(com.privovel.xb.R.id.camera_item_name)).getText().toString());
		}
		return names;
	}

	/** Runs the main looper until condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** The screen the given one started, created and shown. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = ProgramStart.next(from);
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		return ProgramStart.launch(next);
	}

	/** Picks the item of the screen's toolbar menu with the given id, as a tap on it does. */
	public static void menu(Activity screen, int itemId) {
		android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) screen.findViewById(com.privovel.xb.R.id.toolbar);
		if (toolbar.getMenu().findItem(itemId) == null) {
			throw new AssertionError("no menu item " + itemId);
		}
		toolbar.getMenu().performIdentifierAction(itemId, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the item labelled label in the list dialog shown last (the app's single-choice dialogs). */
	public static void choose(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + label + " in the dialog");
	}

	/** Presses the button labelled label in the dialog shown last. */
	public static void press(String label) {
		View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		if (button == null) {
			throw new AssertionError("no button " + label + " in the dialog");
		}
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view under root whose text is text, or null. */
	public static View withText(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view of the given type in the tree under root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static JSONObject get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} finally {
			c.disconnect();
		}
	}
}
