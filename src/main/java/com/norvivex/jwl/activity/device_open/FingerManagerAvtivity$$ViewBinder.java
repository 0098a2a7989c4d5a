/*
 * Binds FingerManagerAvtivity's fingerprint list view to the layout after the superclass binder
 * runs, and clears it on unbind. The cast is typed explicitly as RecyclerView. Because the view is
 * required, a layout without that id fails at bind time.
 */
package com.norvivex.jwl.activity.device_open;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class FingerManagerAvtivity$$ViewBinder<T extends FingerManagerAvtivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        target.finger_manager_recycler = finder.<RecyclerView>castView(finder.findRequiredView(source, R.id.finger_manager_recycler, "field 'finger_manager_recycler'"), R.id.finger_manager_recycler, "field 'finger_manager_recycler'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.finger_manager_recycler = null;
    }
}
