/*
 * Abstract fragment base for air-conditioner screens. stateSync stores an incoming HvacDevice and
 * passes it to the subclass's initStatus. A null device is ignored, so the last good state stays
 * in place. The hosting activity is captured in onCreate, and the vibration notifier is created on
 * first request.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.HvacDevice;
import com.privovel.wsn.smarthome.util.SmartHomeNotifier;

/**
 * 空调的Base Fragment
 */

public abstract class BaseHVACFragment extends Fragment {
    protected DeviceObj deviceObj;
    protected Activity activity;
    protected SmartHomeNotifier smartHomeNotifier;
    protected HvacDevice hvacDevice;

    /**
     * Called only from stateSync, with a non-null device that has already been stored in
     * hvacDevice.
     */
    public abstract void initStatus(HvacDevice hvacDevice);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    /**
     * 震动类实列化
     */
    public SmartHomeNotifier getSmartHomeNotifier() {
        if (smartHomeNotifier == null) {
            smartHomeNotifier = new SmartHomeNotifier();
            smartHomeNotifier.init(getActivity());
        }
        return smartHomeNotifier;
    }

    public HvacDevice getHvacDevice() {
        return hvacDevice;
    }

    /**
     * 空调的详情数据
     */
    public void stateSync(HvacDevice hvacDevice){
        // Returning early leaves both hvacDevice and the screen showing the previous state.
        if(hvacDevice == null){
            return;
        }
        this.hvacDevice = hvacDevice;
        initStatus(hvacDevice);
    }

}
