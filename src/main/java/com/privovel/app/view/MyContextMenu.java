/*
 * A menu built on a Dialog. Either constructor inflates the menu layout, colours the title from
 * the current user's menu colour and makes the dialog cancelable by back and by touching outside.
 * Each addMenu call appends a clickable text row. A click cancels the dialog and sends the Handler
 * a Message whose what is the row's handlerIndex and whose arg1 is the stored position. Show
 * attaches the layout and shows it, so rows and title should be set first.
 */
package com.privovel.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.DensityUtil;

/**
 * <p>
 * Description: 自定义ContextMenu
 * </p>
 */
public class MyContextMenu {

	private Context mContent;
	private Handler mHandler;

	private Dialog dg;
	private View v;
	private LinearLayout layContainer;
	private TextView tvTitle;
	/**
	 * Stays 0 when the two-argument constructor is used, so arg1 is then 0 in every click message.
	 */
	private int position; // 子项的位置,例如子项在listview中的位置

	/**
	 * 创建菜单
	 * 
	 * @param mContent
	 * @param mHandler
	 */
	public MyContextMenu(Context mContent, Handler mHandler) {
		super();
		this.mContent = mContent;
		this.mHandler = mHandler;
		this.dg = new Dialog(this.mContent, R.style.dialog);
		this.v = LayoutInflater.from(this.mContent).inflate(R.layout.layout_mycontextmenu, null);
		this.layContainer = (LinearLayout) this.v.findViewById(R.id.layContainer);
		this.tvTitle = (TextView) this.v.findViewById(R.id.tvTitle);
		// Reads the current user from AccountUtil; that user object is dereferenced at once.
		this.tvTitle.setBackgroundColor(AccountUtil.getUser(mContent).getMenuColorBG());
		this.layContainer.setBackgroundColor(mContent.getResources().getColor(android.R.color.white));
		this.dg.setCanceledOnTouchOutside(true);
		this.dg.setCancelable(true);
	}

	/**
	 * 创建菜单
	 * 
	 * @param mContent
	 * @param mHandler
	 * @param position
	 */
	public MyContextMenu(Context mContent, Handler mHandler, int position) {
		// Same setup as the two-argument constructor, plus the position that is passed back in
		// arg1.
		super();
		this.mContent = mContent;
		this.mHandler = mHandler;
		this.position = position;
		this.dg = new Dialog(this.mContent, R.style.dialog);
		this.v = LayoutInflater.from(this.mContent).inflate(R.layout.layout_mycontextmenu, null);
		this.layContainer = (LinearLayout) this.v.findViewById(R.id.layContainer);
		this.tvTitle = (TextView) this.v.findViewById(R.id.tvTitle);
		this.tvTitle.setBackgroundColor(AccountUtil.getUser(mContent).getMenuColorBG());
		this.layContainer.setBackgroundColor(mContent.getResources().getColor(android.R.color.white));
		this.dg.setCanceledOnTouchOutside(true);
		this.dg.setCancelable(true);
	}

	/**
	 * 添加子项
	 * 
	 * @param itemName
	 * @param handlerIndex
	 */
	public void addMenu(String itemName, final int handlerIndex) {
		// Rows are appended in call order, so the first addMenu call is the top row.
		TextView item = new TextView(this.mContent);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		item.setLayoutParams(params);
		item.setText(itemName);
		Resources resources = this.mContent.getResources();
		item.setTextColor(resources.getColor(R.color.B_black_85));
		// TextView.setTextSize takes scaled pixels here.
		item.setTextSize(17);
		int padDp = 8;
		// 8 dp is converted to pixels for the current density, and the same padding is used on all
		// four sides.
		int padPx = DensityUtil.dip2px(resources, padDp);
		item.setPadding(padPx, padPx, padPx, padPx);

		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setLayoutParams(params);

		item.setBackgroundResource(R.drawable.item_selected);

		this.layContainer.addView(item);

		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelled before the message is sent, and the Handler processes it
				// later on its own thread.
				MyContextMenu.this.dg.cancel();
				// handlerIndex becomes the message's what, so callers tell rows apart by it.
				Message message = MyContextMenu.this.mHandler.obtainMessage(handlerIndex);
				message.arg1 = MyContextMenu.this.position;
				MyContextMenu.this.mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * 获得Title文本
	 * 
	 * @return
	 */
	public String getTitle() {
		// The title text, cast from CharSequence to String.
		return (String) this.tvTitle.getText();
	}

	/**
	 * 设置Title文本
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.tvTitle.setText(title);
	}

	/**
	 * 设置按BACK键是否取消显示
	 * 
	 * @param cancelable
	 */
	public void setCancelable(boolean cancelable) {
		this.dg.setCancelable(cancelable);
	}

	/**
	 * 设置无菜单随触摸是否取消显示
	 * 
	 * @param canceledOnTouchOutside
	 */
	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
		this.dg.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	/**
	 * 显示菜單
	 */
	public void Show() {
		// The content view is set only here, so every addMenu and setTitle call made before Show
		// appears.
		this.dg.setContentView(this.v);
		this.dg.show();
	}
}
