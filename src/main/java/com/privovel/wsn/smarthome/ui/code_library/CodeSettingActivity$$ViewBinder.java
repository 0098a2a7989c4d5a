/*
 * Binds and releases this activity's list view for ButterKnife: bind runs the parent binder first,
 * then looks up the required code_list view and casts it into listView; unbind clears that field
 * after the parent unbinds.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class CodeSettingActivity$$ViewBinder<T extends CodeSettingActivity> extends ToolBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.code_list, "field 'listView'");
        target.listView = (ActionSlideExpandableListView) finder.castView(view, R.id.code_list, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Dropping the reference lets the unbound activity's views be released.
        target.listView = null;
    }
}
