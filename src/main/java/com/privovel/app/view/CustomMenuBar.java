/*
 * A horizontal bar that holds custom menu buttons. It starts hidden. init clears it, applies the
 * bar style, shows it and adds a weighted spacer tagged "centerView" that takes up the free width.
 * addCustomMenuButton inserts left and centre buttons just before that spacer and appends right
 * buttons after it, so right buttons end up at the far edge. Each button is also kept in a list so
 * changeMenuButton can find it by id. clear empties both the list and the layout and hides the bar
 * again.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.model.CustomMenuJson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义标题栏,用于回传自定义事件
 * 
 */
public class CustomMenuBar extends LinearLayout {
	private List<ICustomMenuButton> customMenuButtonList = new ArrayList<ICustomMenuButton>();
	private Context context;

	public CustomMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		//隐藏自定义标题栏
		setVisibility(View.GONE);
	}

	/**
	 * The button object must also be a View, because it is cast below. Any align value other than
	 * "left" or "center" goes right, and a null align throws.
	 */
	public void addCustomMenuButton(String menu_align, ICustomMenuButton customMenuButton) {
		customMenuButtonList.add(customMenuButton);
		View view = (View) customMenuButton;
		int align = 0;
		if (menu_align.equals("left")) {
			align = Gravity.LEFT;
		} else if (menu_align.equals("center")) {
			align = Gravity.CENTER;
		} else {
			align = Gravity.RIGHT;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = align;
		if (align == Gravity.RIGHT) {
			this.addView(view, params);
		} else
			this.addView(view, getCenterViewIndex(), params);
	}

	/**
	 * Only the first button with a matching id is updated. imgUrl2 is passed into setContent's
	 * first URL slot and imgUrl1 into the second.
	 */
	public void changeMenuButton(int id, String content, String imgUrl2, String imgUrl1) {

		//修改按钮为新图标和显示内容
		Iterator<ICustomMenuButton> iterator = customMenuButtonList.iterator();
		while (iterator.hasNext()) {
			ICustomMenuButton customMenuButton = iterator.next();
			if (customMenuButton.getId() == id) {
				customMenuButton.setContent(content, imgUrl2, imgUrl1);
				break;
			}
		}

	}

	public void clear() {
		customMenuButtonList.clear();
		removeAllViews();
		setVisibility(View.GONE);
	}

	/**
	 * Returns 0 when no child carries the "centerView" tag.
	 */
	private int getCenterViewIndex() {
		int index = 0;
		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = getChildAt(i);
			Object tag = child.getTag();
			if (tag != null) {
				if (tag.equals("centerView"))
					return i;
			}
		}
		return index;
	}

	/**
	 * 根据tag获取菜单按钮
	 * 
	 * @param tag
	 * @return 返回菜单按钮,获取失败则返回Null;
	 */
	public View getMenuButton(String tag) {

		int childcount = getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = getChildAt(i);
			Object tbag = child.getTag();
			if (tbag == null)
				continue;
			else if (tbag.toString().equals(tag))
				return child;
			else
				continue;
		}
		return null;
	}

	public void init(CustomMenuJson customMenuJson) {
		customMenuButtonList.clear();
		//移除所有自定义按钮
		removeAllViews();
		setVisibility(View.VISIBLE);

		final CustomButtonStyle buttonStyle = customMenuJson.getStyle();
		// A positive drawable resource takes precedence over the plain background colour.
		int drawableRes = buttonStyle.getBar_bg_DrawRes();
		if (drawableRes > 0)
			setBackgroundResource(drawableRes);
		else
			setBackgroundColor(buttonStyle.getBar_bgCorlor());

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		//添加一个View,充满Bar,并标记
		LinearLayout warpPageCenterView = new LinearLayout(context);
		warpPageCenterView.setTag("centerView");
		// Zero width with weight 1 makes the spacer absorb all remaining width, which pushes the
		// children after it to the right edge.
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		addView(warpPageCenterView, wrapParams);
	}
}
