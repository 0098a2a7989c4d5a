/*
 * Contract for a menu button that can be used without knowing its concrete view class. It combines
 * View-like basics such as id, tag, visibility and click handling with app-specific styling
 * through a style object, a style string, or font colour, font and size strings.
 */
package com.privovel.app.interfaces;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.privovel.app.help.CustomButtonStyle;

public interface ICustomMenuButton {
	public void setText(String text);
	public CharSequence getText();
	public void setVisibility(int count);
	public void setViewStyle(CustomButtonStyle style) ;
	public void setId(int i);
	public int getId() ;
	public void setBackgroundDrawable(Drawable v2);
	public void setOnClickListener(View.OnClickListener v);
	public void setTag(Object obj);
	public Object getTag();
	public void setEnabled(boolean z);
	public void setStyle(String style);
	public void setContent(String fontColor,String font,String fontSize);
}
