/*
 * Holds the look of a button bar: bar and button colors, text color, size and typeface, a position
 * code and an optional bar background drawable resource. getStyle maps a type constant to one of
 * four preset factories and falls back to the WHITE2 preset. The JSON constructor overwrites only
 * the keys that are present and keeps the field defaults for the rest. getStateDrawable turns the
 * normal and pressed colors into a StateListDrawable. toJSONString serializes the style through
 * fastjson, and members marked serialize=false are left out.
 */
package com.privovel.app.help;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.app.R;

public class CustomButtonStyle {
	/**
	 * 预定义绿色
	 */
	public static final int GREEN=1;
	/**
	 * 预定义白色
	 */
	public static final int WHITE=2;
	/**
	 * 预定义白色2
	 */
	public static final int WHITE2=3;
	/**
	 * 预定义深色
	 */
	public static final int DARK=4;
	/**
	 * 0 means no drawable resource; getWhite2 is the only preset that sets one.
	 */
	int Bar_bg_DrawRes=0;
	int bar_bgCorlor=Color.parseColor("#000000");
	int btn_normal_bgCorlor=Color.parseColor("#293134");
	int btn_pressed_bgCorlor=Color.parseColor("#3B98D8");
	/**
	 * Position codes as read by the JSON constructor: 0 top, 1 left, 2 right, 3 "buttom"; the
	 * default here is 1.
	 */
	int position=1;
	int text_color=Color.parseColor("#E0E2E4");
	int text_size=12;
	int textTypeface = 0;
	public int getTextTypeface() {
		return textTypeface;
	}
	public void setTextTypeface(int textTypeface) {
		this.textTypeface = textTypeface;
	}
	/**
	 * 预定义深色
	 */
	@JSONField(serialize=false)
	public static CustomButtonStyle getDark(){
		CustomButtonStyle style=new CustomButtonStyle();
		style.setBar_bgCorlor(Color.parseColor("#000000"));
		style.setBtn_normal_bgCorlor(Color.parseColor("#222222"));
		style.setBtn_pressed_bgCorlor(Color.parseColor("#3B98D8"));
		style.setText_color(Color.parseColor("#ffffff"));
		return style;
	}
	/**
	 * 预定义绿色
	 */
	@JSONField(serialize=false)
	public static CustomButtonStyle getGreen(){
		CustomButtonStyle style=new CustomButtonStyle();
		style.setBar_bgCorlor(Color.parseColor("#00CB71"));
		style.setBtn_normal_bgCorlor(Color.parseColor("#00CB71"));
		style.setBtn_pressed_bgCorlor(Color.parseColor("#05AF64"));
		style.setText_color(Color.parseColor("#ffffff"));
		return style;
	}
	
	/**
	 * 按类型取预定义样式
	 */
	@JSONField(serialize=false)
	public static CustomButtonStyle  getStyle(int stype){
		switch (stype) {
		case GREEN:	return getGreen();
		case WHITE:	return getWhite();
		case WHITE2:	return getWhite2();
		case DARK:	return getDark();
		default: return getWhite2();
	}
	}

	/**
	 * 预定义白色
	 */
	@JSONField(serialize=false)
	public static CustomButtonStyle getWhite(){
		CustomButtonStyle style=new CustomButtonStyle();
		style.setBar_bgCorlor(Color.parseColor("#E0E0E0"));
		style.setBtn_normal_bgCorlor(Color.parseColor("#FCFCFC"));
		style.setBtn_pressed_bgCorlor(Color.parseColor("#00CACA"));
		style.setText_color(Color.parseColor("#3C3C3C"));
		return style;
	}
	/**
	 * 预定义白色
	 */
	@JSONField(serialize=false)
	public static CustomButtonStyle getWhite2(){
		CustomButtonStyle style=new CustomButtonStyle();
		style.setBar_bgCorlor(Color.parseColor("#ffffff"));
		// A color value of 0 is fully transparent ARGB, so unpressed buttons show whatever lies
		// behind them, such as the bar background.
		style.setBtn_normal_bgCorlor(0);
		style.setBtn_pressed_bgCorlor(Color.parseColor("#F2F2F2"));
		style.setText_color(Color.parseColor("#00CB71"));
		style.setBar_bg_DrawRes(R.drawable.white2_top_bg);
		return style;
	}

	public CustomButtonStyle(){
	}
	
	public CustomButtonStyle(JSONObject jsobj)
	{
		// Color.parseColor throws IllegalArgumentException on an unparsable color string, and the
		// color keys here do not catch it, unlike text_size.
		if (jsobj.containsKey("text_color"))
		{
			
			setText_color(Color.parseColor(jsobj.getString("text_color")));
		}		
		if (jsobj.containsKey("text_size"))
		{
			
			try {
				// Example: "14" sets text_size to 14; a non-numeric value is logged and the
				// default of 12 is kept.
				setText_size(Integer.valueOf(jsobj.getString("text_size")));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}		
		if (jsobj.containsKey("bar_bgCorlor"))
		{
			
			setBar_bgCorlor(Color.parseColor(jsobj.getString("bar_bgCorlor")));
		}
		if (jsobj.containsKey("btn_normal_bgCorlor"))
		{
			
			setBtn_normal_bgCorlor(Color.parseColor(jsobj.getString("btn_normal_bgCorlor")));
		}
		if (jsobj.containsKey("btn_pressed_bgCorlor"))
		{
			
			setBtn_pressed_bgCorlor(Color.parseColor(jsobj.getString("btn_pressed_bgCorlor")));
		}
		if (jsobj.containsKey("position"))
		{
			
			// Only the exact strings "top", "left", "right" and "buttom" change the position; any
			// other value keeps the current code.
			String pStr = jsobj.getString("position");
			
			if ("top".equals(pStr))
			{
				setPosition(0);
			}
			else if ("left".equals(pStr))
			{
				setPosition(1);
			}
			else if ("right".equals(pStr))
			{
				setPosition(2);
			}
			else if ("buttom".equals(pStr))
			{
				setPosition(3);
			}
		}
		
	}
	
	public int getBar_bg_DrawRes() {
		return Bar_bg_DrawRes;
	}
	public void setBar_bg_DrawRes(int bar_bg_DrawRes) {
		Bar_bg_DrawRes = bar_bg_DrawRes;
	}
	public int getBar_bgCorlor() {
		return bar_bgCorlor;
	}
	public void setBar_bgCorlor(int bar_bgCorlor) {
		this.bar_bgCorlor = bar_bgCorlor;
	}
	
	public void setBar_bgCorlor(String  bar_bgCorlor) {
		this.bar_bgCorlor = Color.parseColor(bar_bgCorlor);
	}
	
	public int getBtn_normal_bgCorlor() {
			return btn_normal_bgCorlor;
	}
	public void setBtn_normal_bgCorlor(int btn_normal_bgCorlor) {
		this.btn_normal_bgCorlor = btn_normal_bgCorlor;
	}
	public int getBtn_pressed_bgCorlor() {
		return btn_pressed_bgCorlor;
	}
	public void setBtn_pressed_bgCorlor(int btn_pressed_bgCorlor) {
		this.btn_pressed_bgCorlor = btn_pressed_bgCorlor;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	

	@JSONField(serialize=false)
	public StateListDrawable getStateDrawable()
	{
		StateListDrawable stateListDrawable=new StateListDrawable();
		ColorDrawable pressedDrawable = new ColorDrawable(this.getBtn_pressed_bgCorlor());
		ColorDrawable nordrawable = new ColorDrawable(this.getBtn_normal_bgCorlor());

		// The pressed entry must be added first: StateListDrawable uses the first matching entry,
		// and the empty state set matches every state, so the reverse order would never show the
		// pressed color.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateListDrawable.addState(new int[] { }, nordrawable);
		return stateListDrawable;
	}
	
	public int getText_color() {
		return text_color;
	}
	public void setText_color(int text_color) {
		this.text_color = text_color;
	}
	public void setText_color(String  text_color) {
		this.text_color = Color.parseColor(text_color);
	}
	
	public int getText_size() {
		return text_size;
	}
	public void setText_size(int text_size) {
		this.text_size = text_size;
	}
	
	@JSONField(serialize=false)
	public String toJSONString(){
		// fastjson serializes through the getters, so the static presets, getStateDrawable and
		// this method are excluded by their serialize=false marks.
		return JSONObject.toJSONString(this);
	}
}
