/*
 * Lists the phone's address-book contacts and marks which of them are registered with the app.
 * Once READ_CONTACTS is granted, RefreshOnClick reads the local contacts and asks the server which
 * phone numbers are registered. It copies the phone into userId for those contacts and passes the
 * sorted list to the base class's NotifyListDataChanged. Rows without a userId get an SMS invite
 * dialog; the others open the contact detail page for a result, and onActivityResult can turn that
 * result into the same invite. localContacts and dg are shared across these paths.
 */
package com.privovel.app.activity.contact;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.comparator.PhoneUserComparator;
import com.privovel.app.httpApi.ContactHttpApi;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.ContactGetUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class PhoneUserListActivity extends ContactListBaseAct {

	/**
	 * Filled by RefreshOnClick; onActivityResult reads it to find a name for the phone returned by
	 * the detail page.
	 */
	ArrayList<ContactBaseBean> localContacts ;
	/**
	 * The invite dialog currently shown, if any. It is cancelled or dismissed before a new one is
	 * built, so only one is open at a time.
	 */
	Dialog dg;
	/**
	 * One entry of the isRegedit reply: a phone number plus the is flag saying whether it is
	 * registered.
	 */
	public static class MemberResult {
		private String userPhone;
		private boolean is;

		public String getUserPhone() {
			return userPhone;
		}

		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}

		public boolean isIs() {
			return is;
		}

		public void setIs(boolean is) {
			this.is = is;
		}
	}

	/**
	 * Request code for the contacts permission, matched in onRequestPermissionsResult.
	 */
	private static final int READ_CONTACTS=2;
	private void RefreshOnClick() {
		DialogView.loadingShow(this, "正在获取联系人");
		this.localContacts = ContactGetUtil.getLocalContacts(getApplicationContext());
		// With no local contacts no request is sent, so the loading dialog is hidden here because
		// no callback will run to hide it.
		if (this.localContacts.size() == 0) {
			DialogView.loadingHide();
			DialogView.toastShow(getApplicationContext(),"手机上没有号码记录");
			return;
		}

		ContactHttpApi.isRegedit(localContacts, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(isFinishing())return;
				DialogView.loadingHide();
				DialogView.toastShow(getApplicationContext(),"请求失败了,请检查网络");
			}

			@Override
			public void onSuccess(String t) {
				if(isFinishing())return;
				try {
					List<MemberResult> list = JSON.parseArray(t, MemberResult.class);
					List<ContactBaseBean> res = new ArrayList<ContactBaseBean>();
					for(MemberResult result:list) {
						// userId doubles as the registered marker. Only numbers the server flags
						// get a userId, set to their phone, and only on the first local contact
						// with that number.
						if(result.isIs()) {
							for(ContactBaseBean user : localContacts) {
								if(result.getUserPhone().equals(user.getUserPhone())) {
									user.setUserId(user.getUserPhone());
									break;
								}
							}
						}
					}
					// Unregistered contacts pass through unchanged. Registered ones are looked up
					// in the local contact DB by phone and take its talkid when that is non-empty.
					for(int i=0;i<localContacts.size();i++) {
						ContactBaseBean user = localContacts.get(i);
						if(user.getUserId() == null){
							res.add(user);
							continue;
						}
						ContactDBHelper ukContactDBHelper = ContactDBHelper.getInstance(PhoneUserListActivity.this);
						ContactBaseBean contact = ukContactDBHelper.findFriendByPhone(user);
						if(contact != null) {
							String title = contact.getUserTalkid();
							if(!StringUtil.isEmpty(title)){
								user.setUserTalkid(title);
							}
						}
						res.add(user);
					}
					// PhoneUserComparator sets the display order before the list is shown.
					Collections.sort(res,new PhoneUserComparator());
					NotifyListDataChanged(res, false, true);
				} catch (Exception e) {
					// Any parse or lookup error, including a null userPhone in the reply, falls
					// back to the failure toast.
					this.onFailure(e, 0,e.getMessage());
				}
			}});

	}

	private ContactOnItemClickListener listener = new ContactOnItemClickListener() {
		@Override
		public void onItemClick(final ContactBaseBean mUKContactBean) {
			// A null userId means the server did not report the number as registered, so an invite
			// is offered instead of a detail page.
			if(mUKContactBean.getUserId() == null){
				if(dg != null && dg.isShowing()){
					dg.cancel();
				}
				final String uk = mUKContactBean.getUserPhone();

				try {
					// For example, a contact with no name and phone 555 appears in the prompt as
					// 好友555.
					dg = DialogView.CreateDialog(
							PhoneUserListActivity.this,
							"提示",
							(mUKContactBean.getUserName() == null ? "好友" + uk : mUKContactBean.getUserName())
									+ "还没有开通"
                                    +getActivity().getString(R.string.app_name)
                                    + ",向他(她)发送邀请短信吧.",
							"确定", "取消", false, null, true,new OnDialogClickListener() {

                                @Override
                                public void onConfirmClick(Dialog mDialog,
                                                           View v, String msg) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse("smsto:" + uk));

                                    // The SMS text is the shareAppStr string filled with the app
                                    // name, followed by the download address.
                                    intent.putExtra("sms_body",
                                                    getString(R.string.shareAppStr,getActivity().getString(R.string.app_name))
															+ "地址：" + Constant.DOWNLOAD_URL);    //短信的内容
                                    startActivity(intent);
                                    mDialog.dismiss();
                                }
                            });
					dg.show();
				}catch (Exception e){

				}
			}else if (!mUKContactBean.isFriend()) {
				Intent it = new Intent(PhoneUserListActivity.this, ContactInfoActivity.class);
				it.putExtra("id", mUKContactBean.getUserId());
				// REQUEST_OpenContactInfoAct lets onActivityResult pick up the invite request from the
				// detail page.
				startActivityForResult(it, REQUEST_OpenContactInfoAct);
			}else{
				Intent it = new Intent(PhoneUserListActivity.this, ContactInfoActivity.class);
				it.putExtra("id", mUKContactBean.getUserId());
				startActivityForResult(it, REQUEST_OpenContactInfoAct);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CALL_SYS_MESSAGE from the detail page carries in "un" the phone to invite. It is matched
		// against local phone numbers and used as the SMS recipient.
		if(requestCode==REQUEST_OpenContactInfoAct&&resultCode==RESULT_CALL_SYS_MESSAGE){
			// Drops any earlier invite dialog before building one for the returned phone.
			if(dg!=null){
				dg.dismiss();
			}
			final String uk=data.getStringExtra("un");
			String name =null ;
			// If no local contact has that phone, name stays null and the prompt says 好友.
			for(ContactBaseBean  user:localContacts){
				if(user.getUserPhone().equals(uk)) {
					name=user.getUserName();
					break;
				}
			}
			try {
				dg = DialogView.CreateDialog(PhoneUserListActivity.this, "提示", (name == null?"好友":name) + "还没有开通"+getString(R.string.app_name)+",向他(她)发送邀请短信吧.", "确定", "取消", false, null, true, new OnDialogClickListener() {

					@Override
					public void onConfirmClick(Dialog mDialog, View v, String msg) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SENDTO);
						intent.setData(Uri.parse("smsto:" + uk));

						// Unlike the invite from a list row, this body has no download address
						// appended.
						intent.putExtra("sms_body",
                                        getString(R.string.shareAppStr,getActivity().getString(R.string.app_name)));    //短信的内容
						startActivity(intent);
						mDialog.dismiss();
					}
				});
				dg.show();
			}catch (Exception e){

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:"
				+ "[{img:'glyphicons_224_chevron_left',title:'添加手机联系人',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]"
				+ "}");
		new Dashboard_close(this);
		this.setTextStyle("邀请", Color.BLUE);
		this.setOnItemClickListener(this.listener);
		// Contacts load at once when the permission is already held; otherwise loading waits for
		// onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
				== PackageManager.PERMISSION_GRANTED) {
			RefreshOnClick();
		}else{
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},READ_CONTACTS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode==READ_CONTACTS) {
			// An empty grantResults, as from a cancelled request, is treated as a denial.
			if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                RefreshOnClick();
            }else{
                MyToast.setToast(getActivity(),"无权限获取联系人信息!");
            }
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
