/*
 * A TextView that switches between a clipped view ending in an ellipsis and the full text each
 * time it is clicked. The constructor fixes the collapsed line limit once and applies it. onClick
 * flips the expanded flag and changes the ellipsize mode and the line limit together.
 */
package com.privovel.wsn.smarthome.view.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开/收起的文本：默认最多显示几行，超出部分以省略号结尾，点击文本展开全部，再次点击收起。
 * The collapsed line count is android:maxLines from the layout, or 2 when the layout sets none.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int DEFAULT_COLLAPSED_LINES = 2;

    /**
     * This limit is read only in the constructor. Each collapse sets it again, so a setMaxLines
     * call made from outside lasts only until the next collapse.
     */
    private int collapsedLines;
    private boolean expanded = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int maxLines = getMaxLines();
        // TextView reports -1 or Integer.MAX_VALUE when no line limit was set.
        collapsedLines = (maxLines > 0 && maxLines < Integer.MAX_VALUE) ? maxLines : DEFAULT_COLLAPSED_LINES;
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(collapsedLines);
        // The view is its own click listener, so a caller's setOnClickListener replaces the
        // toggle.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        if (expanded) {
            // Ellipsize is cleared before the limit is lifted, so the expanded text has no
            // trailing ellipsis.
            setEllipsize(null);
            setMaxLines(Integer.MAX_VALUE);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
            setMaxLines(collapsedLines);
        }
    }
}
