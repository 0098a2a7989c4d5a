/*
 * Lists a device's fingerprint users. The base class runs getData once the view is built, and the
 * callback fills the recycler through a single ZhiwendAdapter that is created on the first result
 * and reused after that.
 */
package com.norvivex.jwl.fragment;

import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDeviceFingerBean;
import com.norvivex.jwl.adapter.ZhiwendAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.JWLHttpUtil;

import java.util.List;

public class FingerFragment extends PFBaseFragment {
    private ZhiwendAdapter adapter;

    @Override
    public void getData(String userId, String token, String deviceId) {
        JWLHttpUtil.
                getDeviceFingerprintUserList(getContext(), activity.getView(), "getDeviceFingerprintUserList", new CallBack<List<ReponseDeviceFingerBean.Data.ReponseDeviceFinger>>() {
                    @Override
                    public void callSuccess(List<ReponseDeviceFingerBean.Data.ReponseDeviceFinger> object) {

                        // A later result is pushed into the existing adapter through setmFingers,
                        // so no new adapter is attached.
                        if (adapter == null) {
                            adapter = new ZhiwendAdapter(getContext(), object,
                                    "user", "");
                            net_recycler.setAdapter(adapter);
                        } else {
                            adapter.setmFingers(object);
                        }

                    }
                }, userId, token, deviceId);
    }

    public ZhiwendAdapter getAdapter() {
        return adapter;
    }

    /**
     * A list must have arrived first, because adapter is null until then.
     */
    public void setAdapter(String msg) {
        adapter.setData(msg);
    }
}
