/*
 * Bottom sheet for removing one user from a device. Delete sends a request with the device and
 * user ids and drops a row from the adapter in callSuccess, while cancel only closes.
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.privovel.xb.R;
import com.norvivex.jwl.adapter.DeviceUserAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

public class DeleteUserPopu extends JWLPopuwindow {

    private String deviceId;
    private String deviceUserId;
    private DeviceUserAdapter adapter;

    /**
     * ids[0] is the device id and ids[1] is the device user id; passing fewer than two values
     * throws ArrayIndexOutOfBoundsException here.
     */
    public DeleteUserPopu(Context mContext, int width, int height, DeviceUserAdapter adapter, String... ids) {
        super(mContext, width, height);
        deviceId = ids[0];
        deviceUserId = ids[1];
        this.adapter = adapter;
    }

    @Override
    public void showLoaction(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View view) {
        LinearLayout delete = view.findViewById(R.id.delete_user);
        LinearLayout cancle = view.findViewById(R.id.delete_user_cancle);
        cancle.setOnClickListener(v -> closePopowindow());
        delete.setOnClickListener(v -> {
            // Unlike cancel, delete closes the popup only when it sends a request; an empty user
            // id shows a toast and leaves the sheet open.
            if (!TextUtils.isEmpty(deviceUserId)) {
                closePopowindow();
                JWLHttpUtil.delDeviceUser(mContext, activity.getView(), "delDeviceUser", new CallBack() {
                    @Override
                    public void callSuccess(Object object) {
                        adapter.remove();
                    }
                }, userId, token, deviceId, deviceUserId);
            } else {
                MyToast.setToast(mContext, "该用户无法删除!");
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_delete_user_popu;
    }
}
