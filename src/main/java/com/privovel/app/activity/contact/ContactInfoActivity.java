/*
 * Shows a contact's profile screen for the id in the launching intent. loadDetail fetches the
 * contact's details through ContactHttpApi, and its success callback builds the user rows,
 * buttons, QR card row and an optional shop and business section from the JSON reply. Buttons
 * built from server items carry their server value as a view tag, and onClick reads that tag to
 * add or remove a friend, watch or unwatch a shop, open the shop page, start a chat or rename.
 * Successful add and remove actions call loadDetail again, which clears and rebuilds every list.
 * contactUser, currentUser_Shopid and the shop fields are filled only by a successful reply, and
 * the handlers that read them rely on it.
 */
package com.privovel.app.activity.contact;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.httpApi.ContactHttpApi;
import com.privovel.app.httpApi.help.ContactDetailItem;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.User;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.TalkUtil;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class ContactInfoActivity extends BasicFinalActivity implements View.OnClickListener {

	/**
	 * Request code for the self-edit web page; onActivityResult reloads the screen when a result
	 * with this code comes back.
	 */
	private final static int EDIT_SELF_INFO_BACK = 3454;

	ScrollView scrollView;

	/**
	 * Set from user_detail on each successful reply. The shop id is checked for the prefix before
	 * any shop action, and the QR value is overwritten when the QR row is tapped.
	 */
	String currentUserID, currentUser_Shopid, currentUser_QRcode;
	/**
	 * Decides whether the remark label can be tapped to rename the contact.
	 */
	Boolean currentUser_isFriend;

	String nickName;

	@ViewInject(id = R.id.userName)
	TextView userName;

	@ViewInject(id = R.id.userMark)
	TextView userMark;

	@ViewInject(id = R.id.userNumberTv)
	TextView userNumberTv;
	
	LinearLayout layHead;
	ImageView imgHead;

	LinearLayout layBusiness, layBusinessBtns, layBusinessInfo;

	LinearLayout layUserInfo, layUserBtns;

	LayoutInflater inflater;

	/**
	 * Pixel sizes for 10 and 5 dp, computed once in onCreate and used as padding for buttons and
	 * shop rows.
	 */
	int dip2px_10, dip2px_5;

	ICustomMenuButton titleBtn;

	ImageView imgShop;
	/**
	 * Holds the one open confirmation dialog, so a new friend or shop dialog dismisses the
	 * previous one first.
	 */
	Dialog dg;

	/**
	 * Set to true only after a successful friend removal or shop unwatch; finish hands it back to
	 * the caller.
	 */
	boolean isContactChange = false;
	boolean isUrlLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dip2px_10 = DensityUtil.dip2px(this, 10);
		dip2px_5 = DensityUtil.dip2px(this, 5);

		setContentView(R.layout.act_contact_info);
		new Dashboard_close(this);
		initView();
		// The inflater is assigned before loadDetail is called, because the row builders inflate
		// with it.
		inflater = getLayoutInflater();
		currentUserID = getIntent().getStringExtra("id");
		// Ids may arrive as "privovel_<number>". Only the segment after the first underscore is kept,
		// so "privovel_123" becomes "123".
		if (currentUserID.startsWith("privovel_")) {
			currentUserID = currentUserID.split("_")[1];
		}
		// Shows the stripped id right away; the reply later replaces it with the contact's own id.
		userNumberTv.setText("账号:" + currentUserID);

		// Builds the top bar description read by CustomMenuUtil: one left-aligned button whose id,
		// titleBtn, is used later to look it up and retitle it.
		StringBuffer o = new StringBuffer();
		o.append("CUSTOMTOPBAR{");
		o.append("styleType:").append(3).append(",");
		o.append("buttons:[");
		o.append("{id:'titleBtn',img:'glyphicons_224_chevron_left',title:'个人资料',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}");
		o.append("]}");

		CustomMenuUtil.initCustomMenuBar(this, null, o.toString());

		layBusiness = (LinearLayout) findViewById(R.id.layBusiness);

		layBusinessBtns = (LinearLayout) findViewById(R.id.layBusinessBtns);
		layBusinessInfo = (LinearLayout) findViewById(R.id.layBusinessInfo);
		layUserInfo = (LinearLayout) findViewById(R.id.layUserInfo);
		layUserBtns = (LinearLayout) findViewById(R.id.layUserBtns);
		imgShop = (ImageView) findViewById(R.id.imgShop);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// The content stays hidden until onSuccess has filled it, so the screen appears only once
		// rendering is done.
		scrollView.setVisibility(View.GONE);

		LinearLayout openShopArea = (LinearLayout) findViewById(R.id.openShopArea);
		openShopArea.setOnClickListener(this);
		// Clears the four containers before the first request, so only rows built from the reply
		// are shown.
		removeAllChildrenItem();
		loadDetail();

		// onSuccess and changeMarkName use this reference to retitle the bar with the contact's
		// nickname.
		titleBtn = (ICustomMenuButton) CustomMenuUtil.getButton(this, null, "titleBtn");

		User currUser = AccountUtil.getUser(getActivity());
		// Compares the logged-in account's number with the stripped id. Only on your own profile
		// does the head area open the self-edit page for a result.
		final boolean isSelf = currUser.getNumber().equals(currentUserID);
		if (isSelf) {
			layHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSelf)
						return;
					Intent intent = new Intent(ContactInfoActivity.this, WebViewActivity.class);
					intent.putExtra("url", "APP_CACHE_DIR/files/PrivovelData_server/WebContent/uc/UcUserInfo.html");
					startActivityForResult(intent, EDIT_SELF_INFO_BACK);
				}
			});
		}
	}

	/**
	 * Every exit but a failed detail request (result 123), including the back key, passes through
	 * here, so the caller gets RESULT_OK with the isContactChange flag.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("isContactChange", isContactChange);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	/**
	 * onSuccess calls this before adding rows, so later loads (after edits, new intents or friend
	 * actions) replace the lists instead of appending to them.
	 */
	public void removeAllChildrenItem() {
		layUserInfo.removeAllViews();
		layUserBtns.removeAllViews();
		layBusinessInfo.removeAllViews();
		layBusinessBtns.removeAllViews();
	}

	/**
	 * Parsed from user_detail; it stays null until the first successful reply. Rename, chat,
	 * friend actions and updateUserInfo all read it.
	 */
	ContactBaseBean contactUser;

	/**
	 * Shows a loading dialog and requests the details. Both callbacks return early when the
	 * activity is finishing. Failure hides the dialog and shows a network toast; success renders
	 * the whole screen.
	 */
	void loadDetail() {

		DialogView.loadingShow(this, "正在加载,请稍等");

		ContactHttpApi.getContactInfo(currentUserID, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				if (isFinishing())
					return;
				DialogView.loadingHide();
				DialogView.toastShow(getApplicationContext(), "请求失败了,请检查网络");

			}

			@Override
			public void onSuccess(String t) {
				if (isFinishing())
					return;
				removeAllChildrenItem();
				DialogView.loadingHide();
				JSONObject json = null;
				try {
					// A reply that cannot be parsed closes the screen through the overridden
					// finish, so the caller still gets RESULT_OK.
					json = JSONObject.parseObject(t);
				} catch (Exception e) {
					finish();
					return;
				}

				// When the server reports failure, the requested id is returned under "un" with
				// RESULT_CALL_SYS_MESSAGE and the screen closes.
				if (!json.getBoolean("success")) {
					Intent intent = new Intent();
					intent.putExtra("un", currentUserID);
					setResult(ContactListBaseAct.RESULT_CALL_SYS_MESSAGE, intent);
					// Calls super.finish directly to bypass the override, which would otherwise
					// replace this result with RESULT_OK.
					ContactInfoActivity.super.finish();
					return;
				}
				String user_detail = json.getString("user_detail");
				JSONObject user = JSON.parseObject(user_detail);
				currentUser_Shopid = user.getString("shopid");
				currentUser_isFriend = user.getBoolean("isFriend");
				currentUser_QRcode = user.getString("QRcode");

				try {
					// Parses the same user_detail a second time, into the bean; if that fails the
					// screen closes.
					contactUser = JSONObject.parseObject(user_detail, ContactBaseBean.class);
				} catch (Exception e) {
					finish();
					return;
				}

				List<ContactDetailItem> user_info = JSON.parseArray(json.getString("user_info"), ContactDetailItem.class);

				// the QR code card is placed before the first button following text items
				boolean btnIsAdd = false;
				// Items whose type is neither text nor btn are skipped. Example: for [text, btn,
				// text], the user info list gets text, QR card, text, QR card, and the one button
				// goes into layUserBtns.
				for (int i = 0; i < user_info.size(); i++) {
					ContactDetailItem p = user_info.get(i);
					String s = p.getType();
					if (s.equals("text")) {
						addTextItem(p, true);
						btnIsAdd = false;
					} else if (s.equals("btn")) {
						if (!btnIsAdd) {
							addQRcodeItem();
							btnIsAdd = true;
						}
						addButtonItem(p, true);
					}
				}
				// Covers a list that is empty or ends with a text item, so each reply adds at
				// least one QR card row.
				if (!btnIsAdd) {
					addQRcodeItem();
				}

				// The phone button stays visible only when shop_detail exists and its phone string
				// is longer than 7 characters; otherwise it is hidden.
				final FrameLayout phoneBtn = (FrameLayout) findViewById(R.id.phoneBtn);
				if (json.containsKey("shop_detail")) {
					// The shop fields are kept on the activity for the phone handler and openShop.
					JSONObject shopObj = JSON.parseObject(json.get("shop_detail").toString());
					shop_link = shopObj.getString("shop_link");
					shop_logo = shopObj.getString("shop_logo");
					shop_name = shopObj.getString("shop_name");
					shop_add = shopObj.getString("shop_add");
					shop_id = shopObj.getString("shop_id");
					shop_ver = shopObj.getString("shop_ver");

					shop_phone = shopObj.getString("shop_phone");

					shop_lng = shopObj.getString("shop_lng");
					shop_lat = shopObj.getString("shop_lat");

					sqInfo = shopObj.getJSONObject("sqInfo");
					ImageDisplayUtil.getAvatar(ContactInfoActivity.this, imgShop, shop_logo);
					if (shop_phone.length() > 7) {
						phoneBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								JSBridgeUtil.openTel(ContactInfoActivity.this, shop_name, shop_phone);
							}
						});
					} else {
						phoneBtn.setVisibility(View.GONE);
					}
				} else {
					phoneBtn.setVisibility(View.GONE);
				}

				if (json.containsKey("business_info")) {
					// A missing or empty business_info hides the section. Otherwise text items
					// become shop rows in layBusinessInfo and btn items go to layBusinessBtns.
					if (JSON.parseArray(json.getString("business_info")).size() == 0) {
						layBusiness.setVisibility(View.GONE);
					} else {
						layBusiness.setVisibility(View.VISIBLE);
						JSONArray json_business_info = json.getJSONArray("business_info");
						String json_business_info_str = json_business_info.toJSONString();
						List<ContactDetailItem> shop_info = JSON.parseArray(json_business_info_str, ContactDetailItem.class);
						for (ContactDetailItem p : shop_info) {
							String s = p.getType();
							if (s.equals("text")) {
								addShopTextItem(p, false);
							} else if (s.equals("btn")) {
								addButtonItem(p, false);
							}
						}

					}
				} else {
					layBusiness.setVisibility(View.GONE);
				}

				ImageDisplayUtil.getAvatar(ContactInfoActivity.this, imgHead, contactUser.getUserHeadImageUrl());
				nickName = contactUser.getUserName();
				// The name label shows the real name with a prefix, while userMark shows the
				// server's userName, which is the editable remark.
				userName.setText("昵称：" + user.getString("userName_real"));
				userMark.setText(nickName);
				// Only friends get a tappable remark. For anyone else the label's compound
				// drawables are removed.
				if (currentUser_isFriend) {
					userMark.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changeMarkNameOnClick();
						}
					});
				} else {
					userMark.setCompoundDrawables(null, null, null, null);
				}
				userNumberTv.setText("账号:" + contactUser.getUserId());
				titleBtn.setText(nickName + "的资料");

				// Runs after rendering so the local contact row matches the data just received.
				updateUserInfo();

				scrollView.setVisibility(View.VISIBLE);
			}

		}, getActivity());

	}

	/**
	 * Opens an input dialog filled with the current name. A blank or whitespace-only entry shows a
	 * toast and sends nothing, and the dialog closes either way. Exceptions while building the
	 * dialog are ignored.
	 */
	public void changeMarkNameOnClick() {
		try {
			Dialog dialog = DialogView.CreateDialog(ContactInfoActivity.this, "修改备注昵称", null, "确定", "取消", true, contactUser.getUserName(), false, new OnDialogClickListener() {
				@Override
				public void onConfirmClick(Dialog dialog, View view, String str) {
					String newNickName = str.trim();
					if (newNickName.length() == 0) {
						DialogView.toastShow(getApplicationContext(), "备注名称不能为空！");
					} else {
						changeMarkName(newNickName);
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the new remark for the account and contact ids. On success it stores the name with the
	 * server's pinyin in the local DB, then updates the bean, the label and the bar title.
	 */
	protected void changeMarkName(final String newNickName) {
		final ProgressDialog pd = ProgressDialog.show(ContactInfoActivity.this, null, "请稍候…");
		
		User user = AccountUtil.getUser(getActivity());
		final String uNumber = user.getNumber();
		final String fNumber = contactUser.getUserId();
		ContactHttpApi.modifyRemark(uNumber, fNumber, newNickName, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isFinishing())
					return;
				pd.cancel();
				DialogView.toastShow(getApplicationContext(), "请求失败了,请检查网络");
			}

			@Override
			public void onSuccess(String t) {
				if (isFinishing())
					return;
				pd.cancel();
				try {
					JSONObject obj = JSON.parseObject(t);
					if (obj.getBoolean("success")) {
						String pinyin = obj.getString("pinyin");
						ContactDBHelper.getInstance(ContactInfoActivity.this).modifyUsername(uNumber, fNumber, newNickName, pinyin);
						contactUser.setUserName(newNickName);
						userMark.setText(newNickName);
						titleBtn.setText(newNickName + "的资料");
						DialogView.toastShow(getApplicationContext(), "修改成功");
					} else {
						String msg = obj.getString("msg");
						DialogView.toastShow(getApplicationContext(), "修改备注名称失败：" + msg);
					}
				} catch (Exception e) {
					// A reply that cannot be parsed is sent to onFailure, so the user sees the
					// failure toast.
					onFailure(e, 0, "onSuccess解析失败");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the self-edit page, including a cancel, reloads the details and
		// refreshes the account info.
		if (requestCode == EDIT_SELF_INFO_BACK) {
			loadDetail();
			AccountUtil.loadUserInfo(ContactInfoActivity.this);
		}
	}

	/**
	 * Adds a row to layUserInfo rather than the button list. Tapping it opens ContactQRcode with
	 * the id and a QR value built from currentUserID at tap time.
	 */
	void addQRcodeItem() {
		View view = inflater.inflate(R.layout.act_contact_info_item, null);
		TextView item_name = (TextView) view.findViewById(R.id.info_item_name);
		TextView item_value = (TextView) view.findViewById(R.id.info_item_value);
		ImageView imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
		imgArrow.setVisibility(View.VISIBLE);
		imgArrow.setImageDrawable(getResources().getDrawable(R.drawable.setting_smallicon_qr));
		item_name.setText("二维码名片");
		item_value.setText("");
		layUserInfo.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactInfoActivity.this, ContactQRcode.class);
				intent.putExtra("user_id", currentUserID);
				currentUser_QRcode = "http://qr.app.example/qrui/" + currentUserID;
				intent.putExtra("QRcode", currentUser_QRcode);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a full-width button. styleType 1 gets the red style, 2 the white style, and any other
	 * value the green style; each one replaces the white text colour set first.
	 */
	protected void addButtonItem(ContactDetailItem item, boolean isUser) {
		Button btn = new Button(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		btn.setText(item.getKey());
		btn.setTextSize(16);
		// The top margin is 7 raw pixels, not a dp value.
		lp.topMargin = 7;

		btn.setTextColor(Color.WHITE);

		switch (item.getStyleType()) {
		case 1:
			btn.setBackgroundResource(R.drawable.btns_red_r3);
			btn.setTextColor(getResources().getColor(R.color.btns_red_r3));
			break;
		case 2:
			btn.setBackgroundResource(R.drawable.btns_white_r3);
			btn.setTextColor(getResources().getColor(R.color.btns_white_r3));
			break;
		default:
			btn.setBackgroundResource(R.drawable.btns_green_r3);
			btn.setTextColor(getResources().getColor(R.color.btns_green_r3));
			break;
		}

		Object value = item.getValue();
		// onClick reads this tag as a String to choose the action.
		btn.setTag(value);

		if (isUser) {
			layUserBtns.addView(btn, lp);
		} else {
			layBusinessBtns.addView(btn, lp);
		}

		btn.setPadding(0, dip2px_10, 0, dip2px_10);
		btn.setOnClickListener(this);
	}

	/**
	 * Inflates a name and value row into layUserInfo. The value wraps over several lines;
	 * styleType 1 makes it gray, 2 red, and anything else black.
	 */
	void addTextItem(ContactDetailItem item, boolean isUser) {
		View view = inflater.inflate(R.layout.act_contact_info_item, null);
		TextView item_name = (TextView) view.findViewById(R.id.info_item_name);
		TextView item_value = (TextView) view.findViewById(R.id.info_item_value);
		item_value.setSingleLine(false);
		item_name.setText(item.getKey());
		item_value.setText(item.getValue());

		switch (item.getStyleType()) {
		case 1:
			item_value.setTextColor(getResources().getColor(R.color.gray_888));
			break;
		case 2:
			item_value.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			item_value.setTextColor(getResources().getColor(R.color.black));
			break;
		}

		layUserInfo.addView(view);

	}

	/**
	 * Shop rows are a single TextView showing key and value joined by a colon, e.g. key "Hours"
	 * and value "9-18" give "Hours:9-18". The colour rules match addTextItem.
	 */
	void addShopTextItem(ContactDetailItem item, boolean isUser) {
		TextView item_value = new TextView(this);
		item_value.setSingleLine(false);
		item_value.setText(item.getKey() + ":" + item.getValue());

		switch (item.getStyleType()) {
		case 1:
			item_value.setTextColor(getResources().getColor(R.color.gray_888));
			break;
		case 2:
			item_value.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			item_value.setTextColor(getResources().getColor(R.color.black));
			break;
		}

		layBusinessInfo.addView(item_value);

		item_value.setPadding(dip2px_10, dip2px_5, 0, dip2px_5);

	}

	/**
	 * Filled only when the reply contains shop_detail.
	 */
	String shop_link, shop_lng, shop_lat, shop_id, shop_ver, shop_logo, shop_name, shop_add, shop_phone;
	JSONObject sqInfo;

	/**
	 * Handles a relaunch with a new id: it strips the prefix the same way and reloads. The account
	 * label changes once the reply arrives.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		currentUserID = intent.getStringExtra("id");
		if (currentUserID.startsWith("privovel_")) {
			currentUserID = currentUserID.split("_")[1];
		}
		loadDetail();
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Sends the back key through finish so the result extra is set; returning true consumes
		// the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the shop page in a web view, then closes this screen through finish, which sets its
	 * result.
	 */
	public void openShop() {
		Intent it = new Intent(ContactInfoActivity.this, WebViewActivity.class);
		it.putExtra("url", shop_link);
		startActivity(it);
		finish();
	}

	@Override
	public void onClick(View view) {

		// Tags are compared without regard to case. A view with no tag falls through to the id
		// switch, whose cases do nothing.
		String tag = (String) view.getTag();
		if (tag != null) {
			if (tag.equalsIgnoreCase("addFriend")) {
				onClick_AddFriend();// 添加好友
			} else if (tag.equalsIgnoreCase("removeFriend")) {
				onClick_RemoveFriend();// 取消好友
			} else if (tag.equalsIgnoreCase("removeWatchShop")) {
				onClick_RemoveWatchShop();// 取消关注
			} else if (tag.equalsIgnoreCase("watchShop")) {
				onClick_WatchShop();// 添加关注
			} else if (tag.equalsIgnoreCase("openShop")) {
				openShop();// 打开商铺
			} else if (tag.equalsIgnoreCase("openChatPanel")) {
				TalkUtil.startTalk(ContactInfoActivity.this, contactUser.getUserId());
			} else if (tag.equalsIgnoreCase("info_changeMarkName")) {
				changeMarkNameOnClick();
			}
		} else {
			int id = view.getId();
			switch (id) {
			case -1:

				break;

			default:
				break;
			}
		}

	}

	/**
	 * Dismisses any open dialog, then asks for a greeting. The text entered is URL-encoded as
	 * UTF-8 and sent as the remark; on success the screen reloads and shows the server's msg.
	 * isContactChange is not set here.
	 */
	void onClick_AddFriend() {

		if (dg != null) {
			dg.dismiss();
		}

		try {

			dg = DialogView.CreateDialog(ContactInfoActivity.this, "加为好友", "您需要发送验证申请,等待对方通过", "发送", "取消", true, "嗨", true, new OnDialogClickListener() {

				@Override
				public void onConfirmClick(Dialog dialog, View view, String str) {

					DialogView.loadingShow(ContactInfoActivity.this, "正在添加好友");
					String remark = "";
					try {
						// Java always supports UTF-8, so this catch only satisfies the checked
						// exception; if it ever ran, the remark would stay empty.
						remark = URLEncoder.encode(str, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}

					ContactHttpApi.addWatchFriendOrShop(remark, contactUser.getUserId(), AccountUtil.getUser(getActivity()).getUserId(), "friend", new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							DialogView.loadingHide();
							DialogView.toastShow(ContactInfoActivity.this, "请求失败了,请检查网络");
						}

						@Override
						public void onSuccess(String t) {

							JSONObject json = JSONObject.parseObject(t);

							loadDetail();

							DialogView.loadingHide();
							DialogView.toastShow(ContactInfoActivity.this, json.getString("msg"));
						}

					}, ContactInfoActivity.this);

					dialog.dismiss();
				}
			});
			dg.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Asks for confirmation, then sends the cancel request with the contact id stripped of its
	 * prefix. On success it marks the contact as changed and reloads.
	 */
	void onClick_RemoveFriend() {
		if (dg != null) {
			dg.dismiss();
		}
		try {

			dg = DialogView.CreateDialog(ContactInfoActivity.this, "取消好友", "您确定要取消他的好友关系吗?", "确定", "取消", false, null, true, new OnDialogClickListener() {
				@Override
				public void onConfirmClick(Dialog dialog, View view, String str) {
					DialogView.loadingShow(ContactInfoActivity.this, "正在取消好友");

					String user_number = contactUser.getUserId();
					// The server id may carry the "privovel_" prefix; only the part after it is sent.
					String[] arr = user_number.split("_");
					if (user_number.startsWith("privovel_")) {
						user_number = arr[1];
					}

					AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							DialogView.loadingHide();
							DialogView.toastShow(ContactInfoActivity.this, "请求失败了,请检查网络");
						}

						@Override
						public void onSuccess(String t) {
							// Set to true so finish tells the caller its contact data has changed.
							isContactChange = true;
							JSONObject json = JSONObject.parseObject(t);
							loadDetail();
							DialogView.loadingHide();
							DialogView.toastShow(ContactInfoActivity.this, json.getString("msg"));
						}

					};

					String userNumber_Account = AccountUtil.getUser(getActivity()).getUserId();
					String watch_type = "friend";

					ContactHttpApi.cancelWatchFriendOrShop(ContactInfoActivity.this, user_number, ajaxCallBack, userNumber_Account, watch_type, ContactInfoActivity.this);
					dialog.dismiss();
				}
			});

			dg.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Watching a shop needs no confirmation. setResult is called as soon as the request is sent,
	 * and finish later sets its own result over it.
	 */
	void onClick_WatchShop() {

		// Shop ids must start with "privovel_". Any other id aborts with a toast before a request is
		// made.
		if (!currentUser_Shopid.startsWith("privovel_")) {
			DialogView.toastShow(ContactInfoActivity.this, "店铺ID异常,操作终止");
			return;
		}

		DialogView.loadingShow(ContactInfoActivity.this, "正在收藏店铺");
		final String userNumber_Account = AccountUtil.getUser(getActivity()).getUserId();
		AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DialogView.loadingHide();
				DialogView.toastShow(ContactInfoActivity.this, "请求失败了,请检查网络");
			}

			@Override
			public void onSuccess(String t) {

				JSONObject json = JSONObject.parseObject(t);
				loadDetail();
				DialogView.loadingHide();
				DialogView.toastShow(ContactInfoActivity.this, json.getString("msg"));

			}

		};
		ContactHttpApi.addWatchFriendOrShop("", currentUser_Shopid, userNumber_Account, "shop", ajaxCallBack, this);
		setResult(RESULT_OK);
	}

	/**
	 * Applies the same prefix check before the confirmation dialog, so an invalid id never opens
	 * it.
	 */
	void onClick_RemoveWatchShop() {
		if (!currentUser_Shopid.startsWith("privovel_")) {
			DialogView.toastShow(ContactInfoActivity.this, "店铺ID异常,操作终止");
			return;
		}

		if (dg != null) {
			dg.dismiss();
		}
		try {

			dg = DialogView.CreateDialog(ContactInfoActivity.this, "取消收藏", "您确定要取消收藏该店铺吗?", "确定", "取消", false, null, true, new OnDialogClickListener() {
				@Override
				public void onConfirmClick(Dialog dialog, View view, String str) {
					DialogView.loadingShow(ContactInfoActivity.this, "正在取消收藏");

					AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							DialogView.loadingHide();
							DialogView.toastShow(ContactInfoActivity.this, "请求失败了,请检查网络");
						}

						@Override
						public void onSuccess(String t) {
							isContactChange = true;
							JSONObject json = JSONObject.parseObject(t);
							loadDetail();
							DialogView.loadingHide();
							DialogView.toastShow(ContactInfoActivity.this, json.getString("msg"), true);
						}

					};

					String userNumber_Account = AccountUtil.getUser(getActivity()).getUserId();
					String watch_type = "shop";

					ContactHttpApi.cancelWatchFriendOrShop(ContactInfoActivity.this, currentUser_Shopid, ajaxCallBack, userNumber_Account, watch_type, ContactInfoActivity.this);

					// finish later replaces this result with its own result extra.
					setResult(RESULT_OK);
					dialog.dismiss();
				}
			});
			dg.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Must run before onCreate reads layHead for the self-edit listener and before any reply loads
	 * the avatar into imgHead.
	 */
	void initView() {
		imgHead = (ImageView) findViewById(R.id.imgHead);
		layHead = (LinearLayout) findViewById(R.id.layHead);
	}

	void updateUserInfo() {
		// Looks up the local contact of type "USER" by account number and contact id. If one
		// exists, it copies the name, phone and avatar from the reply and saves it; otherwise
		// nothing is created.
		ContactBaseBean user = ContactDBHelper.getInstance(this)._getContact(AccountUtil.getUser(getActivity()).getNumber(), contactUser.getUserId(), "USER");
		if (user != null) {
			user.setUserName(this.contactUser.getUserName());
			user.setUserPhone(this.contactUser.getUserPhone());
			user.setUserHeadImageUrl(this.contactUser.getUserHeadImageUrl());
			PrivovelApp.getInstance().saveToDB(user);
		}

	}

}
