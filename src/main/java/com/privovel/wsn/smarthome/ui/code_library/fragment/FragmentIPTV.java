/*
 * Shows an IPTV remote-control keypad and turns each button tap into a numeric key code.
 * onCreateView inflates the layout and binds the 24 TextView buttons. onClick maps the tapped
 * view's id to a code and hands it to startClick from CodeBaseFragment, except for one code that
 * is rejected with a toast. The view references are valid only between ButterKnife.bind in
 * onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;
import com.norvivex.jwl.utils.MyToast;

/**
 * The fields are package-private and have no visibility modifier so that the binder in the same
 * package can assign and clear them.
 */
public class FragmentIPTV extends CodeBaseFragment {

    TextView textIptvPower;  //电源
    TextView textIptvHome; //主页
    TextView textIptvPlayPause;

    TextView textIptv1;
    TextView textIptv2;
    TextView textIptv3;
    TextView textIptv4;
    TextView textIptv5;
    TextView textIptv6;
    TextView textIptv7;
    TextView textIptv8;
    TextView textIptv9;
    TextView textIptvBack; //返回
    TextView textIptv0;
    TextView textIptvMute; //静音
    TextView textIptvVolSub; //音量-
    TextView textTvVolAdd; //音量+

    TextView textIptvUp; //上
    TextView textIptvLeft; //左
    TextView textIptvOk; //确认
    TextView textIptvRight; //右
    TextView textIptvDown; //下
    TextView textIptvChSub; //频道-
    TextView textIptvChAdd; //频道+

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself, and attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.code_fragment_iptv, container, false);
        // Binding has to follow inflation, because the binder looks up every button id in this
        // view and throws if any is missing.
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Every keypad button's listener calls this method.
     */
    public void onClick(View view) {
        // If an id matches none of the cases, code stays 0, and startClick is then called with 0.
        int code = 0;
        switch (view.getId()) {
            case R.id.text_iptv_power:
                code = 8449;
                break;
            case R.id.text_iptv_home:
                // Home uses 73985, a value outside the 8449 to 8493 range of the other keys. The
                // check below looks for exactly this value.
                code = 73985;
                break;
            case R.id.text_iptv_play_pause:
                code = 8471;
                break;
            case R.id.text_iptv_1:
                code = 8473;
                break;
            case R.id.text_iptv_2:
                code = 8475;
                break;
            case R.id.text_iptv_3:
                code = 8477;
                break;
            case R.id.text_iptv_4:
                code = 8479;
                break;
            case R.id.text_iptv_5:
                code = 8481;
                break;
            case R.id.text_iptv_6:
                code = 8483;
                break;
            case R.id.text_iptv_7:
                code = 8485;
                break;
            case R.id.text_iptv_8:
                code = 8487;
                break;
            case R.id.text_iptv_9:
                code = 8489;
                break;
            case R.id.text_iptv_0:
                code = 8491;
                break;
            case R.id.text_iptv_back:
                code = 8493;
                break;
            case R.id.text_iptv_mute:
                code = 8451;
                break;
            case R.id.text_iptv_vol_sub:
                code = 8455;
                break;
            case R.id.text_iptv_vol_add:
                code = 8453;
                break;
            case R.id.text_iptv_up:
                code = 8461;
                break;
            case R.id.text_iptv_left:
                code = 8463;
                break;
            case R.id.text_iptv_ok:
                code = 8465;
                break;
            case R.id.text_iptv_right:
                code = 8467;
                break;
            case R.id.text_iptv_down:
                code = 8469;
                break;
            case R.id.text_iptv_ch_sub:
                code = 8459;
                break;
            case R.id.text_iptv_ch_add:
                code = 8457;
                break;
        }


        //无效按键判断
        if (code == 73985) {
            MyToast.setToast(getContext(),"该按键无效!");
            return;
        }


        // The second argument is always 0 in this fragment. Its meaning lies in
        // CodeBaseFragment.startClick.
        startClick(code,0);
    }

    @Override
    public void setButtonEnable() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields are cleared after the superclass tears down the view, so the fragment holds no
        // TextView from the destroyed layout. A click after this point would find null fields.
        ButterKnife.unbind(this);
    }
}
