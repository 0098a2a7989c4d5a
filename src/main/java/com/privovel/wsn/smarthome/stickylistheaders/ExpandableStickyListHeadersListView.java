/*
 * Adds a set of collapsed group ids to the sticky-header list and applies it in two places.
 * collapse and expand change the set, then update the rows already on screen. The wrapper's
 * onItemViewBound hook sets each newly bound row from the set. Only the item part of a row is
 * hidden, so the header inside a group's first row stays visible. The set is keyed by header id,
 * not position, and setAdapter does not clear it.
 */
package com.privovel.wsn.smarthome.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 可折叠分组的悬停头列表：collapse(headerId)收起该组的所有项(组头仍显示)，expand(headerId)展开。
 * Visible rows are animated by the IAnimationExecutor when one is set, otherwise they are hidden
 * or shown at once; rows bound later follow the group's state.
 */
public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {
    /**
     * 展开动画
     */
    public static final int ANIMATION_EXPAND = 0;
    /**
     * 收起动画
     */
    public static final int ANIMATION_COLLAPSE = 1;

    /**
     * 执行展开/收起动画；animType为ANIMATION_EXPAND(0)或ANIMATION_COLLAPSE(1)，
     * 动画结束时target须为VISIBLE(展开)或GONE(收起)
     */
    public interface IAnimationExecutor {
        void executeAnim(View target, int animType);
    }

    private IAnimationExecutor mAnimExecutor;
    /**
     * 已收起的组
     */
    private final Set<Long> mCollapsedHeaderIds = new HashSet<Long>();

    public ExpandableStickyListHeadersListView(Context context) {
        super(context);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableStickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimExecutor(IAnimationExecutor animExecutor) {
        this.mAnimExecutor = animExecutor;
    }

    @Override
    protected AdapterWrapper createAdapterWrapper(StickyListHeadersAdapter adapter) {
        return new AdapterWrapper(getContext(), adapter) {
            @Override
            protected void onItemViewBound(int position, View item) {
                // A bound row takes its group's state; a row in the middle of an animation is
                // rebound only when the list scrolls, after the animation has ended.
                long headerId = mDelegate.getHeaderId(position);
                item.setVisibility(mCollapsedHeaderIds.contains(headerId) ? View.GONE : View.VISIBLE);
            }
        };
    }

    public boolean isHeaderCollapsed(long headerId) {
        // The long is boxed for the lookup, and Long equality compares values, so any equal id
        // matches.
        return mCollapsedHeaderIds.contains(headerId);
    }

    /**
     * 收起该组
     */
    public void collapse(long headerId) {
        // The early return keeps a repeated call from animating rows that are already collapsed;
        // expand does the same for rows already shown.
        if (isHeaderCollapsed(headerId)) {
            return;
        }
        // The set changes before the animation starts, so a row bound while it runs already takes
        // the collapsed state.
        mCollapsedHeaderIds.add(headerId);
        animateGroup(headerId, ANIMATION_COLLAPSE);
    }

    /**
     * 展开该组
     */
    public void expand(long headerId) {
        if (!isHeaderCollapsed(headerId)) {
            return;
        }
        mCollapsedHeaderIds.remove(headerId);
        animateGroup(headerId, ANIMATION_EXPAND);
    }

    /**
     * 对可见的、属于该组的各项执行动画
     */
    private void animateGroup(long headerId, int animType) {
        if (mAdapter == null) {
            return;
        }
        // Child i of the ListView shows adapter position first + i, and the loop stops at the
        // adapter's end. For example, first 10 with 5 children and 13 items touches only positions
        // 10 to 12.
        int first = mList.getFirstVisiblePosition();
        for (int i = 0; i < mList.getChildCount(); i++) {
            int position = first + i;
            if (position >= mAdapter.getCount()) {
                break;
            }
            View child = mList.getChildAt(i);
            // Only rows built by AdapterWrapper keep the item apart from the header, and only rows
            // of the given group are touched.
            if (!(child instanceof WrapperView) || mAdapter.mDelegate.getHeaderId(position) != headerId) {
                continue;
            }
            View item = ((WrapperView) child).getItem();
            if (item == null) {
                continue;
            }
            if (mAnimExecutor != null) {
                mAnimExecutor.executeAnim(item, animType);
            } else {
                item.setVisibility(animType == ANIMATION_EXPAND ? View.VISIBLE : View.GONE);
            }
        }
    }
}
