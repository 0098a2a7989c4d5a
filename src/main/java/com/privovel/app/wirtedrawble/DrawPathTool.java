package com.privovel.app.wirtedrawble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

/**
 * Class : DrawPathTool
 * Description : The pen of the handwriting layer ({@link DrawView}). It records one stroke from
 * touch-down to touch-up over the whole board, draws it onto the layer's canvas, and gives the
 * stroke scaled down into one text cell at the scale offset.
 */
public class DrawPathTool extends DrawTool {

	private static final float TOUCH_TOLERANCE = 4;
	private static final int STROKE_WIDTH = 12;

	//The stroke in board coordinates.
	private Path mPath;
	private float mX, mY;
	//Top-left corner of the text cell the stroke is scaled into.
	private Position mScaleOffset = new Position(0, 0);

	/**
	 * @param canvas the canvas of the handwriting layer
	 * @param bitmap the bitmap behind that canvas
	 */
	public DrawPathTool(Canvas canvas, Bitmap bitmap) {
		mCanvas = canvas;
		mBitmap = bitmap;
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(STROKE_WIDTH);
	}

	/**
	 * Keeps the layer's canvas and bitmap; only the board data is taken.
	 */
	@Override
	public void init(AbstractInit initData) {
		mAbstractInit = initData;
	}

	public void setScaleOffset(Position position) {
		mScaleOffset = position;
	}

	public void touchDown(MotionEvent event) {
		mPath.reset();
		mX = event.getX();
		mY = event.getY();
		mPath.moveTo(mX, mY);
	}

	public void touchMove(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// A quadratic curve through the mid point smooths the stroke.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	/**
	 * Draw the current stroke onto the view's canvas (while the finger moves).
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	/**
	 * Finish the stroke and draw it onto the handwriting layer.
	 */
	@Override
	public void draw() {
		mPath.lineTo(mX, mY);
		mCanvas.drawPath(mPath, mPaint);
	}

	/**
	 * The stroke scaled from the whole board into one text cell and moved to the scale offset.
	 * For example, on a 480x800 board with 60x100 cells the stroke is scaled by 1/8 on both axes.
	 */
	public Path getScalePath() {
		Path scalePath = new Path();
		Size size = mAbstractInit.getSize();
		float sx = (float) mAbstractInit.getRowRectWidth() / size.getWidth();
		float sy = (float) mAbstractInit.getRowHeight() / size.getHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(sx, sy);
		matrix.postTranslate(mScaleOffset.getX(), mScaleOffset.getY());
		mPath.transform(matrix, scalePath);
		return scalePath;
	}

	public boolean isEmpty() {
		return mPath.isEmpty();
	}

	public void reset() {
		mPath.reset();
	}
}
