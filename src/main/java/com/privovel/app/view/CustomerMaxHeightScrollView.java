/*
 * A ScrollView whose height is capped by a maxHeight read from its styleable attributes. A value
 * of 0 leaves the normal measuring unchanged.
 */
package com.privovel.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.privovel.app.R;

public class CustomerMaxHeightScrollView extends ScrollView {
    
    int maxHeight = 0;
    
    public CustomerMaxHeightScrollView(Context context) {
        super(context);
    }
    
    public CustomerMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomerMaxHeightScrollView);
        // Reads index 0 of the styleable array as a pixel dimension. It stays 0 when the attribute
        // is absent or the one-argument constructor is used.
        maxHeight = (int) a.getDimension(0, maxHeight);
        a.recycle();
    }
    
    public CustomerMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomerMaxHeightScrollView);
        maxHeight = (int) a.getDimension(0, maxHeight);
        a.recycle();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        if (maxHeight > 0) {
            // AT_MOST with maxHeight replaces the parent's height spec, so the view is as tall as
            // its content but no taller than maxHeight. Example: a 300px cap with 500px of content
            // measures 300px and scrolls the rest.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
    
}
