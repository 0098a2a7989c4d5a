package com.privovel.app.wirtedrawble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Class : DrawCursorTool
 * Description : Draw the text cursor of the hand-draw story board view.
 *
 */
public class DrawCursorTool extends DrawTool {
	
	//The width of the text cursor
	private static final int CURSOR_WIDTH = 1;
	//The padding of the text cursor in its end line between a row's top and bottom. 
	private static final int PADDING = 4;
	
	//The unique Instance of this class.
	private static DrawCursorTool instance;
	//Its own location.
	private Position mLeftTopPostion;
	
	//Private constructor.
	private DrawCursorTool(){}
	
	/**
	 * static factory method, return the unique instance.
	 * @return
	 */
	public static DrawCursorTool getInstance(){
		if(null==instance){
			instance = new DrawCursorTool();
		}
		return instance;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The cursor is a vertical line inset by PADDING inside the cell at mLeftTopPostion. For
		// example, with a row height of 100 and position (0,0), it runs from (4,4) to (4,96).
		float startX = mLeftTopPostion.getX()+PADDING;
		float startY = mLeftTopPostion.getY()+PADDING;
		float endX = startX;
		float endY = mLeftTopPostion.getY()+mAbstractInit.getRowHeight()-PADDING;
		canvas.drawLine(startX, startY, endX, endY, mPaint);
	}

	@Override
	public void init(AbstractInit initData) {
		super.init(initData);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(CURSOR_WIDTH);
		//Reset the cursor location to the top-left of the handwriting board.
		mLeftTopPostion = new Position(0,0);
	}
	
	/**
	 * Reset the cursor location according to the parameter.
	 * @param newLocation
	 */
	public void resetCursorPostion(Position newLocation){
		// Only the reference is stored. Later moves of the same Position object, such as those
		// made by DrawScalePathTool, move the cursor without another call.
		mLeftTopPostion = newLocation;
	}

	@Override
	public void draw() {
		//Do not use now.
	}

}
