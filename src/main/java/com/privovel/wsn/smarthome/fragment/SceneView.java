/*
 * Shows a drag-sortable list of scenes and runs a scene when it is tapped. A tap either runs the
 * scene at once, when the saved per-user, per-scene flag is on, or first opens a confirmation
 * dialog that lists the scene's linked devices. Running a scene sends a "sceneSet" command through
 * MinaHelper and shows a progress dialog. That dialog closes after 10 seconds or when a result
 * arrives through handleSceneCmdOrEdit, which hands the result to a Handler. A drag-and-drop
 * rewrites the comma-separated sort order kept in preferences. The host calls onCreateView before
 * onResume and calls onDestroyView to unregister the listener.
 */
package com.privovel.wsn.smarthome.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.dialog.CustomDialog;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.SceneAdapter;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.SceneRunDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.ISceneCmdListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseListScene;
import com.privovel.wsn.smarthome.obj.BaseSceneCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneItemObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;

import dragdroplistview.widget.DragSortListView;

import java.util.Iterator;
import java.util.List;

public class SceneView implements ISceneCmdListener {
	MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
	private SceneAdapter adapter;
	private DragSortListView modeGridView;
	/**
	 * Schedules closeTask, the 10-second timeout that closes the progress dialog.
	 */
	private Handler closeHandler = new Handler();
	/**
	 * The list row of the scene being run; it stays selected while the progress dialog is shown.
	 * It is set in doSceneAction before modeSwitch shows the dialog, so the resets that touch it
	 * only run after it exists.
	 */
	private View clickview;
	/**
	 * The name of the scene being run, shown in the progress text.
	 */
	private String itemsString;
	View headerView;
	protected SceneRunDialog sceneRunDialog;
	Activity mActivity;

	public SceneView(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Builds and sends the command that runs the scene; the result comes back later through
	 * handleSceneCmdOrEdit.
	 */
	public void controlScene(SceneItemObj item) {
		BaseSceneCommand baseCommand = new BaseSceneCommand();
		baseCommand.setSceneCmd("sceneSet");
		baseCommand.setSceneName(item.getSceneName());
		baseCommand.setSceneId(item.getSceneId());
		baseCommand.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		baseCommand.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		baseCommand.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
		baseCommand.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
		HELPER.sendHomeCmd(baseCommand);
	}

	private Activity getActivity() {
		return mActivity;
	}

	/**
	 * Time of the last scene run in milliseconds, used by doSceneAction to reject a second run
	 * within 1000 ms.
	 */
	private long lastTime = 0;
	/**
	 * Timeout path: if no result has closed the progress dialog, this deselects the row and
	 * dismisses the dialog.
	 */
	private Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			if (sceneRunDialog != null) {
				if (sceneRunDialog.isShowing()) {
					clickview.setSelected(false);
					sceneRunDialog.dismiss();
				}
			}
		}

	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * results posted from handleSceneCmdOrEdit are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCENE_OPERATE_CHANGE:
				BaseSceneCommand command = (BaseSceneCommand) msg.obj;
				if (command == null)
					return;
				String failure = command.getMessage();
				// When the command reports off or a failed result, the dialog is reset and a toast
				// shown only if there is a failure message. Without a message, it returns and
				// leaves the progress dialog open until closeTask times out.
				if (!command.isOn() || !command.isResult()) {
					if (!StringUtils.isEmpty(failure)) {
						processReset();
						DialogView.toastShow(SceneView.this.mActivity, failure);
					}
					return;
				}
				// On success, the scene is recorded as the current one for this home before the
				// dialog is closed and the list is redrawn.
				HELPER.addCurrentSceneName(HELPER.getHomeId(), command.getSceneId());
				processReset();
				refreshView();
				break;
				case REFRESH_SCENE: {
					refreshView();
					break;
				}
			default:
				break;
			}
		}
	};

	/**
	 * action opens the confirmation dialog and action_dev runs the scene directly; both go to
	 * dialogHandler. SCENE_OPERATE_CHANGE and REFRESH_SCENE go to handler.
	 */
	public static final int action = 457;
	public static final int action_dev = 458;
	public static final int SCENE_OPERATE_CHANGE = 3000;
	public static final int REFRESH_SCENE = 3002;
	CustomDialog alertDialog;

	/**
	 * Throws if the activity is finishing, and the caller catches it. The on/off image shows the
	 * saved flag for this user number and scene id. Tapping it flips the image, its tag and the
	 * saved flag, and a flag of "on" makes later taps skip this dialog. With a null listener the
	 * buttons and cancel get no handlers.
	 */
	private CustomDialog getAlertDialog(final int SceneId, final String title, final String message, final String okStr, final String cancelStr,
			final OnDialogClickListener listener) throws Exception {
		if (mActivity.isFinishing()) {
			throw new Exception("activity is finishing");
		}
		final CustomDialog alterDialog = new CustomDialog(mActivity, R.style.dialog);
		LayoutInflater inflater = alterDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.activity_confirm_screne, null);
		alterDialog.setView(layout);
		final ImageView  screne_action_status = (ImageView) layout.findViewById(R.id.screne_action_status);
		final User user = AccountUtil.getUser(getActivity());
		if (SharedPreferencesHelp.getSceneActionStatus(getActivity(), user.getNumber(), SceneId)) {
			screne_action_status.setTag("on");
			screne_action_status.setImageResource(R.drawable.device_on);
		}else{
			screne_action_status.setTag("off");
			screne_action_status.setImageResource(R.drawable.device_off);
		}
		screne_action_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (screne_action_status.getTag().equals("off")) {
					screne_action_status.setImageResource(R.drawable.device_on);
					screne_action_status.setTag("on");
					SharedPreferencesHelp.setSceneActionStatus(getActivity(), user.getNumber(), SceneId, "on");
				}else{
					screne_action_status.setImageResource(R.drawable.device_off);
					screne_action_status.setTag("off");
					SharedPreferencesHelp.setSceneActionStatus(getActivity(), user.getNumber(), SceneId, "off");
				}
			}
		});
		TextView tvTitle = (TextView) layout.findViewById(R.id.confirm_title);
		tvTitle.setBackgroundColor(user.getMenuColorBG());
		final TextView tvMessage = alterDialog.getTvMessage();
		final Button btnConfirm = alterDialog.getBtnConfirm();
		final Button btnCancel = alterDialog.getBtnCancel();
		btnCancel.setText(cancelStr);
		btnConfirm.setText(okStr);
		alterDialog.setContentView(layout);
		tvTitle.setText(title);
		tvMessage.setText(message);
		alterDialog.setCanceledOnTouchOutside(true);
		alterDialog.setCancelable(true);
		// Cancelling, whether by touching outside or pressing back, goes to onClickOutSide, not
		// onCancelClick.
		if (listener != null) {
			alterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onClickOutSide(alterDialog);
				}
			});
			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onConfirmClick(alterDialog, v, null);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onCancelClick(alterDialog, v, null);
				}
			});
		}
		return alterDialog;
	}

	@Override
	public void handleSceneCmdOrEdit(Object cmdObj) {
		// A BaseSceneCommand is a run result and a BaseListScene asks for a redraw; any other
		// object is ignored.
		if (cmdObj instanceof BaseSceneCommand) {
			BaseSceneCommand modelCmd = (BaseSceneCommand) cmdObj;
			Message msg = new Message();
			msg.what = SCENE_OPERATE_CHANGE;
			msg.obj = modelCmd;
			handler.sendMessage(msg);
		} else if (cmdObj instanceof BaseListScene) {
			BaseListScene mItem = (BaseListScene) cmdObj; 
			handler.sendEmptyMessage(REFRESH_SCENE);
		}
	}

	/**
	 * Clears the current scene and redraws, stamps the run time, and closes any earlier progress
	 * dialog. It then shows the progress dialog, arms the 10000 ms timeout and sends the command.
	 */
	private void modeSwitch(SceneItemObj item) {
		HELPER.removeCurrentScene(HELPER.getHomeId());
		refreshView();
		lastTime = System.currentTimeMillis();
		processReset();
		StringBuilder Message = new StringBuilder();
		Message.append("【").append(itemsString).append("】").append("执行中，请稍等...");
		if (sceneRunDialog == null) {
			sceneRunDialog = new SceneRunDialog(getActivity());
		}
		if (!sceneRunDialog.isShowing()) {
			sceneRunDialog.show();
			sceneRunDialog.setText(Message.toString());
		}
		closeHandler.postDelayed(closeTask, 10000);
		controlScene(item);
	}

	public void onCreateView(View view) {
		modeGridView = (DragSortListView) view.findViewById(R.id.sceneView_listView);
		// The header is shown only while the list is empty; refreshView adds or removes it.
		headerView = mActivity.getLayoutInflater().inflate(R.layout.text_message, null);
		modeGridView.addHeaderView(headerView);
		final Handler dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case action:
					try {
						final View view = (View) msg.obj;
						Bundle bundle = msg.getData();
						final int pos = bundle.getInt("position");
						final SceneItemObj item = adapter.getItem(pos);
						String sceneName = bundle.getString("sceneName");
						String str = bundle.getString("str");
						if (alertDialog != null) {
							if (alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
						}
						// With no linked devices, the confirm label is null. On confirm, an
						// action_dev message with the same position and row is built and passed
						// straight to doSceneAction rather than posted.
						alertDialog = getAlertDialog(item.getSceneId(), sceneName, str, (str.equals("未设置联动设备")) ? null : "执行情景", "取消", new OnDialogClickListener() {
							@Override
							public void onConfirmClick(Dialog dialog, View clickedView, String text) {
								super.onConfirmClick(dialog, clickedView, text);
								Message msg = new Message();
								msg.what = action_dev;
								msg.obj = view;
								Bundle bundle = new Bundle();
								bundle.putInt("position", pos);
								msg.setData(bundle);
								doSceneAction(msg);
							}

						});
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case action_dev:
					doSceneAction(msg);
					break;
				default:
					break;
				}
			}
		
			// A missing item triggers a redraw. An item with no devices is refused with a toast.
			// Runs closer than 1000 ms apart are refused: a tap at t=5600 after a run at t=5000
			// gives 600 < 1000, so it is rejected.
			private void doSceneAction(Message msg) {
				SceneItemObj item = adapter.getItem(msg.getData().getInt("position"));
				if (item == null) {
					refreshView();
					return;
				}
				if (item.getDeviceObjs().size() == 0) {
					DialogView.toastShow(mActivity, "未设置联动设备,情景没有执行.");
					return;
				}
				itemsString = item.getSceneName();
				if (System.currentTimeMillis() - lastTime < 1000) {
					DialogView.toastShow(mActivity, "短时间内操作过快，慢点吧！");
					return;
				}
				clickview = (View) msg.obj;
				clickview.setSelected(true);
				modeSwitch(item);
			}
		};
		adapter = new SceneAdapter(getActivity(), dialogHandler);
		modeGridView.setDragEnabled(true);

		// Moves the entry at from to just before or just after the entry at to, in the cached
		// comma-separated ids. For example, with "a,b,c,d", from 0 and to 2: it starts as
		// ",a,b,c,d,", removing "a" gives ",b,c,d,", and since from < to it inserts "a" after "c"
		// to give ",b,c,a,d,". The result is passed through StringUtil.clear with "," before it is
		// saved and the list is redrawn.
		DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				if (from == to) {
					return;
				}
				User user = AccountUtil.getUser(getActivity());
				String number = user.getNumber();
				String key = SharedPreferencesHelp.getCacheSceneSortInfo(getActivity(), number);
				String[] sortKeyArray = key.split(",");
				String sortItem_0 = sortKeyArray[from];
				String sortItem_1 = sortKeyArray[to];
				String sortKeyCopy = "," + key + ",";
				sortKeyCopy = sortKeyCopy.replace("," + sortItem_0 + ",", ",");
				if (from > to) {
					sortKeyCopy = sortKeyCopy.replace("," + sortItem_1 + ",", "," + sortItem_0 + "," + sortItem_1 + ",");
				} else {
					sortKeyCopy = sortKeyCopy.replace("," + sortItem_1 + ",", "," + sortItem_1 + "," + sortItem_0 + ",");
				}
				sortKeyCopy = StringUtil.clear(sortKeyCopy, ",");
				SharedPreferencesHelp.setCacheSceneSortInfo(getActivity(), number, sortKeyCopy);
				refreshView();
			}
		};
		modeGridView.setDropListener(onDrop);
		modeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SceneItemObj item = adapter.getItem(position);
				if (item == null)
					return;
				Message msg = new Message();
				// If the saved flag is on, the scene runs without a dialog. Otherwise the dialog
				// message is the device names one per line, or "未设置联动设备" when the scene has no
				// devices.
				boolean sceneActionStatus = SharedPreferencesHelp.getSceneActionStatus(getActivity(), AccountUtil.getUser(getActivity()).getNumber(), item.getSceneId());
				if (sceneActionStatus) {
					msg.what = action_dev;
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					msg.setData(bundle);
					msg.obj = view;
					dialogHandler.sendMessage(msg);
				} else {
					msg.what = action;
					StringBuffer buff = new StringBuffer();
					List<DeviceObj> list = item.getDeviceObjs();
					if (list.size() == 0) {
						buff.append("未设置联动设备");
					} else {
						Iterator<DeviceObj> ite = list.iterator();
						while (ite.hasNext()) {
							DeviceObj o = ite.next();
							buff.append(o.getDeviceName());
							if (ite.hasNext())
								buff.append("\n");
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("sceneName", item.getSceneName()+" 联动设备:");
					bundle.putString("str", buff.toString());
					bundle.putInt("position", position);
					msg.setData(bundle);
					msg.obj = view;
					dialogHandler.sendMessage(msg);
				}

			}
		});
		modeGridView.setAdapter(adapter);
		// Registers for scene results; onDestroyView removes the registration.
		MessageHelper.addSceneListener(this);
	}

	public void onDestroyView() {
		try {
			MessageHelper.removeSceneListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops queued results so that nothing redraws the list after the view is torn down.
		handler.removeCallbacksAndMessages(null);
		processReset();
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	public void onResume() {
		if (adapter != null) {
			refreshView();
		}
	}

	/**
	 * Cancels the pending timeout before closing the dialog, so an old timeout cannot close a
	 * newer run's dialog.
	 */
	private void processReset() {
		closeHandler.removeCallbacks(closeTask);
		if (sceneRunDialog != null && sceneRunDialog.isShowing()) {
			clickview.setSelected(false);
			sceneRunDialog.dismiss();
		}
	}

	/**
	 * Needs onCreateView to have set the adapter and list. The header is removed before it is
	 * re-added, so an empty list never shows it twice.
	 */
	public void refreshView() {
		adapter.clearDates();
		adapter.notifyDataSetChanged();

		if (adapter.getCount() == 0) {
			modeGridView.removeHeaderView(headerView);
			modeGridView.addHeaderView(headerView);
		} else {
			modeGridView.removeHeaderView(headerView);
		}
	}

	
}
