/*
 * Lists items of one material type that are fetched page by page from a server, and lets the user
 * preview, pick, add, switch type or delete them. onCreate reads the intent extras and calls
 * loadData. loadData sends a signed GET for the current type and page, maps the JSON array into
 * MatterBean objects and passes them to init. init appends them to the shared list, binds or
 * refreshes the adapter, and installs the paging, tap and long-press listeners. Deleting and
 * editing go through MyHandler messages. The handler is given to both the adapter and the context
 * menu, and they share the list, currentPage, type and adapter fields.
 */
package com.privovel.app.activity.matter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.adapter.MatterManagerAdapter;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.MatterBean;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.ClickMoreListView;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.MyContextMenu;
import com.privovel.app.view.dialog.DialogView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class MatterManagerActivity extends BasicFinalActivity {
	@ViewInject(id = R.id.listView1)
	ClickMoreListView lv;
	/**
	 * The click attribute names the public method that handles taps on the view, here Add(View)
	 * below.
	 */
	@ViewInject(id = R.id.btnAdd, click = "Add")
	TextView btnAdd;
	@ViewInject(id = R.id.btnTypeSelect, click = "SelectType")
	Button btnTypeSelect;
	@ViewInject(id = R.id.layReturn, click = "Return")
	LinearLayout layReturn;

	// ///////////////////////////data

	JSONArray material_type = JSONArray
			.parseArray("[{title:'全部',key:'all'},"
					+ "{title:'圈子/社区 主题',key:'group_topic'},"
					+ "{title:'圈子/社区 活动',key:'group_action'},"
					+ "{title:'广告',key:'ad'},"
					+ "{title:'其它',key:'other'}]");

	/**
	 * When true, a tap marks a row and a second quick tap confirms it; when false, a tap opens a
	 * web preview of the item.
	 */
	boolean choose;// 选择素材
	/**
	 * Chooses the danfa endpoint with a userid parameter when true, or the qunfa endpoint with a
	 * groupid parameter when false.
	 */
	boolean single;// 是否定向发送给单人
	/**
	 * When true, Confirm hands the chosen bean back as JSON through setResult instead of sending
	 * it to the server.
	 */
	boolean fromjs;// 来自前台
	/**
	 * 素材类型
	 */
	String type;
	/**
	 * Backing list shared with the adapter: each loaded page is appended to it, and it is cleared
	 * before reloading from page 1.
	 */
	private List<MatterBean> list;
	private MatterManagerAdapter adapter;
	/**
	 * One-based page number: it is raised before fetching the next page and lowered again if that
	 * fetch fails.
	 */
	private int currentPage = 1;
	private MyHandler handler = new MyHandler(this);
	/**
	 * Message codes for MyHandler; DELETE_FAILE may carry an error text in obj.
	 */
	private static final int DELETE_MATTER = 111;
	protected static final int DELETE_FAILE = 562;
	/**
	 * Row index and time of the previous tap, used to detect a double tap within one second.
	 */
	private int lastClickId;
	private long lastClickTime;
	/**
	 * Request code for the add screen; onActivityResult reloads the list when it returns
	 * RESULT_OK.
	 */
	private final int requestReflesh = 0;

	/**
	 * Handler code that opens the add screen in edit mode, with the article id taken from msg.obj.
	 */
	public final static int ACTION_TURN_MATTER = 591759;

	public void Add(View v) {
		Intent intent = new Intent(this, MaterialAddActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, requestReflesh);
	}

	// ///////////////选择素材
	public void Confirm() {
		// Stays -1 when the adapter has not been created yet, which gives the same "choose a
		// material" toast as having no selection.
		int position = -1;
		if (adapter != null) {
			position = adapter.getNowSelectId();
		}
		if (position == -1) {
			DialogView.toastShow(getApplicationContext(), "请选择素材");
		} else {

			final MatterBean model = list.get(position);
			if (fromjs) {
				Intent intent = new Intent();
				// fastjson serializes the bean, and the caller's callback extra is passed straight
				// back so the web side can route the result.
				intent.putExtra("val", JSONObject.toJSONString(model));// 把返回数据存入Intent
				intent.putExtra("callback", getIntent().getStringExtra(
						"callback"));
				setResult(RESULT_OK, intent);// 设置返回数据
				finish();// 关闭Activity
			} else {
				// Holds a user id in single mode and a group id otherwise; it is sent unchanged as
				// the request parameter.
				String users = getIntent().getStringExtra("users");

				FinalHttpTool fh = new FinalHttpTool();
				fh.configRequestExecutionRetryCount(3);
				List<String> list = new ArrayList<String>();
				list.add("aid=" + model.getArtid());
				StringBuffer buffer = null;
				// For example, aid=7 and userid=u1 are signed with the current user's key and
				// number, and the result is appended after danfa.json?.
				if (single) {
					list.add("userid=" + users);
					buffer = new StringBuffer(Constant.server_gd
							+ "api/art/danfa.json?");
					buffer.append(SignKeyHelp.createSign(list, AccountUtil
							.getUser(getActivity()).getSignKeyGD(), AccountUtil
							.getUser(getActivity()).getNumber()));
				} else {
					list.add("groupid=" + users);
					buffer = new StringBuffer(Constant.server_gd
							+ "api/art/qunfa.json?");
					buffer.append(SignKeyHelp.createSign(list, AccountUtil
							.getUser(getActivity()).getSignKeyGD(), AccountUtil
							.getUser(getActivity()).getNumber()));
				}

				fh.get(buffer.toString(), new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogView.toastShow(getApplicationContext(), "发送失败,请检查网络连接!");
					}

					@Override
					public void onSuccess(String response) {
						JSONObject result = JSONObject.parseObject(response);
						String msg = result.getString("msg");
						if (result.getBoolean("success")) {
							DialogView.toastShow(getApplicationContext(), msg);
						} else {

							try {
								DialogView.CreateDialog(MatterManagerActivity.this,
										"发送失败", msg, "确定", null, false, null,
										true, new OnDialogClickListener()).show();
							} catch (Exception e) {
							}

						}
						// The screen is closed after any server answer, whether success or not;
						// only a network failure leaves it open.
						finish();
					}
				});

			}
		}
	}

	/**
	 * Builds a popup menu from material_type. Each entry's action is openFun, and its param names
	 * the reflesh method together with its JSON argument.
	 */
	public void SelectType(View v) {
		try {
			JSONArray values = new JSONArray();
			for (Object e : material_type) {
				String title = ((JSONObject) e).getString("title");
				String key = ((JSONObject) e).getString("key");
				JSONObject item = new JSONObject();
				item.put("title", title);
				item.put("action", "openFun");
				// For key ad the param is reflesh{'key':'ad'}, which reflesh parses to switch the
				// type.
				item.put("param", "reflesh{'key':'" + key + "'}");
				values.add(item);
			}
			JSONObject menu = new JSONObject();
			menu.put("title", "素材库选择");
			menu.put("menus", values);
			JSBridgeUtil.popMenu(menu.toJSONString(), this);

		} catch (Exception e2) {
			DialogView.toastShow(getApplicationContext(), "素材类型数据转换出错");
		}
	}

	/**
	 * Appends a loaded page. The first call creates the adapter; later calls refresh it and scroll
	 * to the first new row. For example, with 20 rows already shown and 20 more loaded, the list
	 * holds 40 and selection moves to row 20.
	 */
	private void init(List<MatterBean> Olist) {
		if (list == null)
			list = new ArrayList<MatterBean>();
		// A null page adds nothing, but the item click listeners are still installed.
		if (Olist != null) {
			list.addAll(Olist);
			if (adapter == null) {
				adapter = new MatterManagerAdapter(getApplicationContext(),
						list, handler);
				lv.ShowClick();
				lv.setAdapter(adapter);
				lv.HideFootView();
			} else {
				adapter.notifyDataSetChanged();
				lv.setSelection(list.size() - Olist.size());

			}
			// A full page of 20 means more may exist, so the footer and a scroll listener stay
			// active. A shorter page hides the footer, which ends paging; if the total is exactly
			// 20, the next request returns an empty page and hides it.
			if (Olist.size() == 20) {
				lv.ShowClick();
				lv.setOnScrollListener(new AbsListView.OnScrollListener() {
					boolean isLastRow = false;

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Scroll state 0 is idle, so the next page is requested only after
						// scrolling stops on the last row. The flag is reset so that one stop
						// triggers one request.
						if (isLastRow && scrollState == 0) {
							lv.ShowLoading();
							++currentPage;
							loadData();
							isLastRow = false;
						}
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Paging only arms while the footer is shown. The last row is visible when
						// first + visible equals total, for example 15 + 6 == 21.
						if (lv.getFooterViewsCount() > 0
								&& (firstVisibleItem + visibleItemCount == totalItemCount)
								&& totalItemCount > 0) {
							isLastRow = true;
						}
					}
				});
			} else {
				lv.HideFootView();
			}
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (choose) {
					// A second tap on the same row within 1000 ms confirms it; the reset means a
					// third tap starts a new pair.
					if (position == lastClickId
							&& Math.abs(lastClickTime
									- System.currentTimeMillis()) < 1000) {
						lastClickId = -1;
						lastClickTime = 0;
						// 双击事件
						Confirm();
					} else {
						lastClickId = position;
						lastClickTime = System.currentTimeMillis();
						// The adapter keeps the selection, and Confirm reads it back with
						// getNowSelectId.
						adapter.setNowSelectId(position);
						adapter.notifyDataSetChanged();
					}
				} else {

					try {
						// Any failure while building or opening the preview is swallowed, so the
						// tap simply does nothing.
						String artid = list.get(position).getArtid();
						Intent intent = new Intent(MatterManagerActivity.this,
								WebViewActivity.class);
						intent.putExtra("url", Constant.server_gt
								+ "/editor/qunfa_view.html?artid=" + artid);
						startActivity(intent);
					} catch (Exception e) {
					}

				}
			}
		});
		// The long-press menu offers deletion under DELETE_MATTER; MyHandler reads the row
		// position from arg1.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyContextMenu cm = new MyContextMenu(MatterManagerActivity.this,
						handler, position);
				cm.addMenu("删除素材", DELETE_MATTER);
				cm.setTitle("操作");
				cm.Show();
				return true;
			}
		});

	}

	/**
	 * Requests 20 items of the current type for currentPage. On success, elements that cannot map
	 * to MatterBean are skipped and the rest go to init. A response that is not an array is logged
	 * and offers a retry of the same page.
	 */
	private void loadData() {
		FinalHttpTool fh = new FinalHttpTool();
		fh.configRequestExecutionRetryCount(3);
		List<String> list = new ArrayList<String>();
		list.add("type=" + type);
		list.add("page=" + currentPage);
		list.add("size=20");
		fh.get(Constant.server_gd + "api/art/getArtByType.json?"
				+ SignKeyHelp.createSign(list,
						AccountUtil.getUser(getActivity()).getSignKeyGD(),
						AccountUtil.getUser(getActivity()).getNumber()),
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						DialogView.loadingHide();
						// Undoes the page increment so that the retry's increment returns to the
						// same page. For example, page 3 fails, drops to 2, and the retry asks for
						// 3 again; a failed first load goes 1 to 0 and back to 1.
						--currentPage;
						try {
							DialogView.CreateDialog(MatterManagerActivity.this,
									"网络连接失败", "请检查网络连接,并尝试重新加载", "重试", "取消", false,
									null, true, new OnDialogClickListener() {
										@Override
										public void onConfirmClick(Dialog dialog,
												View v, String html) {
											dialog.dismiss();
											++currentPage;
											loadData();
										}
									}).show();
						} catch (Exception e) {
						}

					}

					@Override
					public void onSuccess(String response) {
						DialogView.loadingHide();
						try {
							JSONArray arraym = com.alibaba.fastjson.JSONArray
									.parseArray(response);
							List<MatterBean> list = new ArrayList<MatterBean>();
							// The double cast lets the raw array iterate as JSONObject. A
							// non-object element throws in the loop header, which the outer catch
							// handles, not the inner one.
							for (JSONObject e : (Iterable<JSONObject>) (Iterable) arraym) {
								try {
									MatterBean pid = JSONObject.parseObject(
											e.toJSONString(), MatterBean.class);
									list.add(pid);
								} catch (Exception e2) {
									continue;
								}
							}
							init(list);
						} catch (Exception e) {
							LogerUtil.post(e, "api/art/getArtByType.json 返回的数据异常:"
									+ response, MatterManagerActivity.this);
							try {
								DialogView.CreateDialog(MatterManagerActivity.this,
										"遇到错误了", "读取素材信息异常", "重试", "取消", false,
										null, true, new OnDialogClickListener() {
											@Override
											public void onConfirmClick(Dialog dialog,
													View v, String html) {
												dialog.dismiss();
												loadData();
											}
										}).show();
							} catch (Exception e2) {
							}

						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add screen reported a change, so the list is rebuilt from page 1 for the current
		// type.
		if (requestCode == requestReflesh && resultCode == RESULT_OK) {
			list.clear();
			currentPage = 1;
			loadData();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matter_manager);
		// The type extra is required, because every request is filtered by it.
		type = getIntent().getStringExtra("type");
		if (type == null) {
			DialogView.toastShow(this, "类型不能为空");
			finish();
		}
		choose = getIntent().getBooleanExtra("choose", false);
		fromjs = getIntent().getBooleanExtra("fromjs", false);
		// In choose mode the top bar gets a send button bound to Confirm only for single or
		// fromjs; choose alone leaves the bar string empty.
		String ui = "";
		if (choose) {
			single = getIntent().getBooleanExtra("single", false);
			if (single || (fromjs)) {
				ui = "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'素材管理',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true},{img:'',title:'发送',action:'openFun',param:'Confirm',type:'normal',algin:'right',enable:true}]}";
			}
		} else {
			ui = "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'素材管理',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}";
		}
		// The loading indicator is hidden in both the success and failure callbacks of loadData.
		DialogView.loadingShow(this);
		loadData();
		CustomMenuUtil.initCustomMenuBar(this, null, ui);
		new Dashboard_close(this);
	}

	/**
	 * Takes a JSON string such as {'key':'ad'}, switches to that type, clears the rows and the
	 * selection, and reloads from page 1.
	 */
	public void reflesh(String param) {
		JSONObject json = JSONObject.parseObject(param);
		type = json.getString("key");
		if (list != null)
			list.clear();
		currentPage = 1;
		if (adapter != null) {
			adapter.setNowSelectId(-1);
			adapter.notifyDataSetChanged();
		}
		loadData();
	}

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; messages that arrive
	 * after it has been collected are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<MatterManagerActivity> activity;

		public MyHandler(MatterManagerActivity activity) {
			this.activity = new WeakReference<MatterManagerActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final MatterManagerActivity matterActivity = activity.get();
			if (matterActivity == null) {
				return;
			}

			switch (msg.what) {
			case DELETE_MATTER:
				// The row index from arg1 and its article id are captured before the confirmation
				// dialog, and the later removal uses the same index.
				final int position = msg.arg1;
				final String artid = matterActivity.list.get(position)
						.getArtid();
				try {
					DialogView.CreateDialog(matterActivity, "提示", "确定删除该素材?", "确定", "取消",
							false, "", false, new OnDialogClickListener() {
								@Override
								public void onConfirmClick(final Dialog dialog,
										View v, String html) {
									((TextView) (dialog
											.findViewById(R.id.confirm_context)))
											.setText("正在删除素材,请稍等");
									// The delete request is signed like the list requests, using
									// the current user's key and number.
									FinalHttpTool fh = new FinalHttpTool();
									List<String> list = new ArrayList<String>();
									list.add("aid=" + artid);
									User user = AccountUtil
											.getUser(matterActivity);
									fh.get(Constant.server_gd
											+ "api/art/delete.json?"
											+ SignKeyHelp.createSign(list,
													user.getSignKeyGD(),
													user.getNumber()),
											new AjaxCallBack<String>() {
												@Override
												public void onFailure(Throwable t,
														int errorNo,
														String strMsg) {
													dialog.dismiss();
													// No obj is attached here, so DELETE_FAILE shows its
													// default text.
													matterActivity.handler.sendEmptyMessage(DELETE_FAILE);
												}
												@Override
												public void onSuccess(
														String response) {
													dialog.dismiss();
													JSONObject result = JSONObject.parseObject(response);
													if (result
															.getBoolean("success")) {

														// The row is removed locally only after the server
														// reports success, so the list is not reloaded.
														matterActivity.list
																.remove(position);
														matterActivity.adapter
																.notifyDataSetChanged();
													} else {
														// A rejection from the server forwards its msg text
														// as obj to the DELETE_FAILE case.
														Message msg = new Message();
														msg.what = DELETE_FAILE;
														msg.obj = result
																.getString("msg");
														matterActivity.handler
																.sendMessage(msg);
													}
												}
											});

								}

							}).show();
				} catch (Exception e) {
				}
				break;

			case DELETE_FAILE:
				// Used when obj is null, as on a network failure.
				String errorMsg = "删除失败,请稍后重试";
				if (msg.obj != null) {
					errorMsg = (String) msg.obj;
				}
				try {
					DialogView.CreateDialog(matterActivity, "提示", errorMsg, "确定", null,
							false, null, false, new OnDialogClickListener()).show();
				} catch (Exception e2) {
				}
				break;
			case ACTION_TURN_MATTER:
				String OprId = (String) msg.obj;
				Intent intent = new Intent(matterActivity,
						MaterialAddActivity.class);
				intent.putExtra("type", matterActivity.type);
				intent.putExtra("artid", OprId);
				// Request code 0 equals requestReflesh, so a RESULT_OK from the editor reloads the
				// list. The case then falls through into default, which only breaks.
				matterActivity.startActivityForResult(intent, 0);
			default:
				break;

			}

		}
	}
}
