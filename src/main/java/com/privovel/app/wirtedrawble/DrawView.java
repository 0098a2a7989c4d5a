/*
 * Captures handwritten strokes on an overlay and commits them, one character cell at a time, to
 * the MySurfaceView set through setMySurfaceView, which must be set before the first touch. Each
 * touch-down starts a DrawPathTool that draws into this view's bitmap. Each lift adds the stroke's
 * scaled path to mScalePath and schedules a 700 ms task. If the pen stays up that long, the task
 * posts CUT_BITMAP, whose handler commits the gathered path to the surface view and clears the
 * overlay.
 */
package com.privovel.app.wirtedrawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class DrawView extends View {

	private static final String TAG = "DrawView";
	
	private Canvas mCanvas;             //画布
    private Path mScalePath;            //起笔到落笔之间的Path  
    private Bitmap mBitmap;             //位图   
    private Paint mBitmapPaint;         //画布的画笔
    private DrawPathTool mCurDrawPathTool;    //当前用户画笔的工具 
    private MySurfaceView mMySurfaceView;     //底层画布引用
    /**
     * Cell position from the surface view, given to each new DrawPathTool; it is updated after a
     * commit, an undo and a clear of all text.
     */
    private Position mScaleOffsetPostion;	  //绘制文字的位置起点位置

    private Timer mTimer;
    private TimerTask mTask;
    //定时切割路径的消息类型
    private static final int CUT_BITMAP = 1;
    
    /**
     * Runs on the thread that built the view, so the commit and the clear happen there, not on the
     * Timer thread; drawScalePath locks the surface holder that the draw thread also uses.
     */
    private Handler handler = new Handler(){
    	 public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case CUT_BITMAP:
    			// Draws the path into the current cell and returns the next cell, which wraps to
    			// the next row at the right edge.
    			mScaleOffsetPostion = mMySurfaceView.drawScalePath(mScalePath);
				clear();
    			break;
    		}
    		super.handleMessage(msg);
    	};
    };
    
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleOffsetPostion = new Position(0,0);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePath = new Path();
    }
    
    /**
     * 清除画布
     */
    public void clear(){
    	if(null != mTimer){
    		// Stops the repeating task so the same path is not committed again every 700 ms; the
    		// Timer itself stays alive for reuse.
    		mTask.cancel();//将原任务从队列中移除
    	}
    	// resetCanvas calls mCurDrawPathTool, so clear needs at least one touch-down first.
    	resetCanvas();
	    invalidate();  //清空画布  
    }
    
    /**
     * 创建指定大小的画布
     * @param w
     * @param h
     */
    public void createCanvas(int w, int h){
    	mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 				
        mCanvas = new Canvas(mBitmap);  
    }
    
    /**
     * 创建时间定时切割次任务
     */
    private void createTimeTask(){
    	mTask = new TimerTask() {  
            public void run() {
	   	        Message message = new Message();      
	   	        message.what = CUT_BITMAP;      
	   	        handler.sendMessage(message);    
            }
        };  
    }
    
    /**
     * 获取绘制工具
     * @return
     */
    public DrawPathTool getDrawPathTool(){
    	return mCurDrawPathTool;
    }
    
    /**
     * 清空所有文字
     */
    public void onClearAllText(){
    	mScaleOffsetPostion = mMySurfaceView.clearAllText();
    }
    
    //复写DrawView的onDraw动作
    @Override  
    protected void onDraw(Canvas canvas) {  
        if(null != mBitmap){
        	canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint); 
        }
        if(null != mCurDrawPathTool){
        	mCurDrawPathTool.draw(canvas);
        }
    } 
    
    //尺寸变化
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	// The bitmap is made only once; later size changes keep its first dimensions.
    	if(null == mBitmap){
    		createCanvas(w, h);
    		this.setPadding(0, 0, 0, 0);
    	}
    }
    
    //决定响应触屏事件后的动作
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        switch (event.getAction()) {    
            case MotionEvent.ACTION_DOWN:    
            	 // The new tool gets this view's shared canvas and bitmap, plus the surface view's
            	 // row data for the cell size.
            	 mCurDrawPathTool = new DrawPathTool(mCanvas, mBitmap);
            	 mCurDrawPathTool.init(mMySurfaceView.getAbstractInit());
            	 mCurDrawPathTool.setScaleOffset(mScaleOffsetPostion);
            	 mCurDrawPathTool.touchDown(event);
            	 invalidate();  
            	// Cancelling while the pen is down stops a commit mid-character. For example, lift
            	// at 0 ms and touch at 500 ms cancels the task; lift again at 900 ms and the
            	// commit comes at 1600 ms.
            	if(null != mTask){
            		mTask.cancel();
            		createTimeTask();
            	}
                break;  
            case MotionEvent.ACTION_MOVE:    
                mCurDrawPathTool.touchMove(event);  
                invalidate();  
                if(null != mTask){
            		mTask.cancel();
            		createTimeTask();
            	}
                break;  
            case MotionEvent.ACTION_UP:  
            	mCurDrawPathTool.draw();
            	// Strokes lifted less than 700 ms apart gather into one path and fill a single
            	// cell.
            	mScalePath.addPath(mCurDrawPathTool.getScalePath());
            	if(null != mTimer){
            		if(null != mTask){
                		mTask.cancel();
                		// A cancelled TimerTask cannot be scheduled again, so a fresh one is made
                		// before each schedule.
                		createTimeTask();
                	}
            		mTimer.schedule(mTask, 700, 700); // 延时700ms 每隔700ms执行一次
            	}else{
            		// A daemon Timer, made at the first lift and cancelled when the view is
            		// detached.
            		mTimer = new Timer(true);
            		createTimeTask();;
            		mTimer.schedule(mTask, 700, 700); // 延时700ms 每隔700ms执行一次
            	}
                break;  
        }
        return true;  
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	if(null != mTimer){
    		mTimer.cancel();
    		mTimer = null;
    	}
    	super.onDetachedFromWindow();
    }
    
    public void onUndo(){
    	//判断是否要回退之前手动划出的矢量图形还是画完的图形
    	if(null == mCurDrawPathTool || mCurDrawPathTool.isEmpty()){
    		mScaleOffsetPostion = mMySurfaceView.undo();
    	}else{
    		clear();
    	}
    }
    
    /**
     * 重置画布
     */
    public void resetCanvas(){
    	int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		if(!mBitmap.isRecycled()){
			mBitmap.recycle();
		}
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The canvas is kept and pointed at the new bitmap, because the current DrawPathTool holds
		// this same canvas.
		mCanvas.setBitmap(mBitmap);
		mCurDrawPathTool.reset();
		
		// The next commit starts from an empty path.
		mScalePath = new Path();
    }
    
    /**
     * 设置底层画布引用
     * @param mSurfaceView
     */
    public void setMySurfaceView(MySurfaceView mSurfaceView){
    	mMySurfaceView = mSurfaceView;
    }
}
