/*
 * Copies the views of the FragmentAIR layout into the fragment's fields and wires its buttons to
 * the fragment's click handler. bind runs once after the layout is inflated. It looks up each of
 * 34 views by id, casts it to the type of the matching field and stores it on the target. Fourteen
 * of those views also get a debouncing click listener that forwards to the fragment's single
 * onClick method. unbind is the reverse step: it sets the same 34 fields back to null, so the
 * fragment keeps no view references once its view is gone.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privovel.wsn.smarthome.ui.code_library.view.SeekArc;
import com.privovel.xb.R;

/**
 * Binder for FragmentAIR and its subclasses. ButterKnife.bind(this, view) in
 * FragmentAIR.onCreateView reaches bind, and ButterKnife.unbind(this) in onDestroyView reaches
 * unbind. Each field set in bind must also be cleared in unbind.
 */
public class FragmentAIR$$ViewBinder<T extends FragmentAIR> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs the lookups in layout-id order against source, which is the inflated root view. The
     * first required id that is missing stops binding. Every field after it stays unset, and the
     * fragment's later setView calls would then meet null views.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is needed only long enough to
        // cast it, assign it and maybe attach a listener.
        View view;
        // findRequiredView fails instead of returning null when the id is absent from source. The
        // quoted text names the field, so the error says which binding broke.
        view = finder.findRequiredView(source, R.id.seekArcTempShow, "field \'seekArcTempShow\'");
        // castView returns the view as the field's type, which Java infers from the assignment. If
        // the layout's view type for this id differs from the field's declared type, binding fails
        // here.
        target.seekArcTempShow = finder.castView(view, R.id.seekArcTempShow, "field \'seekArcTempShow\'");
        view = finder.findRequiredView(source, R.id.text_air_temp, "field \'textAirTemp\'");
        target.textAirTemp = finder.castView(view, R.id.text_air_temp, "field \'textAirTemp\'");
        view = finder.findRequiredView(source, R.id.seekArcContainer, "field \'seekArcContainer\'");
        target.seekArcContainer = finder.castView(view, R.id.seekArcContainer, "field \'seekArcContainer\'");
        view = finder.findRequiredView(source, R.id.text_air_wind_dir, "field \'textAirWindDir\'");
        target.textAirWindDir = finder.castView(view, R.id.text_air_wind_dir, "field \'textAirWindDir\'");
        // The wind-direction, wind-speed and mode image groups bound from here on get no listener.
        // FragmentAIR only swaps their drawables in setView to show the current state.
        view = finder.findRequiredView(source, R.id.img_air_wind_dir_auto, "field \'imgAirWindDirAuto\'");
        target.imgAirWindDirAuto = finder.castView(view, R.id.img_air_wind_dir_auto, "field \'imgAirWindDirAuto\'");
        view = finder.findRequiredView(source, R.id.img_air_wind_dir_1, "field \'imgAirWindDir1\'");
        target.imgAirWindDir1 = finder.castView(view, R.id.img_air_wind_dir_1, "field \'imgAirWindDir1\'");
        view = finder.findRequiredView(source, R.id.img_air_wind_dir_2, "field \'imgAirWindDir2\'");
        target.imgAirWindDir2 = finder.castView(view, R.id.img_air_wind_dir_2, "field \'imgAirWindDir2\'");
        view = finder.findRequiredView(source, R.id.img_air_wind_dir_3, "field \'imgAirWindDir3\'");
        target.imgAirWindDir3 = finder.castView(view, R.id.img_air_wind_dir_3, "field \'imgAirWindDir3\'");
        view = finder.findRequiredView(source, R.id.text_air_wind_speed, "field \'textAirWindSpeed\'");
        target.textAirWindSpeed = finder.castView(view, R.id.text_air_wind_speed, "field \'textAirWindSpeed\'");
        view = finder.findRequiredView(source, R.id.img_air_wind_auto, "field \'imgAirWindAuto\'");
        target.imgAirWindAuto = finder.castView(view, R.id.img_air_wind_auto, "field \'imgAirWindAuto\'");
        view = finder.findRequiredView(source, R.id.img_air_wind_1, "field \'imgAirWind1\'");
        target.imgAirWind1 = finder.castView(view, R.id.img_air_wind_1, "field \'imgAirWind1\'");
        view = finder.findRequiredView(source, R.id.img_air_wind_2, "field \'imgAirWind2\'");
        target.imgAirWind2 = finder.castView(view, R.id.img_air_wind_2, "field \'imgAirWind2\'");
        view = finder.findRequiredView(source, R.id.img_air_wind_3, "field \'imgAirWind3\'");
        target.imgAirWind3 = finder.castView(view, R.id.img_air_wind_3, "field \'imgAirWind3\'");
        view = finder.findRequiredView(source, R.id.text_air_mode_show, "field \'textAirModeShow\'");
        target.textAirModeShow = finder.castView(view, R.id.text_air_mode_show, "field \'textAirModeShow\'");
        view = finder.findRequiredView(source, R.id.img_air_mode_auto, "field \'imgAirModeAuto\'");
        target.imgAirModeAuto = finder.castView(view, R.id.img_air_mode_auto, "field \'imgAirModeAuto\'");
        view = finder.findRequiredView(source, R.id.img_air_mode_cool, "field \'imgAirModeCool\'");
        target.imgAirModeCool = finder.castView(view, R.id.img_air_mode_cool, "field \'imgAirModeCool\'");
        view = finder.findRequiredView(source, R.id.img_air_mode_drying, "field \'imgAirModeDrying\'");
        target.imgAirModeDrying = finder.castView(view, R.id.img_air_mode_drying, "field \'imgAirModeDrying\'");
        view = finder.findRequiredView(source, R.id.img_air_mode_wind, "field \'imgAirModeWind\'");
        target.imgAirModeWind = finder.castView(view, R.id.img_air_mode_wind, "field \'imgAirModeWind\'");
        view = finder.findRequiredView(source, R.id.img_air_mode_warm, "field \'imgAirModeWarm\'");
        target.imgAirModeWarm = finder.castView(view, R.id.img_air_mode_warm, "field \'imgAirModeWarm\'");
        // The description names both the field and the onClick method, because this view is also
        // the source of click events. The same pattern repeats for each button below.
        view = finder.findRequiredView(source, R.id.text_air_tempsub, "field \'textAirTempsub\' and method 'onClick'");
        target.textAirTempsub = finder.castView(view, R.id.text_air_tempsub, "field \'textAirTempsub\'");
        // ButterKnife's DebouncingOnClickListener drops a second click that arrives before the
        // first one has been handled. FragmentAIR.onClick adds its own, longer 400 ms gap check on
        // top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is final so this anonymous listener can capture it. Every button forwards
                // to the same onClick, which tells them apart by view.getId(). A new button
                // therefore needs a matching case there as well as a binding here.
                target.onClick(v);
            }
        });
        // seekBarTemp has no click binding. FragmentAIR sets its change listener itself and
        // enables or disables the bar according to mode and power.
        view = finder.findRequiredView(source, R.id.seekBarTemp, "field \'seekBarTemp\'");
        target.seekBarTemp = finder.castView(view, R.id.seekBarTemp, "field \'seekBarTemp\'");
        view = finder.findRequiredView(source, R.id.text_air_tempadd, "field \'textAirTempadd\' and method 'onClick'");
        target.textAirTempadd = finder.castView(view, R.id.text_air_tempadd, "field \'textAirTempadd\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The mode, power, speed, strong, hand, auto, updown, leftright, sleep, mute, cool and hot
        // buttons that follow are bound exactly like the two temperature buttons above. That makes
        // fourteen click sources in all.
        view = finder.findRequiredView(source, R.id.text_air_mode, "field \'textAirMode\' and method 'onClick'");
        target.textAirMode = finder.castView(view, R.id.text_air_mode, "field \'textAirMode\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_power, "field \'textAirPower\' and method 'onClick'");
        target.textAirPower = finder.castView(view, R.id.text_air_power, "field \'textAirPower\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_speed, "field \'textAirSpeed\' and method 'onClick'");
        target.textAirSpeed = finder.castView(view, R.id.text_air_speed, "field \'textAirSpeed\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_strong, "field \'textAirStrong\' and method 'onClick'");
        target.textAirStrong = finder.castView(view, R.id.text_air_strong, "field \'textAirStrong\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_hand, "field \'textAirHand\' and method 'onClick'");
        target.textAirHand = finder.castView(view, R.id.text_air_hand, "field \'textAirHand\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_auto, "field \'textAirAuto\' and method 'onClick'");
        target.textAirAuto = finder.castView(view, R.id.text_air_auto, "field \'textAirAuto\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_updown, "field \'textAirUpdown\' and method 'onClick'");
        target.textAirUpdown = finder.castView(view, R.id.text_air_updown, "field \'textAirUpdown\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_leftright, "field \'textAirLeftright\' and method 'onClick'");
        target.textAirLeftright = finder.castView(view, R.id.text_air_leftright, "field \'textAirLeftright\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_sleep, "field \'textAirSleep\' and method 'onClick'");
        target.textAirSleep = finder.castView(view, R.id.text_air_sleep, "field \'textAirSleep\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_mute, "field \'textAirMute\' and method 'onClick'");
        target.textAirMute = finder.castView(view, R.id.text_air_mute, "field \'textAirMute\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_cool, "field \'textAirCool\' and method 'onClick'");
        target.textAirCool = finder.castView(view, R.id.text_air_cool, "field \'textAirCool\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.text_air_hot, "field \'textAirHot\' and method 'onClick'");
        target.textAirHot = finder.castView(view, R.id.text_air_hot, "field \'textAirHot\'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Reached from FragmentAIR.onDestroyView. It drops the references to the destroyed view tree,
     * so those views can be collected and stale views are not touched later. The listeners stay
     * attached to those views.
     */
    @Override
    public void unbind(T target) {
        // The list covers the same 34 fields as bind, in the same order. A field added to bind but
        // not here would keep its old view after the view is destroyed.
        target.seekArcTempShow = null;
        target.textAirTemp = null;
        target.seekArcContainer = null;
        target.textAirWindDir = null;
        target.imgAirWindDirAuto = null;
        target.imgAirWindDir1 = null;
        target.imgAirWindDir2 = null;
        target.imgAirWindDir3 = null;
        target.textAirWindSpeed = null;
        target.imgAirWindAuto = null;
        target.imgAirWind1 = null;
        target.imgAirWind2 = null;
        target.imgAirWind3 = null;
        target.textAirModeShow = null;
        target.imgAirModeAuto = null;
        target.imgAirModeCool = null;
        target.imgAirModeDrying = null;
        target.imgAirModeWind = null;
        target.imgAirModeWarm = null;
        target.textAirTempsub = null;
        target.seekBarTemp = null;
        target.textAirTempadd = null;
        target.textAirMode = null;
        target.textAirPower = null;
        target.textAirSpeed = null;
        target.textAirStrong = null;
        target.textAirHand = null;
        target.textAirAuto = null;
        target.textAirUpdown = null;
        target.textAirLeftright = null;
        target.textAirSleep = null;
        target.textAirMute = null;
        target.textAirCool = null;
        target.textAirHot = null;
    }
}
