package com.velribex.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws one ring arc: centre, radius, stroke width and colour are set by the caller, the arc
 * starts at twelve o'clock and runs clockwise over sweepAngle degrees (360 = full ring).
 */
public class UCCircleView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int centerX;
	private int centerY;
	private int radius;
	private int sweepAngle;

	public UCCircleView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
	}

	public void setSweepAngle(int sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setCenter(int x, int y) {
		this.centerX = x;
		this.centerY = y;
	}

	public void setStrokeWidth(int strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}

	public void setRgb(int red, int green, int blue) {
		paint.setColor(Color.rgb(red, green, blue));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (radius <= 0 || sweepAngle <= 0) {
			return;
		}
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		canvas.drawArc(oval, -90, sweepAngle, false, paint);
	}
}
