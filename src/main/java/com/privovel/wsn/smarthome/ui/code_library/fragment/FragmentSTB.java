/*
 * Shows a set-top box remote as a grid of text keys and turns each tap into a numeric key code.
 * onCreateView inflates the layout and binds it through FragmentSTB$$ViewBinder, which fills the
 * TextView fields and routes every key's click to onClick. onClick maps the view id to a code and
 * passes it, with 0, to the inherited startClick. onDestroyView unbinds, so the fields are set
 * only while the view exists.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

public class FragmentSTB extends CodeBaseFragment {
    /**
     * Package-private rather than private because the binder in this package writes them directly;
     * they are null until onCreateView binds them and again after onDestroyView.
     */
    TextView textStbAwait;
    TextView textStbMenu;
    TextView textStbBack;
    TextView textStbGuide;
    TextView textStb1;
    TextView textStb2;
    TextView textStb3;
    TextView textStb4;
    TextView textStb5;
    TextView textStb6;
    TextView textStb7;
    TextView textStb8;
    TextView textStb9;
    TextView textStb0;
    TextView textStbVolAdd;
    TextView textStbVolSub;
    TextView textStbUp;
    TextView textStbLeft;
    TextView textStbOk;
    TextView textStbRight;
    TextView textStbDown;
    TextView textStbChSub;
    TextView textStbChAdd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.code_fragment_stb, container, false);
        // Must come after inflate and before return so the fields and listeners exist by the time
        // the view is shown.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setButtonEnable() {
    }

    // Click handler wired up by FragmentSTB$$ViewBinder for every set-top box key
    public void onClick(View view) {
        // Stays 0 when the id matches no case, and that 0 is still passed on to startClick.
        int keyCode = 0;
        // Each key has its own fixed code, and the 23 codes are exactly the odd numbers from 16385
        // to 16429, each used once, though not in screen order: for example 9 gives 16403, guide
        // 16405 and 0 16407.
        switch (view.getId()) {
            case R.id.text_stb_await:
                keyCode = 16385;
                break;
            case R.id.text_stb_menu:
                keyCode = 16429;
                break;
            case R.id.text_stb_back:
                keyCode = 16409;
                break;
            case R.id.text_stb_guide:
                keyCode = 16405;
                break;
            case R.id.text_stb_1:
                keyCode = 16387;
                break;
            case R.id.text_stb_2:
                keyCode = 16389;
                break;
            case R.id.text_stb_3:
                keyCode = 16391;
                break;
            case R.id.text_stb_4:
                keyCode = 16393;
                break;
            case R.id.text_stb_5:
                keyCode = 16395;
                break;
            case R.id.text_stb_6:
                keyCode = 16397;
                break;
            case R.id.text_stb_7:
                keyCode = 16399;
                break;
            case R.id.text_stb_8:
                keyCode = 16401;
                break;
            case R.id.text_stb_9:
                keyCode = 16403;
                break;
            case R.id.text_stb_0:
                keyCode = 16407;
                break;
            case R.id.text_stb_vol_add:
                keyCode = 16421;
                break;
            case R.id.text_stb_vol_sub:
                keyCode = 16423;
                break;
            case R.id.text_stb_up:
                keyCode = 16411;
                break;
            case R.id.text_stb_left:
                keyCode = 16413;
                break;
            case R.id.text_stb_ok:
                keyCode = 16415;
                break;
            case R.id.text_stb_right:
                keyCode = 16417;
                break;
            case R.id.text_stb_down:
                keyCode = 16419;
                break;
            case R.id.text_stb_ch_sub:
                keyCode = 16427;
                break;
            case R.id.text_stb_ch_add:
                keyCode = 16425;
                break;

        }

        // The second argument is always 0 from this screen.
        startClick(keyCode, 0);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the binder nulls the fields last; any later callback
        // that reads them sees null.
        ButterKnife.unbind(this);
    }
}
