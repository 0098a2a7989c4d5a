/*
 * Shows a home's accounts grouped by org unit in an expandable list, loaded page by page over
 * HTTP, filtered by search text, and updated when admin results arrive. ListViewPager asks for
 * pages through getNext, and loadHomeOrgUnitUser merges each page into wsnOrgUnitBeanList.
 * showSearchList then hands the adapter either that full list or filtered copies in
 * tempOrgUnitBeanList. The admin, org-unit and device-authorize listener callbacks either set
 * needRefresh, so onResume reloads everything, or post a Message to handler. accountInfoHandler
 * then edits the user at the remembered lastGroupIndex/lastChildIndex position in place.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.page.ListViewPager;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.CameraSwicthBean;
import com.privovel.wsn.smarthome.bean.CameraSyncBean;
import com.privovel.wsn.smarthome.bean.HomeOrgUnitOrUsersBean;
import com.privovel.wsn.smarthome.bean.RenameRemarBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.bean.UserRoleBean;
import com.privovel.wsn.smarthome.bean.UserTransferOrgunitBean;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;
import com.privovel.wsn.smarthome.bean.WsnUser;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.AdminHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IAdminListener;
import com.privovel.wsn.smarthome.listener.IDeviceAuthorizeAdminListener;
import com.privovel.wsn.smarthome.listener.IHomeOrgUnitListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.wsn.smarthome.obj.BaseDeviceAuthorizeAdmin;
import com.privovel.wsn.smarthome.obj.BaseHomeOrgUnitAdmin;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountManageActivity extends HomeHttpBaseActivity implements IAdminListener, IHomeOrgUnitListener, IDeviceAuthorizeAdminListener {
	/**
	 * The two what codes that accountInfoHandler uses to tell org-unit results from account-admin
	 * results.
	 */
	public static final int HOME_ORG_UNIT_OP_RECEIVE = 31;
	public static final int OP_ACCOUNT_INFO_CODE_RECEIVE = 9151529;
	/**
	 * App-wide helper whose org unit list follows wsnOrgUnitBeanList: each newly seen group is
	 * added to it, and reRequestData clears it.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	// 数据列表
	private ExpandableListView accountListView;
	private HomeOrgUnitListAdapter accountAdapter;
	protected ListViewPager listPager;// 辅助类，实现数据分页加载
	private LayoutInflater inflater;
	/**
	 * Used both as the listener tag and as the request tag, so every page request carries the same
	 * tag in requestQueue.
	 */
	private static final String REQUESTS_LOAD_HOME_USERS_TAG = "requestsLoadHomeUsersRequest";
	private Handler clientHandler = new Handler();
	/**
	 * Set when a server-side change makes the shown data stale; onResume then reloads, and a
	 * successful page load clears it.
	 */
	private boolean needRefresh = false;
	/**
	 * A page counts as full, and more pages are expected, when the server reports at least this
	 * many results.
	 */
	private int pageSize = 500;
	/**
	 * Holds filtered copies of the groups while search text is non-empty; the adapter points at
	 * this list during a search.
	 */
	private List<WsnOrgUnitBean> tempOrgUnitBeanList = new ArrayList<>();
	/**
	 * All groups merged across pages. The adapter points at this list when the search is empty, so
	 * edits to its user lists show up directly then.
	 */
	private List<WsnOrgUnitBean> wsnOrgUnitBeanList = new ArrayList<>();
	private EditText searchEditView;
	private View searchRootView;

	private ImageView clearSearchText;

	/**
	 * Position, within the adapter's current list (full or filtered), of the child last opened; -1
	 * for both means no selection.
	 */
	private int lastGroupIndex = -1;
	private int lastChildIndex = -1;

	/**
	 * Listener results are posted here so they run on the main looper that the activity was
	 * created on; messages are dropped once the activity is finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			accountInfoHandler(msg);
		}
	};

	/**
	 * Hides the loading dialog and first removes any still-pending copies of itself from
	 * clientHandler.
	 */
	private Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			clientHandler.removeCallbacks(AccountManageActivity.this.closeTask);
			DialogView.loadingHide();
		}
	};

	/**
	 * Toggles the search bar. Hiding it clears the text, and the TextWatcher then restores the
	 * full, unfiltered list.
	 */
	public void accountSearch(View view) {
		if (searchRootView.getVisibility() == View.GONE) {
			searchRootView.setVisibility(View.VISIBLE);
		}else {
			searchEditView.setText("");
			searchRootView.setVisibility(View.GONE);
		}
	}

	/**
	 * An empty message from UserPowerHelper means the operation is allowed; anything else is shown
	 * as the refusal reason.
	 */
	public void deviceBatchAuthorize(View view) {
		String errNotice = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_AUTHORIZE);
		if (StringUtils.isEmpty(errNotice)) {
			Intent it = new Intent(AccountManageActivity.this, DeviceAuthorizeManageActivity.class);
			startActivity(it);
		} else {
			ToastUtils.show(errNotice);
		}
	}

	@Override
	public void handleDeviceAuthorizeAdmin(BaseDeviceAuthorizeAdmin obj) {
		if (obj.isResult()) {
			needRefresh = true;
		}
	}

	@Override
	public void handleHomeOrgUnit(BaseHomeOrgUnitAdmin obj) {
		Message msg = new Message();
		msg.what = HOME_ORG_UNIT_OP_RECEIVE;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Builds a signed GET URL from homeId, pageIndex and pageSize, using the logged-in user's SH
	 * sign key and number. Each returned group whose orgunitId is already known has its users
	 * appended to the existing group. Unknown groups are added to both wsnOrgUnitBeanList and
	 * HELPER, so a group split across pages ends up as a single group. On failure the pager is
	 * told there is nothing more, and the server note is toasted.
	 */
	public void loadHomeOrgUnitUser(int pageIndex, final int pageSize, final ListViewPager.OnServiceFinished finished) {
		List<String> signParams = new ArrayList<String>();
		signParams.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId());
		signParams.add("pageIndex=" + pageIndex);
		signParams.add("pageSize=" + pageSize);
		User loginUser = AccountUtil.getUser(getActivity());
		String url = SmartHomeConstant.getHomeOrgUnitUserNewUrl() + "?" + SignKeyHelp.createSign(signParams,
				loginUser.getSignKeySH(), loginUser.getNumber());

		// 0 = GET
		CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null,
				new CustomListener<String>(AccountManageActivity.this, requestQueue, REQUESTS_LOAD_HOME_USERS_TAG, false) {

					@Override
					public void onSuccess(String response) {
						// A page has arrived, so any pending closeTask is cancelled.
						clientHandler.removeCallbacks(closeTask);
						HomeOrgUnitOrUsersBean bean = JSON.parseObject(response, HomeOrgUnitOrUsersBean.class);
						if (bean.getResult()) {
							List<WsnOrgUnitBean> hList = bean.getWsnOrgUnitBeans();
							if (bean.getResultSize() > 0) {

								for (WsnOrgUnitBean newWsnOrgUnitBean : hList) {
									boolean isFound = false;
									for (WsnOrgUnitBean oldWsnOrgUnitBean : wsnOrgUnitBeanList) {
										if (newWsnOrgUnitBean.getOrgunitId() == oldWsnOrgUnitBean.getOrgunitId()) {
											List<UserDevice> datas = newWsnOrgUnitBean.getUserDeviceList();
											oldWsnOrgUnitBean.getUserDeviceList().addAll(datas);
											isFound = true;
										}
									}
									// A new group object is shared by wsnOrgUnitBeanList and
									// HELPER, so later appends to its user list are seen by both.
									if (!isFound) {
										wsnOrgUnitBeanList.add(newWsnOrgUnitBean);
										HELPER.addWsnOrgUnitBean(newWsnOrgUnitBean);
									}
								}
							}

							// Re-applies the current search text so the new page shows up already
							// filtered.
							showSearchList(searchEditView.getText());

							// Uses the server-reported resultSize, not the list length. With
							// pageSize 500, a result size of 500 gives hasMore true, while 120
							// gives false and ends paging.
							boolean hasMore = bean.getResultSize() >= pageSize ? true : false;
							finished.onFinished(hasMore);
							listPager.setHasMore(hasMore);
							needRefresh = false;
						} else {
							finished.onFinished(false);
							ToastUtils.show(bean.getNote());
						}
					}
				});
		request.setTag(REQUESTS_LOAD_HOME_USERS_TAG);
		requestQueue.add(request);
	}

	/**
	 * Wires the search box, the toolbar menu, the child clicks, the message listeners and the
	 * pager. The adapter starts with null data, which getGroupCount treats as zero groups.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.inflater = getLayoutInflater();

		searchRootView = findViewById(R.id.search_root_view);
		searchEditView = ((EditText) findViewById(R.id.et_search));
		clearSearchText = (ImageView) findViewById(R.id.search_clear_text);
		clearSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditView.setText("");
			}
		});

		// Every text change re-filters the list; afterwards, the clear button is shown only while
		// the text is non-empty.
		searchEditView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showSearchList(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					clearSearchText.setVisibility(View.GONE);
				} else {
					clearSearchText.setVisibility(View.VISIBLE);
				}
			}
		});

		// 设置标题
		toolbar.setTitle("账号管理");
		toolbar.inflateMenu(R.menu.account_manage_menu);
		// Adding an account needs ADD_USER permission. The entered name becomes the only key of a
		// map whose value is a one-element list holding 0. The map is sent through
		// AdminHelper.addAccount, a loading dialog is shown, and the outcome returns through
		// handleAdmin as OP_ACCT_ADD. Group management is limited to the creator role.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				if (id == R.id.add_account) {
					String errNotice = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.ADD_USER);
					if (StringUtils.isEmpty(errNotice)) {
						new ModifyItemNoteDialog(AccountManageActivity.this) {
							@Override
							protected void setItemRemark(String newRemark) {
								if (!StringUtils.isEmpty(newRemark)) {
									Map<String, List<Integer>> wsnUsersMap = new HashMap<String, List<Integer>>();
									List<Integer> list = new ArrayList<Integer>();
									list.add(0);
									wsnUsersMap.put(newRemark, list);
									AdminHelper.addAccount(wsnUsersMap);
									DialogView.loadingShow(AccountManageActivity.this, "数据提交中,请稍等...");
								} else {
									Toast.makeText(AccountManageActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
								}
							}
						}.show();
					} else {
						ToastUtils.show(errNotice);
					}
				} else if (id == R.id.group_manager) {
					if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
						Intent intent = new Intent();
						intent.setClass(AccountManageActivity.this, HomeOrgUnitListActivity.class);
						startActivity(intent);
					} else {
						ToastUtils.show("抱歉，该功能只有创建者才能操作");
					}

				}
				// Returns false for every item, including the handled ones.
				return false;
			}
		});

		this.accountListView = ((ExpandableListView) findViewById(R.id.expandableListView));
		// The built-in indicator is removed because getGroupView draws its own expand arrow.
		accountListView.setGroupIndicator(null);
		this.accountAdapter = new HomeOrgUnitListAdapter(this, null);

		// Opens the account detail screen for the tapped user and remembers its position, so that
		// later admin results can be matched back to this user.
		accountListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				UserDevice selectUserDevice = accountAdapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(AccountManageActivity.this, AccountInfoActivity.class);
				intent.putExtra("userDevice", selectUserDevice);
				startActivity(intent);
				lastGroupIndex = groupPosition;
				lastChildIndex = childPosition;
				return true;
			}
		});

		// 消息通知
		MessageHelper.addAdminListener(this);
		MessageHelper.addHomeOrgUnitListener(this);
		MessageHelper.addDeviceAuthorizeAdminListener(this);
		hideSoftKeyboard();

		// The pager fetches pages through getNext, always with the fixed pageSize; isAutoAllowLoad
		// returning true lets it load without further gating.
		this.listPager = new ListViewPager(AccountManageActivity.this, accountListView);
		accountListView.setAdapter(accountAdapter);
		listPager.setPagerService(new ListViewPager.PagerService() {
			@Override
			public void getNext(int pageIndex, ListViewPager.OnServiceFinished finished) {
				loadHomeOrgUnitUser(pageIndex, pageSize, finished);
			}

			@Override
			public boolean isAutoAllowLoad() {
				return true;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Unregisters all three listeners; any exception is caught so that super.onDestroy still
		// runs.
		try {
			MessageHelper.removeAdminListener(this);
			MessageHelper.removeHomeOrgUnitListener(this);
			MessageHelper.removeDeviceAuthorizeAdminListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only if some earlier result marked the data stale.
		if (needRefresh) {
			reRequestData();
		}
	}

	/**
	 * 重新请求数据分页列表
	 */
	public void reRequestData() {
		// Empties the helper list and both local lists before refreshing, so the adapter, which
		// still points at one of them, shows nothing. Paging then restarts and the selection is
		// cleared.
		HELPER.clearOrgUnitBeanList();
		tempOrgUnitBeanList.clear();
		wsnOrgUnitBeanList.clear();
		accountAdapter.refresh();
		listPager.reSet();
		lastGroupIndex = -1;
		lastChildIndex = -1;
	}

	/**
	 * With empty text, the adapter gets the full list. Otherwise each user is kept if its
	 * username, its non-empty remark or its non-empty real name contains the text. Groups with
	 * matches become new WsnOrgUnitBean copies holding only those users, and the UserDevice
	 * objects are shared, so edits reach both lists. Example: searching "li" over group A {lily,
	 * tom with remark "li"} and group B {sam} shows only A, with both users. Usernames must be
	 * non-null here.
	 */
	private void showSearchList(CharSequence s) {
		if (StringUtils.isEmpty(s)) {
			accountAdapter.setDatas(wsnOrgUnitBeanList);
			accountAdapter.refresh();
		} else if (wsnOrgUnitBeanList != null) {
			tempOrgUnitBeanList.clear();
			for (WsnOrgUnitBean orgUnitDevice : wsnOrgUnitBeanList) {
				List<UserDevice> temp = new ArrayList<>();
				for (UserDevice ud : orgUnitDevice.getUserDeviceList()) {
					String username = ud.getUsername();
					String remark = ud.getRemark();
					if (username.contains(s.toString())) {
						temp.add(ud);
					} else if (remark != null && !StringUtils.isEmpty(remark) && remark.contains(s.toString())) {
						temp.add(ud);
					} else {
						WsnUser wsnUser = ud.getWsnUser();
						if (wsnUser != null && !StringUtils.isEmpty(wsnUser.getRealname()) && wsnUser.getRealname().contains(s.toString())) {
							temp.add(ud);
						}
					}
				}
				if (!temp.isEmpty()) {
					WsnOrgUnitBean newOrgUnit1 = new WsnOrgUnitBean();
					newOrgUnit1.setHomeId(orgUnitDevice.getHomeId());
					newOrgUnit1.setOrgunitId(orgUnitDevice.getOrgunitId());
					newOrgUnit1.setName(orgUnitDevice.getName());
					newOrgUnit1.setCreator(orgUnitDevice.getCreator());
					newOrgUnit1.setUserDeviceList(temp);

					tempOrgUnitBeanList.add(newOrgUnit1);
				}
			}
			accountAdapter.setDatas(tempOrgUnitBeanList);
			accountAdapter.refresh();
		}

		// Every group is expanded after each rebuild, so matches are visible without tapping.
		for (int i = 0; i < accountAdapter.getGroupCount(); i++) {
			accountListView.expandGroup(i);
		}
	}

	/**
	 * Returns null when there is no selection, or when the stored indices no longer fit the
	 * adapter's current data, for example after filtering or a reload shrank it.
	 */
	private UserDevice getLastUserDevice() {
		if (lastGroupIndex < 0 || lastChildIndex < 0) {
			return null;
		}
		if (lastGroupIndex >= accountAdapter.getGroupCount() || lastChildIndex >= accountAdapter.getChildrenCount(lastGroupIndex)) {
			return null;
		}
		return accountAdapter.getChild(lastGroupIndex, lastChildIndex);
	}

	@Override
	public void handleAdmin(BaseAcctAdmin obj) {
		Message msg = new Message();
		msg.what = OP_ACCOUNT_INFO_CODE_RECEIVE;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Hides the loading dialog first, whatever the result. A successful org-unit result only marks
	 * the data stale; a failed one toasts its message.
	 */
	private void accountInfoHandler(Message msg) {
		DialogView.loadingHide();
		if (msg.what == HOME_ORG_UNIT_OP_RECEIVE) {
			BaseHomeOrgUnitAdmin admin = (BaseHomeOrgUnitAdmin) msg.obj;
			if (admin != null && admin.isResult()) {
				needRefresh = true;
			} else if (admin != null) {
				ToastUtils.show(admin.getMessage());
			}
		} else if (msg.what == OP_ACCOUNT_INFO_CODE_RECEIVE) {
			BaseAcctAdmin admin = (BaseAcctAdmin) msg.obj;
			// Failed or missing account results are ignored without any notice.
			if (admin == null || !admin.isResult()) {
				return;
			}
			String adminCode = admin.getAdminCode();
			// After an add, the new user's detail screen opens and the data is marked stale. If no
			// user came back, the list is reloaded right away.
			if (OpDeviceEnum.OP_ACCT_ADD.name().equals(adminCode)) {
				// 新增账号
				UserDevice userDevice = admin.getCurrentUserDevice();
				if (userDevice != null) {
					needRefresh = true;
					Intent intent = new Intent(AccountManageActivity.this, AccountInfoActivity.class);
					intent.putExtra("userDevice", userDevice);
					startActivity(intent);
					lastGroupIndex = -1;
					lastChildIndex = -1;
				} else {
					reRequestData();
				}
				return;
			}

			/**
			 * 以下用户操作必须要先选中用户
			 */
			UserDevice lastUserDevice = getLastUserDevice();
			if (lastUserDevice == null)
				return;
			String username = lastUserDevice.getUsername();
			if (OpDeviceEnum.OP_ACCT_ENABLE.name().equals(adminCode)) {
				// 授权
				lastUserDevice.setEnable(true);
				accountAdapter.refresh();
			} else if (OpDeviceEnum.OP_ACCT_DISABLE.name().equals(adminCode)) {
				// 未授权
				lastUserDevice.setEnable(false);
				accountAdapter.refresh();
			} else if (OpDeviceEnum.OP_ACCT_DELETE.name().equals(adminCode)) {
				// 账号删除，从界面隐藏
				accountAdapter.removeChildItem(lastGroupIndex, lastChildIndex);
				lastGroupIndex = -1;
				lastChildIndex = -1;
				if (StringUtils.isEmpty(searchEditView.getText())) {
					return;
				}
				for (WsnOrgUnitBean orgUnitBean : wsnOrgUnitBeanList) {
					List<UserDevice> datas = orgUnitBean.getUserDeviceList();
					if (datas != null && !datas.isEmpty() && datas.contains(lastUserDevice)) {
						datas.remove(lastUserDevice);
						break;
					}
				}
			} else if (OpDeviceEnum.OP_ACCT_REMARK.name().equals(adminCode)) {
				// 修改备注
				RenameRemarBean renameRemarBean = admin.getRenameRemarBean();
				if (renameRemarBean != null && renameRemarBean.getUsername().equals(username)) {
					lastUserDevice.setRemark(renameRemarBean.getRenameRemark());
				}
				accountAdapter.refresh();
			} else if (OpDeviceEnum.OP_ACCT_RESET.name().equals(adminCode)) {
				// 权限设置
				boolean needFresh = false;
				// Device and scene lists are stored on the user as JSON strings; the adapter is
				// refreshed only if either list was present for this username.
				Map<String, List<Integer>> userDevicesMap = admin.getUserDevices();
				if (userDevicesMap != null && userDevicesMap.containsKey(username)) {
					needFresh = true;
					lastUserDevice.setDevices(JSON.toJSONString(userDevicesMap.get(username)));
				}
				Map<String, List<Integer>> userSceneMap = admin.getUserScenes();
				if (userSceneMap != null && userSceneMap.containsKey(username)) {
					needFresh = true;
					lastUserDevice.setScenes(JSON.toJSONString(userSceneMap.get(username)));
				}
				if (needFresh) {
					accountAdapter.refresh();
				}
			} else if (OpDeviceEnum.OP_ACCT_CAMERA_SWICTH_ENABLE.name().equals(adminCode)) {
				// 设置摄像头开关
				CameraSwicthBean cameraSwicthBean = admin.getCameraSwicthBean();
				if (cameraSwicthBean != null && cameraSwicthBean.getUsername().equals(username)) {
					lastUserDevice.setCameraSwitch(cameraSwicthBean.isEnable());
					accountAdapter.refresh();
				}
			} else if (OpDeviceEnum.OP_ACCT_CAMERA_SYNC_ENABLE.name().equals(adminCode)) {
				// 设置摄像头同步开关
				CameraSyncBean cameraSyncBean = admin.getCameraSyncBean();
				if (cameraSyncBean != null && cameraSyncBean.getUsername().equals(username)) {
					lastUserDevice.setHomeCameraSync(cameraSyncBean.isEnable());
					accountAdapter.refresh();
				}
			} else if (OpDeviceEnum.OP_ACCT_TRANSFER_ORGUNIT_SET.name().equals(adminCode)) {
				// 移交组
				UserTransferOrgunitBean userTransferOrgunitBean = admin.getUserTransferOrgunitBean();
				if (userTransferOrgunitBean != null && userTransferOrgunitBean.getUsername().equals(username)) {
					// If the target group matches the current one, nothing changes. Otherwise the
					// user leaves its old group in the full list and joins the group with the new
					// id, and that group is sorted by createDate, oldest first. If no loaded group
					// has that id, the user is only removed.
					int newOrgUnitId = userTransferOrgunitBean.getTransferOrgunit();
					if (lastUserDevice.getOrgunitId() == newOrgUnitId) {
						return;
					}
					lastUserDevice.setOrgunitId(newOrgUnitId);
					// 先移除原来的数据
					for (WsnOrgUnitBean orgUnitBean : wsnOrgUnitBeanList) {
						List<UserDevice> datas = orgUnitBean.getUserDeviceList();
						if (datas != null && !datas.isEmpty() && datas.contains(lastUserDevice)) {
							datas.remove(lastUserDevice);
							break;
						}
					}
					// 增加新的数据
					for (WsnOrgUnitBean orgUnitBean : wsnOrgUnitBeanList) {
						if (orgUnitBean.getOrgunitId() == lastUserDevice.getOrgunitId()) {
							List<UserDevice> datas = orgUnitBean.getUserDeviceList();
							if (datas == null) {
								datas = new ArrayList<UserDevice>();
								orgUnitBean.setUserDeviceList(datas);
							}
							if (!datas.contains(lastUserDevice)) {
								datas.add(lastUserDevice);
								Collections.sort(datas, new Comparator<UserDevice>() {

									@Override
									public int compare(UserDevice ud1, UserDevice ud2) {
										return ud1.getCreateDate().compareTo(ud2.getCreateDate());
									}
								});
							}
							break;
						}
					}
					// Rebuilds the adapter data from the full list, so the moved user shows under
					// its new group whether or not a search is active.
					showSearchList(searchEditView.getText());
				}
			} else if (OpDeviceEnum.OP_ACCT_CHANGE_ROLE_SET.name().equals(adminCode)) {
				// 角色权限设置
				UserRoleBean userRoleBean = admin.getRserRoleBean();
				if (userRoleBean != null && userRoleBean.getUsername().equals(username)) {
					lastUserDevice.setRoleId(userRoleBean.getTransferRole());
					accountAdapter.refresh();
				}
			} else if (OpDeviceEnum.OP_ACCT_DEVICE_OP_TIMES_SET.name().equals(adminCode)) {

				// 远程次数权限设置
				UserDevice adminUserDevice = admin.getCurrentUserDevice();
				// Copies the payload's device operation count onto the selected user.
				if (adminUserDevice != null && adminUserDevice.getUsername().equals(username)) {
					lastUserDevice.setDeviceOpTimes(adminUserDevice.getDeviceOpTimes());
					accountAdapter.refresh();
				}
			} else if (OpDeviceEnum.OP_ACCT_BLUE_DEVICE_AUTHORIZE.name().equals(adminCode)) {
				// 设置蓝牙设备授权权限
				UserDevice adminUserDevice = admin.getCurrentUserDevice();
				// Copies the payload's bluetooth device list onto the selected user.
				if (adminUserDevice != null && adminUserDevice.getUsername().equals(username)) {
					lastUserDevice.setBlueDevices(adminUserDevice.getBlueDevices());
					accountAdapter.refresh();
				}
			}

		}

	}

	/**
	 * Groups are org units and children are the users in each unit's list. datas is either the
	 * full list or the filtered copies, depending on the search.
	 */
	private class HomeOrgUnitListAdapter extends BaseExpandableListAdapter {
		private List<WsnOrgUnitBean> datas;

		public HomeOrgUnitListAdapter(Context context, List<WsnOrgUnitBean> array) {
			this.datas = array;
		}

		public UserDevice getChild(int groupPosition, int childPosition) {
			WsnOrgUnitBean orgUnitBean = datas.get(groupPosition);
			return orgUnitBean.getUserDeviceList().get(childPosition);
		}

		/**
		 * Ids are plain positions, which matches hasStableIds returning false.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.account_item, null);
				viewHolder = new ChildViewHolder();
				viewHolder.nameText = ((TextView) convertView.findViewById(R.id.account_item_text));
				viewHolder.remarkText = ((TextView) convertView.findViewById(R.id.account_item_remark));
				viewHolder.enableText = ((TextView) convertView.findViewById(R.id.enable));
				viewHolder.roleText = ((TextView) convertView.findViewById(R.id.role_item_text));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChildViewHolder) convertView.getTag();
			}

			WsnOrgUnitBean orgUnitBean = datas.get(groupPosition);
			UserDevice userDevice = orgUnitBean.getUserDeviceList().get(childPosition);
			StringBuilder accountBuilder = new StringBuilder();
			if (userDevice != null && userDevice.getWsnUser() != null && !StringUtils.isEmpty(userDevice.getWsnUser().getRealname())) {
				accountBuilder.append(userDevice.getWsnUser().getRealname());
				accountBuilder.append("(");
				accountBuilder.append(userDevice.getUsername());
				accountBuilder.append(")");
			} else {
				accountBuilder.append(userDevice.getUsername());
			}
			viewHolder.nameText.setText(accountBuilder.toString());
			viewHolder.remarkText.setText(userDevice.getRemark() != null ? "备注：" + userDevice.getRemark() : "备注：");
			viewHolder.enableText.setText(userDevice.getEnable() ? "已授权" : "未授权");
			RoleLevelEnum roleLevelEnum = RoleLevelEnum.getRoleLevelEnum(userDevice.getRoleId());
			if (roleLevelEnum != null) {
				viewHolder.roleText.setText(roleLevelEnum.getRoleDescription());
			} else {
				viewHolder.roleText.setText("用户");
			}
			return convertView;
		}

		/**
		 * A group with a null user list counts as having no children.
		 */
		public int getChildrenCount(int groupPosition) {
			WsnOrgUnitBean orgUnitBean = datas.get(groupPosition);
			List<UserDevice> userDeviceList = orgUnitBean.getUserDeviceList();
			return userDeviceList == null ? 0 : userDeviceList.size();
		}

		/**
		 * Returns the position itself, not the group bean.
		 */
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		public int getGroupCount() {
			return datas == null ? 0 : datas.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Removes the child at the given position from the current data and redraws; out-of-range
		 * or negative positions are ignored.
		 */
		public void removeChildItem(int groupId, int childId) {
			if (groupId < 0 || childId < 0 || lastGroupIndex >= getGroupCount() || lastChildIndex >= getChildrenCount(lastGroupIndex)) {
				return;
			}
			datas.get(groupId).getUserDeviceList().remove(childId);
			refresh();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder viewHolder;
			if (convertView != null) {
				viewHolder = (GroupViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.home_contacts_item_group,null);
				viewHolder = new GroupViewHolder();
				viewHolder.nameText = ((TextView) convertView.findViewById(R.id.group_name));
				viewHolder.user_indicate = ((ImageView) convertView.findViewById(R.id.uesr_indicate));
				convertView.setTag(viewHolder);
			}

			WsnOrgUnitBean orgUnitBean = datas.get(groupPosition);
			viewHolder.nameText.setText(orgUnitBean.getName());// 这里放组名

			if (isExpanded) {// 根据组展开与否，切换指示图标
				viewHolder.user_indicate.setImageResource(R.drawable.home_narrow_select);
			} else {
				viewHolder.user_indicate.setImageResource(R.drawable.home_narrow);
			}

			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPostion) {
			return true;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		/**
		 * Only swaps the list reference; the caller must call refresh afterwards for the view to
		 * update.
		 */
		public void setDatas(List<WsnOrgUnitBean> datas) {
			this.datas = datas;
		}

		private class ChildViewHolder {
			TextView nameText;
			TextView remarkText;
			TextView enableText;
			TextView roleText;
		}

		private class GroupViewHolder {
			TextView nameText;
			ImageView user_indicate;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_account_manage;
	}

}
