/*
 * Shows the DVD remote-control screen and converts each button tap into a fixed numeric code for
 * startClick from CodeBaseFragment. onCreateView inflates and binds the layout, so the binder
 * fills the TextView fields and routes each tap to onClick. onClick chooses the code from the
 * tapped view's id and calls startClick(code, 0). onDestroyView unbinds, returning the fields to
 * null.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class FragmentDVD extends CodeBaseFragment {
    /**
     * These fields are package-private because the binder in this package writes them. They hold
     * views only between onCreateView and onDestroyView.
     */
    TextView textDvdBack;
    TextView textDvdDown;
    TextView textDvdDownSong;
    TextView textDvdFastBack;
    TextView textDvdFastForward;
    TextView textDvdLeft;
    TextView textDvdMenu;
    TextView textDvdMute;
    TextView textDvdOc;
    TextView textDvdOk;
    TextView textDvdPause;
    TextView textDvdPlay;
    TextView textDvdPower;
    TextView textDvdRight;
    TextView textDvdStandard;
    TextView textDvdStop;
    TextView textDvdTitle;
    TextView textDvdUp;
    TextView textDvdUpSong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to container to the fragment
        // framework.
        View view = inflater.inflate(R.layout.code_fragment_dvd, container, false);
        // This must run after inflation since the lookups search this view. It also installs all
        // nineteen click listeners.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A switch over the layout ids selects the hex code. For example, a tap on text_dvd_play sets
     * id to 0x6011 and then calls startClick(0x6011, 0). The R.id values work as case labels
     * because they are compile-time constants in this module.
     */
    public void onClick(View view) {
        // Remains 0 if the tapped id has no case, in which case startClick receives 0.
        int id = 0;
        switch (view.getId()) {
            case R.id.text_dvd_down:
                id = 0x6007;
                break;
            case R.id.text_dvd_right:
                id = 0x6009;
                break;
            case R.id.text_dvd_ok:
                id = 0x6005;
                break;
            case R.id.text_dvd_left:
                id = 0x6001;
                break;
            case R.id.text_dvd_up:
                id = 0x6003;
                break;
            case R.id.text_dvd_pause:
                id = 0x601D;
                break;
            case R.id.text_dvd_fast_back:
                id = 0x600F;
                break;
            case R.id.text_dvd_fast_forward:
                id = 0x6013;
                break;
            case R.id.text_dvd_play:
                id = 0x6011;
                break;
            case R.id.text_dvd_down_song:
                id = 0x6019;
                break;
            case R.id.text_dvd_up_song:
                id = 0x6015;
                break;
            case R.id.text_dvd_back:
                id = 0x6025;
                break;
            case R.id.text_dvd_menu:
                id = 0x6023;
                break;
            case R.id.text_dvd_standard:
                id = 0x601B;
                break;
            case R.id.text_dvd_title:
                id = 0x601F;
                break;
            case R.id.text_dvd_mute:
                id = 0x600D;
                break;
            case R.id.text_dvd_stop:
                id = 0x6017;
                break;
            case R.id.text_dvd_oc:
                id = 0x6021;
                break;
            case R.id.text_dvd_power:
                id = 0x600B;
                break;
        }
        // Every button on this screen passes 0 as the second argument.
        startClick(id, 0);
    }

    @Override
    public void setButtonEnable() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the base class has destroyed the view. They stay null
        // until onCreateView binds a new view.
        ButterKnife.unbind(this);
    }
}
