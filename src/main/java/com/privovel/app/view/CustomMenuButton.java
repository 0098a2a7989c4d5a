/*
 * A text button for the custom menu bar that implements ICustomMenuButton. The constructor fixes
 * 15sp centred text and full parent height. setContent loads icons through ButtonIcoUtil and sets
 * the text, setStyle picks the horizontal padding, and setViewStyle applies the text colour and
 * the state background.
 */
package com.privovel.app.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.DensityUtil;

/**
 * 自绘的导航栏按钮，此按钮可根据提供的内容绘制样式
 * 
 * 
 */
public class CustomMenuButton extends AppCompatButton implements ICustomMenuButton {
	private Context context;
	/**
	 * 正常风格 1
	 */
	public static final int STYLE_NORMAL = 1;
	/**
	 * 下拉风格2
	 */
	public static final int STYLE_DROP = 2;

	public CustomMenuButton(Context context) {
		super(context);
		this.context = context;
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);
	}

	/**
	 * @param text
	 *            文本
	 * @param img_url1
	 *            启用时图标Url地址
	 * @param img_url2
	 *            点击时图标Url地址
	 */
	@Override
	public void setContent(String text, String img_url1, String img_url2) {
		// The leading 1 or 2 selects which icon slot ButtonIcoUtil fills. A null URL skips
		// loading, so any earlier icon in that slot is left in place.
		if (img_url1 != null)
			ButtonIcoUtil.displayImg(1, this, img_url1, context);
		if (img_url2 != null)
			ButtonIcoUtil.displayImg(2, this, img_url2, context);
		setText(text);
		// The 5dp gap between icon and text is set only when both a first icon and non-empty text
		// are present.
		if (img_url1 != null && text != null && text.length() != 0) {
			setCompoundDrawablePadding(DensityUtil.dip2px(context, 5.0f));
		}

	}

	//"list" 为下拉风格，其余为正常风格
	@Override
	public void setStyle(String style) {

		// Every style except "list" uses the normal 10dp padding on both sides, and "list" widens
		// the right padding to 20dp. A null style throws.
		int styleType = 1;
		if (style.equals("list"))
			styleType = STYLE_DROP;
		switch (styleType) {
		case STYLE_NORMAL:
			setPadding(DensityUtil.dip2px(context, 10.0f), 0, DensityUtil.dip2px(context, 10.0f), 0);
			break;
		case STYLE_DROP:
			setPadding(DensityUtil.dip2px(context, 10.0f), 0, DensityUtil.dip2px(context, 20.0f), 0);
			break;
		default:
			setPadding(DensityUtil.dip2px(context, 10.0f), 0, DensityUtil.dip2px(context, 10.0f), 0);
			break;
		}

	}

	@Override
	public void setText(String text) {
		// The cast calls TextView's CharSequence overload instead of recursing into this String
		// overload.
		setText((CharSequence) text);
	}

	@Override
	public void setViewStyle(CustomButtonStyle buttonStyle) {
		setTextColor(buttonStyle.getText_color());
		setBackgroundDrawable(buttonStyle.getStateDrawable());
	}

}
