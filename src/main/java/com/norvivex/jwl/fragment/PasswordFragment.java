/*
 * Lists a device's password users. getData requests the list, and the callback both keeps it in
 * passwordBeans and shows it through a single PwsdAdapter, which is created on the first result
 * and refreshed with setmPwsds after that.
 */
package com.norvivex.jwl.fragment;

import android.os.Bundle;

import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.norvivex.jwl.adapter.PwsdAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.JWLHttpUtil;

import java.util.ArrayList;
import java.util.List;

public class PasswordFragment extends PFBaseFragment {
    private PwsdAdapter adapter;
    private List<ReponseDevicePasswordBean.Data.DevicePasswordBean> passwordBeans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty, so getPasswordBeans gives an empty list rather than null before the first
        // response; onCreate runs before the view exists, so this is set before getData fires.
        passwordBeans = new ArrayList<>();
    }

    @Override
    public void getData(String userId, String token, String deviceId) {

        JWLHttpUtil.
                getDevicePasswordUserList(getContext(), activity.getView(), "getDevicePasswordUserList", new CallBack<List<ReponseDevicePasswordBean.Data.DevicePasswordBean>>() {
                    @Override
                    public void callSuccess(List<ReponseDevicePasswordBean.Data.DevicePasswordBean> object) {
                        // Each result replaces the stored list with the same list object that is
                        // handed to the adapter.
                        passwordBeans = object;
                        if (adapter == null) {
                            adapter = new PwsdAdapter(getContext(), object,
                                    "", "user");
                            net_recycler.setAdapter(adapter);
                        } else {
                            adapter.setmPwsds(object);
                        }

                    }
                }, userId, token, deviceId);
    }

    public PwsdAdapter getAdapter() {
        return adapter;
    }

    /**
     * A list must have arrived first, because adapter is null until then.
     */
    public void setAdapter(String msg) {
        adapter.setData(msg);
    }

    public List<ReponseDevicePasswordBean.Data.DevicePasswordBean> getPasswordBeans() {
        return passwordBeans;
    }
}
