/*
 * A sliding on/off switch drawn from bitmaps. setToggleButtonStyle loads the bitmaps, onMeasure
 * sizes the view to the background, onTouchEvent records the finger's x and whether it is sliding,
 * and onDraw places the knob from that state. On release, the half of the track holding the last
 * touch x decides the state. The listener is told only when that state differs from the last
 * reported one. setToggleButtonStyle must run before measuring, drawing or touching, since all
 * three read the bitmaps.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privovel.xb.R;

/**
 * 自定义开关控件
 *
 */
public class ToggleButton extends View {
    //开关是否打开，默认是打开状态
    private boolean isSwitchOn = true;
    //前一个按钮状态
    private boolean proSwitchOn = true;
    //开关的监听事件
    private OnSwitchStateChangeListener switchStateChangeListener;
    //图片 开-按钮背景
    private Bitmap switchBkgOn;
    //图片 关-按钮背景
    private Bitmap switchBkgOff;
    //图片 滑动按键
    private Bitmap slipBtn;
    //左滑动按键距离左边位置
    private float left_slip;
    //移动的水平坐标
    private float currentX;
    //判断按键是否在滑动，默认未滑动
    private boolean isSlipping = false;

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置开关的背景样式
     */
    public void setToggleButtonStyle() {
        // Must be called before the first measure pass; onMeasure, onDraw and onTouchEvent all
        // dereference these bitmaps.
        switchBkgOn = BitmapFactory.decodeResource(getResources(), R.drawable.bkg_switch);
        switchBkgOff = BitmapFactory.decodeResource(getResources(), R.drawable.bkg_switch);
        slipBtn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_slip);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; the view is always exactly the background bitmap's
        // size.
        setMeasuredDimension(switchBkgOn.getWidth(), switchBkgOn.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fresh identity matrix draws the background unscaled at the top-left. The background
        // follows currentX rather than isSwitchOn, and currentX starts at 0, so the off background
        // shows until the first touch.
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        //判断当前手指移动的水平坐标是否大于背景的中心位置
        if (currentX > switchBkgOn.getWidth() / 2) {
            //当前处于打开状态
            canvas.drawBitmap(switchBkgOn, matrix, paint);
        } else {
            //当前处于关闭状态
            canvas.drawBitmap(switchBkgOff, matrix, paint);
        }
        //计算出滑动按键需要放置的正确位置
        /**
         * 预先初始化 左滑动按键的位置
         */
        left_slip = 0;
        // While sliding, the knob is centred under the finger. With a background 100 wide and a
        // knob 40 wide, x 70 gives 70 - 20 = 50, and x 10 gives -10.
        if (isSlipping) {
            //判断当前移动的水平坐标是否大于背景的水平位置
            if (currentX > switchBkgOn.getWidth()) {
                //如果是，按键的左边为，背景的宽度减去按键的宽度
                left_slip = switchBkgOn.getWidth() - slipBtn.getWidth();
            } else {
                //否则，设置当前水平位置减去按键一半的宽度
                left_slip = currentX - slipBtn.getWidth() / 2;
            }
        } else {
            //如果未滑动
            if (isSwitchOn) {
                //当前处于打开状态
                left_slip = switchBkgOn.getWidth() - slipBtn.getWidth();
            } else {
                //当前处于关闭状态
                left_slip = 0;
            }
        }
        // Clamping keeps the knob inside the track. In the example, -10 becomes 0, and x 90 gives
        // 70, which becomes the maximum 60.
        if (left_slip < 0) {
            left_slip = 0;
        } else if (left_slip > switchBkgOn.getWidth() - slipBtn.getWidth()) {
            left_slip = switchBkgOn.getWidth() - slipBtn.getWidth();
        }
        canvas.drawBitmap(slipBtn, left_slip, 0, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only MOVE, DOWN and UP change state; any other action changes nothing but still triggers
        // the redraw below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                //当用户按下时修改滑动状态
                currentX = event.getX();
                // This flag makes onDraw follow the finger instead of the stored on/off state.
                isSlipping = true;
                break;
            case MotionEvent.ACTION_UP:
                isSlipping = false;
                // Uses the last x from DOWN or MOVE, not the UP event's own x. With width 100 the
                // threshold is 50, so x 51 turns the switch on and x 50 turns it off.
                if (currentX > switchBkgOff.getWidth() / 2) {
                    //开关打开
                    isSwitchOn = true;
                } else {
                    //开关关闭
                    isSwitchOn = false;
                }
                //如果前一个状态与现在状态不符
                if (isSwitchOn != proSwitchOn) {
                    // proSwitchOn advances only when a listener is set, so without one it keeps
                    // the last reported value.
                    if (switchStateChangeListener != null) {
                        //回调方法，返回当前状态
                        switchStateChangeListener.onSwitch(isSwitchOn);
                        //设置前一个状态与当前状态一致
                        proSwitchOn = isSwitchOn;
                    }
                }
                break;
        }
        //重新绘制
        invalidate();
        // Consuming every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }

    /**
     * 设置开关的状态
     *
     * @param state
     */
    public void setSwitchState(boolean state) {
        // Only stores the state. It does not redraw, update proSwitchOn or notify the listener, so
        // the next release is still compared with the old proSwitchOn.
        this.isSwitchOn = state;
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.switchStateChangeListener = listener;
    }

    /**
     * onSwitch receives the new state after a release that changes it.
     */
    public interface OnSwitchStateChangeListener {
        void onSwitch(boolean isOn);
    }
}
