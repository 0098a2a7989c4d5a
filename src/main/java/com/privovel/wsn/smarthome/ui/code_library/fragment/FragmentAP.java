/*
 * Shows a panel of command buttons alongside temperature widgets, and turns each button press into
 * a numeric code. onCreateView inflates and binds the views, and onDestroyView unbinds them. Every
 * press lands in onClick, which picks the code by view id and passes it to startClick with a
 * second argument of 0.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.wsn.smarthome.ui.code_library.view.SeekArc;
import com.privovel.xb.R;

/**
 * The fields are package-private so the binder in the same package can assign them directly.
 */
public class FragmentAP extends CodeBaseFragment {

    SeekArc seekArcTempShow;
    TextView textApTemp;
    FrameLayout seekArcContainer;
    TextView textApTempsub;
    SeekBar seekBarTemp;
    TextView textApTempadd;
    TextView textApAuto;
    TextView textApCloseLight;
    TextView textApClose;
    TextView textApLight1;
    TextView textApLight2;
    TextView textApLight3;
    TextView textApUv;
    TextView textApFeel;
    TextView textApMute;
    TextView textApStrong;
    TextView textApNative;
    TextView textApSleep;
    TextView textApSmart;
    TextView textApMode;
    TextView textApTimer;
    TextView textApPower;
    TextView textApSpeed;
    TextView textApLi;

    public FragmentAP() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery. Passing the container still lets the root's layout parameters
        // resolve.
        View view = inflater.inflate(R.layout.code_fragment_ap, container, false);
        // Binding happens before the view is returned, so the fields and click listeners exist
        // once the view is shown.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void setButtonEnable() {

    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Dropping the field references lets the old view tree go after the view is destroyed; a
        // later onCreateView binds fresh views.
        ButterKnife.unbind(this);
    }

    // Maps each button to its command code; unknown views send 0.
    public void onClick(View view) {
        // Each of the eighteen buttons maps to a distinct code; for example, a tap on text_ap_mode
        // leaves 9993 and calls startClick(9993, 0).
        int code = 0;
        switch (view.getId()) {
            case R.id.text_ap_auto:
                code = 9987;
                break;
            case R.id.text_ap_close_light:
                code = 10001;
                break;
            case R.id.text_ap_close:
                code = 10007;
                break;
            case R.id.text_ap_light1:
                code = 10013;
                break;
            case R.id.text_ap_light2:
                code = 10015;
                break;
            case R.id.text_ap_light3:
                code = 10017;
                break;
            case R.id.text_ap_uv:
                code = 10019;
                break;
            case R.id.text_ap_feel:
                code = 9997;
                break;
            case R.id.text_ap_mute:
                code = 9999;
                break;
            case R.id.text_ap_strong:
                code = 10003;
                break;
            case R.id.text_ap_native:
                code = 10005;
                break;
            case R.id.text_ap_sleep:
                code = 10009;
                break;
            case R.id.text_ap_smart:
                code = 10011;
                break;
            case R.id.text_ap_mode:
                code = 9993;
                break;
            case R.id.text_ap_timer:
                code = 9991;
                break;
            case R.id.text_ap_power:
                code = 9985;
                break;
            case R.id.text_ap_speed:
                code = 9989;
                break;
            case R.id.text_ap_li:
                code = 9995;
                break;
        }
        // There is no early return, so startClick is reached even when code is still 0.
        startClick(code,0);
    }
}
