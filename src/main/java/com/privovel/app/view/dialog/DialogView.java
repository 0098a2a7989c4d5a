/*
 * Builds the app's dialogs from layout resources: alert and confirm both delegate to CreateDialog,
 * which fills a CustomDialog and routes clicks to an OnDialogClickListener. The loadingShow
 * overloads and loadingHide share one progress-dialog slot held by PrivovelApp, and each
 * loadingShow calls loadingHide first so only the newest dialog stays in that slot. popMenu turns
 * a JSON description into a list of tappable rows whose clicks are posted to a Handler. toastShow
 * builds a custom-styled Toast.
 */
package com.privovel.app.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.view.ClearEditText;

import java.util.List;

/**
 * Static helpers for alert, confirm, loading, menu, notice and toast dialogs. At most one loading
 * dialog is tracked at a time, held in PrivovelApp.
 */
public class DialogView {

	/**
	 * 显示提示框，包含标题、内容和确认按钮
	 * 
	 * @param activity
	 *            当前activity
	 * @param title
	 *            标题内容
	 * @param message
	 *            提示信息
	 * @param confirm_caption
	 *            确认
	 * @param listener
	 *            回调事件
	 * @return 创建的对话框
	 */
	public static CustomDialog alert(Activity activity, String title,
			String message, String confirm_caption,
			OnDialogClickListener listener) throws Exception {
		// A null cancel caption hides the cancel button, so only the confirm button is shown.
		return CreateDialog(activity, title, message, confirm_caption, null,
				false, null, false, listener);
	}

	public static CustomDialog confirm(Activity activity, String title,
			CharSequence message, String confirm_caption,
			String cancel_caption, OnDialogClickListener listener)
			throws Exception {
		return CreateDialog(activity, title, message, confirm_caption,
				cancel_caption, false, null, false, listener);
	}

	/**
	 * 创建 Dialog对话框
	 * 
	 * @param confirm_caption
	 *            确认按钮的文本
	 * @param cancel_caption
	 *            取消按钮的文本
	 * @param showInput
	 *            是否需要输入框
	 * @param inputText
	 *            输入框中的初始文本
	 * @param cancelableOnTouchOutside
	 *            在Dialog范围外是否能被 取消
	 * @param onDialogClickListener
	 *            Dialog上的点击处理器
	 * @throws Exception
	 */
	public static CustomDialog CreateDialog(Activity a, String title,
			CharSequence message, String confirm_caption,
			String cancel_caption, boolean showInput, String inputText,
			boolean cancelableOnTouchOutside,
			final OnDialogClickListener onDialogClickListener) throws Exception {

		// Callers must handle this exception: no dialog is built for a finishing activity.
		if (a.isFinishing()) {
			throw new Exception("activity is finishing");
		}
		final CustomDialog dialog = new CustomDialog(a, R.style.dialog);
		View layout = dialog.getLayoutInflater().inflate(
				R.layout.activity_confirm, null);
		// Must come before getTvMessage, getBtnConfirm and getBtnCancel, which search this layout.
		dialog.setView(layout);
		TextView tvTitle = (TextView) layout.findViewById(R.id.confirm_title);
		// The title background uses the current user's menu colour.
		tvTitle.setBackgroundColor((AccountUtil.getUser(a)).getMenuColorBG());
		TextView content = dialog.getTvMessage();
		Button confirm = dialog.getBtnConfirm();
		Button cancel = dialog.getBtnCancel();
		final ClearEditText etText = (ClearEditText) layout
				.findViewById(R.id.etText);
		if (showInput) {
			etText.setVisibility(View.VISIBLE);
			if (inputText != null) {
				etText.setText(inputText);
			}
		}

		// A null caption hides its button; alert relies on this for the cancel button and could
		// hide both buttons by also passing a null confirm caption.
		if (cancel_caption == null) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setText(cancel_caption);
		}
		if (confirm_caption == null) {
			confirm.setVisibility(View.GONE);
		} else {
			confirm.setText(confirm_caption);
		}
		dialog.setContentView(layout);
		if (title != null) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		if (message != null) {
			content.setText(message);
		} else {
			content.setVisibility(View.GONE);
		}
		dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
		// Back always cancels the dialog, and with a listener that cancel is reported as
		// onClickOutSide, the same as an outside tap when cancelableOnTouchOutside is true.
		dialog.setCancelable(true);

		// Without a listener the buttons get no handlers, so a click does not close the dialog and
		// only back or an outside tap dismisses it.
		if (onDialogClickListener != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					onDialogClickListener.onClickOutSide(dialog);
				}
			});

			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The input text is read even when the input field stays hidden; it is then
					// the layout's default text.
					onDialogClickListener.onConfirmClick(dialog, v, etText
							.getText().toString());
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDialogClickListener.onCancelClick(dialog, v, etText
							.getText().toString());
				}
			});
		}
		return dialog;
	}

	/**
	 * 加载框
	 * 
	 * @param activity
	 *            当前activity
	 */
	public static void loadingShow(Activity activity) {
		// The second overload below also returns early for a finishing activity, and any exception
		// there is printed rather than thrown.
		if(activity.isFinishing())return;
		if (activity != null && !activity.isFinishing())
			loadingShow(activity, "");
	}

	/**
	 * 显示数据提交处理
	 * 
	 * @category 显示加载框
	 * @param message
	 *            需要显示的文本
	 * */
	public static void loadingShow(Activity activity, String message) {
		try {
			if(activity.isFinishing())return;
			// Dismisses any earlier loading dialog first, so the one stored in PrivovelApp is always
			// the latest.
			loadingHide();
			Dialog progressDialog = new Dialog(activity,
					R.style.transparent_dialog);
			View layout = progressDialog.getLayoutInflater().inflate(
					R.layout.common_loading_dialog, null);
			TextView text = (TextView) layout.findViewById(R.id.tvMessage);
			if (message != null && message.length() > 0) {
				text.setText(message);
			} else {
				text.setVisibility(View.GONE);
			}
			progressDialog.setContentView(layout);

			// Outside taps are ignored, but back still dismisses it; the PrivovelApp slot keeps
			// the dismissed dialog until the next loadingHide.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);

			progressDialog.show();
			PrivovelApp.getInstance().setProgressDialog(progressDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the Activity overload, this one checks no activity state, catches nothing and closes
	 * on an outside tap.
	 */
	public static void loadingShow(Context cxt, String text) {
		loadingHide();
		Dialog progressDialog = new Dialog(cxt, R.style.transparent_dialog);
		View layout = progressDialog.getLayoutInflater().inflate(
				R.layout.common_loading_dialog, null);
		TextView tv = (TextView) layout.findViewById(R.id.tvMessage);
		if (text != null && text.length() > 0) {
			tv.setText(text);
		} else {
			tv.setVisibility(View.GONE);
		}
		progressDialog.setContentView(layout);

		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setCancelable(true);

		progressDialog.show();
		PrivovelApp.getInstance().setProgressDialog(progressDialog);
	}

	/**
	 * 关闭加载框
	 */
	public static void loadingHide() {
		try {
			Dialog progressDialog = PrivovelApp.getInstance()
					.getProgressDialog();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			;
		} finally {
			// The slot is cleared even when the lookup or dismissal throws, so a later loadingShow
			// starts with an empty slot.
			PrivovelApp.getInstance().setProgressDialog(null);
		}
	}

	/**
	 * 显示菜单---根据JSON的格式进行简单处理
	 * 
	 * <pre>
	 * json:{
	 * 	title:'欢迎你。。',
	 * 	menus:[
	 * 	{id:1,icon:ddd,title:dd,url:http://menu.example/xxx}
	 * ]
	 * </pre>
	 * 
	 * */
	public static void popMenu(final Activity act, String json) {
		// Clicked items go to a DashboardClickActionHandler built for this activity.
		popMenu(act, json, new DashboardClickActionHandler(act, null));
	}

	/**
	 * 显示菜单
	 * 
	 * @param handler
	 *            接收被点击菜单项的Handler
	 * */
	public static void popMenu(final Activity act, String json,
			final Handler handler) {
		// Expects JSON with a "title" string and a "menus" array parsed as SystemMenu objects; a
		// blank or missing title hides the title bar.
		final Dialog dg = new Dialog(act, R.style.dialog);
		View v = null;
		LayoutInflater inflater = LayoutInflater.from(act);
		v = inflater.inflate(R.layout.layout_mycontextmenu, null);
		LinearLayout lay = (LinearLayout) v.findViewById(R.id.layContainer);
		// Dividers between rows are added only on API level 11 and above.
		if (Build.VERSION.SDK_INT >= 11) {
			lay.setDividerDrawable(act.getResources().getDrawable(
					R.drawable.divider_h1));
			lay.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		}
		// 设置菜单块状颜色
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvTitle.setBackgroundColor((AccountUtil.getUser(act)).getMenuColorBG());
		lay.setBackgroundColor(act.getResources().getColor(
				android.R.color.white));
		dg.setCanceledOnTouchOutside(true);
		dg.setCancelable(true);

		// 解析JSON
		JSONObject jb = JSONObject.parseObject(json);
		String title = jb.getString("title");

		if (title == null || title.trim().length() == 0) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}

		List<SystemMenu> sms = JSONObject.parseArray(jb.getString("menus"),
				SystemMenu.class);
		// The padding is 10 dp converted to pixels for the current screen density.
		int padding = DensityUtil.dip2px(act.getResources(), 10);
		// One params object is shared by every item.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < sms.size(); i++) {
			final SystemMenu sm = sms.get(i);
			TextView tv = new TextView(act);
			tv.setLayoutParams(param);
			tv.setText(sm.getTitle());
			tv.setTextColor(act.getResources()
					.getColor(R.color.B_black_85));
			tv.setTextSize(16);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setLayoutParams(param);
			lay.addView(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu closes before the message is sent; the message's what stays 0 and
					// its obj is the clicked SystemMenu.
					dg.cancel();
					Message m = new Message();
					m.obj = sm; // 只传递简单的对象
					handler.sendMessage(m);
				}
			});
		}
		dg.setContentView(v);
		dg.show();
	}

	public static void showNotice(Context cxt, String notice) {
		final Dialog dialog = new Dialog(cxt, R.style.dialog);
		View layout = dialog.getLayoutInflater().inflate(
				R.layout.dialog_busuness_notice, null);
		dialog.setContentView(layout);
		// The lookup goes through the dialog, so it must follow setContentView.
		TextView tv = (TextView) dialog.findViewById(R.id.content_view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		tv.setText(notice);
		// A tap anywhere on the notice layout closes it.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Simple提示 */
	public static void toastShow(Context cxt, String message) {
		toastShow(cxt, message, false);
	}

	/**
	 * @param longTimer
	 *            是否显示较长时间 默认为false
	 * */
	public static void toastShow(Context cxt, String message, boolean longTimer) {
		// A null context or message shows nothing.
		if (cxt == null || message == null)
			return;
		Toast toastStart = new Toast(cxt);
		if (longTimer) {
			toastStart.setDuration(Toast.LENGTH_LONG);
		} else {
			toastStart.setDuration(Toast.LENGTH_SHORT);
		}
		// The toast sits 150 pixels above the bottom edge; the paddings below are also raw pixels,
		// not dp.
		toastStart.setGravity(Gravity.BOTTOM, 0, 150);
		LinearLayout linearLayout = new LinearLayout(cxt);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setGravity(Gravity.CENTER);

		TextView tv = new TextView(cxt);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(15);
		tv.setPadding(4, 0, 4, 0);
		tv.setText(message);
		tv.setBackgroundResource(R.drawable.simple_toast_bg);
		tv.setGravity(Gravity.CENTER);

		linearLayout.setPadding(20, 0, 20, 0);
		linearLayout.addView(tv);

		toastStart.setView(linearLayout);
		toastStart.show();
	}
}
