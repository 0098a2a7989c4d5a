/*
 * Draws a vertical strip of 28 index characters (an up arrow, A to Z, then '#') and turns touches
 * on it into ListView jumps. onDraw splits the view height evenly among the characters and stores
 * the slot height in m_nItemHeight. onTouchEvent divides the touch Y by that height to pick a
 * character. Before touches arrive, addHandler must be called, because every event first sends
 * TOUCH to that handler. setTextView supplies the letter prompt, and setListView supplies a list
 * whose adapter, unwrapped from any HeaderViewListAdapter, implements SectionIndexer.
 */
package com.privovel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.privovel.app.R;

/**
 * 通讯录侧栏字母索引
 */
public class ContactIndexBar extends View {

    /**
     * 自义定View中SideBar的触摸动作
     */
    public static final int TOUCH = 5686;
    /**
     * 字母表(包括上箭头和井号)
     */
    private static final char[] narChars = { '\u2191', 'A', 'B', 'C', 'D', 'E', 'F',
            'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X', 'Y', 'Z', '#' };
    private static final String TAG = "SideBar";
    private TextView mDialogText;
    private int m_nItemHeight;
    /**
     * 定义对ListView的引用
     */
    private ListView list;
    /**
     * ListView适配器对应的分段索引
     */
    private SectionIndexer sectionIndexter = null;
    /**
     * 触摸时接收通知的handler
     */
    Handler handler;

    /**
     * 为SideBar添加监听器
     *
     * @param handler
     *            执行监听逻辑的handler
     */
    public void addHandler(Handler handler) {
        this.handler = handler;
    }

    public ContactIndexBar(Context context) {
        super(context);
        init();
    }

    public ContactIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContactIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    protected void onDraw(Canvas canvas) {
        // 获取单个按键区域的高度
        m_nItemHeight = getHeight() / narChars.length;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff595c61);
        paint.setTextSize((int) (0.7 * m_nItemHeight));
        paint.setTextAlign(Paint.Align.CENTER);
        float widthCenter = getMeasuredWidth() / 2;
        for (int i = 0; i < narChars.length; i++) {
            // The baseline sits at the bottom of slot i, at (i + 1) × slot height, with the text
            // centred horizontally by Align.CENTER.
            canvas.drawText(String.valueOf(narChars[i]), widthCenter, m_nItemHeight + (i * m_nItemHeight), paint);
        }
        super.onDraw(canvas);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The message goes out before the prompt check, so the handler is needed even when no
        // prompt view is set.
        handler.sendEmptyMessage(TOUCH);
        // Without a prompt view, the event is consumed but no letter is shown and the list does
        // not move.
        if(mDialogText == null)
        	return true;
        super.onTouchEvent(event);
        // 获取点击的区域
        int i = (int) (event.getY()) / m_nItemHeight;
        if (i >= narChars.length) {
            i = narChars.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        // 根据点击的事件做处理
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.shape_bg_contact_sidebar);
            mDialogText.setVisibility(View.VISIBLE);
            mDialogText.setText("" + narChars[i]);
            // If setListView ran before the list had an adapter, the indexer is still null and is
            // read from the adapter here.
            if (sectionIndexter == null) {
                ListAdapter adapter = list.getAdapter();
                if (adapter instanceof HeaderViewListAdapter) {
                    sectionIndexter = (SectionIndexer) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }else
                	sectionIndexter = (SectionIndexer) list.getAdapter();               
            }
            // The character itself, widened to its code, is passed as the section, so the
            // adapter's getPositionForSection must accept character codes rather than section
            // indices.
            int position = sectionIndexter.getPositionForSection(narChars[i]);
            if (position == -1) {
                // -1 means no row for this character, so the list stays where it is.
                return true;
            }
            list.setSelection(position);
        } else {
            mDialogText.setVisibility(View.INVISIBLE);
            setBackgroundDrawable(null);
        }
        return true;
    }

    /**
     * 设置SideBar的监听ListView
     *
     * @param list
     *            ListView
     */
    public void setListView(ListView list) {
        this.list = list;
        // The header wrapper is unwrapped so the indexer is the caller's own adapter. The cast
        // throws ClassCastException if that adapter is not a SectionIndexer.
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        sectionIndexter = (SectionIndexer) adapter;
    }

    /**
     * 设置提示字母
     *
     * @param mDialogText
     *            提示字母
     */
    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
    }

}
