/*
 * Shows a clear icon at the right edge of a button whenever it holds text, and turns each release
 * inside the view into either a clear action or a date action. Both init and onTextChanged go
 * through updateClearIcon, so the icon follows every text change. onTouchEvent uses the release
 * position to pick which IDateOnclick callback runs, and in the clear case it calls setText("")
 * first.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 带清除图标的日期按钮：点按钮选日期(DateOnclick)，有内容时点右侧的清除图标清空内容(ClearOnclick)。
 */
public class ClearButton extends Button {
    /**
     * 右侧的清除图标，布局里没有设置drawableRight时用系统的清除图标
     */
    private Drawable clearDrawable;
    private IDateOnclick dateOnclick;

    public ClearButton(Context context) {
        super(context);
        init();
    }

    public ClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size, for example 48 px for 40 px text.
        // setCompoundDrawables draws with these bounds, so they must be set before updateClearIcon
        // runs.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    /**
     * 清除图标只在有内容时显示
     */
    private void updateClearIcon() {
        // TextView calls onTextChanged from its own constructor, before init has run.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // The other three compound drawables are passed back unchanged, and only the right slot
        // switches between the icon and nothing.
        Drawable right = TextUtils.isEmpty(getText()) ? null : clearDrawable;
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs for every text change, including the setText("") of a clear tap, which hides the
        // icon again.
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release counts, and only while the button is enabled; down and move events go
        // straight to Button.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            boolean hasText = !TextUtils.isEmpty(getText());
            // The clear icon's touch area is the strip between the icon's left edge and the
            // right padding.
            boolean onClearIcon = hasText && event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            // On an empty button no icon is shown, so any release inside the view counts as a date
            // tap. ClearOnclick runs after the text is already empty.
            if (onClearIcon) {
                setText("");
                if (dateOnclick != null) {
                    dateOnclick.ClearOnclick();
                }
            } else if (event.getX() >= 0 && event.getX() <= getWidth()
                    && event.getY() >= 0 && event.getY() <= getHeight()) {
                // The bounds check ignores releases after the finger has slid off the view.
                if (dateOnclick != null) {
                    dateOnclick.DateOnclick();
                }
            }
        }
        // Button's own handling still runs afterwards, so the pressed state and any
        // OnClickListener behave as usual.
        return super.onTouchEvent(event);
    }

    public void setDateOnclick(IDateOnclick dateOnclick) {
        this.dateOnclick = dateOnclick;
    }

    /**
     * DateOnclick：点按钮选日期；ClearOnclick：内容已被清空
     */
    public interface IDateOnclick {
        void DateOnclick();

        void ClearOnclick();
    }
}
