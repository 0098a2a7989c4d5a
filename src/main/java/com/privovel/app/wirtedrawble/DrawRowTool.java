package com.privovel.app.wirtedrawble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Class : DrawRowTool
 * Description : Draw the row lines of the hand-draw story board view.
 *
 */
public class DrawRowTool extends DrawTool {
	
	//The unique instance of the DrawRowTool.
	private static DrawRowTool instance;
	
	//Private constructor of the DrawRowTool. 
	private DrawRowTool(){}
	
	/**
	 * Static factory method.
	 * @return
	 */
	public static DrawRowTool getInstance(){
		if(null==instance){
			instance = new DrawRowTool();
		}
		return instance;
	}

	@Override
	public void draw(Canvas canvas) {
		//Only draw row lines of the board.
		int rowCounts = mAbstractInit.getRowCount();
		// Starts at 1, so no line is drawn on the top edge. Line i sits at i times the row height,
		// so the last line marks the bottom of the last row.
		for(int i=1;i<=rowCounts;++i){
			canvas.drawLine(0, i*mAbstractInit.getRowHeight(), mAbstractInit.getSize().getWidth(), i*mAbstractInit.getRowHeight(), mPaint);
		}
	}
	@Override
	public void init(AbstractInit initData) {
		super.init(initData);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
	}

	@Override
	public void draw() {
		// Draws onto this tool's own bitmap. MySurfaceView later copies that bitmap to the screen.
		this.draw(mCanvas);
	}

}
