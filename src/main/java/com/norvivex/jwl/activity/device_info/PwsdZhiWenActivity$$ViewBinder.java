/*
 * Binds the password/fingerprint screen for ButterKnife. After the parent binder runs, the
 * required tab strip with id pwsd_tab goes into the field pswd_tab and the pager into
 * pwsd_viewpage, each cast to its widget type. unbind calls the parent and then nulls both fields,
 * so the activity stops holding the views.
 */
package com.norvivex.jwl.activity.device_info;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

public class PwsdZhiWenActivity$$ViewBinder<T extends PwsdZhiWenActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pwsd_tab, "field 'pswd_tab'");
    target.pswd_tab = (TabLayout) finder.castView(view, R.id.pwsd_tab, "field 'pswd_tab'");
    view = finder.findRequiredView(source, R.id.pwsd_viewpage, "field 'pwsd_viewpage'");
    target.pwsd_viewpage = (ViewPager) finder.castView(view, R.id.pwsd_viewpage, "field 'pwsd_viewpage'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.pswd_tab = null;
    target.pwsd_viewpage = null;
  }
}
