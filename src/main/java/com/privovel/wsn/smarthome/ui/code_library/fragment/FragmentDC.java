package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privovel.xb.R;

/**
 * Remote-control pad for a digital camera (数码相机). Each button's view id maps to one fixed code
 * that is passed to startClick.
 * Its one button sends code 8961 (0x2301), the only key of DCRCLibTemplateKeys.
 * FragmentDC$$ViewBinder finds and wires the buttons.
 */
public class FragmentDC extends CodeBaseFragment {
    /**
     * Package-private because the binder assigns them directly. They hold views only between
     * onCreateView and onDestroyView.
     */
    TextView textDcPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.code_fragment_dc, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onClick(View view) {
        // An id with no case leaves the code at 0, and startClick is still called with it.
        int id = 0;
        switch (view.getId()) {
            case R.id.text_dc_photo://拍照
                id = 0x2301;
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
