/*
 * Lays out adapter-made tag views in rows. bindTags syncs the children with the adapter, reusing
 * each existing child as the convertView for its position, and the registered observer reruns it
 * on every data change. onMeasure and onLayout walk the visible children with the same wrapping
 * rule, so rows break at the same tags when the laid-out width matches the measured one. mSpacing
 * separates tags within a row and also separates rows, and children need margin params, which the
 * overridden param methods supply.
 */
package com.privovel.wsn.smarthome.tagcloud;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 标签云布局：子控件(标签)由适配器提供，从左到右排列，一行放不下时换行。
 * 适配器数据变化时重新生成标签；点击标签回调TagItemClickListener.itemClick(位置)。
 */
public class TagCloudLayout extends ViewGroup {
    /**
     * 标签之间的间距(dp)
     */
    private static final int TAG_SPACING_DP = 8;

    private BaseAdapter mAdapter;
    private TagItemClickListener mListener;
    private final int mSpacing;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindTags();
        }

        @Override
        public void onInvalidated() {
            bindTags();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to px with rounding: at density 2.75, 8 × 2.75 + 0.5 = 22.5, truncated to 22
        // px.
        mSpacing = (int) (TAG_SPACING_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The existing children came from the old adapter, so none of them is offered to the new
        // one as convertView.
        removeAllViews();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        bindTags();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setItemClickListener(TagItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 按适配器当前的数据生成标签，已有的标签作为convertView交给适配器复用
     */
    private void bindTags() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // Position i gets child i as convertView when one exists; growing from 3 tags to 5
            // offers children 0 to 2, then null for 3 and 4.
            View tag = mAdapter.getView(i, old, this);
            if (tag != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                if (tag.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tag.getParent()).removeView(tag);
                }
                addView(tag, i);
            }
            final int position = i;
            // Set again on every pass, even for reused views, so each tag reports its current
            // position.
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
        }
        // Drops trailing children left from a longer list; for example, 5 children after shrinking
        // to 3 keeps only indices 0 to 2.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widestLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChildWithMargins already accounts for this layout's padding; widthUsed is 0
            // because tags in the same row do not narrow each other's measure.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A tag wraps only when the row already holds one, so a tag wider than the row sits
            // alone on its line. Example with max 300 and spacing 20: widths 120 and 120 give 260,
            // and a third tag 100 wide would make 380, so it starts a new line.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                // 换行
                widestLine = Math.max(widestLine, lineWidth);
                totalHeight += lineHeight + mSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row is never closed inside the loop, so its width and height are added here;
        // with no visible children both stay 0.
        widestLine = Math.max(widestLine, lineWidth);
        totalHeight += lineHeight;

        // In other modes resolveSize takes the content width, capped by the spec size under
        // AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(widestLine + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same rule as onMeasure: x already includes the spacing after the previous tag, so
            // this test equals lineWidth + spacing + childWidth checked against the inner width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes addView convert the params through generateLayoutParams(p), which
        // keeps the MarginLayoutParams casts in onMeasure and onLayout valid.
        return p instanceof MarginLayoutParams;
    }

    /**
     * 标签点击的监听
     */
    public interface TagItemClickListener {
        void itemClick(int position);
    }
}
