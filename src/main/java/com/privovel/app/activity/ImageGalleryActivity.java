/*
 * Shows the image URLs from the "urls" extra as a swipeable pager of zoomable PhotoViews, starting
 * at the "index" extra, with a "current/total" label. onCreate cleans up both extras, then creates
 * one FinalBitmap loader that the inner adapter shares. A page-change listener keeps the label in
 * step with the pager. The adapter reads the same urls array, so urls must be set before the pager
 * gets its adapter.
 */
package com.privovel.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovel.app.R;

import net.tsz.afinal.FinalBitmap;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览：左右翻看 "urls" 中的图片，从第 "index" 张开始，图片可缩放，底部显示“当前/总数”。
 */
public class ImageGalleryActivity extends BasicFinalActivity {

	private String[] urls;
	private TextView tvIndicator;
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);
		// A missing extra becomes an empty array, so getCount and showIndicator can read
		// urls.length without a null check.
		urls = getIntent().getStringArrayExtra("urls");
		if (urls == null) {
			urls = new String[0];
		}
		int index = getIntent().getIntExtra("index", 0);
		// An out-of-range index falls back to the first page; with an empty array any index resets
		// to 0.
		if (index < 0 || index >= urls.length) {
			index = 0;
		}
		finalBitmap = FinalBitmap.create(this);
		tvIndicator = (TextView) findViewById(R.id.gallery_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new GalleryAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		// Sets the label for the starting page directly; the listener handles later swipes.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Positions are zero-based, so page 0 of 5 shows "1/5"; an empty list shows an empty
		// label.
		tvIndicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView that fills the container, and FinalBitmap loads
			// urls[position] into it. The view itself is the page key, which is why
			// isViewFromObject compares identity and destroyItem just removes it.
			PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			finalBitmap.display(photoView, urls[position]);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
