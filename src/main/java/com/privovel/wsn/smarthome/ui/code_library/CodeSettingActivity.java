/*
 * Screen for one device, passed in the intent extra "deviceObj", that lists its remote-control
 * template groups and lets the user rename them, delete them or attach a camera. The list is
 * re-read from the helper on every resume. Rename and delete requests go out through RCLibHelper,
 * and the shown list changes only when matching feedback reaches handleBaseLibRCEdit. That
 * feedback arrives through the MessageHelper registration made in onCreate and removed in
 * onDestroy. Attaching a camera takes two HTTP calls: one fetches the cameras the user may use, a
 * dialog picks one, and a second posts the choice and stores the returned camera on the row's
 * item.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.RCTemplateCamera;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.listener.IOperaLibListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器设置界面
 * 
 */
public class CodeSettingActivity extends ToolBaseActivity implements
		IOperaLibListener {

	/**
	 * Set by the view binder and cleared again on unbind.
	 */
	@Bind(R.id.code_list)
	ActionSlideExpandableListView listView;

	private TremoteSettingListAdapter listAdapter;

	private DeviceObj obj;

	/**
	 * Source of the username, creator, home id and per-device template group lists used throughout
	 * this screen.
	 */
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Precondition: the starting intent must carry a serializable DeviceObj under "deviceObj".
		obj = (DeviceObj) getIntent().getExtras().getSerializable("deviceObj");

		// Without a device nothing can be listed, so the screen closes before the adapter and
		// listeners are set up.
		if (obj == null) {
			MyToast.setToast(context, "模板设置参数错误!");
			finish();
			return;
		}

		// Data starts as null and is supplied in onResume, which runs after onCreate.
		listAdapter = new TremoteSettingListAdapter(this, null,
				R.layout.tremote_template_setting_item);
		listView.setEmptyView(findViewById(R.id.empty_list_view));
		listView.setAdapter(listAdapter);
		// Row buttons are wired here, while the MessageHelper registration below delivers rename
		// and delete feedback; it must be matched by the removal in onDestroy.
		registerListener();
		// 注册监听
		MessageHelper.addOperaLibListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up group changes made while the screen was in the
		// background.
		List<RCLibGroupItem> list = HELPER.getRCLibGroupItems(obj.getDeviceId());
		listAdapter.setDatas(list);
		listAdapter.refresh();
	}

	private void registerListener() {
		listView.setItemActionListener(
				new ActionSlideExpandableListView.OnActionClickListener() {

					@Override
					public void onClick(View itemView, View clickedView,
							int position) {
						// Only the ids passed after the listener trigger this callback; position
						// picks the group item the clicked button belongs to.
						final RCLibGroupItem item = listAdapter.getItem(position);
						if (clickedView.getId() == R.id.bt_template_rename) {
							// 重命名
							ModifyItemNoteDialog dialog = new ModifyItemNoteDialog(context) {
								@Override
								protected void setItemRemark(String remark) {
									// Blank names and names shorter than 2 after trimming are
									// refused: " a " trims to "a", length 1, and is rejected,
									// while "ab" is accepted.
									if (StringUtils.isEmpty(remark)
											|| remark.trim().length() < 2) {
										MyToast.setToast(CodeSettingActivity.this.context, "名称不能为空,并且长度要大于2");
										return;
									}

									// The untrimmed input is compared, so "Room " differs from
									// "Room" and would still be sent.
									if (remark.equals(item.getGroupName())) {
										MyToast.setToast(CodeSettingActivity.this.context, "与原有模板名称一样，无需重命名");
										return;
									}
									// Only sends the request; the row's name changes when
									// OP_RC_TEMPLATE_RENAME feedback arrives.
									RCLibHelper.renameRCLibGroupTemplate(obj, item.getGroupId(), item.getGroupName(), remark);
								}
							};
							dialog.show();
							dialog.setTitle("遥控模板重命名");
							dialog.setContentHint("输入新的名称");
							dialog.setContent(item.getGroupName());
						} else if (clickedView.getId() == R.id.bt_template_delete) {
							// 删除
							new PromptMessageDialog.Builder(
									context)
									.setTitle("遥控模板删除")
									.setMessage("删除后数据将不可恢复，确定要删除 吗？")
									.setPositiveButton("取消", null)
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Runs only from the negative button, which carries
													// the confirm label; the positive button has no
													// listener and just closes. The row disappears
													// later, when delete feedback arrives.
													RCLibHelper.deleteRCLibGroupTemplate(obj, item.getGroupId());
												}
											}).create().show();
						} else if (clickedView.getId() == R.id.bt_template_download) {
							// 无操作
						} else if (clickedView.getId() == R.id.bt_home_camera_set) {
							// 设置摄像头
							loadCameraHandle(item);
						}

					}
				}, R.id.bt_template_rename, R.id.bt_template_delete, R.id.bt_template_download,
				R.id.bt_home_camera_set);
	}

    /**
     * First step of attaching a camera: requests the cameras this user is authorized for in the
     * current home, then opens the picker only if there is at least one. The username sent here is
     * the logged-in user, not the creator used when posting the choice.
     */
    private void loadCameraHandle(final RCLibGroupItem item) {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + HELPER.getHomeId());

        String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/getUserAuthorizeCameraList.json";

        FinalHttpUtil.getDeviceRCTemplateList(context, params, url, new FinalCallBack() {
            @Override
            public void doSomeThing() {
            }

            @Override
            public void success(String data) {
                // A reply that parses but is not a success shows its error text. A null parse
                // result shows nothing.
                WsnCameraList wsnCameraList = JSON.parseObject(data, WsnCameraList.class);

                if (wsnCameraList != null && wsnCameraList.isSuccess()) {
                    List<WsnCameraBean> wsnCameras = wsnCameraList.getCameras();
                    // An empty camera list leaves nothing to choose, so the user is told to add a
                    // camera instead.
                    if (wsnCameras.isEmpty()) {
                        MyToast.setToast(context, "抱歉，您还未添加摄像头,请先添加再来操作");
                    } else {
                        handleCameraResult(item, wsnCameras);
                    }
                } else if (wsnCameraList != null) {
                    MyToast.setToast(context, wsnCameraList.getError());
                }
            }

            @Override
            public void failure(String message) {
                MyToast.setToast(context, message);
            }
        });
    }

    /**
     * Shows a single-choice dialog titled with the template name, one row per camera with its name
     * and id. Tapping a row posts that camera id for this group.
     */
    public void handleCameraResult(final RCLibGroupItem rcLibGroupItem, final List<WsnCameraBean> wsnCameraList) {
        String groupName = rcLibGroupItem.getGroupName();
        CustomSingleSelectionDialog<WsnCameraBean> mDialog = new CustomSingleSelectionDialog<WsnCameraBean>(this,
                wsnCameraList, "选择摄像头【"+ groupName + "】", R.layout.item_home_select_camera,
                new CustomSingleSelectionDialog.SelectItemOnclick<WsnCameraBean>() {

                    @Override
                    public void convertListItem(CommonViewHolder holder,
                                                WsnCameraBean wcb, int position) {
                        holder.setText(R.id.text_content_one, wcb.getCameraName());
                        holder.setText(R.id.text_content_two, wcb.getCameraId());
                    }

                    @Override
                    public void onItemOnclick(int arg2, WsnCameraBean wcb) {
                        postDeviceCameraHandle(rcLibGroupItem, wcb.getCameraId());

                    }
                });
        mDialog.show();
    }

    /**
     * Second step: posts the device, group and chosen camera. The camera id is URL-encoded because
     * each parameter is a preformatted key=value string, and the username sent is the home's
     * creator.
     */
    public void postDeviceCameraHandle(final RCLibGroupItem rcLibGroupItem, String cameraId) {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getCreator());
        params.add("homeId=" + HELPER.getHomeId());
        params.add("deviceId=" + obj.getDeviceId());
        params.add("cameraId=" + URLEncoderUtil.urlEncoder(cameraId));
        params.add("groupId=" + rcLibGroupItem.getGroupId());

        String url = SmartHomeConstant.getTemplateCamera();

        FinalHttpUtil.getDeviceRCTemplateList(context, params, url, new FinalCallBack() {

            @Override
            public void doSomeThing() {
            }

            @Override
            public void success(String data) {
                RCTemplateCamera rcTemplateCamera = JSON.parseObject(data,
                        RCTemplateCamera.class);
                if (!rcTemplateCamera.getResult()) {
                    // On failure the server's note is preferred, falling back to its cause.
                    String tip = rcTemplateCamera.getNote() != null ? rcTemplateCamera.getNote() : rcTemplateCamera.getCause();
                    MyToast.setToast(context, tip);
                } else {
                    // On success the returned camera is stored on the in-memory item and the list
                    // is redrawn, so the row's camera text updates without a reload.
                    String tip = rcTemplateCamera.getNote() != null ? rcTemplateCamera.getNote() : "设置成功";
                    MyToast.setToast(context, tip);
                    WsnCameraBean cameraBean = rcTemplateCamera.getCameraDeviceBean();
                    rcLibGroupItem.setCameraDeviceBean(cameraBean);
                    listAdapter.refresh();
                }
            }

            @Override
            public void failure(String message) {
                MyToast.setToast(context, message);
            }
        });
    }
	
	/**
	 * 遥控模板操作反馈
	 */
	@Override
	public void handleBaseLibRCEdit(BaseRCLibEdit rcLibEdit) {
		// Feedback is ignored unless it names an operation, reports success and targets this
		// screen's device. Any exception is printed and not rethrown.
		try {
			String opd = rcLibEdit.getEditLibRC();
			if (StringUtils.isEmpty(opd))
				return;

			if (rcLibEdit.isResult()
					&& rcLibEdit.getDeviceId() == obj.getDeviceId()) {
				if (opd.equals(OpDeviceEnum.OP_RC_TEMPLATE_DELETE.name())) {
					// 删除遥控模板操作反馈
					int groupId = rcLibEdit.getGroupId();
					// The helper is asked to update its groups for the deleted id, and the list is
					// then re-read from it so the screen matches the helper's state.
					HELPER.replaceRCLibGroupItems(obj.getDeviceId(), groupId);
					List<RCLibGroupItem> list = HELPER.getRCLibGroupItems(obj
							.getDeviceId());
					listAdapter.setDatas(list);
					listAdapter.refresh();
				} else if (opd
						.equals(OpDeviceEnum.OP_RC_TEMPLATE_RENAME.name())) {
					// 遥控模板重命名操作反馈
					List<RCLibGroupItem> list = HELPER.getRCLibGroupItems(obj
							.getDeviceId());
					// Only the first group with a matching id is renamed; the same list objects
					// are then given to the adapter.
					for (RCLibGroupItem rcLibGroupItem : list) {
						if (rcLibGroupItem.getGroupId() == rcLibEdit.getGroupId()) {
							rcLibGroupItem.setGroupName(rcLibEdit
									.getGroupNewName());
							break;
						}
					}
					listAdapter.setDatas(list);
					listAdapter.refresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops template feedback from reaching this activity once it is destroyed.
		MessageHelper.removeOperaLibListener(this);
	}
	
	/**
	 * 修改遥控模板分组名适配器
	 * 
	 */
	private class TremoteSettingListAdapter extends
			CommonAdapter<RCLibGroupItem> {

		public TremoteSettingListAdapter(Context context,
				List<RCLibGroupItem> datas, int resLayout) {
			super(context, datas, resLayout);
		}

		/**
		 * Binds one row: the download button is hidden because its click does nothing, the group
		 * name is shown, and the camera line reads e.g. "摄像头：Hall(123)", or only the prefix when
		 * no camera is set. A null camera name becomes empty, giving "摄像头：(123)".
		 */
		@Override
		public void convert(CommonViewHolder holder, RCLibGroupItem item,
				int position) {
			holder.getView(R.id.bt_template_download).setVisibility(View.GONE);
			holder.setText(R.id.tv_template_name, item.getGroupName());
			StringBuilder sb = new StringBuilder();
			sb.append("摄像头：");
			WsnCameraBean wsnCameraBean = item.getCameraDeviceBean();
			if (wsnCameraBean != null) {
				String name = wsnCameraBean.getCameraName() != null ? wsnCameraBean.getCameraName() : "";
				sb.append(name).append("(").append(wsnCameraBean.getCameraId()).append(")");
			}
			holder.setText(R.id.tv_template_camera_name, sb.toString());
		}

	}

	@Override
	public int getLayout() {
		return R.layout.code_activity_setting;
	}

	@Override
	public String getToolBarTitleText() {
		return "模板设置";
	}
}
