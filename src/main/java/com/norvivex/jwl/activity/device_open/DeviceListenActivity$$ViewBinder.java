/*
 * Binds the views of one screen into fields of its target activity and connects their clicks. bind
 * first lets the parent binder fill the base-class fields, then looks up each view by resource id,
 * casts it into the matching field and, for clickable views, installs a listener that forwards to
 * the target's single onClick(View). unbind clears the same fields after the parent's unbind, so
 * the activity holds no view references once unbound.
 */
package com.norvivex.jwl.activity.device_open;

import android.view.View;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder;

/**
 * Type parameter T is the concrete activity, so every field write below lands on that activity's
 * package-visible view fields.
 */
public class DeviceListenActivity$$ViewBinder<T extends com.norvivex.jwl.activity.device_open.DeviceListenActivity> extends ToolBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs before the local lookups so the fields declared on the base activity are filled first;
    // skipping it would leave those null.
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with an error naming the quoted field when the layout lacks this id,
    // so a renamed or removed id fails at bind time rather than as a later null dereference.
    view = finder.findRequiredView(source, R.id.video_view, "field 'video_view'");
    target.video_view = finder.castView(view, R.id.video_view, "field 'video_view'");
    // The description names both the field and the method because this view also receives a click
    // listener below.
    view = finder.findRequiredView(source, R.id.video_set, "field 'video_set' and method 'onClick'");
    target.video_set = finder.castView(view, R.id.video_set, "field 'video_set'");
    // Every clickable view gets its own debouncing listener, and all of them call the same
    // target.onClick, which tells the views apart by id. Debouncing drops a repeat click that
    // arrives before the previous one has been handled.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_record, "field 'video_record' and method 'onClick'");
    target.video_record = finder.castView(view, R.id.video_record, "field 'video_record'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_zhuanjie, "field 'video_zhuanjie' and method 'onClick'");
    target.video_zhuanjie = finder.castView(view, R.id.video_zhuanjie, "field 'video_zhuanjie'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.video_voice, "field 'video_voice' and method 'onClick'");
    target.video_voice = finder.castView(view, R.id.video_voice, "field 'video_voice'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.device_close, "field 'device_close' and method 'onClick'");
    target.device_close = finder.castView(view, R.id.device_close, "field 'device_close'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.device_open, "field 'device_open' and method 'onClick'");
    target.device_open = finder.castView(view, R.id.device_open, "field 'device_open'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.huatong, "field 'huatong' and method 'onClick'");
    target.huatong = finder.castView(view, R.id.huatong, "field 'huatong'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // video_relarive, video_seek and device_open_text are only bound to fields; they get no click
    // handler here.
    view = finder.findRequiredView(source, R.id.video_relarive, "field 'video_relarive'");
    target.video_relarive = finder.castView(view, R.id.video_relarive, "field 'video_relarive'");
    view = finder.findRequiredView(source, R.id.video_seek, "field 'video_seek'");
    target.video_seek = finder.castView(view, R.id.video_seek, "field 'video_seek'");
    view = finder.findRequiredView(source, R.id.device_open_text, "field 'device_open_text'");
    target.device_open_text = finder.castView(view, R.id.device_open_text, "field 'device_open_text'");
    // listener_layout is clickable as well; the activity uses that click to hide the volume bar.
    view = finder.findRequiredView(source, R.id.listener_layout, "field 'listener_layout' and method 'onClick'");
    target.listener_layout = finder.castView(view, R.id.listener_layout, "field 'listener_layout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // The parent clears its own fields first; the twelve assignments below mirror the twelve
    // fields set in bind.
    super.unbind(target);
    target.video_view = null;
    target.video_set = null;
    target.video_record = null;
    target.video_zhuanjie = null;
    target.video_voice = null;
    target.device_close = null;
    target.device_open = null;
    target.huatong = null;
    target.video_relarive = null;
    target.video_seek = null;
    target.device_open_text = null;
    target.listener_layout = null;
  }
}
