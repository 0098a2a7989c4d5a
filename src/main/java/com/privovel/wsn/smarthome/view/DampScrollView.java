/*
 * Stretches a header image while the scroll view is pulled down past its top, then springs it back
 * on release and can ask a listener to refresh. startY is recorded in both onInterceptTouchEvent
 * and onTouchEvent. A pull begins only on a downward move at scroll position zero; while isPulling
 * is set, move events are consumed and turned into a taller image. On release the flag is cleared,
 * pulledHeight decides whether to refresh, and the image is animated back. Without a header image
 * set, every touch goes to ScrollView unchanged.
 */
package com.privovel.wsn.smarthome.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 带阻尼下拉效果的ScrollView：滚动到顶部继续下拉时，头部背景图按一半的距离被拉高，
 * 松手后弹回原高度；拉下的距离超过阈值时通知OnHeaderRefreshListener刷新。
 */
public class DampScrollView extends ScrollView {
    /**
     * 阻尼系数：图片拉高的距离是手指移动距离的一半
     */
    private static final float DAMP_RATIO = 0.5f;
    /**
     * 触发刷新的拉高距离(dp)
     */
    private static final int REFRESH_DISTANCE_DP = 60;

    private ImageView imageView;
    /**
     * -1 means not yet measured. The height is read once, at the first pull, and reused as the
     * rest height from then on.
     */
    private int imageOriginalHeight = -1;
    private float startY;
    private boolean isPulling = false;
    /**
     * Extra image height of the current pull; it is never negative.
     */
    private int pulledHeight = 0;
    private OnHeaderRefreshListener onHeaderRefreshListener;

    public DampScrollView(Context context) {
        super(context);
    }

    public DampScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DampScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置下拉时被拉伸的头部图片
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down event may be handed to a child and never reach onTouchEvent, so the start
            // point is also taken here.
            startY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (imageView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isPulling) {
                    // A pull starts only when the content is at its top and the finger moves down.
                    if (getScrollY() == 0 && ev.getY() > startY) {
                        isPulling = true;
                        // Restarting from the current point makes the stretch begin at zero
                        // instead of jumping by the distance already moved.
                        startY = ev.getY();
                        if (imageOriginalHeight < 0) {
                            imageOriginalHeight = imageView.getHeight();
                        }
                    }
                }
                if (isPulling) {
                    // For example, a finger 200 px below the start point gives 100 px of extra
                    // height. Moving back above that point keeps the pull active at the original
                    // height, and returning true keeps ScrollView from scrolling meanwhile.
                    pulledHeight = (int) ((ev.getY() - startY) * DAMP_RATIO);
                    if (pulledHeight < 0) {
                        pulledHeight = 0;
                    }
                    setImageHeight(imageOriginalHeight + pulledHeight);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulling) {
                    isPulling = false;
                    // The threshold is 60 dp in pixels, for example 180 px at density 3, which
                    // needs 360 px of finger travel. It is read before restoreImage, because
                    // restoreImage sets pulledHeight to zero.
                    boolean refresh = pulledHeight >= REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    restoreImage();
                    if (refresh && onHeaderRefreshListener != null) {
                        onHeaderRefreshListener.onHeaderRefresh(this);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            // Without layout params there is nothing to resize, so the call does nothing.
            return;
        }
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    /**
     * 松手后图片弹回原来的高度
     */
    private void restoreImage() {
        // Animates over 300 ms from the current stretched height back to the rest height, with one
        // layout update per frame.
        final int from = imageOriginalHeight + pulledHeight;
        pulledHeight = 0;
        ValueAnimator animator = ValueAnimator.ofInt(from, imageOriginalHeight);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setImageHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 下拉刷新的监听
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(DampScrollView view);
    }
}
