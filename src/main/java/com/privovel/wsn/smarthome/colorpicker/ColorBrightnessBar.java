/*
 * Paints a vertical brightness bar for one color. The top half fades from black at the top edge
 * into the current color at the middle, and the bottom half fades from that color into white at
 * the bottom edge. The color is set with setCurrentColor and read back with getCurrentColor.
 */
package com.privovel.wsn.smarthome.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ColorBrightnessBar extends View {
	private final int[] colors = new int[10];
	private final float[] positions = new float[10];

	private static final int level = 10;

	private int barWidth;
	private int barHeight;
	
	private int startColor = 0xff000000;
	private int endColor = 0xffffffff;
	
	private int currentColor = 0xff808080;

	public ColorBrightnessBar(Context context) {
		this(context, null);
	}

	public ColorBrightnessBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorBrightnessBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		colors[0] = 0xff000000;
		positions[0] = 0;
		colors[9] = 0xffffffff;
		positions[9] = 1;
	}
	
	/**
	 * Both gradients are rebuilt from the measured size on every draw, so a resize or a new
	 * current color needs no other step. With an odd height such as 101, integer division puts the
	 * split at 50.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		barWidth = this.getMeasuredWidth();
		barHeight = this.getMeasuredHeight();
		LinearGradient shader = new LinearGradient(0, 0, 0, barHeight / 2,
					startColor, currentColor, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setShader(shader);
		canvas.drawRect(0, 0, barWidth, barHeight/2, paint);
		
		LinearGradient shader2 = new LinearGradient(0, barHeight / 2, 0, barHeight,
				currentColor, endColor, Shader.TileMode.MIRROR);
		Paint paint2 = new Paint();
		paint2.setShader(shader2);
		canvas.drawRect(0, barHeight / 2, barWidth, barHeight, paint2);
		
		super.onDraw(canvas);
	}

	public int getCurrentColor(){
		return currentColor;
	}
	
	/**
	 * Only stores the color; the bar shows it the next time the view draws.
	 */
	public void setCurrentColor(int color){
		currentColor = color;
	}
}
