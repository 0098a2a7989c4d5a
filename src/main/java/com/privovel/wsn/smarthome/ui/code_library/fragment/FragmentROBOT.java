package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

/**
 * Remote-control pad for a robot vacuum (扫地机). Each button's view id maps to one fixed code
 * that is passed to startClick.
 * The codes are those of RobotRCLibTemplateKeys, the odd values from 12545 (0x3101)
 * to 12585 (0x3129).
 * FragmentROBOT$$ViewBinder finds and wires the buttons.
 */
public class FragmentROBOT extends CodeBaseFragment {
    /**
     * Package-private because the binder assigns them directly. They hold views only between
     * onCreateView and onDestroyView.
     */
    TextView textRobotPowerOn;
    TextView textRobotPowerOff;
    TextView textRobotUp;
    TextView textRobotDown;
    TextView textRobotLeft;
    TextView textRobotRight;
    TextView textRobotOk;
    TextView textRobotCharge;
    TextView textRobotMode;
    TextView textRobotHome;
    TextView textRobotTime;
    TextView textRobotArea;
    TextView textRobotEdge;
    TextView textRobotLocal;
    TextView textRobotAuto;
    TextView textRobotFixed;
    TextView textRobotBow;
    TextView textRobotSterilize;
    TextView textRobotReserve;
    TextView textRobotSpeed;
    TextView textRobotSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.code_fragment_robot, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onClick(View view) {
        // An id with no case leaves the code at 0, and startClick is still called with it.
        int id = 0;
        switch (view.getId()) {
            case R.id.text_robot_power_on://开机
                id = 0x3101;
                break;
            case R.id.text_robot_power_off://关机
                id = 0x3103;
                break;
            case R.id.text_robot_up://上
                id = 0x3105;
                break;
            case R.id.text_robot_down://下
                id = 0x3107;
                break;
            case R.id.text_robot_left://左
                id = 0x3109;
                break;
            case R.id.text_robot_right://右
                id = 0x310B;
                break;
            case R.id.text_robot_ok://确定
                id = 0x310D;
                break;
            case R.id.text_robot_charge://回充
                id = 0x310F;
                break;
            case R.id.text_robot_mode://模式
                id = 0x3111;
                break;
            case R.id.text_robot_home://主页
                id = 0x3113;
                break;
            case R.id.text_robot_time://时间
                id = 0x3115;
                break;
            case R.id.text_robot_area://区域
                id = 0x3117;
                break;
            case R.id.text_robot_edge://沿边
                id = 0x3119;
                break;
            case R.id.text_robot_local://局部
                id = 0x311B;
                break;
            case R.id.text_robot_auto://自动
                id = 0x311D;
                break;
            case R.id.text_robot_fixed://定点
                id = 0x311F;
                break;
            case R.id.text_robot_bow://弓形
                id = 0x3121;
                break;
            case R.id.text_robot_sterilize://杀菌
                id = 0x3123;
                break;
            case R.id.text_robot_reserve://预约
                id = 0x3125;
                break;
            case R.id.text_robot_speed://速度
                id = 0x3127;
                break;
            case R.id.text_robot_set://设置
                id = 0x3129;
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
