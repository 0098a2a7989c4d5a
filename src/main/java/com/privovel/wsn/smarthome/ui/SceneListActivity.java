/*
 * Shows the home's scenes in a slide-expandable list and lets the user add, rename, edit,
 * authorize, delete or re-icon them, each action gated by a permission check whose non-empty
 * message is toasted instead. Scene commands go out through SceneHelper, and replies come back on
 * the two registered listener callbacks, which post messages to the main-thread handler. The
 * handler either rebinds the adapter from HELPER's scene list or asks for the list again. Icon
 * changes go through a picture picker started with request code 341; the uploaded URL is read back
 * in onActivityResult and sent over HTTP, with itemObj carrying the tapped scene across that round
 * trip.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.model.UploadResult;
import com.privovel.app.upload.mulimage.SelectPicActivity;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.SceneHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.ISceneCmdListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseListScene;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.SceneItemObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class SceneListActivity extends HomeBaseActivity implements IOpCodeMessageListener,ISceneCmdListener,View.OnClickListener{
	
	/**
	 * Posted by handleSceneCmdOrEdit; the handler's switch matches the same number as a literal,
	 * so both must change together.
	 */
	public static final  int REFRESH_SCENE =9161143;

	protected ActionSlideExpandableListView listView;
	protected SetSceneListAdapter adapter;
	/**
	 * Shared application helper that supplies the scene list, the home id and the scene-type
	 * checks used for default icons.
	 */
	MinaHelper HELPER =  SmartHomeApp.getInstanceHelper();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		//注册命令侦听器
		MessageHelper.addOpCodeMsgListener(this);
		MessageHelper.addSceneListener(this);
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Asks for the list on every resume, so changes made in the edit, authorize or add screens
		// show after returning.
		sendRefreshCMD();
	}
	@Override
	protected void onDestroy() {
		
		// Unregisters the listeners added in onCreate, so replies that arrive after the activity
		// is destroyed no longer reach it.
		MessageHelper.removeOpCodeMsgListener(this);
		MessageHelper.removeSceneListener(this);
		super.onDestroy();
	}

	
	public void initView()
	{
		toolbar.setTitle("情景模式编辑");
		toolbar.inflateMenu(R.menu.scene_add_menu);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.scene_add) {
					addScene();
				}
				return false;
			}
		});
		listView = (ActionSlideExpandableListView) findViewById(R.id.space_listView);
		// Starts from HELPER's current list; refresh() later swaps in the list read again after a
		// reply.
		adapter = new SetSceneListAdapter(this, HELPER.getSceneList(), R.layout.item_list_scene);
		listView.setAdapter(adapter);
		listView.setDragEnabled(false);
		// Clicks are reported only for the four view ids passed after the listener; position
		// indexes the adapter.
		listView.setItemActionListener(
				new ActionSlideExpandableListView.OnActionClickListener() {
					@Override
					public void onClick(View itemView, View clickedView, int position) {
						final SceneItemObj item = adapter.getItem(position);
						if (clickedView.getId() == R.id.tv_scene_rename) {
							// An empty message means the user may act; otherwise the text explains
							// the refusal and is shown as a toast. Every action below follows the
							// same pattern.
							String permissionText = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.RENAME_SCENE);
							if (StringUtils.isEmpty(permissionText)){	
								ModifyItemNoteDialog dialog = new ModifyItemNoteDialog(SceneListActivity.this) {//匿名内部类
									@Override
									protected void setItemRemark(String remark) {
										// Input is trimmed before checking. For example, "  Sleep
										// " becomes "Sleep", and if the scene is already named
										// "Sleep", no request is sent.
										if (!StringUtils.isEmpty(remark)) {
											remark = remark.trim();
											if (remark.length() == 0) {
												ToastUtils.show("名称长度要大于0");
												return;
											}

											// 如果命名与原来的相同就不用重命名
											if (remark.equals(item.getSceneName())) {
												ToastUtils.show("名称一样，无需修改");
												return;
											}
											SceneHelper.renameScene(item.getSceneName(), remark);
											// The loading dialog stays up until the handler
											// processes its next message, which hides it first
											// thing.
											DialogView.loadingShow(SceneListActivity.this, "数据提交中,请稍等...");
										}else{
											ToastUtils.show("名称不能为空");
										}
									}
								};
								dialog.show();
								dialog.setTitle("重命名");
								dialog.setContentHint("输入新的名称");
								dialog.setContent(item.getSceneName());
							}else{
								ToastUtils.show(permissionText);
							}
						} else if (clickedView.getId() == R.id.tv_scene_edit) {
							String permissionText = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.EDIT_SCENE);
							if (StringUtils.isEmpty(permissionText)){	
								//跳到编辑界面
								Intent intent  =new Intent(SceneListActivity.this, SceneInfoActivity.class);
								// The scene travels as an intent extra, so the receiving screen
								// works on a copy carried in the intent.
								intent.putExtra("sceneItemObj", item);
								startActivity(intent);
							}else{
								ToastUtils.show(permissionText);
							}
						} else if (clickedView.getId() == R.id.tv_scene_delete) {
							String permissionText = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DELETE_SCENE);
							if (StringUtils.isEmpty(permissionText)){	
								// The positive button carries the cancel label and does nothing;
								// the negative button carries the confirm label and sends the
								// delete.
								new PromptMessageDialog.Builder(SceneListActivity.this).setTitle("删除").setMessage("删除后数据将不可恢复，确定要删除 吗？").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										SceneHelper.deleteScene(item.getSceneName());
										DialogView.loadingShow(SceneListActivity.this, "数据提交中,请稍等...");
									}
								}).create().show();
							}else{
								ToastUtils.show(permissionText);
							}
						}else if (clickedView.getId() == R.id.tv_scene_authorize) {
							String permissionText = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.AUTHORIZE_SCENE);
							if (StringUtils.isEmpty(permissionText)){	
								Intent intent  =new Intent(SceneListActivity.this, SceneAuthorizeOperateActivity.class);
								intent.putExtra("sceneItemObj", item);
								startActivity(intent);
							}else{
								ToastUtils.show(permissionText);
							}
						}
					}
				}, R.id.tv_scene_rename, R.id.tv_scene_edit,R.id.tv_scene_authorize, R.id.tv_scene_delete);
	}

	public void sendRefreshCMD()
	{
		// The spinner appears only when the list is still empty, and closes itself after 10 * 1000
		// = 10000 ms if no reply hides it sooner.
		if (adapter.getDatas().size() == 0) {
			DialogView.loadingShow(this, "加载中...");
			new  Handler().postDelayed(new Runnable() {
				public void run() {
					DialogView.loadingHide();
				}
			}, 10*1000);
		}
		// The reply is asynchronous; it arrives through handleSceneCmdOrEdit as a BaseListScene.
		SceneHelper.listScene();
	}
	private void refresh() {
		// Reads HELPER's list again rather than the payload of the reply.
		adapter.setDatas(HELPER.getSceneList());
		adapter.refresh();
	}
	
	
	/**
	 * Created on the main thread, so listener callbacks turn into UI work here. Every message
	 * hides the loading dialog before the switch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogView.loadingHide();
			switch (msg.what) {

			case 9161143:// 刷新
				refresh();
				DialogView.loadingHide();
				break;
			// Op codes 201 and 202 both lead to a new list request.
			case 201:	
				sendRefreshCMD();
				break;
			case 202:
				sendRefreshCMD();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void opCodeMessageReceived(BaseOpResult baseOpResult) {
		// Only op codes 201 and 202 are forwarded; all others are dropped.
		if (201 == baseOpResult.getOpCode()) {
			Message msg = new Message();
			msg.what = 201;
			msg.obj = baseOpResult.getNote();
			handler.sendMessage(msg);
		} else if (202 == baseOpResult.getOpCode()) {
			Message msg = new Message();
			msg.what = 202;
			msg.obj = baseOpResult.getNote();
			handler.sendMessage(msg);
		}	
	}
	
	@Override
	public void handleSceneCmdOrEdit(Object obj) {
		// Only a BaseListScene payload triggers a rebind; other scene command results are ignored
		// here.
		if (obj instanceof BaseListScene) {
			handler.sendEmptyMessage(REFRESH_SCENE);
		}
	}



	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	
	private class SetSceneListAdapter extends CommonAdapter<SceneItemObj> {
		
		public SetSceneListAdapter(Context context, List<SceneItemObj> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder vh, final SceneItemObj item, int position) {
			// Shows the name with its device count, for example "Sleep (3)"; getDeviceObjs() must
			// not be null.
			vh.setText(R.id.expandable_toggle_button, item.getSceneName()+" ("+item.getDeviceObjs().size()+")");
			// Without a stored icon URL, a built-in drawable is picked from the scene name;
			// otherwise Glide loads the URL.
			if(TextUtils.isEmpty(item.getIcon())){
				vh.setImageResource(R.id.scene_image, 
						getDrawableId(item.getSceneName()));
			}else{
				// Spaces in the stored URL are turned into '+' before loading, so "a b.png"
				// becomes "a+b.png".
				String icon = item.getIcon().replace(" ", "+");
				Glide.with(context).load(icon).into((ImageView) vh.getView(R.id.scene_image));
			}
		
			vh.getView(R.id.scene_image).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Changing the icon is checked against the rename permission.
					String permissionText = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.RENAME_SCENE);//可以复用
					if (StringUtils.isEmpty(permissionText)){	
						// Remembers which scene was tapped, since onActivityResult gets no scene
						// back from the picker.
						itemObj = item;
						Intent mutilpleIntent = new Intent(SceneListActivity.this, SelectPicActivity.class);
						Bundle mulpleBundle = new Bundle();
						mulpleBundle.putBoolean("clearCahceChoose", true);
						mulpleBundle.putString("title", "请选择图片");
						mulpleBundle.putInt("limitMin", 1);
						mulpleBundle.putInt("limitMax", 1); 
						mutilpleIntent.putExtras(mulpleBundle);
						// Opens the picker for exactly one picture (min and max both 1); request
						// code 341 routes the result in onActivityResult.
						startActivityForResult(mutilpleIntent, 341);
					}
					else{
						ToastUtils.show(permissionText);
					}
				}
			});
		}
		
		/**
		 * Checks run in order and the first match wins; a name matching none gets the normal scene
		 * icon.
		 */
		private int getDrawableId(String sceneName) {
			if (HELPER.isLiveMode(sceneName)){
				return R.drawable.scene_live_close;
			} else if (HELPER.isAwayModel(sceneName)){
				return R.drawable.scene_away_close;
			} else if (HELPER.isSleepModel(sceneName)){
				return R.drawable.scene_sleep_close;
			} else if (HELPER.isGiveUpModel(sceneName)){
				return R.drawable.scene_getup_close;
			} else if (HELPER.isCandlelightModel(sceneName)){
				return R.drawable.scene_candlelight_close;
			} else if (HELPER.isCinemaModel(sceneName)){
				return R.drawable.scene_cinema_close;
			} else {
				return R.drawable.scene_normal_close;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's outcome is read from local storage as JSON with a "urls" array, not from
		// resultCode or data.
		if (requestCode == 341) {	
			String json = LocalStorageDBHelp.getInstance().getMultImagesVal();
			
			if (json!=null) {
				JSONObject jsonObject = JSONObject.parseObject(json);
				String urlJson = jsonObject.getString("urls");
				List<UploadResult> result = JSON.parseArray(urlJson, UploadResult.class);
				// Only the first uploaded URL is used; nothing happens if the array is empty or no
				// scene was remembered.
				if (result!=null && result.size()>0) {
					if (itemObj!=null) {						
						System.out.println("URL:"+result.get(0).getUrl());
						updateSceneImage(getApplicationContext(), itemObj, result.get(0).getUrl());
					}
				}
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	private SceneItemObj itemObj = null;
	
	/**
	 * Sends the user name, home id, scene id and new icon URL as request parameters to the
	 * modify-icon address. On success, it requests the list again so the new icon appears; on
	 * failure, it only shows a toast.
	 */
	private void  updateSceneImage(final Context context,final SceneItemObj item,final String iconUrl) {
		final List<String> params = new ArrayList<String>();
		params.add("username=" + AccountUtil.getUser(context).getName());
		params.add("homeId="+ HELPER.getHomeId());
		params.add("sceneId="+item.getSceneId());
		params.add("icon="+iconUrl);
		
		FinalHttpUtil.get(context, params, SmartHomeConstant.getModifyIcon(),new FinalCallBack() {

			@Override
			public void success(String t) {
				sendRefreshCMD();
			}

			@Override
			public void failure(String strMsg) {
				MyToast.setToast(context, "数据提交失败");
			}

			@Override
			public void doSomeThing() {
			}
		});
	}
	/**
	 * Called from the toolbar's add menu item; opens the scene registration screen if allowed.
	 */
	public void addScene() {
		String permissionText = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.ADD_SCENE);
		if (StringUtils.isEmpty(permissionText)){	
			Intent intent  =new Intent();
			intent.setClass(SceneListActivity.this, SceneRegisteActivity.class);
			startActivity(intent);
		}else{
			ToastUtils.show(permissionText);
		}
	}
	
	@Override
	public int getLayoutId() {
		// This layout must contain the space_listView list used in initView.
		return R.layout.activity_list_scene;
	}
}
