/*
 * Bottom sheet of actions for one fingerprint. Rename opens the naming screen with the
 * fingerprint's ids, delete sends a device setting command that names the fingerprint, and cancel
 * only closes. Each option dismisses the popup before doing anything else.
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDeviceFingerBean;
import com.bribevex.android.jwlandroidlib.utils.ClickControl;
import com.norvivex.jwl.activity.device_info.SetDeviceNameActivity;
import com.norvivex.jwl.adapter.ZhiwendAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

public class DeleteFingerPopu extends JWLPopuwindow {
    private ReponseDeviceFingerBean.Data.ReponseDeviceFinger mFinger;
    private String incallId;
    private ZhiwendAdapter adapter;

    /**
     * The adapter is held so that a delete can drop the row; incallId is used only in the delete
     * command.
     */
    public DeleteFingerPopu(Context mContext, int width, int height, ReponseDeviceFingerBean.Data.ReponseDeviceFinger mFinger, String incallId, ZhiwendAdapter adapter) {
        super(mContext, width, height);
        this.mFinger = mFinger;
        this.incallId = incallId;
        this.adapter = adapter;
    }

    @Override
    public void showLoaction(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View view) {
        RelativeLayout rename = view.findViewById(R.id.update_finger_name);
        RelativeLayout delete = view.findViewById(R.id.delete_finger);
        RelativeLayout cancle = view.findViewById(R.id.delete_finger_cancle);

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // Sends "5" under "index", where the password popup sends "6", so the shared
                // screen receives a different index for each kind.
                ActivityIntent.intentString5(mContext, SetDeviceNameActivity.class, "deviceId", mFinger.getDeviceId(), "fingerId", mFinger.getFingerId(), "id", mFinger.getId(), "type", mFinger.getType(), "index", "5");
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // A null or empty fingerId gets a toast and no request, since the command is built
                // from that id.
                if (!TextUtils.isEmpty(mFinger.getFingerId())) {
                    // This raw CallBack has T erased to Object, so the response value is not used.
                    JWLHttpUtil.setting(mContext, activity.getView(), "delete_finger", new CallBack() {
                        @Override
                        public void callSuccess(Object object) {
                            // When isFastClick() returns true, the row stays in the adapter.
                            if (ClickControl.isFastClick()) {
                                return;
                            }
                            adapter.remove();
                        }
                    }, userId, token, incallId, mFinger.getDeviceId(), "deleFingprinTag:" + mFinger.getFingerId());
                } else {
                    MyToast.setToast(mContext, "该指纹无法删除");

                }
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_delete_finger_popu;
    }
}
