/*
 * Wraps a ListView in a FrameLayout and lays one extra header view over it. AdapterWrapper turns
 * each adapter item into a WrapperView row and puts the group header above the item when the row
 * starts a group, so list positions match adapter positions one to one. updateStickyHeader runs
 * from onLayout and from scroll callbacks: it picks the group of the first visible row, binds that
 * group's header into the overlay, and shifts the overlay up as the next group's in-row header
 * nears. The cached id and position decide when the overlay must be rebound, and clearStickyHeader
 * resets them when the adapter changes or the list is empty.
 */
package com.privovel.wsn.smarthome.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组头悬停的列表：每组的第一项上方显示该组的头，列表滚动时当前组的头停在顶部，
 * 下一组的头到达时把它顶上去。内部是一个ListView，头由StickyListHeadersAdapter提供。
 * Item positions reported to the item click listener are the adapter's positions.
 */
public class StickyListHeadersListView extends FrameLayout {

    /**
     * 分组头点击的监听
     */
    public interface OnHeaderClickListener {
        /**
         * @param itemPosition    该组第一项的位置
         * @param headerId        该组的id
         * @param currentlySticky 点击的是否为停在顶部的头
         */
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    protected ListView mList;
    protected AdapterWrapper mAdapter;
    private OnHeaderClickListener mOnHeaderClickListener;

    /**
     * 停在顶部的头
     */
    private View mHeader;
    /**
     * Group id and first visible position the overlay was last bound for; null and -1 mean nothing
     * is bound, which forces a rebind.
     */
    private Long mHeaderId;
    private int mHeaderPosition = -1;

    public StickyListHeadersListView(Context context) {
        super(context);
        init(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mList = new ListView(context);
        mList.setVerticalScrollBarEnabled(true);
        // Added first, so the overlay header that updateStickyHeader adds later is drawn above the
        // list.
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list also reports a scroll while it is laid out inside this layout's own
                // pass; adding the header then would change the children being laid out, and
                // onLayout updates the header after that pass anyway.
                if (!isInLayout()) {
                    updateStickyHeader();
                }
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        if (mAdapter != null) {
            // Each AdapterWrapper registers on its delegate in its constructor, so the old one is
            // unregistered here; otherwise it would go on forwarding the old adapter's changes.
            mAdapter.mDelegate.unregisterDataSetObserver(mAdapter.mObserver);
        }
        if (adapter == null) {
            mAdapter = null;
            mList.setAdapter(null);
            clearStickyHeader();
            return;
        }
        mAdapter = createAdapterWrapper(adapter);
        mList.setAdapter(mAdapter);
        // Resets the cache so the next update binds a header from the new adapter instead of
        // keeping the old overlay.
        clearStickyHeader();
    }

    protected AdapterWrapper createAdapterWrapper(StickyListHeadersAdapter adapter) {
        return new AdapterWrapper(getContext(), adapter);
    }

    public StickyListHeadersAdapter getAdapter() {
        return mAdapter == null ? null : mAdapter.mDelegate;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Headers live inside rows, so rows and adapter items correspond one to one and positions
        // need no translation.
        mList.setOnItemClickListener(listener);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.mOnHeaderClickListener = listener;
    }

    /**
     * 内部的ListView
     */
    public ListView getWrappedList() {
        return mList;
    }

    private void clearStickyHeader() {
        if (mHeader != null) {
            removeView(mHeader);
            mHeader = null;
        }
        mHeaderId = null;
        mHeaderPosition = -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateStickyHeader();
    }

    /**
     * 按第一个可见项更新停在顶部的头，并在下一组的头到达时把它向上推
     */
    protected void updateStickyHeader() {
        // With no adapter, no items, or no rows laid out yet, there is nothing to pin, so the
        // overlay is removed.
        if (mAdapter == null || mAdapter.getCount() == 0 || mList.getChildCount() == 0) {
            clearStickyHeader();
            return;
        }
        int firstPosition = Math.max(0, mList.getFirstVisiblePosition());
        // A first position past the adapter's end clears the overlay rather than asking the
        // adapter about a missing item.
        if (firstPosition >= mAdapter.getCount()) {
            clearStickyHeader();
            return;
        }
        long headerId = mAdapter.mDelegate.getHeaderId(firstPosition);
        // mHeaderId != headerId unboxes the cached Long, which is safe because the null test runs
        // first. The position test makes any change of first row rebind the overlay, even inside
        // the same group.
        if (mHeaderId == null || mHeaderId != headerId || mHeaderPosition != firstPosition || mHeader == null) {
            // Bound for the group's first item, the same position whose row carries the in-row
            // header.
            int groupStart = mAdapter.getGroupStart(firstPosition);
            // The current overlay is offered as convertView; if the adapter returns it, the view
            // stays attached and only its layout params are checked.
            View header = mAdapter.mDelegate.getHeaderView(groupStart, mHeader, this);
            if (header != mHeader) {
                if (mHeader != null) {
                    removeView(mHeader);
                }
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                mHeader = header;
            } else if (!(header.getLayoutParams() instanceof LayoutParams)) {
                // The adapter may have given the recycled header layout params of another parent.
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            mHeaderId = headerId;
            mHeaderPosition = firstPosition;
            final int clickPosition = groupStart;
            final long clickHeaderId = headerId;
            mHeader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, clickPosition, clickHeaderId, true);
                    }
                }
            });
        }
        // The next group's header, when it reaches the sticky one, pushes it up.
        int headerHeight = mHeader.getHeight();
        // Zero leaves the overlay in place. For example, with a 48 px header and the next in-row
        // header at top 30, translation is 30 - 48 = -18, moving the overlay up 18 px.
        float translation = 0;
        // Starts at child 1 because child 0 is the row the overlay stands for; only the first
        // later row with a header counts, hence the break.
        for (int i = 1; i < mList.getChildCount(); i++) {
            View child = mList.getChildAt(i);
            if (child instanceof WrapperView && ((WrapperView) child).hasHeader()) {
                if (child.getTop() < headerHeight) {
                    translation = child.getTop() - headerHeight;
                }
                break;
            }
        }
        // A header added in this call has not been laid out yet, so its height reads 0 and the
        // push only starts on a later layout or scroll.
        mHeader.setTranslationY(translation);
    }

    /**
     * Called for headers inside rows, hence currentlySticky is false; the overlay's own listener
     * passes true.
     */
    void onHeaderViewClick(View header, int position, long headerId) {
        if (mOnHeaderClickListener != null) {
            mOnHeaderClickListener.onHeaderClick(this, header, position, headerId, false);
        }
    }

    /**
     * 列表中的一行：可选的分组头加上适配器的项
     */
    protected static class WrapperView extends LinearLayout {
        /**
         * Both belong to this row and go back to the adapter as convertView when the row is
         * reused; a null header means the row does not start a group.
         */
        View mItem;
        View mHeaderView;

        public WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        boolean hasHeader() {
            return mHeaderView != null;
        }

        public View getItem() {
            return mItem;
        }

        void update(View item, View header) {
            keepLinearParams(item);
            if (header != null) {
                keepLinearParams(header);
            }
            // Views are swapped only when the adapter returned a different one, so a reused
            // convertView is not removed and added again.
            if (mItem != item) {
                if (mItem != null) {
                    removeView(mItem);
                }
                detach(item);
                addView(item);
                mItem = item;
            }
            if (mHeaderView != header) {
                if (mHeaderView != null) {
                    removeView(mHeaderView);
                }
                if (header != null) {
                    detach(header);
                    addView(header, 0);
                }
                mHeaderView = header;
            }
        }

        /**
         * An adapter may set layout params of another parent on a recycled view; a row needs
         * LinearLayout params (the height the adapter asked for is kept).
         */
        private void keepLinearParams(View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null && !(lp instanceof LinearLayout.LayoutParams)) {
                view.setLayoutParams(new LinearLayout.LayoutParams(lp));
            }
        }

        private void detach(View view) {
            if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * 把StickyListHeadersAdapter的项包进WrapperView，组的第一项带上组头
     */
    protected class AdapterWrapper extends BaseAdapter {
        final StickyListHeadersAdapter mDelegate;
        private final Context mContext;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        AdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
            this.mContext = context;
            this.mDelegate = delegate;
            // Registered here and unregistered only in setAdapter, so the wrapper follows its
            // delegate until it is replaced there.
            delegate.registerDataSetObserver(mObserver);
        }

        /**
         * position所在组的第一项
         */
        int getGroupStart(int position) {
            // Walks back while the previous item has the same id. For example, ids [1,1,2,2,2] at
            // position 4 step to 3, then 2, stop because position 1 has id 1, and return 2. The
            // cost grows with the group's length.
            long headerId = mDelegate.getHeaderId(position);
            int start = position;
            while (start > 0 && mDelegate.getHeaderId(start - 1) == headerId) {
                start--;
            }
            return start;
        }

        boolean isGroupStart(int position) {
            // Groups are runs of equal adjacent ids: [1,2,1] has group starts at 0, 1 and 2, so
            // one id can head two groups.
            return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // View types come straight from the delegate, so the ListView recycles rows per type
            // and the wrapperView.mItem passed back as convertView matches the position's type.
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mDelegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WrapperView wrapperView = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(mContext);
            View item = mDelegate.getView(position, wrapperView.mItem, wrapperView);
            View header = null;
            if (isGroupStart(position)) {
                header = mDelegate.getHeaderView(position, wrapperView.mHeaderView, wrapperView);
                final View clickHeader = header;
                final long headerId = mDelegate.getHeaderId(position);
                // Set on every bind because a recycled header may now stand for a different
                // position.
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderViewClick(clickHeader, position, headerId);
                    }
                });
            }
            wrapperView.update(item, header);
            // Runs after update, so the item is already inside the row when a subclass changes it.
            onItemViewBound(position, item);
            return wrapperView;
        }

        /**
         * 子类在项绑定后调整它(如折叠的组隐藏项)
         */
        protected void onItemViewBound(int position, View item) {
        }
    }
}
