/*
 * Builds, in code, a vertical and centred stack of a progress bar, a message and a hidden refresh
 * button, and switches between a loading, a failed and a text-only state. Each of the three state
 * methods sets the visibility of the whole view, the progress bar and the button. Calling any one
 * of them therefore gives the same result whatever state came before. The button forwards clicks
 * to whichever RefreshOnclick is set at that moment.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示控件：加载中显示进度圈和文字；加载失败显示文字和刷新按钮；没有数据时只显示文字。
 */
public class LoadingView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView messageView;
    private Button refreshButton;
    private RefreshOnclick refreshOnclick;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 10 dp in pixels, for example 28 px at density 2.75.
        int padding = dp(10);

        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setPadding(padding, padding, padding, padding);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        refreshButton = new Button(context);
        // Stays hidden until showRereshButton is called.
        refreshButton.setVisibility(GONE);
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is looked up at click time, so setRefreshOnclick may be called
                // before or after the view is built. While it is null, clicks do nothing.
                if (refreshOnclick != null) {
                    refreshOnclick.refreshOnclickHandle(v);
                }
            }
        });
        addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of cutting off the
        // fraction, so 27.5 becomes 28.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 回到加载中的状态：显示控件、进度圈和text，隐藏刷新按钮
     */
    public void reSet(String text) {
        // Also makes the whole view visible again in case it was hidden.
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageView.setText(text);
        refreshButton.setVisibility(GONE);
    }

    /**
     * 加载失败：显示text和写着buttonText的刷新按钮，点按钮调用RefreshOnclick
     */
    public void showRereshButton(String text, String buttonText) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(text);
        refreshButton.setText(buttonText);
        refreshButton.setVisibility(VISIBLE);
    }

    /**
     * 只显示提示文字
     */
    public void showonlyRereshText(String text) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setText(text);
        refreshButton.setVisibility(GONE);
    }

    public RefreshOnclick getRefreshOnclick() {
        return refreshOnclick;
    }

    public void setRefreshOnclick(RefreshOnclick refreshOnclick) {
        this.refreshOnclick = refreshOnclick;
    }

    /**
     * 刷新按钮的点击处理
     */
    public interface RefreshOnclick {
        void refreshOnclickHandle(View v);
    }
}
