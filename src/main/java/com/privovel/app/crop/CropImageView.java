/*
 * Custom view that scales a bitmap to fit its bounds, keeps its proportions, centres it, and
 * overlays a crop box that the user drags, or resizes by a corner. Two rectangles in view
 * coordinates hold the state: imageRect, where the bitmap is drawn, and cropRect, which touch
 * handling keeps inside imageRect. setImage and onSizeChanged both recompute the layout and reset
 * the box. onTouchEvent sends a gesture to moveBy or resize according to the mode picked on
 * touch-down, and getCropRect maps the box back to bitmap pixels for saving.
 */
package com.privovel.app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪界面的图片视图：图片按比例居中显示，上面有一个可拖动、可从四角缩放的裁剪框，
 * 框外变暗。设置了宽高比时裁剪框保持该比例。
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	/**
	 * The aspect values are stored as given; only hasAspect decides whether a ratio is enforced.
	 */
	private int aspectX;
	private int aspectY;

	/** 图片在视图中的显示范围 */
	private final RectF imageRect = new RectF();
	/** 裁剪框，视图坐标 */
	private final RectF cropRect = new RectF();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint dimPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The corner hit tolerance is 24dp and the smallest box side is 48dp; the constructor turns
	 * both into pixels using the screen density.
	 */
	private final float touchRadius;
	private final float minSize;

	/**
	 * Touch modes: which corner is being dragged, a move of the whole box, or no active gesture.
	 */
	private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
	private int mode = NONE;
	/**
	 * The finger position from the previous event, used to turn move events into deltas.
	 */
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		minSize = 48 * density;
		dimPaint.setColor(0x88000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
	}

	/**
	 * 宽高比，任一为 0 时不限比例。
	 */
	public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
		this.bitmap = bitmap;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		// The view may not be measured yet; in that case layoutImage does nothing and
		// onSizeChanged lays the image out later.
		layoutImage(getWidth(), getHeight());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage(w, h);
	}

	private void layoutImage(int w, int h) {
		if (bitmap == null || w <= 0 || h <= 0)
			return;
		// The fit scale is the smaller of the two axis ratios, so the whole bitmap stays visible:
		// a 1000x500 bitmap in a 500x500 view gives 0.5 and a 500x250 area centred vertically.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		float dw = bitmap.getWidth() * scale;
		float dh = bitmap.getHeight() * scale;
		imageRect.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
		// 初始裁剪框为图片中间、占短边的 4/5
		float cw = imageRect.width() * 0.8f;
		// The box starts at 80% of each side of the displayed image; with an aspect ratio the side
		// too long for it is cut, so 400x200 at ratio 1 becomes 200x200.
		float ch = imageRect.height() * 0.8f;
		if (hasAspect()) {
			float ratio = (float) aspectX / aspectY;
			if (cw / ch > ratio) {
				cw = ch * ratio;
			} else {
				ch = cw / ratio;
			}
		}
		// Any earlier crop box is discarded, so a size change puts the box back in the middle.
		cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
				imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
	}

	private boolean hasAspect() {
		return aspectX > 0 && aspectY > 0;
	}

	/**
	 * 裁剪框在图片像素坐标中的范围。
	 */
	public Rect getCropRect() {
		// Returns null before an image is laid out, and also when the mapped box is empty.
		if (bitmap == null || imageRect.width() <= 0)
			return null;
		// One scale serves both axes because the image is drawn with a uniform scale: with a
		// 1000-pixel-wide bitmap shown 500 wide, a box edge 50 view pixels right of imageRect.left
		// maps to column 100.
		float scale = bitmap.getWidth() / imageRect.width();
		int left = Math.round((cropRect.left - imageRect.left) * scale);
		int top = Math.round((cropRect.top - imageRect.top) * scale);
		int right = Math.round((cropRect.right - imageRect.left) * scale);
		int bottom = Math.round((cropRect.bottom - imageRect.top) * scale);
		// Rounding can overshoot the bitmap by a pixel, so the edges are clamped to its bounds.
		Rect r = new Rect(Math.max(0, left), Math.max(0, top), Math.min(bitmap.getWidth(), right),
				Math.min(bitmap.getHeight(), bottom));
		if (r.width() <= 0 || r.height() <= 0)
			return null;
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null)
			return;
		canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
		// 裁剪框外变暗
		canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
		canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		// Returning false for a touch outside the box and its corners declines the gesture, so its
		// later move events are not delivered here.
		case MotionEvent.ACTION_DOWN:
			mode = hitTest(x, y);
			lastX = x;
			lastY = y;
			return mode != NONE;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;
			lastX = x;
			lastY = y;
			// A move uses the delta since the last event, while a resize uses the absolute finger
			// position.
			if (mode == MOVE) {
				moveBy(dx, dy);
			} else if (mode != NONE) {
				resize(x, y);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			return true;
		}
		return false;
	}

	private int hitTest(float x, float y) {
		// Corners are tested before the interior, so a touch near a corner inside the box resizes
		// rather than moves; near tests a square whose side is twice touchRadius.
		if (near(x, y, cropRect.left, cropRect.top))
			return LEFT_TOP;
		if (near(x, y, cropRect.right, cropRect.top))
			return RIGHT_TOP;
		if (near(x, y, cropRect.left, cropRect.bottom))
			return LEFT_BOTTOM;
		if (near(x, y, cropRect.right, cropRect.bottom))
			return RIGHT_BOTTOM;
		if (cropRect.contains(x, y))
			return MOVE;
		return NONE;
	}

	private boolean near(float x, float y, float px, float py) {
		return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
	}

	private void moveBy(float dx, float dy) {
		// Each delta is clamped so the box stays inside the image: if the box is 10 pixels from
		// the image's left edge, a dx of -30 becomes -10.
		dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
		dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
		cropRect.offset(dx, dy);
	}

	/**
	 * 拖动的角跟随手指，对角固定。
	 */
	private void resize(float x, float y) {
		// The corner opposite the dragged one is the fixed anchor for this resize.
		float fixedX = (mode == LEFT_TOP || mode == LEFT_BOTTOM) ? cropRect.right : cropRect.left;
		float fixedY = (mode == LEFT_TOP || mode == RIGHT_TOP) ? cropRect.bottom : cropRect.top;
		// The finger position is clamped into the image first, so dragging alone cannot push the
		// box past the image edges.
		x = Math.max(imageRect.left, Math.min(x, imageRect.right));
		y = Math.max(imageRect.top, Math.min(y, imageRect.bottom));
		// Sides below minSize are raised to it; then, with an aspect ratio, the side too long for
		// the ratio is cut, so w 100 and h 80 at ratio 2 give h 50.
		float w = Math.max(minSize, Math.abs(x - fixedX));
		float h = Math.max(minSize, Math.abs(y - fixedY));
		if (hasAspect()) {
			float ratio = (float) aspectX / aspectY;
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
		}
		boolean toLeft = mode == LEFT_TOP || mode == LEFT_BOTTOM;
		boolean toTop = mode == LEFT_TOP || mode == RIGHT_TOP;
		// 不超出图片范围
		float maxW = toLeft ? fixedX - imageRect.left : imageRect.right - fixedX;
		// This is the room left between the anchor and the image edge in the drag direction. When
		// minSize or the ratio asks for more, the side is cut to this room and, with an aspect
		// ratio, the other side is scaled by the same factor.
		float maxH = toTop ? fixedY - imageRect.top : imageRect.bottom - fixedY;
		if (w > maxW) {
			if (hasAspect())
				h = h * maxW / w;
			w = maxW;
		}
		if (h > maxH) {
			if (hasAspect())
				w = w * maxH / h;
			h = maxH;
		}
		// The box is rebuilt from the anchor outward, toward the side of the dragged corner.
		float left = toLeft ? fixedX - w : fixedX;
		float top = toTop ? fixedY - h : fixedY;
		cropRect.set(left, top, left + w, top + h);
	}
}
