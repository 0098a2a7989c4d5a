/*
 * Shows a screen for a user without a registered smart home, with one button that opens
 * RegisterHomeActivity. The button passes the username held by SmartHomeApp's helper under the
 * extra "mUsername".
 */
package com.privovel.wsn.smarthome.smarthomeswitchview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.ui.RegisterHomeActivity;
import com.privovel.xb.R;

public class SmartHomeUnregisteredView extends Fragment{
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(container==null){
            return null;
        }
        rootView=inflater.inflate(R.layout.smarthome_unregistered_fragment, container, false);
        initResourcesView();
        return rootView;
    }

    public void initResourcesView() {
        // rootView is null when onCreateView returned early for a missing container, and then no
        // listener is attached.
        if(rootView != null) {
            rootView.findViewById(R.id.btn_create_smarthome).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),RegisterHomeActivity.class);
                    // The username comes from SmartHomeApp's helper, not the account store, so it
                    // is whatever was last set there.
                    intent.putExtra("mUsername",SmartHomeApp.getInstanceHelper().getUsername());
                    startActivity(intent);
                }
            });
        }
    }
}
