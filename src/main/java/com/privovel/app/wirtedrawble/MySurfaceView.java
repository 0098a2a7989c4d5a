package com.privovel.app.wirtedrawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privovel.app.util.BitmapUtil;

/**
 * Class : MySurfaceView
 * Description : This class is a SurfaceView for showing the whole hand-draw story board view
 * (except for the user handwriting view root node : {@link DrawView} )
 * 
 *
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable{

	private static final String TAG = "MySurfaceView";//For logging
	//init data
	private Size mViewSize = new Size(-1, -1);//View size
	private DataInit mDataInit;
		
	private SurfaceHolder mSufaceHolder;//Surface holder
	private volatile boolean isRun = false;//For running status lock
	private Thread mDrawThread;//The draw thread
	
	//The drawing tools of the handwriting board view
	private DrawRowTool mDrawRowTool;//Row tool for draw row lines
	private DrawScalePathTool mDrawScalePathTool;//Text tool for draw text
	private DrawCursorTool mDrawCursorTool;//Cursor tool for draw cursor
	
	//For the cursor glint prop members.
	private boolean mIsDrawCursor = true;
	private long mLastFlash = SystemClock.uptimeMillis();
	/**
	 * With a 600 ms delay, the cursor toggles between shown and hidden at most once every 600 ms
	 * of frames.
	 */
	private long mFlashDelay = 600; 
	
	/**
	 * The tools are process-wide singletons, so every instance of this view shares their state and
	 * bitmaps.
	 */
	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDataInit = new DataInit();//Init an instance of the data view
		mSufaceHolder = this.getHolder();//Get the surface hodler 
		mSufaceHolder.addCallback(this);//Add the call back.
		//Get the singleton instances of the draw tools.
		mDrawRowTool = DrawRowTool.getInstance();
		mDrawScalePathTool = DrawScalePathTool.getInstance();
		mDrawCursorTool = DrawCursorTool.getInstance();
	}
	
	/**
	 * Clean the SurfaceView cache.
	 */
	public void cleanDrawingCache(){
		this.setDrawingCacheEnabled(false);
	}
	
	/**
	 * Clear all text in the handwriting board view.
	 * @return
	 */
	public Position clearAllText(){
		mDrawScalePathTool.clearAllText();//Clear all drawing by text tool.
		Position location = mDrawScalePathTool.currentLocation();//Get the cursor location.
		// The cursor gets the same Position object the text tool mutates.
		mDrawCursorTool.resetCursorPostion(location);//Reset the cursor to the new location. 
		return location;
	}
	
	/**
	 * Draw method of the hand-draw board view
	 * @param scalePath
	 * @return
	 */
	public Position drawScalePath(Path scalePath){
		synchronized(mSufaceHolder){
			mDrawScalePathTool.setScalePath(scalePath);//Assign the current drawing path to text tool.
			// The character is drawn at the current cell before the position advances to the next
			// cell.
			mDrawScalePathTool.draw();//Drawing...
			Position location = mDrawScalePathTool.nextLocation();//Move the cursor.
			mDrawCursorTool.resetCursorPostion(location);//Reset the cursor location.
			return location;
		}
	}
	
	//Draw the whole hand-draw story board view.
	public void drawSufaceView(Canvas canvas){
		//Reset the canvas background to white.
		canvas.drawColor(Color.WHITE);
		
		//Draw the row lines.
		Bitmap bitmap = mDrawRowTool.getBitmap();
		// Layer order is white, then row lines, then text, then cursor, so each later layer sits
		// on top.
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		//Draw the text.
		bitmap = mDrawScalePathTool.getBitmap();
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		//Draw the cursor glint.
		if(mIsDrawCursor){
			mDrawCursorTool.draw(canvas);
		}
		
		//Reset the cursor glint status.
		long current = SystemClock.uptimeMillis();
		if (current - mLastFlash >= mFlashDelay) {
	   		mIsDrawCursor = !mIsDrawCursor;
	   		mLastFlash = current;
	   	}
	}
		
	/**
	 * Get the init data of the hand-draw story board view.
	 * @return
	 */
	public AbstractInit getAbstractInit(){
		return mDataInit;
	}
	
	/**
	 * Get a snapshot bitmap of this view.
	 * @return
	 */
	public Bitmap getCanvasSnapshot(){
		this.setDrawingCacheEnabled(true);
        Bitmap bitmap = this.getDrawingCache(true);
        if(null == bitmap){
        	Log.d(TAG, "Make bitmap failed.");
        }
        return BitmapUtil.duplicateBitmap(bitmap);
	}
	
	/**
	 * Get the text bitmap
	 * @return
	 */
	public Bitmap getTextBitamp(){
		// Height covers every row up to and including the cursor's row. For example, cursor y 200
		// and row height 100 give 300 pixels.
		Bitmap textBitmap = Bitmap.createBitmap(mDataInit.getSize().getWidth(), 
				(int)(mDrawScalePathTool.currentLocation().getY()+mDataInit.getRowHeight()), Bitmap.Config.ARGB_8888);
		Canvas textCanvas = new Canvas(textBitmap);
		textCanvas.drawColor(Color.WHITE);
		textCanvas.drawBitmap(mDrawScalePathTool.getBitmap(), 0, 0, null);
		return textBitmap;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d(TAG, "onSizeChanged w: "+w+", h: "+h);
		// mViewSize starts at (-1,-1), so only the first size sets up the layout and tools.
		if(-1==mViewSize.getHeight() && -1==mViewSize.getWidth()){
			//Init the data view.
			mDataInit.setSize(new Size(w, h));
			mDataInit.setRowCount(8);//Fix to 8 lines.
			// Example with w=480 and h=800: row height 100, scale 8, cell width 60, 8 cells per
			// row, remainder width 0.
			mDataInit.setRowHeight(h/mDataInit.getRowCount());
			mDataInit.setScale(h/mDataInit.getRowHeight());
			mDataInit.setRowRectWidth(w/mDataInit.getScale());
			mDataInit.setRowRectCount(w/mDataInit.getRowRectWidth());
			mDataInit.setRowModWidth(w%mDataInit.getRowRectWidth());
			
			//Call draw init.
			mDrawRowTool.init(mDataInit);
			mDrawScalePathTool.init(mDataInit);
			mDrawCursorTool.init(mDataInit);
			// The cursor starts at the top-left cell, as init sets it. draw() adds the padding itself.
			mDrawCursorTool.resetCursorPostion(new Position(0,0));
			//Draw all rows.
			mDrawRowTool.draw();
		}
		mViewSize.setWidth(w);//width
		mViewSize.setHeight(h);//height
	}
	
	@Override
	public void run() {
		Log.d(TAG, "Thread start...");
		while(isRun){
			Canvas canvas = null;
			try {
				// The holder is locked for the whole frame so that other users synchronizing on it
				// wait.
				synchronized(mSufaceHolder){
					canvas = mSufaceHolder.lockCanvas();
					if(canvas != null){
						drawSufaceView(canvas);
					}
				}
				if(!isRun){
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				//Release canvas for other thread use.
				if(canvas != null) {
					// Unlocking in finally keeps the surface from staying locked after an
					// exception in drawing.
					mSufaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		Log.d(TAG, "Thread stop...");
	}

	/**
	 * Start the draw thread.
	 */
	public void startDrawThread(){
		isRun = true;
		mDrawThread = new Thread(this);
		mDrawThread.start();
	}
	
	/**
	 * Stop the draw thread.
	 */
	public void stopDrawThread(){
		// The loop ends after the frame in progress.
		isRun = false;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(TAG, "surfaceChanged...");
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated..."+isRun);
		// Skips starting a second draw thread while the loop is still running.
		if(!isRun){//Start draw thread.
			Log.d(TAG, "start draw thread...");
			startDrawThread();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed...");
		stopDrawThread();//Stop draw thread.
		if(mDrawThread != null){
			try {
				mDrawThread.join();//Wait for the draw thread to finish.
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Undo the change of the story board.
	 * @return
	 */
	public Position undo(){
		Position postion;
		// When undo fails, the position stays the same and the cursor is not moved.
		boolean res = mDrawScalePathTool.undo();
		if(res){//Undo succeed
			postion = mDrawScalePathTool.preLocation();//Get the pre location.
			mDrawCursorTool.resetCursorPostion(postion);//Reset cursor location of hand-draw story board.
		}else{//Undo failed.
			postion = mDrawScalePathTool.currentLocation();//Get the current location.
		}
		return postion;
	}

}
