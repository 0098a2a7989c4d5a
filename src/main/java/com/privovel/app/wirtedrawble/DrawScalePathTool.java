package com.privovel.app.wirtedrawble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Class : DrawScalePathTool
 * Description : Draw the align text of the hand-draw story board view.
 *
 */
public class DrawScalePathTool extends DrawTool{

	//The unique instance.
	private static DrawScalePathTool instance;
	//The undo change list. 
	private List<Path> mScalePathUndoStack;
	//The current path which will be drawed.
	private Path mCurScalePath;
	//The location of the current drawing text.
	private Position mPosition;
	
	//Private constructor
	private DrawScalePathTool(){}
	
	/**
	 * Static factory method.
	 * @return
	 */
	public static DrawScalePathTool getInstance(){
		if(null==instance){
			instance = new DrawScalePathTool();
		}
		return instance;
	}
	
	/**
	 * Clear all text in the handwriting board
	 */
	public void clearAllText(){
		// Clearing empties the undo list, moves the position back to the origin, and then swaps in
		// a blank bitmap.
		mScalePathUndoStack.clear();
		mPosition = new Position(0, 0);
		this.reset();
	}
	
	/**
	 * Get current location in the hand-draw story board view.
	 * @return
	 */
	public Position currentLocation(){
		return this.mPosition;
	}
	

	@Override
	public void draw() {
		mCanvas.drawPath(mCurScalePath, mPaint);
		// Each path set by setScalePath is drawn once, so setScalePath must come before every
		// draw().
		mCurScalePath = null;
	}
	
	@Override
	public void init(AbstractInit initData) {
		super.init(initData);
		mScalePathUndoStack = new ArrayList<Path>();
		mPosition = new Position(0, 0);
		// Replaces the Paint from super.init so that only the stroke settings below apply.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.BLACK);
	}
	
	/**
	 * Move the postion to the next location.
	 * - Take care that if the drawing position excced the most right of the handwriting board,
	 * it will automatically turn to the next row.
	 * @return
	 */
	public Position nextLocation(){
		//Compute the next x coordinate.
		float x = mPosition.getX()+mAbstractInit.getRowRectWidth();
		//If it's out of the board size.
		if(x>=mAbstractInit.getSize().getWidth()){
			//Reset the x coordinate to 0 of the next line.
			mPosition.setX(0);
			//Move the y coordinate to next line.
			float y = mPosition.getY()+mAbstractInit.getRowHeight();
			// Wraps when the new x reaches the board width. For example, with width 480 and cell
			// width 60, moving from x=420 gives 480, so x becomes 0 one row lower.
			mPosition.setY(y);
		}else{//Otherwise in the range of the handwriting board.
			//Just move the postion to the next location in the current row.
			mPosition.setX(x);
		}
		// Returns the same mutable Position held here, so callers that keep it see later moves.
		return this.mPosition;
	}
	
	/**
	 * Move the postion to the previous location.
	 * @return
	 */
	public Position preLocation(){
		//Compute the previous x coordinate.
		float x = mPosition.getX()-mAbstractInit.getRowRectWidth();
		//If it's out of the board size.
		if(x<0){
			//Reset the x coordinate to the most right of the previous line.
			mPosition.setX(mAbstractInit.getSize().getWidth()-mAbstractInit.getRowRectWidth());
			//Move the y coordinate to previous line.
			float y = mPosition.getY()-mAbstractInit.getRowHeight();
			// With width 480 and cell width 60, moving back from x=0 lands on x=420 one row
			// higher.
			mPosition.setY(y);
		}else{
			//Otherwise in the range of the handwriting board.
			//Just move the postion to the previous location in the current row.
			mPosition.setX(x);
		}
		return this.mPosition;
	}
	
	/**
	 * Reset the profile of the text align board view.
	 */
	private void reset(){
		// Size is read before the old bitmap is recycled. mCanvas is rebuilt so later draws land
		// on the new blank bitmap.
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		if(!mBitmap.isRecycled()){
			mBitmap.recycle();
		}
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}
	
	/**
	 * Set current align path.
	 * @param path
	 */
	public void setScalePath(Path path){
		// Every path set is pushed onto the undo list and also becomes the path for the next
		// draw().
		mScalePathUndoStack.add(path);
		mCurScalePath = path;
	}
	
	/**
	 * Undo change of the hand-draw story board view.
	 * @return
	 */
	public boolean undo(){
		if(mScalePathUndoStack.isEmpty()){
			return false;
		}else{
			// Drops the newest path, then repaints the remaining paths in insertion order on a
			// blank bitmap. With an empty list it returns false and leaves the bitmap and position
			// untouched.
			mScalePathUndoStack.remove(mScalePathUndoStack.size()-1);
			
			this.reset();//Reset the bitmap.
			
			for(int i=0;i<mScalePathUndoStack.size();++i){
				mCanvas.drawPath(mScalePathUndoStack.get(i), mPaint);
			}
		}
		return true;
	}

}
