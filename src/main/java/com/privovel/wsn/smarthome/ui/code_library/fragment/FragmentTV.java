/*
 * Presents a TV remote-control screen of 26 buttons and turns a tap on any of them into a numeric
 * key code passed to startClick, inherited from CodeBaseFragment. onCreateView inflates the layout
 * and binds fields and click handlers through ButterKnife, and onDestroyView unbinds them. All
 * buttons share onClick, which maps the clicked view's id to a code with a switch. The home button
 * instead shows a toast and sends nothing.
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

public class FragmentTV extends CodeBaseFragment {
    /**
     * These are set by the binder in onCreateView and cleared in onDestroyView. They are
     * package-private because the binder assigns them directly.
     */
    TextView textTvHome;
    TextView textTvMute;
    TextView textTvBack;
    TextView textTvMenu;
    TextView textTvPower;
    TextView textTv1;
    TextView textTv2;
    TextView textTv3;
    TextView textTv4;
    TextView textTv5;
    TextView textTv6;
    TextView textTv7;
    TextView textTv8;
    TextView textTv9;
    TextView textTvSelect;
    TextView textTv0;
    TextView textTvAv;
    TextView textTvVolAdd;
    TextView textTvVolSub;
    TextView textTvUp;
    TextView textTvLeft;
    TextView textTvOk;
    TextView textTvRight;
    TextView textTvDown;
    TextView textTvChSub;
    TextView textTvChAdd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.code_fragment_tv,container,false);
        // Binding must follow inflation because it looks up every button in view, and it throws if
        // any of the 26 ids is missing from the layout.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void setButtonEnable() {

    }

    public void onClick(View v) {
        // The code stays 0 if the view's id matches no case, and startClick is then called with 0.
        // Each of the 26 bound buttons has a case below.
        int keyName = 0;
        // Codes do not follow button order; for example vol_sub maps to 8193 and vol_add to 8201.
        // Changing a value here changes what startClick receives, with no other check.
        switch (v.getId()){
            case R.id.text_tv_home: keyName = 73729;
                break;
            case R.id.text_tv_mute: keyName = 8205;
                break;
            case R.id.text_tv_back: keyName = 8231;
                break;
            case R.id.text_tv_menu: keyName = 8197;
                break;
            case R.id.text_tv_power: keyName = 8203;
                break;
            case R.id.text_tv_1: keyName = 8207;
                break;
            case R.id.text_tv_2: keyName = 8209;
                break;
            case R.id.text_tv_3: keyName = 8211;
                break;
            case R.id.text_tv_4: keyName = 8213;
                break;
            case R.id.text_tv_5: keyName = 8215;
                break;
            case R.id.text_tv_6: keyName = 8217;
                break;
            case R.id.text_tv_7: keyName = 8219;
                break;
            case R.id.text_tv_8: keyName = 8221;
                break;
            case R.id.text_tv_9: keyName = 8223;
                break;
            case R.id.text_tv_select: keyName = 8225;
                break;
            case R.id.text_tv_0: keyName = 8227;
                break;
            case R.id.text_tv_av: keyName = 8229;
                break;
            case R.id.text_tv_vol_add: keyName = 8201;
                break;
            case R.id.text_tv_vol_sub: keyName = 8193;
                break;
            case R.id.text_tv_up: keyName = 8235;
                break;
            case R.id.text_tv_left: keyName = 8237;
                break;
            case R.id.text_tv_ok: keyName = 8233;
                break;
            case R.id.text_tv_right: keyName = 8239;
                break;
            case R.id.text_tv_down: keyName = 8241;
                break;
            case R.id.text_tv_ch_sub: keyName = 8199;
                break;
            case R.id.text_tv_ch_add: keyName = 8195;
                break;
        }
        // The check runs after the switch, so any case set to this same value would be rejected
        // too. The toast tells the user the key is invalid.
        if (keyName == 73729){ // the home key has no usable code
            MyToast.setToast(getContext(),"该按键无效!");
            return;
        }
        // The second argument is 0 for every button in this fragment.
        startClick(keyName, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls the fields, so the fragment instance keeps no reference to
        // the destroyed view hierarchy while it lives on.
        ButterKnife.unbind(this);
    }
}
