/*
 * Draws expanding, fading filled circles behind a RelativeLayout's children. startRippleAnimation
 * runs a linear 0-to-1 animator that restarts forever; each frame it stores the value in
 * animatedFraction and redraws. onDraw derives three ring radii and alphas from that single value.
 * stopRippleAnimation cancels the animator and clears the rings, and detaching from the window
 * also stops it. The animationRunning flag makes repeated starts or stops do nothing.
 */
package com.privovel.wsn.smarthome.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * 水波纹动画布局：从中心向外扩散的几圈波纹，越往外越淡；布局里的子控件(如中间的图标)画在波纹上面。
 */
public class RippleLayout extends RelativeLayout {
    /**
     * 同时显示的波纹圈数
     */
    private static final int RIPPLE_COUNT = 3;
    /**
     * 一圈波纹从中心扩散到边缘的时间
     */
    private static final long RIPPLE_DURATION = 3000;

    /**
     * A single paint serves all rings; onDraw resets its alpha for each ring.
     */
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator rippleAnimator;
    /**
     * This is the position within the current period, from 0 to 1, and it is reset to 0 on stop.
     */
    private float animatedFraction = 0f;
    private boolean animationRunning = false;

    public RippleLayout(Context context) {
        super(context);
        init();
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(Color.parseColor("#1E90FF"));
        // A ViewGroup skips onDraw by default; the ripples are drawn there.
        setWillNotDraw(false);
    }

    /**
     * 开始波纹动画
     */
    public void startRippleAnimation() {
        // The early return keeps a second animator from being created on top of the running one.
        if (animationRunning) {
            return;
        }
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(RIPPLE_DURATION);
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART jumps back to 0 at each period instead of reversing, so the rings only ever
        // grow.
        rippleAnimator.setRepeatMode(ValueAnimator.RESTART);
        rippleAnimator.setInterpolator(new LinearInterpolator());
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (Float) animation.getAnimatedValue();
                // Each frame triggers a redraw, and onDraw reads the new animatedFraction.
                invalidate();
            }
        });
        animationRunning = true;
        rippleAnimator.start();
    }

    /**
     * 停止波纹动画
     */
    public void stopRippleAnimation() {
        if (!animationRunning) {
            return;
        }
        animationRunning = false;
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        animatedFraction = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the background; the children are drawn after onDraw, so they end up above
        // the rings.
        super.onDraw(canvas);
        if (!animationRunning) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The largest radius is half the shorter side, so the rings stay inside the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The rings are spread evenly over one period, so one is always starting.
            float fraction = (animatedFraction + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha falls as a ring grows. With animatedFraction 0.5 the rings sit at fractions
            // 0.5, 0.833 and 0.167, with alphas 60, 20 and 100.
            ripplePaint.setAlpha((int) (120 * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, ripplePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here cancels the infinite animator, so it does not keep invalidating a detached
        // view.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
