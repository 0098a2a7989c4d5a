/*
 * An icon-only menu button with the same ICustomMenuButton contract as the text button. Text is
 * ignored: setText does nothing and getText returns null. setContent only loads the two icon
 * slots. setStyle chooses a background selector and 15dp horizontal padding, and setViewStyle
 * swaps in the style's state drawable.
 */
package com.privovel.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.view.ViewGroup;

import com.privovel.app.R;
import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.DensityUtil;

/**
 * 自绘的导航栏图片按钮，此按钮可根据提供的内容绘制样式
 * 
 * 
 */
public class CustomMenuImageButton extends AppCompatImageButton implements ICustomMenuButton {
	private Context context;

	/**
	 * 正常风格 1
	 */
	public static final int STYLE_NORMAL = 1;
	/**
	 * 下拉风格2
	 */
	public static final int STYLE_DROP = 2;

	public CustomMenuImageButton(Context context) {
		super(context);
		this.context = context;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param text
	 *            文本(不显示)
	 * @param img_url1
	 *            启用时图标Url地址
	 * @param img_url2
	 *            点击时图标Url地址
	 */
	@Override
	public void setContent(String text, String img_url1, String img_url2) {
		// As with the text button, slot 1 and slot 2 are filled only for non-null URLs.
		if (img_url1 != null)
			ButtonIcoUtil.displayImg(1, this, img_url1, context);
		if (img_url2 != null)
			ButtonIcoUtil.displayImg(2, this, img_url2, context);
	}

	//"list" 为下拉风格，其余为正常风格
	@Override
	public void setStyle(String style) {

		// "list" picks selector_button_menu2 and every other style picks selector_button_menu1.
		// The padding is the same in each case, and a null style throws.
		int styleType = 1;
		if (style.equals("list"))
			styleType = STYLE_DROP;
		switch (styleType) {
		case STYLE_NORMAL:
			setBackgroundResource(R.drawable.selector_button_menu1);
			setPadding(DensityUtil.dip2px(context, 15.0f), 0, DensityUtil.dip2px(context, 15.0f), 0);
			break;
		case STYLE_DROP:
			setBackgroundResource(R.drawable.selector_button_menu2);
			setPadding(DensityUtil.dip2px(context, 15.0f), 0, DensityUtil.dip2px(context, 15.0f), 0);
			break;
		default:
			setBackgroundResource(R.drawable.selector_button_menu1);
			setPadding(DensityUtil.dip2px(context, 15.0f), 0, DensityUtil.dip2px(context, 15.0f), 0);
			break;
		}

	}

	/**
	 * Left empty because this button displays no text.
	 */
	@Override
	public void setText(String text) {

	}

	@Override
	public CharSequence getText() {
		// Always null, so code that reads the text from either button type must handle null.
		return null;
	}

	@Override
	public void setViewStyle(CustomButtonStyle buttonStyle) {
		// This replaces any selector set by setStyle, so whichever of the two is called last
		// decides the background.
		setBackgroundDrawable(buttonStyle.getStateDrawable());
	}

}
