/*
 * Password field whose right-hand compound drawable toggles the text between masked and plain.
 * Init reuses or supplies the icon, sizes it from the text size and starts in masked mode. When a
 * touch is released over the icon, onTouchEvent flips showPassword and reapplies the input type,
 * and the icon is dimmed while the text is masked.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 密码输入框：默认隐藏输入的密码，点击右侧的眼睛图标在显示明文和隐藏之间切换。
 */
public class PwdEditText extends EditText {
    /**
     * 右侧的显示/隐藏图标，布局里没有设置drawableRight时用系统图标
     */
    private Drawable eyeDrawable;
    /**
     * False means masked; it starts false, and only a tap on the icon flips it.
     */
    private boolean showPassword = false;

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        eyeDrawable = getCompoundDrawables()[2];
        if (eyeDrawable == null) {
            eyeDrawable = getResources().getDrawable(android.R.drawable.ic_menu_view);
        }
        // The icon is a square 1.4 times the text size, so 30 px text gives a 42 px icon.
        int size = (int) (getTextSize() * 1.4f);
        eyeDrawable.setBounds(0, 0, size, size);
        Drawable[] drawables = getCompoundDrawables();
        // setCompoundDrawables uses the bounds already on each drawable, which is why setBounds
        // comes first; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], eyeDrawable, drawables[3]);
        updateInputType();
    }

    private void updateInputType() {
        int selection = getSelectionEnd();
        if (showPassword) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eyeDrawable.setAlpha(255);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // An alpha of 120 out of 255 dims the icon while the text is masked.
            eyeDrawable.setAlpha(120);
        }
        // Changing the input type moves the cursor to the start; keep it where it was.
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The icon lies in the strip between the total right padding (padding plus drawable
            // and gap) and the plain right padding, measured from the right edge.
            boolean onIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (onIcon) {
                showPassword = !showPassword;
                updateInputType();
            }
        }
        // The event is passed on either way, so a tap on the icon still reaches EditText's own
        // handling.
        return super.onTouchEvent(event);
    }
}
