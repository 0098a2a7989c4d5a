/*
 * Binds the image viewer's pager and counter text to ShowImageActivity by id after the parent
 * binder runs, and clears both references after the parent's unbind. The pager is looked up by
 * view_pager but is reported as field 'pager' if the lookup fails.
 */
package com.norvivex.jwl.activity.device_open_record;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class ShowImageActivity$$ViewBinder<T extends ShowImageActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.view_pager, "field 'pager'");
        target.pager = finder.castView(view, R.id.view_pager, "field 'pager'");
        view = finder.findRequiredView(source, R.id.image_number, "field 'image_number'");
        target.image_number = finder.castView(view, R.id.image_number, "field 'image_number'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.pager = null;
        target.image_number = null;
    }
}
