/*
 * Drives the app's side drawer, which holds a draggable top list of shortcuts and a bottom list of
 * action buttons, both drawn by the inner SMlist adapter. The constructor registers an
 * application-context receiver whose show broadcasts rebuild the bottom actions from the current
 * tab and smart-home stage, then wires up the drawer views. Opening or dragging the drawer calls
 * resetTopMenu, which rebuilds the top list only when the tab group differs from cacheBeforeTagID.
 * It builds that list either from the company menu JSON or from the smart-home entries, ordered by
 * a comma-separated sort string kept per account in shared preferences. Taps become broadcasts
 * carrying name and type extras, and drops rewrite the sort string and rebuild the list.
 */
package com.privovel.app.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.fragment.CompanyFragment;
import com.privovel.app.fragment.SmartHomeManageFragment;
import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.CameraModle;
import com.privovel.app.model.help.CameraDbHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BitmapUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.StringUtil;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.LoginResult;
import com.privovel.wsn.smarthome.obj.SmartLoginItem;
import com.velribex.util.FileUtil;

import dragdroplistview.widget.DragSortListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class TableMainNavigation {

	DrawerLayout mDrawerLayout;
	NavigationView navigation;
	TextView navigation_title;
	/**
	 * adapter feeds the draggable top list and shows drag handles; adapter_bottom feeds the bottom
	 * action list and hides them.
	 */
	SMlist adapter, adapter_bottom;
	DragSortListView lis_menu_top;
	TextView lst_menu_items_title;
	FrameLayout menuTextMessage;
	FrameLayout tabNaiEl;
	Activity act;
	/**
	 * Tab group whose items are loaded into the top list; resetTopMenu skips rebuilding while it
	 * matches. Code writes the default back so that the next resetTopMenu rebuilds, as long as no
	 * tab tag equals -2.
	 */
	public static int cacheBeforeTagID;
	public static final int cacheBeforeTagID_DEFAULT_VALUE = -2;// 这里定义的是默认值
	BroadcastReceiver broadcastReceiver;
	/**
	 * refreSMList writes the rebuilt smart-home order back to preferences only while this flag is
	 * true; nothing here sets it.
	 */
	public static boolean save_order;

	/**
	 * Empties both lists in place, keeping each adapter's own list instance; resetTopMenu calls it
	 * before refilling the top list.
	 */
	public void clearList() {
		adapter.getLit().clear();
		adapter.notifyDataSetChanged();
		adapter_bottom.getLit().clear();
		adapter_bottom.notifyDataSetChanged();
	}

	CustomButtonStyle style;
	CustomButtonStyle customButtonStyle;

	public void close() {
		mDrawerLayout.closeDrawers();
	}

	/**
	 * Despite its name, draws a filled rounded square whose side is 60% of d and whose corner
	 * radius is 10% of that side. The colour cycles through Constant.colors by position. Example:
	 * d=400 gives side 240 and radius 24; position 7 with five colours picks index 2.
	 */
	private Bitmap getCircleBitmap(int d, int position) {
		// 圆角 图片
		double jj = d * 0.6;
		d = (int) jj;
		Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		paint.setColor(Color.parseColor(Constant.colors[position % Constant.colors.length]));
		jj = d * 0.1;
		canvas.drawRoundRect(new RectF(0, 0, d, d), (int) jj, (int) jj, paint);
		return output;
	}

	/**
	 * 
	 * @Discription 主要是弹出侧滑页的一些初始化，包括点击事件，trggle
	 *              事件等
	 */
	private void initNavigation() {
		cacheBeforeTagID = cacheBeforeTagID_DEFAULT_VALUE;
		mDrawerLayout = (DrawerLayout) act.findViewById(R.id.drawer_layout);
		navigation = (NavigationView) act.findViewById(R.id.navigation);
		// The toggle is used only as a drawer listener; the null toolbar and zero string ids mean
		// it draws no indicator here.
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(act, mDrawerLayout, null, 0, 0) {
			@Override
			public void onDrawerOpened(View drawerView) {
				// An empty top list on open is filled through the same path as dragging.
				if (adapter.getLit().size() <= 0) {
					onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
				}
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				super.onDrawerStateChanged(newState);
				// Starting a drag already calls resetTopMenu, so the list is filled while the
				// drawer slides in.
				if (newState == DrawerLayout.STATE_DRAGGING) {
					resetTopMenu();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		lst_menu_items_title = (TextView) act.findViewById(R.id.lst_menu_items_title);
		navigation_title = (TextView) act.findViewById(R.id.navigation_title);
		lis_menu_top = (DragSortListView) act.findViewById(R.id.navigation_btns_list);
		tabNaiEl = (FrameLayout) act.findViewById(R.id.tabNaiEl);
		// From API 21 the header is given a fixed 72dp height. Any exception here is ignored so
		// that the rest of the drawer setup still runs.
		try {
			// 判断sdk版本是否支持透明状态
			if (Build.VERSION.SDK_INT >= 21) {
				tabNaiEl.getLayoutParams().height = DensityUtil.dip2px(act, 72f);
			}
		} catch (Exception e) {

		}
		adapter = new SMlist(new ArrayList<NavigationItem>(), true);
		// The hint header is added before setAdapter, which older ListView versions require;
		// refreCMList and refreSMList later remove it or re-add it.
		menuTextMessage = (FrameLayout) act.getLayoutInflater().inflate(R.layout.text_message, null);
		lis_menu_top.addHeaderView(menuTextMessage);
		lis_menu_top.setAdapter(adapter);
		lis_menu_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				NavigationItem simplebtn = null;
				// If getItem throws, for example on a position outside the list, simplebtn stays
				// null and the tap is ignored.
				try {
					simplebtn = adapter.getItem(arg2);
				} catch (Exception e) {

				}
				if (simplebtn == null) {
					return;
				}
				String simplebtnid = simplebtn.getId();

				Intent intent = null;
				// Company shortcuts always broadcast. Smart-home taps while the stage is 1 or 2
				// only close the drawer; otherwise they broadcast and reset the cached tag so the
				// next open rebuilds.
				if (simplebtn.getType() == NavigationItem.TYPE_CM) {

					intent = new Intent(HomeChangeReceiverHelper.getTablemainClickCompany(act));
				} else {
					int currentstage = SmartHomeManageFragment.currentstage;
					if (currentstage == 2 || currentstage == 1) {
						mDrawerLayout.closeDrawers();
						return;
					}

					intent = new Intent(HomeChangeReceiverHelper.getTablemainClickSmarthome(act));
					cacheBeforeTagID = cacheBeforeTagID_DEFAULT_VALUE;

				}

				// Receivers get the display title as "name" and the item id as "type".
				intent.putExtra("name", simplebtn.getTitle());
				intent.putExtra("type", simplebtnid);
				act.getApplicationContext().sendBroadcast(intent);
				mDrawerLayout.closeDrawers();
			}

		});

		lis_menu_top.setDropListener(new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				Log.d("testdrop", from + " " + to);
				if (from == to) {
					return;
				}

				if (TableMainActivity.getCurrentTabId() != TableMainActivity.getTagCompany()) {
					String number = AccountUtil.getUser(act).getNumber();
					String oldinfo = SharedPreferencesHelp.getCacheSMSortInfo(act, number);
					String[] ss = oldinfo.split(",");
					// A from or to beyond the split array would throw
					// ArrayIndexOutOfBoundsException before anything is saved.
					String cacheFromKey = ss[from];
					String cacheToId = ss[to];
					String tmp = "," + oldinfo + ",";
					String tmp1 = tmp.replace("," + cacheFromKey + ",", ",");

					tmp = from > to ? tmp1.replace("," + cacheToId + ",", "," + cacheFromKey + "," + cacheToId + ","): tmp1.replace("," + cacheToId + ",", "," + cacheToId + "," + cacheFromKey + ",");
					// The smart-home string is passed through StringUtil.clear with a comma before
					// saving; refreSMList applies the same call before splitting.
					tmp = StringUtil.clear(tmp, ",");
					SharedPreferencesHelp.setCacheSMSortInfo(act, number, tmp);
					Log.d("testdrop", oldinfo + "-->" + tmp);

					refreSMList();

				} else {
					// The company branch saves the string with its surrounding commas kept, the
					// shape refreCMList tests with contains(",id,").
					String number = AccountUtil.getUser(act).getNumber();
					String oldinfo = SharedPreferencesHelp.getCacheCMSortInfo(act, number,false);
					String[] ss = oldinfo.split(",");
					String cacheFromKey = ss[from];
					String cacheToId = ss[to];
					String tmp = "," + oldinfo + ",";
					tmp = tmp.replace("," + cacheFromKey + ",", ",");

					tmp = from > to ? tmp.replace("," + cacheToId + ",", "," + cacheFromKey + "," + cacheToId + ","): tmp.replace("," + cacheToId + ",", "," + cacheToId + "," + cacheFromKey + ",");
					SharedPreferencesHelp.setCacheCMSortInfo(act, number, tmp);
					refreCMList();
				}

			}
		});

		// Any bottom-row tap resets the cached tag, so the next open rebuilds the top list. It
		// then broadcasts the item id and closes the drawer.
		ListView la = (ListView) act.findViewById(R.id.lst_menu_items);
		adapter_bottom = new SMlist(new ArrayList<NavigationItem>(), false);
		adapter_bottom.setResid(R.layout.adapter_simple_btn_with_leftimg);
		la.setAdapter(adapter_bottom);
		la.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				cacheBeforeTagID = cacheBeforeTagID_DEFAULT_VALUE;
				NavigationItem simplebtn = adapter_bottom.getItem(arg2);
				Intent intent = new Intent(HomeChangeReceiverHelper.getTablemainClickBottom(act));
				intent.putExtra("type", simplebtn.getId());
				act.getApplicationContext().sendBroadcast(intent);
				mDrawerLayout.closeDrawers();

			}
		});

	}

	public boolean isOpenDraw() {

		return mDrawerLayout.isDrawerOpen(navigation);
	}

	/**
	 * Unregisters the receiver from the constructor and nulls it, so later calls do nothing; a
	 * failure is only printed.
	 */
	public void onDestory() {
		try {
			if (broadcastReceiver != null) {
				act.getApplicationContext().unregisterReceiver(broadcastReceiver);
				broadcastReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public TableMainNavigation(Activity act) {
		cacheBeforeTagID = cacheBeforeTagID_DEFAULT_VALUE;
		this.act = act;
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {

				String action = arg1.getAction();
				// A tablemain-show broadcast only resets the cached tag and leaves the bottom list
				// alone.
				if (action.equals(HomeChangeReceiverHelper.getTablemainShow(act))) {
					cacheBeforeTagID = cacheBeforeTagID_DEFAULT_VALUE;
					return;
				}

				// The green bold style is created on the first broadcast and shared by every
				// bottom item after that.
				if (style == null) {
					style = CustomButtonStyle.getGreen();

					style.setTextTypeface(Typeface.BOLD);
				}

				List<NavigationItem> itms = new ArrayList<NavigationItem>();
				if (TableMainActivity.getCurrentTabId() == TableMainActivity.getTagCompany()) {

					lst_menu_items_title.setText("智能办公:");
					navigation_title.setText("快捷菜单");
					NavigationItem simplebtn = new NavigationItem("菜单管理", "menuSetting", R.drawable.ic_cog, style, NavigationItem.TYPE_CM);
					itms.add(simplebtn);
				} else {
					navigation_title.setText("切换家居");
					int currentstage = SmartHomeManageFragment.currentstage;
					if (currentstage == 3) {
						lst_menu_items_title.setText(SmartHomeApp.getInstanceHelper().getHomeName() + ":");

						NavigationItem simplebtn = new NavigationItem("日志", "logs", R.drawable.ic_calendar_text, style, NavigationItem.TYPE_SM);
						itms.add(simplebtn);

						simplebtn = new NavigationItem("设置", "setting", R.drawable.ic_cog, style, NavigationItem.TYPE_SM);
						itms.add(simplebtn);

						simplebtn = new NavigationItem("蓝牙", "bluetooth", R.drawable.ic_bluetooth_connect, style, NavigationItem.TYPE_SM);
						itms.add(simplebtn);
						simplebtn = new NavigationItem("WiFi", "voiceWifiSetting", R.drawable.ic_wifi_connect, style, NavigationItem.TYPE_SM);
						itms.add(simplebtn);
					} else if (currentstage == 5) {
						lst_menu_items_title.setText("摄像头管理:");
						NavigationItem simplebtn = new NavigationItem("添加", "add", R.drawable.ic_plus, style, NavigationItem.TYPE_SM);
						itms.add(simplebtn);
						simplebtn = new NavigationItem("刷新", "refresh", R.drawable.ic_refresh, style, NavigationItem.TYPE_SM);
						itms.add(simplebtn);
					}

				}

				setSetList(itms);
			}
		};
		// resetTopMenu broadcasts the company or smart-home show action, so each top-list rebuild
		// also reaches this receiver and refreshes the bottom actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(HomeChangeReceiverHelper.getCameramainShow(act));
		intentFilter.addAction(HomeChangeReceiverHelper.getSmarthomeShow(act));
		intentFilter.addAction(HomeChangeReceiverHelper.getCompanyShow(act));
		intentFilter.addAction(HomeChangeReceiverHelper.getTablemainShow(act));
		// The receiver is registered on the application context and stays there until onDestory
		// unregisters it.
		act.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);

		initNavigation();

	}

	public void open() {

		// The top list is brought up to date before the drawer opens.
		resetTopMenu();
		mDrawerLayout.openDrawer(Gravity.START);

	}

	/**
	 * Default icon for smart-home entries without a camera snapshot; it is built once and shared
	 * by every such row.
	 */
	BitmapDrawable bitmapDrawable1 = null;

	/**
	 * Builds the company shortcuts. The menu JSON is loaded from local storage only when the
	 * static copy is null, and the method returns without changes if there is still none. The sort
	 * string acts as both selection and order: only items whose MD5 of param appears in it are
	 * kept.
	 */
	private void refreCMList() {
		String number = AccountUtil.getUser(act).getNumber();
		if (CompanyFragment.jsonArrayMenu == null) {
			String stringextra = LocalStorageDBHelp.getInstance().getItem("JOIN_COMPANY_MENU");
			if (stringextra != null) {
				JSONArray array = JSONObject.parseArray(stringextra);
				CompanyFragment.jsonArrayMenu = array;
			}
		}
		if (CompanyFragment.jsonArrayMenu == null) {
			return;
		}

		String oldinfo = SharedPreferencesHelp.getCacheCMSortInfo(act, number,true);
		HashMap<String, NavigationItem> hashMap = new HashMap<String, NavigationItem>();
		CustomButtonStyle style2 = new CustomButtonStyle();
		style2.setBtn_normal_bgCorlor(Color.parseColor("#ffffff"));
		style2.setBtn_pressed_bgCorlor(Color.parseColor("#CECECE"));
		style2.setText_color(Color.parseColor("#222222"));
		int size = CompanyFragment.jsonArrayMenu.size();
		if (size > 0) {

			for (int i = 0; i < size; i++) {
				// An exception inside one group skips the rest of that group, and the loop goes on
				// with the next group.
				try {
					JSONObject jo = (JSONObject) CompanyFragment.jsonArrayMenu.get(i);
					JSONArray array = jo.getJSONArray("items");
					String title = jo.getString("title");
					for (int j = 0; j < array.size(); j++) {
						JSONObject jItem = array.getJSONObject(j);
						String param = jItem.getString("param");
						String str2 = "," + MD5Util.getMD5Str(param) + ",";

						if (!oldinfo.contains(str2)) {
							continue;
						}

						String titleItem = jItem.getString("title");
						String icon = jItem.getString("img");
						// The shown title joins the group title and item title with a colon, and
						// the item id stays the raw param.
						NavigationItem item = new NavigationItem(title + ":" + titleItem, param, icon,
								style2, NavigationItem.TYPE_CM);
						// Keyed by MD5 of param, so two items with the same param collapse into
						// the last one read.
						hashMap.put(MD5Util.getMD5Str(param), item);
					}
				}

				catch (Exception e) {

				}

			}

		}

		List<NavigationItem> lit = new ArrayList();
		String[] confs_new = StringUtil.clear(oldinfo, ",").split(",");
		for (int j = 0; j < confs_new.length; j++) {
			String key = confs_new[j];
			if (StringUtil.isEmpty(key)) {
				continue;
			}
			// Items follow the saved order, and each is removed from the map so it is added only
			// once. Kept items missing from the order are appended afterwards in HashMap order.
			NavigationItem obj = hashMap.get(key);
			if (obj != null) {
				lit.add(obj);
				hashMap.remove(key);
			}
		}

		Collection<NavigationItem> values = hashMap.values();
		lit.addAll(new ArrayList(values));
		StringBuffer ids = new StringBuffer();
		for (NavigationItem item : lit) {
			ids.append(MD5Util.getMD5Str(item.getId()));
			ids.append(",");
		}

		String cacheidsInfoTmp = ids.toString();

		// The order is rewritten only when something was found, so an empty result never erases
		// the saved selection.
		if (lit.size() > 0) {
			SharedPreferencesHelp.setCacheCMSortInfo(act, number, cacheidsInfoTmp);
		}
		adapter.setResid(R.layout.adapter_simple_btn_with_leftimg2);
		if (lit.size() <= 0) {
			// With no shortcuts, the header is removed and re-added with a hint text; finally
			// re-adds it even if removal throws.
			try {
				lis_menu_top.removeHeaderView(menuTextMessage);
			} finally {
				lis_menu_top.addHeaderView(menuTextMessage);
				TextView tv = (TextView) menuTextMessage.findViewById(R.id.empty_texy_view);
				tv.setText("请从底部管理菜单增加快捷键");
			}
		} else {
			try {
				lis_menu_top.removeHeaderView(menuTextMessage);
			} catch (Exception e) {
			}
		}

		updateTopList(lit);
	}

	/**
	 * Builds the smart-home entries filled in by SmartHomeManageFragment.getSmartHomeList. Each
	 * entry's id is the MD5 of its id followed by its type, and entries with equal ids collapse
	 * into one. The list follows the saved order, with unlisted entries appended afterwards.
	 */
	public void refreSMList() {

		LinkedHashMap<String, LoginResult> queryHomes = new LinkedHashMap();
		List<SmartLoginItem> list = new ArrayList();
		SmartHomeManageFragment.getSmartHomeList(act, queryHomes, list);
		HashMap<String, NavigationItem> hashMap = new HashMap<String, NavigationItem>();

		// The white row style is created once and reused for every later rebuild.
		if (customButtonStyle == null) {
			customButtonStyle = new CustomButtonStyle();
			customButtonStyle.setBtn_normal_bgCorlor(Color.parseColor("#ffffff"));
			customButtonStyle.setBtn_pressed_bgCorlor(Color.parseColor("#CECECE"));
			customButtonStyle.setText_color(Color.parseColor("#222222"));
		}

		StringBuffer ids = new StringBuffer();
		String accountNumber = AccountUtil.getUser(act).getNumber();
		for (SmartLoginItem item : list) {
			BitmapDrawable bitmapDrawable = null;
			CameraDbHelp instance = CameraDbHelp.getInstance();
			CameraModle cm = instance.get(accountNumber, item.getId());
			if (cm != null) {
				// The camera snapshot is read from a file named after the camera id, scaled to
				// 100x100, then cropped; if scaling returns null, the default icon is used.
				Bitmap bi = FileUtil.getLocalBitmap(cm.getCamreaID() + ".jpg");
				int w = 100;
				bi = BitmapUtil.zoomImg(bi, w, w);
				if (bi != null) {
					Bitmap resizedBitmap = BitmapUtil.getCroppedBitmapWithStroke(bi);

					bitmapDrawable = new BitmapDrawable(act.getResources(), resizedBitmap);
				}
			}
			// 没有摄像头截图时使用默认图标
			if (bitmapDrawable == null) {
				if (bitmapDrawable1 == null) {
					BitmapDrawable dr = (BitmapDrawable) act.getResources().getDrawable(R.drawable.appic);
					Bitmap resizedBitmap = BitmapUtil.getCroppedBitmapWithStroke(dr.getBitmap());

					bitmapDrawable1 = new BitmapDrawable(act.getResources(), resizedBitmap);
				}
				bitmapDrawable = bitmapDrawable1;
			}
			NavigationItem simplebtn = new NavigationItem(item.getName(),
					MD5Util.getMD5Str(item.getId()) + item.getType(), bitmapDrawable, customButtonStyle,
					NavigationItem.TYPE_SM);
			String key = simplebtn.getId();
			hashMap.put(key, simplebtn);
		}
		List<NavigationItem> lit = new ArrayList();

		String oldinfo = SharedPreferencesHelp.getCacheSMSortInfo(act, accountNumber);
		oldinfo = StringUtil.clear(oldinfo, ",");
		String[] split = oldinfo.split(",");

		for (int j = 0; j < split.length; j++) {
			String key = split[j];
			NavigationItem obj = hashMap.get(key);
			if (obj != null) {
				lit.add(obj);
				hashMap.remove(key);
			}
		}

		Collection<NavigationItem> values = hashMap.values();
		lit.addAll(new ArrayList(values));
		// Null entries are dropped while the id string is built as ",id1,id2", which
		// StringUtil.clear then processes.
		Iterator<NavigationItem> it = lit.iterator();
		while (it.hasNext()) {
			NavigationItem next = it.next();
			if (next == null) {
				it.remove();
				continue;
			}
			ids.append(",");
			ids.append(next.getId());
		}
		String cacheidsInfoTmp = ids.toString();
		cacheidsInfoTmp = StringUtil.clear(cacheidsInfoTmp, ",");
		if (save_order) {
			SharedPreferencesHelp.setCacheSMSortInfo(act, accountNumber, cacheidsInfoTmp);
		}
		adapter.setResid(R.layout.adapter_simple_btn_with_leftimg);
		// The hint header is always removed for smart-home lists, even when the list is empty.
		if (menuTextMessage != null) {
			try {
				lis_menu_top.removeHeaderView(menuTextMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		updateTopList(lit);
	}

	/**
	 * Every tab other than company maps to the smart-home tag, so moving between two such tabs
	 * does not rebuild. A rebuild clears both lists, records the new group, fills the top list and
	 * broadcasts the matching show action.
	 */
	private void resetTopMenu() {

		int currentTabId = TableMainActivity.getCurrentTabId();
		int tag_page_current = currentTabId;
		if (currentTabId == TableMainActivity.getTagCompany()) {
			tag_page_current = TableMainActivity.getTagCompany();
		} else {
			tag_page_current = TableMainActivity.getTagSmartHome();
		}

		if (cacheBeforeTagID != tag_page_current) {
			clearList();
			cacheBeforeTagID = tag_page_current;
			if (currentTabId != TableMainActivity.getTagCompany()) {
				refreSMList();
				Intent intent = new Intent(HomeChangeReceiverHelper.getSmarthomeShow(act));
				act.getApplicationContext().sendBroadcast(intent);
			} else {
				refreCMList();
				Intent intent = new Intent(HomeChangeReceiverHelper.getCompanyShow(act));
				act.getApplicationContext().sendBroadcast(intent);
			}
		}
	}

	/**
	 * Replaces the bottom items in place, keeping the adapter's list instance.
	 */
	public void setSetList(List<NavigationItem> simpleBtns) {
		List<NavigationItem> lit2 = adapter_bottom.getLit();
		lit2.clear();
		lit2.addAll(simpleBtns);
		adapter_bottom.notifyDataSetChanged();
	}

	public void updateTopList(List<NavigationItem> simpleBtns) {

		List<NavigationItem> lit2 = adapter.getLit();
		lit2.clear();
		lit2.addAll(simpleBtns);
		adapter.notifyDataSetChanged();
	}

	/**
	 * resid holds the icon as an Integer drawable resource, a Drawable used as background, or a
	 * String passed to ImageDisplayUtil. The getView call shows no icon for any other value.
	 */
	class NavigationItem {

		public static final int TYPE_CM = 0;
		public static final int TYPE_SM = 1;
		String id;
		Object resid;
		CustomButtonStyle style;
		String title;
		int type;

		public NavigationItem(String title, String id, Object resid, CustomButtonStyle style, int type) {
			super();
			this.title = title;
			this.id = id;
			this.resid = resid;
			this.style = style;
			this.type = type;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Object getResid() {
			return resid;
		}

		public void setResid(Object resid) {
			this.resid = resid;
		}

		/**
		 * A missing style falls back to the dark style, which is stored so later calls reuse it.
		 */
		public CustomButtonStyle getStyle() {
			if (style == null) {
				style = CustomButtonStyle.getDark();
			}
			return style;
		}

		public void setStyle(CustomButtonStyle style) {
			this.style = style;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	/**
	 * resid records which layout a row was inflated from, so a recycled row is inflated again
	 * after the adapter's layout changes.
	 */
	class NavigationHolder {
		FrameLayout rootview;
		ImageView img, img2;
		TextView titletv;
		int resid;
		FrameLayout drag_handle;
	}

	/**
	 * Computed once as a quarter of the first value from DensityUtil.getDeviceInfo. Example: 1080
	 * gives 270, so getCircleBitmap draws a 162-pixel square.
	 */
	int mItemHeight = 0;

	class SMlist extends BaseAdapter {

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; the click listeners use the position instead.
			return 0;
		}

		List<NavigationItem> lit;
		int resid;

		public SMlist(List<NavigationItem> lit, boolean show_drag_handle) {
			super();
			this.lit = lit;
			this.show_drag_handle = show_drag_handle;
		}

		@Override
		public int getCount() {

			return lit.size();
		}

		@Override
		public NavigationItem getItem(int arg0) {
			return lit.get(arg0);
		}

		public List<NavigationItem> getLit() {
			return lit;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			NavigationHolder holder = null;
			boolean change_view = false;
			if (convertView == null) {
				holder = new NavigationHolder();
				holder.resid = resid;
				change_view = true;
			} else {
				holder = (NavigationHolder) convertView.getTag();
				// A recycled row is reused only if it was inflated from the current layout;
				// otherwise change_view inflates a new one.
				change_view = holder.resid != resid;
				holder.resid = resid;
			}

			if (change_view) {

				convertView = act.getLayoutInflater().inflate(holder.resid, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
				holder.titletv = (TextView) convertView.findViewById(R.id.titletv);
				holder.rootview = (FrameLayout) convertView.findViewById(R.id.rootview);
				holder.drag_handle = (FrameLayout) convertView.findViewById(R.id.drag_handle);

				convertView.setTag(holder);
			}

			NavigationItem simplebtn = getItem(position);
			CustomButtonStyle style = simplebtn.getStyle();
			holder.titletv.setTextColor(style.getText_color());

			Object obj = simplebtn.getResid();
			// Both image slots are cleared first so a recycled row never keeps the previous item's
			// icon.
			holder.img.setBackgroundDrawable(null);
			holder.img.setImageResource(0);
			if (obj instanceof Integer) {
				holder.img.setImageResource((Integer) obj);
			} else if (obj instanceof Drawable) {
				holder.img.setBackgroundDrawable((Drawable) obj);
			} else if (obj instanceof String) {
				ImageDisplayUtil.getAvatar(act, holder.img, (String) obj);
			}

			// img2 exists only in some row layouts; when present, it gets a rounded square
			// coloured by position.
			if (holder.img2 != null) {
				if (mItemHeight == 0) {
					float[] deviceInfo = DensityUtil.getDeviceInfo(act, true);
					mItemHeight = (int) (deviceInfo[0] * 0.25);
				}

				Bitmap bitmap = getCircleBitmap(mItemHeight, position);
				BitmapDrawable drawable = new BitmapDrawable(act.getResources(), bitmap);
				holder.img2.setBackgroundDrawable(drawable);
			}

			holder.titletv.setText(simplebtn.getTitle());
			holder.titletv.setTypeface(null, style.getTextTypeface());
			holder.rootview.setBackgroundDrawable(style.getStateDrawable());
			// The drag handle is shown only in the top list.
			holder.drag_handle.setVisibility(show_drag_handle ? View.VISIBLE : View.GONE);
			return convertView;
		}

		public void setResid(int resid) {
			this.resid = resid;
		}

		boolean show_drag_handle;
	}
}
