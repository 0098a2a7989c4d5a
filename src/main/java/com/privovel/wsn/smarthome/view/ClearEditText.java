/*
 * Adds a clear icon to an edit text, shown only while the field has focus and holds text, plus a
 * shake animation for rejected input. The view registers itself as its own focus listener and text
 * watcher. The shared hasFoucs flag lets text changes update the icon only while the field is
 * focused. onTouchEvent treats a release over the icon, which exists only in that state, as a
 * request to empty the field.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带一键清除图标的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容；
 * setShakeAnimation()让输入框左右晃动，用来提示输入有误。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的图片，布局里没有设置drawableRight时用系统的清除图标
     */
    private Drawable mClearDrawable;
    /**
     * Mirrors the last focus change and stays false until the first one, so text set before the
     * field is focused leaves the icon hidden.
     */
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size, for example 36 px for 30 px text, and
        // setCompoundDrawables uses these bounds as they are.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        // Starts hidden; the focus listener shows it once the field is focused and has text.
        setClearIconVisible(false);
        // The icon logic depends on this listener, and setting another OnFocusChangeListener on
        // the view replaces it.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 手指抬起的位置在清除图标的范围内时清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is showing, that is, the field is focused and
        // not empty.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // With width 300, right padding 10 and a 24 px icon, getTotalPaddingRight is 34 plus
            // any drawable padding, so releases with x between 266 and 290 clear the field.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                // Emptying the text triggers onTextChanged, which hides the icon.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 焦点变化时，有内容才显示清除图标
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            // Regaining focus shows the icon only if text is already there.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * Serves both as TextView's own text-change hook and as the registered TextWatcher callback,
     * so it can run twice per edit with the same result. The focus check also makes a call from
     * TextView's constructor, before init, do nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        // Five swings in one second.
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // The view moves from 0 to 10 px along x. CycleInterpolator maps time through a sine of
        // counts cycles, so the view swings between -10 and +10 px, counts times within the 1000
        // ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
