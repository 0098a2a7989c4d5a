/*
 * Draws the 27 index labels stacked evenly down the view and maps a finger's vertical position to
 * one of them. dispatchTouchEvent turns the touch Y into a label index, highlights that label and
 * shows it in the optional TextView. It then asks the ListView's SectionIndexer for that letter's
 * position and scrolls there. Lifting or cancelling the touch clears the highlight and hides the
 * TextView. Until setListView and setTextView are called, only the highlight changes.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引条：竖排显示A~Z和#，手指按住或滑过某个字母时，在提示TextView里显示该字母，
 * 并让ListView跳到该字母的第一项(列表的适配器须实现SectionIndexer，section为字母的字符值)。
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    /**
     * The list stays null until setListView is called, and scrolling is skipped while it is null.
     */
    private ListView listView;
    /**
     * 列表里适配器数据之前的行数(如列表头)
     */
    private int positionOffset = 0;
    /**
     * 显示当前字母的提示框
     */
    private TextView textDialog;
    /**
     * 当前按住的字母，-1为没有
     */
    private int choose = -1;
    /**
     * onDraw resets the text size, colour and bold flag for each letter.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置要跳转的ListView；offset为列表里适配器数据之前的行数
     */
    public void setListView(ListView listView, int offset) {
        this.listView = listView;
        this.positionOffset = offset;
    }

    /**
     * 设置显示当前字母的TextView，不按时隐藏
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
        if (textDialog != null) {
            // The TextView is hidden at once, so it appears only while a letter is pressed.
            textDialog.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0) {
            return;
        }
        // Each letter gets an equal slot, so 540 px of height gives 20 px per slot.
        float singleHeight = height / (float) LETTERS.length;
        // The text size is 80% of the smaller of slot height and view width, so the letters fit in
        // both directions.
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1E90FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            float centerY = getPaddingTop() + singleHeight * i + singleHeight / 2f;
            // The baseline is shifted so each letter's text box is vertically centred in its slot.
            canvas.drawText(LETTERS[i], width / 2f, centerY - (fm.top + fm.bottom) / 2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Touch Y maps proportionally to an index. With height 540 and paddingTop 0, y 105 gives
        // (int)(105 / 540 * 27) = 5, which is F. Just above the top the result truncates to 0, and
        // below the bottom it reaches 27 or more, which the range check rejects.
        int index = height > 0 ? (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length) : -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 means no letter is chosen, so the next press on any letter counts as new.
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Repeats of the same letter are skipped, so moving within one slot scrolls the
                // list only once.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    scrollListTo(LETTERS[index].charAt(0));
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the whole gesture, including moves outside the
        // bar, coming to this view.
        return true;
    }

    /**
     * 让列表跳到以letter开头的第一项，没有这个字母的项时不动
     */
    private void scrollListTo(char letter) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // A ListView with header or footer views wraps its adapter, so the SectionIndexer is
        // looked up on the inner adapter.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        // A result of -1 from the adapter means no item exists for that letter, and the list is
        // left where it is.
        int position = ((SectionIndexer) adapter).getPositionForSection(letter);
        if (position != -1) {
            // The offset adds the rows that come before the adapter's data, since adapter
            // positions do not count them.
            listView.setSelection(position + positionOffset);
        }
    }
}
