/*
 * Shows a thin horizontal progress bar across the top of a WebView while a page loads.
 * Construction adds the bar as a child at the top-left corner. It also installs an anonymous
 * WebChromeClient: below 100 the progress callback shows the bar and fills it, and at 100 it hides
 * the bar. On scroll, the bar's absolute position is moved to the scroll offset, so it stays at
 * the top of the visible area instead of scrolling away with the content.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView：页面加载时显示进度，加载完成后隐藏。
 * It installs its own WebChromeClient to follow the progress; callers set only a WebViewClient.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The horizontal style gives a flat bar, and a max of 100 matches the 0 to 100 range that
        // onProgressChanged reports.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // This is three dp converted to whole pixels: at density 2.0 it is (int) 6.5, which is 6
        // px.
        int height = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
        // The cast in onScrollChanged relies on these being AbsoluteLayout params, whose x and y
        // fields it rewrites.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden rather than filled; the first report below 100 on the
                // next load shows it again.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 页面滚动时进度条跟着停在可见区域的顶部
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The bar is kept at the current scroll position, so it stays at the top of the viewport.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
