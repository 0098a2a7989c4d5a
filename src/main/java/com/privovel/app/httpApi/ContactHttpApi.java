/*
 * Sends the app's contact-related HTTP requests to the server and, for some of them, mirrors the
 * result into the local contact database before handing the raw response text to the caller. Each
 * method builds a URL from Constant.server_gd plus query parameters, adds a random "_" parameter,
 * and issues a GET or POST through a new FinalHttpTool. Methods that touch local storage wrap the
 * caller's AjaxCallBack: they parse the JSON reply, write to ContactDBHelper, then forward the
 * same text. Synchronous exceptions thrown while the request is built are usually reported through
 * callBack.onFailure with error number 0.
 */
package com.privovel.app.httpApi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.FinalHttpTool;

import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ContactHttpApi {

	public static final String WATCH_WATCH = "watch";
	public static final String WATCH_SHOP = "shop";
	public static final String WATCH_FRIEND = "friend";
	
	/**
	 * 修改备注
	 * @param myId
	 * @param tarId
	 * @param remark
	 * @param callBack
	 */
	public static void modifyRemark(String myId, String tarId, String remark,AjaxCallBack<? extends Object> callBack){
		try {
			// Only the remark is URL-encoded as UTF-8, so spaces and non-ASCII text survive the
			// query string; the two ids are appended as given.
			String path = Constant.server_gd + "api/1/modifyRemark.json"+"?myId="+myId+"&tarId="+tarId+"&remark="+URLEncoder.encode(remark,"UTF-8");
			FinalHttpTool finalHttpTool = new FinalHttpTool();
			// The random "_" value makes every request URL distinct, so a cached reply to an
			// earlier identical URL is not reused.
			finalHttpTool.get(path+"&_="+Math.random(), callBack);
		} catch (Exception e) {
			callBack.onFailure(e, 0, e.getMessage());
		}
	}
	/**
	 * 查询附近商家
	 * 
	 * @param longitude
	 * @param latitude
	 * @param callBack
	 */
	public static void searchNearService(String longitude,String latitude,AjaxCallBack<? extends Object> callBack) {
		try {
			// Location is sent as a single "longitude,latitude" parameter, longitude first.
			String path = Constant.server_gd + "api/1/nearByShop.json"
					+ "?location="+longitude+","+latitude;
			FinalHttpTool finalHttpTool = new FinalHttpTool();
			finalHttpTool.get(path + "&_=" + Math.random()+"&_="+Math.random(), callBack);
		} catch (Exception e) {
			callBack.onFailure(e, 0, e.getMessage());
		}
	}

	/**
	 * 查询附近用户
	 * 
	 * @param longitude
	 * @param latitude
	 * @param callBack
	 */
	public static void searchNearUser(double longitude,double latitude,AjaxCallBack<? extends Object> callBack) {
		try {
			String path = Constant.server_gd + "api/1/nearByUser.json"
					+ "?location="+longitude+","+latitude;
			FinalHttpTool fh = new FinalHttpTool();
			fh.get(path + "&_=" + Math.random(), callBack);
		} catch (Exception e) {
			callBack.onFailure(e, 0, e.getMessage());
		}
	}

	/**
	 * 根据地址栏扫码信息获取联系人信息
	 * 
	 * @param QRcodeInfo
	 * @param callBack
	 */
	public static void getQRcodeInfo(String QRcodeInfo,
			AjaxCallBack<? extends Object> callBack) {
		try {
			FinalHttpTool fh = new FinalHttpTool();
			// The scanned text is used as the complete request URL; only the random parameter is
			// appended, with "&".
			fh.get(QRcodeInfo.toString() + "&_=" + Math.random(), callBack);
		} catch (Exception e) {
			callBack.onFailure(e, 0, e.getMessage());
		}
	}


	/**
	 * 同意添加好友
	 * @param myId
	 * @param tarId
	 * @param callBack
	 * @param context
	 */
	public static void agreeFriend(final String myId,String tarId,final AjaxCallBack<String> callBack,final Context context){
		try {
			String path = Constant.server_gd+"api/1/agreeFriend.json"+"?&myId="+myId+"&tarId="+tarId;
			FinalHttpTool fh = new FinalHttpTool();
			// The wrapper stores the new friend locally before the caller sees the reply, so the
			// caller can read the local contact list right after onSuccess.
			fh.get(path + "&_=" + Math.random(), new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if(callBack != null){
						callBack.onFailure(t, errorNo, strMsg);
					}
				}
				
				@Override
				public void onSuccess(String t) {
					try{
						JSONObject result = JSONObject.parseObject(t);
						// The contact is stored only when the reply has success true and carries
						// an addNewFriend object; it is stored for myId under type "USER".
						if(result.getBoolean("success") && result.containsKey("addNewFriend")){
							ContactBaseBean bean = JSON.parseObject(result.getJSONObject("addNewFriend").toJSONString(),ContactBaseBean.class);
							ContactDBHelper.getInstance(context)._addContact(myId, "USER", bean);
						}
					}catch(Exception e){
						// A parse or database error is only printed; the caller still receives
						// onSuccess with the raw text.
						e.printStackTrace();
					}
					if(callBack != null)
						callBack.onSuccess(t);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			callBack.onFailure(e, 0, e.getMessage());
		}
	}
	
	/**
	 * 取消关注
	 * 
	 * @param context
	 * @param tarId
	 * @param callBack
	 * @param myId 
	 * @param wType
	 * @param ctx
	 */
	public static void cancelWatchFriendOrShop(Context context,String tarId, final AjaxCallBack<String> callBack,final String myId,String wType,final Context ctx) {
		
		StringBuffer urlSb = new StringBuffer();
		urlSb.append(Constant.server_gd+"api/1/cancelWatch.json").append("?myId=")
				.append(myId).append("&tarId=")
				.append(tarId).append("&type=").append(wType);
		
		FinalHttpTool fh = new FinalHttpTool();
		fh.get(urlSb.toString() + "&_=" + Math.random(),
				new AjaxCallBack<String>() {
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The server's message is replaced with a fixed network-error text; the
						// Throwable and error number are passed through.
						callBack.onFailure(t, errorNo, "请求失败了,请检查网络");
					};

					@Override
					public void onSuccess(String t) {
						JSONObject json = JSONObject.parseObject(t);
						// One reply can carry both keys, so a friend (type "USER") and a watched
						// shop (type "SERVICE") may both be removed locally for myId.
						if(json.getBoolean("success")){
							if(json.containsKey("deleteFriend")){
								String userId = json.getString("deleteFriend");
								ContactDBHelper.getInstance(ctx).removeContact(myId,userId,"USER");
							}
							if(json.containsKey("deleteWhichShopIWatch")){
								String serviceId = json.getString("deleteWhichShopIWatch");
								ContactDBHelper.getInstance(ctx).removeContact(myId,serviceId,"SERVICE");
							}
						}
						// Forwarded on every success reply, whether or not anything was removed
						// locally.
						callBack.onSuccess(t);
					}
				});
	}
	
	/**
	 * 关注对方
	 * @param msg
	 * @param tarId
	 * @param myId
	 * @param type
	 * @param callBack
	 */
	public static void addWatchFriendOrShop(String msg,String tarId,final String myId,String type,final AjaxCallBack<String> callBack,final Context ctx) {
		StringBuffer urlSb = new StringBuffer();
		// Here msg and type are appended without URL encoding.
		urlSb.append(Constant.server_gd+"api/1/addWatch.json").append("?myId=")
				.append(myId).append("&tarId=").append(tarId).append("&msg=").append(msg).append("&type="+type);
		final FinalHttpTool finalHttpTool = new FinalHttpTool();
		finalHttpTool.get(urlSb.toString() + "&_=" + Math.random(), new AjaxCallBack<String>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callBack.onFailure(t, errorNo, "请求失败了,请检查网络");
			}
			
			@Override
			public void onSuccess(String t) {
				JSONObject json = JSONObject.parseObject(t);
				// Only a watched shop (key addIWatchThisShop) is written locally, under type
				// "SERVICE"; replies without it just reach the caller.
				if(json.getBoolean("success") && json.containsKey("addIWatchThisShop")){
					try{
						ContactBaseBean serviceInfo = JSON.parseObject(json.getJSONObject("addIWatchThisShop").toJSONString(),ContactBaseBean.class);
						ContactDBHelper.getInstance(ctx)._addContact(myId,"SERVICE", serviceInfo);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				callBack.onSuccess(t);
			}
		});
	}

	public static void getContact(String id,AjaxCallBack<?extends Object> callBack) {
		try {
			// A null id is sent as the literal "test" rather than left empty.
			String path = Constant.server_gd+"api/conatct/getContact.json" + "?userId="+	URLEncoder.encode(id == null ? "test" :id,"UTF-8");
			FinalHttpTool finalHttpTool = new FinalHttpTool();
			finalHttpTool.get(path + "&_=" + Math.random(), callBack);
		} catch (Exception e) {
			e.printStackTrace();
			callBack.onFailure(e, 0, e.getMessage());
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param tarID
	 * @param callBack
	 * @param context
	 */
	public static void getContactInfo(String tarID,
			AjaxCallBack<? extends Object> callBack, Context context) {
		try {
			StringBuffer sb = new StringBuffer();
			// The caller's own id comes from the logged-in account via
			// AccountUtil.getUser(context); if that lookup throws, the caller gets onFailure
			// instead.
			sb.append(Constant.server_gd+"api/conatct/v3/getContactInfo.json").append(
					"?tarID=").append(tarID).append("&myID=")
					.append(AccountUtil.getUser(context).getNumber());

			FinalHttpTool finalHttpTool = new FinalHttpTool();
			finalHttpTool.get(sb.toString() + "&_=" + Math.random(), callBack);
		} catch (Exception e) {
			callBack.onFailure(e, 0, e.getMessage());
		}

	}

	/**
	 * 联系人搜索
	 * 
	 * @param key
	 * @param page
	 * @param callBack
	 */
	public static void searchContacts(String key, int page,
			AjaxCallBack<? extends Object> callBack) {
		try {
			// page is passed through unchanged; a null key is searched as "test".
			String path = Constant.server_gd+"api/1/searchContacters.json"
					+ "?page="+page+"&key="
					+ URLEncoder.encode(key == null ? "test" : key, "UTF-8");
			FinalHttpTool finalHttpTool = new FinalHttpTool();
			finalHttpTool.get(path + "&_=" + Math.random(), callBack);
		} catch (Exception e) {
			callBack.onFailure(e, 0, e.getMessage());
		}

	}

	/**
	 * 完善联系人信息
	 * 
	 * @param contacts
	 * @param callBack
	 */
	public static void isRegedit(List<ContactBaseBean> contacts,
			AjaxCallBack<? extends Object> callBack) {
		try {
			String path = Constant.server_gd+"api/1/isRegedit.json"; 
			StringBuilder sb = new StringBuilder();
			// Builds a comma-separated list of URL-encoded phone numbers, e.g. contacts with
			// phones "123" and "456" give "123,456"; an empty list gives an empty string.
			for (int i = 0, len = contacts.size(); i < len; i++) {
				sb.append(URLEncoder.encode(contacts.get(i).getUserPhone(),
						"UTF-8"));
				if (i < len - 1) {
					sb.append(",");
				}
			}

			final AjaxParams params = new AjaxParams();
			params.put("phones", sb.toString());

			FinalHttpTool fh = new FinalHttpTool();
			// Sent as a POST form field named "phones", unlike the other calls, which put their
			// values in a GET query.
			fh.post(path, params, callBack);

		} catch (Exception e) {
			e.printStackTrace();
			callBack.onFailure(e, 0, e.getMessage());
		}

	}

	
	
	
	/**
	 * 获取请求添加好友列表
	 * @param myId
	 * @param callBack
	 */
	public static void getRequestFriends(String myId,final AjaxCallBack<String> callBack){
		try {
			String path = Constant.server_gd+"api/1/getRequestFriends.json"+"?myId="+myId;
			FinalHttpTool finalHttpTool = new FinalHttpTool();
			// The wrapper only adds a null check on callBack and swaps the failure message for a
			// fixed network-error text.
			finalHttpTool.get(path + "&_=" + Math.random(), new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if(callBack != null){
						callBack.onFailure(t, errorNo, "请求失败了,请检查网络");
					}
				}
				@Override
				public void onSuccess(String t) {
					if(callBack != null){
						callBack.onSuccess(t);
					}
				}
			});
		} catch (Exception e) {
			if(callBack != null)
				callBack.onFailure(e, 0, e.getMessage());
		}
	}
	
	/**
	 * 获取关注我的店铺的列表
	 * @param myId
	 * @param callBack
	 */
	public static void getAttentionsMyShopList(final String myId,final AjaxCallBack<String> callBack,final Context ctx){
		String path = Constant.server_gd+"api/1/getAttentionsMyShopList.json"+"?myId="+myId;
		FinalHttpTool finalHttpTool = new FinalHttpTool();
		finalHttpTool.get(path + "&_=" + Math.random(), new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(callBack != null){
					callBack.onFailure(t, errorNo, "请求失败了,请检查网络");
				}
			}
			@Override
			public void onSuccess(String t) {
				//更新用户的联系列表数据
				List<ContactBaseBean> serviceContacts = JSON.parseArray(t, ContactBaseBean.class);
				// The whole reply is parsed as a JSON array of contacts and handed to
				// updateContacts for myId under the "ATTENTION_MY_SHOP" category before the caller
				// is notified.
				ContactDBHelper.getInstance(ctx).updateContacts(myId,"ATTENTION_MY_SHOP", serviceContacts);
				if(callBack != null){
					callBack.onSuccess(t);
				}
			}
		});
	}
	
}
