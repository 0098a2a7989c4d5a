/*
 * Shared setup for list fragments such as the password and fingerprint ones. init finds the
 * recycler, takes the device id from the host activity, sets a vertical list layout, and then asks
 * the subclass to load data.
 */
package com.norvivex.jwl.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.device_info.PwsdZhiWenActivity;

public abstract class PFBaseFragment extends JWLBaseFragment {
    protected PwsdZhiWenActivity activity;
    protected RecyclerView net_recycler;
    protected String deviceId;

    @Override
    public int getLayout() {
        return R.layout.jwl_net_pwsd;
    }

    @Override
    public void init(View view) {
        net_recycler = view.findViewById(R.id.net_recycler);
        // The host must be a PwsdZhiWenActivity, or this cast throws.
        activity = (PwsdZhiWenActivity) getContext();
        deviceId = activity.getDeviceId_2();
        net_recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        getData(userId, token, deviceId);
    }


    public abstract void getData(String userId, String token, String deviceId);
}
