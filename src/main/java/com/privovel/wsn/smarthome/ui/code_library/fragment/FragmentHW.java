package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

/**
 * Remote-control pad for a water heater (热水器). Each button's view id maps to one fixed code
 * that is passed to startClick.
 * The codes are those of HWRCLibTemplateKeys, the odd values from 12033 (0x2F01)
 * to 12051 (0x2F13).
 * FragmentHW$$ViewBinder finds and wires the buttons.
 */
public class FragmentHW extends CodeBaseFragment {
    /**
     * Package-private because the binder assigns them directly. They hold views only between
     * onCreateView and onDestroyView.
     */
    TextView textHwPower;
    TextView textHwSet;
    TextView textHwTempadd;
    TextView textHwTempsub;
    TextView textHwMode;
    TextView textHwOk;
    TextView textHwTimer;
    TextView textHwReserve;
    TextView textHwTime;
    TextView textHwKeep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.code_fragment_hw, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onClick(View view) {
        // An id with no case leaves the code at 0, and startClick is still called with it.
        int id = 0;
        switch (view.getId()) {
            case R.id.text_hw_power://开关
                id = 0x2F01;
                break;
            case R.id.text_hw_set://设置
                id = 0x2F03;
                break;
            case R.id.text_hw_tempadd://温度+
                id = 0x2F05;
                break;
            case R.id.text_hw_tempsub://温度-
                id = 0x2F07;
                break;
            case R.id.text_hw_mode://模式
                id = 0x2F09;
                break;
            case R.id.text_hw_ok://确定
                id = 0x2F0B;
                break;
            case R.id.text_hw_timer://定时
                id = 0x2F0D;
                break;
            case R.id.text_hw_reserve://预约
                id = 0x2F0F;
                break;
            case R.id.text_hw_time://时间
                id = 0x2F11;
                break;
            case R.id.text_hw_keep://保温
                id = 0x2F13;
                break;
        }
        startClick(id, 0);
    }

    @Override
    public void setButtonEnable() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
