/*
 * Inflates the fan layout, binds its buttons with ButterKnife, and turns each click into a fixed
 * key code sent through startClick of CodeBaseFragment. The fields are filled by the binder in
 * onCreateView and released in onDestroyView, so they are usable only between those two calls. The
 * mapping lives entirely in the onClick switch; the view ids and codes must stay paired there.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

/**
 * Remote-control pad for a fan (风扇). Each button's view id maps to one fixed code
 * that is passed to startClick.
 * The codes are those of FansRCLibTemplateKeys, the odd values from 32769 (0x8001)
 * to 32811 (0x802B).
 * FragmentFANS$$ViewBinder finds and wires the buttons.
 */
public class FragmentFANS extends CodeBaseFragment {
    /**
     * Package-private because the binder assigns them directly. They hold views only between
     * onCreateView and onDestroyView.
     */
    TextView textFansPower;
    TextView textFansSpeed;
    TextView textFansShake;
    TextView textFansMode;
    TextView textFansTimer;
    TextView textFansLight;
    TextView textFansAnion;
    TextView textFans1;
    TextView textFans2;
    TextView textFans3;
    TextView textFans4;
    TextView textFans5;
    TextView textFans6;
    TextView textFans7;
    TextView textFans8;
    TextView textFans9;
    TextView textFansSleep;
    TextView textFansCool;
    TextView textFansWind;
    TextView textFansLow;
    TextView textFansMiddle;
    TextView textFansHigh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.code_fragment_fans, container, false);
        // Binding must follow inflation so the binder can find each button in this layout, set the
        // fields and route its clicks to onClick.
        ButterKnife.bind(this, view);
        return view;
    }

    public void onClick(View view) {
        // Starts at 0, so a view id missing from the switch still reaches startClick, with code 0.
        int id = 0;
        switch (view.getId()) {
            case R.id.text_fans_power://电源
                // Codes rise by 2 in button order, so the n-th case (counting from 0) gets 0x8001
                // + 2n. For example, button "5" is case 11, which gives 0x8001 + 22 = 0x8017.
                id = 0x8001;
                break;
            case R.id.text_fans_speed://风速
                id = 0x8003;
                break;
            case R.id.text_fans_shake://摇头
                id = 0x8005;
                break;
            case R.id.text_fans_mode://模式
                id = 0x8007;
                break;
            case R.id.text_fans_timer://定时
                id = 0x8009;
                break;
            case R.id.text_fans_light://灯光
                id = 0x800B;
                break;
            case R.id.text_fans_anion://负离子
                id = 0x800D;
                break;
            case R.id.text_fans_1://1
                id = 0x800F;
                break;
            case R.id.text_fans_2://2
                id = 0x8011;
                break;
            case R.id.text_fans_3://3
                id = 0x8013;
                break;
            case R.id.text_fans_4://4
                id = 0x8015;
                break;
            case R.id.text_fans_5://5
                id = 0x8017;
                break;
            case R.id.text_fans_6://6
                id = 0x8019;
                break;
            case R.id.text_fans_7://7
                id = 0x801B;
                break;
            case R.id.text_fans_8://8
                id = 0x801D;
                break;
            case R.id.text_fans_9://9
                id = 0x801F;
                break;
            case R.id.text_fans_sleep://睡眠
                id = 0x8021;
                break;
            case R.id.text_fans_cool://制冷
                id = 0x8023;
                break;
            case R.id.text_fans_wind://风量
                id = 0x8025;
                break;
            case R.id.text_fans_low://低
                id = 0x8027;
                break;
            case R.id.text_fans_middle://中
                id = 0x8029;
                break;
            case R.id.text_fans_high://高
                id = 0x802B;
                break;
        }
        // Every fan key is sent with 0 as the second argument.
        startClick(id, 0);
    }

    @Override
    public void setButtonEnable() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed lets ButterKnife release the bound views, so the
        // fragment holds no views from the destroyed hierarchy.
        ButterKnife.unbind(this);
    }
}
