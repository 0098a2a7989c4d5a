/*
 * Shows the audio remote-control screen and turns each button tap into a fixed numeric code passed
 * to startClick from CodeBaseFragment. onCreateView inflates the layout and binds it, which fills
 * the TextView fields and routes every tap to onClick. onClick picks a code from the tapped view's
 * id and calls startClick(code, 0). onDestroyView unbinds, nulling the fields again.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class FragmentAUDIO extends CodeBaseFragment {
    /**
     * These fields are package-private so the binder in this package can assign them. They are
     * null before onCreateView and after onDestroyView.
     */
    TextView textAudioBack;
    TextView textAudioDown;
    TextView textAudioDownSong;
    TextView textAudioFastBack;
    TextView textAudioFastForward;
    TextView textAudioLeft;
    TextView textAudioMenu;
    TextView textAudioMute;
    TextView textAudioOk;
    TextView textAudioPause;
    TextView textAudioPlay;
    TextView textAudioPower;
    TextView textAudioRight;
    TextView textAudioStop;
    TextView textAudioUp;
    TextView textAudioUpSong;
    TextView textAudioVolAdd;
    TextView textAudioVolSub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to container by the fragment
        // framework, not here.
        View view = inflater.inflate(R.layout.code_fragment_audio, container, false);
        // Binding has to come after inflation because every lookup searches this view. It is also
        // what attaches the click listeners.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Each case maps one layout id to its hex code. For example, a tap on text_audio_ok sets id to
     * 0x2905, then calls startClick(0x2905, 0). Case labels must be compile-time constants, which
     * the R.id values are in this module.
     */
    public void onClick(View view) {
        // Stays 0 when the tapped view matches no case, so an unlisted id still reaches startClick
        // as code 0.
        int id = 0;
        switch (view.getId()) {
            case R.id.text_audio_down:
                id = 0x2907;
                break;
            case R.id.text_audio_right:
                id = 0x2909;
                break;
            case R.id.text_audio_ok:
                id = 0x2905;
                break;
            case R.id.text_audio_left:
                id = 0x2901;
                break;
            case R.id.text_audio_up:
                id = 0x2903;
                break;
            case R.id.text_audio_vol_sub:
                id = 0x2911;
                break;
            case R.id.text_audio_vol_add:
                id = 0x290D;
                break;
            case R.id.text_audio_power:
                id = 0x290B;
                break;
            case R.id.text_audio_fast_back:
                id = 0x2913;
                break;
            case R.id.text_audio_fast_forward:
                id = 0x2917;
                break;
            case R.id.text_audio_play:
                id = 0x2915;
                break;
            case R.id.text_audio_stop:
                id = 0x291B;
                break;
            case R.id.text_audio_down_song:
                id = 0x291D;
                break;
            case R.id.text_audio_up_song:
                id = 0x2919;
                break;
            case R.id.text_audio_menu:
                id = 0x2921;
                break;
            case R.id.text_audio_mute:
                id = 0x290F;
                break;
            case R.id.text_audio_pause:
                id = 0x291F;
                break;
            case R.id.text_audio_back:
                id = 0x2923;
                break;
        }
        // The second argument is 0 for every button on this screen.
        startClick(id, 0);
    }

    @Override
    public void setButtonEnable() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields after the base class tears down the view. Nothing should read
        // them between here and the next onCreateView.
        ButterKnife.unbind(this);
    }
}
