/*
 * Draws a two-state slide switch from two drawable bitmaps. A background bitmap fixes the view's
 * size, and a slider bitmap is drawn over it, with optional off and on labels read from styled
 * attributes. The constructor scales the label text to the screen and loads the bitmaps.
 * onTouchEvent records the finger's x and whether it is touching, and onDraw uses them to put the
 * slider under the finger while touching, or at either end by currentToggleState otherwise. On
 * release the state comes from which half of the background the finger lifts in, and the listener
 * is called only when it changes.
 */
package com.velribex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.privovel.xb.R;
import com.velribex.interfaces.OnToggleStateChangedListener;

/**
 * 自定义View_开关按钮
 */
public class ToggleView extends View
{
    private Context context;		
    /**
     * The background's size becomes the measured size and bounds the slider's travel; the slider
     * is drawn on top of it.
     */
    private Bitmap switchBackgroundBitmap, slideButtonBackgroundBitmap;		
    private Paint textPaint, textGreenPaint;
    // 记录开关的状态，true为开，false为关
    private boolean currentToggleState = false;
    // 判断当前是否正被触摸
    private boolean isTouching = false;
    // 绘制文本的x参数，即参控件左端到文本开始的位置的距离
    private float baseX = 0;
    // 绘制文本的y参数，即从控件顶端到文本基准线的位置的距离
    private float baseY = 100;
    /**
     * X of the latest touch event in view coordinates, written by onTouchEvent and read by onDraw
     * only while isTouching is true.
     */
    private int currentX;
    // 回调接口
    private OnToggleStateChangedListener mOnToggleStateChangedListener;
    // 用来表示ToggleView是否responding TouchEvent
    private boolean isClickable = true;
    private int top = 0;
    // firstleft表示滑块在最左侧时离左侧背景的距离
    private int firstleft;
    /** 用来测量字符的头部位置以及结束的位置 */
    private Paint.FontMetrics fontMetrics;
    private float ascentY, topY, descentY, bottomY;
    /**
     * Labels from the ToggleView styled attributes at indices 0 and 1; TypedArray.getString gives
     * null when an attribute isn't set, so onDraw skips a missing label.
     */
    private String textclose, textopen;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public ToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		int screen_w = displayMetrics.widthPixels;
		int screen_h = displayMetrics.heightPixels;
		float default_scale_w, default_scale_h;
		// The reference size is 1280x720 in landscape and 720x1280 in portrait, so each axis is
		// compared with its matching side.
		if (screen_w > screen_h) {
			default_scale_w = screen_w / 1280.0f;
			default_scale_h = screen_h / 720.0f;
		} else {
			default_scale_w = screen_w / 720.0f;
			default_scale_h = screen_h / 1280.0f;
		}
		// Text size is 28 times the smaller ratio, floored: at 1920x1080 both ratios are 1.5,
		// giving 42; at 1280x800 they are 1.0 and about 1.11, giving 28.
		float scale = (float) Math
				.floor(Math.min(default_scale_w, default_scale_h) * 28);
		// 关状态文本的画笔
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 设置字体大小
		textPaint.setTextSize(scale);
		// 设置字体颜色
		textPaint.setColor(Color.WHITE);

		// 开状态文本的画笔
		textGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textGreenPaint.setTextSize(scale);
		textGreenPaint.setColor(Color.GREEN);

		// 用来测量字符的头部位置以及结束的位置
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// 绘制文本的y参数，即从控件顶端到文本基准线的位置的距离
		baseY = 0;
		// With baseY at 0 these are plain offsets from the baseline, and top and ascent are
		// negative; onDraw recomputes them on every draw.
		topY = baseY + fontMetrics.top; // 从基准线到字符头部的距离
		ascentY = baseY + fontMetrics.ascent; // 基准线到指定字符区域顶部的距离，但是小于topY
		descentY = baseY + fontMetrics.descent; // 从基准线到字符结尾的距离
		bottomY = baseY + fontMetrics.bottom;

		// 将背景图片生成Bitmap,并赋给switchBackgroundBitmap
		switchBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_btn_off);
		// 将滑块图片生成Bitmap,并赋给slideButtonBackgroundBitmap
		slideButtonBackgroundBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.switch_btn_slipper);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				com.privovel.app.R.styleable.ToggleView);
		textclose = typedArray.getString(0);
		textopen = typedArray.getString(1);
		typedArray.recycle();
	}

    /**
     * 
     * @param isCanClickable
     *            开关是否响应点击
     */
    @Override
	public void setClickable(boolean isCanClickable)
    {
        // Only the flag checked first in onTouchEvent changes; super isn't called, so View's own
        // clickable state is left as it was.
        this.isClickable = isCanClickable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The sizes from super are replaced, so the view is exactly the background bitmap's size
        // whatever the parent's specs ask for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置该View的宽高为背景图片的宽高
        setMeasuredDimension(switchBackgroundBitmap.getWidth(),
                switchBackgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas)
    { 
    	//绘制背景图
		canvas.drawBitmap(switchBackgroundBitmap, 0, 0, null);
		// 用来测量字符的头部位置以及结束的位置
		fontMetrics = textPaint.getFontMetrics();
		// 绘制文本的y参数，即从控件顶端到文本基准线的位置的距离
		baseY = 0;
		topY = baseY + fontMetrics.top; // 从基准线到字符头部的距离
		ascentY = baseY + fontMetrics.ascent; // 基准线到指定字符区域顶部的距离，但是小于topY
		descentY = baseY + fontMetrics.descent; // 从基准线到字符结尾的距离
		bottomY = baseY + fontMetrics.bottom;

		// 滑块可到达的最右位置
		int MAX_LEFT = switchBackgroundBitmap.getWidth()
				- slideButtonBackgroundBitmap.getWidth();
		firstleft = 2;
		// The baseline sits at half the view height plus the descent; the halving is integer, so
		// an odd height rounds down.
		float y_baseline = descentY + (getBottom() - getTop()) / 2;
		// ascentY is negative, so the on label starts left of the middle of the slider's travel
		// and the off label one slider width further right: with a 100 px background, a 40 px
		// slider and ascent -26, MAX_LEFT is 60, x_on is 30-26 = 4 and x_off is 44.
		float x_on = MAX_LEFT / 2 + ascentY;
		float x_off = x_on+slideButtonBackgroundBitmap.getWidth();
		if (textclose != null) canvas.drawText(textclose, x_off, y_baseline, textPaint);
		if (textopen != null) canvas.drawText(textopen, x_on, y_baseline, textGreenPaint);
		float top = (getHeight() - slideButtonBackgroundBitmap.getHeight()) / 2;
		if (isTouching)
		{
			// 使滑块中心对准手指
			int slideX = currentX - slideButtonBackgroundBitmap.getWidth() / 2;
			// Clamped to [firstleft, MAX_LEFT]: with a 40 px slider and MAX_LEFT 60, a finger at x
			// 10 gives slideX -10 and left 2, and at x 90 gives 70 and left 60.
			int left = slideX < firstleft ? firstleft
					: (slideX <= MAX_LEFT ? slideX : MAX_LEFT);
			// 绘制滑块
			canvas.drawBitmap(slideButtonBackgroundBitmap, left, top, null);
		} else
		{
			if (currentToggleState)
			{
				canvas.drawBitmap(slideButtonBackgroundBitmap, MAX_LEFT, top, null);
			}
			else
			{
				canvas.drawBitmap(slideButtonBackgroundBitmap, firstleft, top, null);
			}
		}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
       // Returning false while disabled means the view neither consumes the gesture nor redraws.
       if (!isClickable) return false;
       switch (event.getAction())
       {
       case MotionEvent.ACTION_DOWN:
           isTouching = true;
           currentX = (int) event.getX();
           break;
       case MotionEvent.ACTION_MOVE:
           currentX = (int) event.getX(); 
           break;
       case MotionEvent.ACTION_UP:
           isTouching = false;
           currentX = (int) event.getX();
           // The state depends only on where the finger lifts, not on the drag: with a 100 px
           // background, lifting at x 51 means on and at x 50 off.
           boolean currentState = false;
           // 判断当前的ToggleView的状态
           if (currentX > switchBackgroundBitmap.getWidth() / 2 )
           {
               currentState = true;
           }
           else
           {
               currentState = false;
           }
           //true,则表示ToggleView当前状态发生了改变，需要更新状态
           if(currentState != currentToggleState)
           {
               if(mOnToggleStateChangedListener != null)
               {
                   // 调用回调方法
                   mOnToggleStateChangedListener.onToggleStateChanged(currentState);
               }
           }
           // 更新状态
           currentToggleState = currentState;
           break;
       }
       // Down and move also request a redraw, which makes the slider follow the finger.
       invalidate();
       // 返回true表示ToggleView响应TouchEvent事件
       return true;
    }

    /**
     * 更新状态
     * @param currentToggleState
     */
    public void setCurrentToggleState(boolean currentToggleState)
    {
    	// This does not notify the listener; it requests a redraw so the slider moves.
    	this.currentToggleState = currentToggleState;
    	invalidate();
    }
    
    /**
     * 设置回调接口
     * @param listener
     */
    public void setOnToggleStateChangedListener(OnToggleStateChangedListener listener)
    {
    	this.mOnToggleStateChangedListener = listener;
    }
    
  //解决滑动冲突
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops an enclosing scrolling parent from intercepting the rest of the gesture, so drags
        // stay with the switch.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
