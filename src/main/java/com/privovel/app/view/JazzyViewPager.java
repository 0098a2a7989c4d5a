/*
 * Picks a page animation from TransitionEffect and applies it while the user swipes.
 * setTransitionEffect stores the choice in mEffect and installs an EffectTransformer, or none for
 * Standard. ViewPager then calls transformPage for each visible page on every scroll step. The
 * transformer reads mEffect on each call rather than keeping its own copy.
 */
package com.privovel.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页动画的 ViewPager，动画由 setTransitionEffect 选择。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
		// Reverse drawing order is asked for only with Stack, so the left page is drawn over the
		// pinned, shrinking right page as it slides away. Standard installs no transformer, which
		// leaves plain sliding.
		setPageTransformer(effect == TransitionEffect.Stack, effect == TransitionEffect.Standard ? null
				: new EffectTransformer());
	}

	public TransitionEffect getTransitionEffect() {
		return mEffect;
	}

	/**
	 * position 为页面相对当前页的位置：0 为当前页，-1 在左，1 在右。
	 */
	private class EffectTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			int w = page.getWidth();
			int h = page.getHeight();
			// 先恢复默认，避免复用的页面带着上一次的变换
			page.setAlpha(1f);
			page.setTranslationX(0f);
			page.setTranslationY(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
			page.setRotation(0f);
			page.setRotationX(0f);
			page.setRotationY(0f);
			page.setPivotX(w * 0.5f);
			page.setPivotY(h * 0.5f);
			// Pages a full page or more away are off screen and keep the neutral values just set,
			// so the cases below only see positions strictly between -1 and 1.
			if (position <= -1f || position >= 1f) {
				return;
			}
			float abs = Math.abs(position);
			switch (mEffect) {
			case Tablet:
				page.setRotationY(30f * position);
				break;
			case CubeIn:
				// Cube effects hinge a page on the edge it shares with the current page: the left
				// edge for a right-hand page, the right edge for a left-hand one. At position 0.5,
				// CubeIn turns -45 degrees and CubeOut turns +45.
				page.setPivotX(position > 0 ? 0 : w);
				page.setRotationY(-90f * position);
				break;
			case CubeOut:
				page.setPivotX(position > 0 ? 0 : w);
				page.setRotationY(90f * position);
				break;
			case FlipVertical:
				// Translating by -w * position cancels the slide, so the page only turns in place.
				// Alpha drops to 0 from half a turn on (abs >= 0.5, 90 degrees), so the back face
				// never shows.
				page.setTranslationX(-w * position);
				page.setRotationX(180f * position);
				page.setAlpha(abs < 0.5f ? 1f : 0f);
				break;
			case FlipHorizontal:
				page.setTranslationX(-w * position);
				page.setRotationY(180f * position);
				page.setAlpha(abs < 0.5f ? 1f : 0f);
				break;
			case Stack:
				if (position > 0) {
					// Only the right-hand page changes: it is held under the current page. At
					// position 0.75 its scale is 0.8125 and alpha 0.25, and both reach 1 at
					// position 0.
					page.setTranslationX(-w * position);
					float scale = 1f - 0.25f * position;
					page.setScaleX(scale);
					page.setScaleY(scale);
					page.setAlpha(1f - position);
				}
				break;
			case ZoomIn:
				// A page one full page away reaches half size here; ZoomOut instead grows it to
				// 1.5 and fades it out.
				page.setScaleX(1f - abs * 0.5f);
				page.setScaleY(1f - abs * 0.5f);
				break;
			case ZoomOut:
				page.setScaleX(1f + abs * 0.5f);
				page.setScaleY(1f + abs * 0.5f);
				page.setAlpha(1f - abs);
				break;
			case RotateUp:
				page.setPivotY(0);
				page.setRotation(-15f * position);
				break;
			case RotateDown:
				page.setPivotY(h);
				page.setRotation(15f * position);
				break;
			case Accordion:
				// At position -0.25, the left page keeps 75% of its width, pinned to its right
				// edge.
				page.setPivotX(position > 0 ? 0 : w);
				page.setScaleX(1f - abs);
				break;
			default:
				break;
			}
		}
	}
}
