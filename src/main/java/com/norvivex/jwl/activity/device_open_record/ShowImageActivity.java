/*
 * Shows one or more images in a swipeable pager with a "current/total" counter. onCreate splits
 * the comma-separated picUrl extra into urls, hands them to ImagePageAdapter, and updates the
 * counter on each page change. Each page is a zoomable PhotoView loaded with Glide. When lockType
 * is "4", the entry is read as a local file path; otherwise it is loaded as a URL and rotated by
 * 90 degrees.
 */
package com.norvivex.jwl.activity.device_open_record;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.RotateTransformation;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ShowImageActivity extends ToolBaseActivity {

    @Bind(R.id.view_pager)
    ViewPager pager;

    @Bind(R.id.image_number)
    TextView image_number;

    private ImagePageAdapter adapter;
    private String[] urls;
    private String picUrl;
    private String lockType;
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picUrl = getIntent().getExtras().getString("picUrl");
        lockType = getIntent().getExtras().getString("lockType");
        // Both extras are required; if either is missing or empty, a toast is shown and the
        // activity closes.
        if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(lockType)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
            return;
        }
        // A blank picUrl such as "  " passes isEmpty, so it is caught here and closes the activity
        // without a toast.
        if (picUrl.trim().length() == 0) {
            finish();
            return;
        }
        // For example, "a.jpg,b.jpg" gives two pages, and the counter starts at "1/2".
        urls = picUrl.split(",");

        adapter = new ImagePageAdapter(urls);
        pager.setAdapter(adapter);
        image_number.setText((currentPosition + 1) + "/" + urls.length);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                // Pager positions start at 0, so position 1 shows "2/total".
                image_number.setText((currentPosition + 1) + "/" + urls.length);
            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.jwl_show_image_activity;
    }

    @Override
    public String getToolBarTitleText() {
        return "图片列表";
    }


    private class ImagePageAdapter extends PagerAdapter {
        private String[] urls;

        public ImagePageAdapter(String[] urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(context);
            if (lockType.equals("4")) {
                Glide.with(context).load(new File(urls[position])).into(photoView);
            } else {
                Glide.with(context).load(urls[position]).transform(new
                        RotateTransformation(context, 90f)).into(photoView);
            }

            // The page must be added to the container here because the pager displays only views
            // that instantiateItem attaches.
            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the PhotoView that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
