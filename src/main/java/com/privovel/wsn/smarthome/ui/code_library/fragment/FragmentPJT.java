package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

/**
 * Remote-control pad for a projector (投影仪). Each button's view id maps to one fixed code
 * that is passed to startClick.
 * The codes are those of PJTRCLibTemplateKeys, the odd values from 40961 (0xA001)
 * to 41003 (0xA02B).
 * FragmentPJT$$ViewBinder finds and wires the buttons.
 */
public class FragmentPJT extends CodeBaseFragment {
    /**
     * Package-private because the binder assigns them directly. They hold views only between
     * onCreateView and onDestroyView.
     */
    TextView textPjtPowerOn;
    TextView textPjtPowerOff;
    TextView textPjtComputer;
    TextView textPjtVideo;
    TextView textPjtSignal;
    TextView textPjtZoomadd;
    TextView textPjtZoomsub;
    TextView textPjtPictureadd;
    TextView textPjtPicturesub;
    TextView textPjtMenu;
    TextView textPjtOk;
    TextView textPjtUp;
    TextView textPjtLeft;
    TextView textPjtRight;
    TextView textPjtDown;
    TextView textPjtExit;
    TextView textPjtVoladd;
    TextView textPjtVolsub;
    TextView textPjtMute;
    TextView textPjtAuto;
    TextView textPjtPause;
    TextView textPjtBrightness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.code_fragment_pjt, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onClick(View view) {
        // An id with no case leaves the code at 0, and startClick is still called with it.
        int id = 0;
        switch (view.getId()) {
            case R.id.text_pjt_power_on://开机
                id = 0xA001;
                break;
            case R.id.text_pjt_power_off://关机
                id = 0xA003;
                break;
            case R.id.text_pjt_computer://电脑
                id = 0xA005;
                break;
            case R.id.text_pjt_video://视频
                id = 0xA007;
                break;
            case R.id.text_pjt_signal://信号
                id = 0xA009;
                break;
            case R.id.text_pjt_zoomadd://变焦+
                id = 0xA00B;
                break;
            case R.id.text_pjt_zoomsub://变焦-
                id = 0xA00D;
                break;
            case R.id.text_pjt_pictureadd://画面+
                id = 0xA00F;
                break;
            case R.id.text_pjt_picturesub://画面-
                id = 0xA011;
                break;
            case R.id.text_pjt_menu://菜单
                id = 0xA013;
                break;
            case R.id.text_pjt_ok://OK
                id = 0xA015;
                break;
            case R.id.text_pjt_up://上
                id = 0xA017;
                break;
            case R.id.text_pjt_left://左
                id = 0xA019;
                break;
            case R.id.text_pjt_right://右
                id = 0xA01B;
                break;
            case R.id.text_pjt_down://下
                id = 0xA01D;
                break;
            case R.id.text_pjt_exit://退出
                id = 0xA01F;
                break;
            case R.id.text_pjt_voladd://音量+
                id = 0xA021;
                break;
            case R.id.text_pjt_volsub://音量-
                id = 0xA023;
                break;
            case R.id.text_pjt_mute://静音
                id = 0xA025;
                break;
            case R.id.text_pjt_auto://自动
                id = 0xA027;
                break;
            case R.id.text_pjt_pause://暂停
                id = 0xA029;
                break;
            case R.id.text_pjt_brightness://亮度
                id = 0xA02B;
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
