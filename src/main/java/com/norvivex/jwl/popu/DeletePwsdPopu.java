/*
 * Bottom sheet of actions for one stored password. Rename opens the shared naming screen, delete
 * picks one of two server requests by password type, and cancel only closes. Each option dismisses
 * the popup first, and a delete that reaches callSuccess has the adapter drop a row.
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.bribevex.android.jwlandroidlib.utils.ClickControl;
import com.norvivex.jwl.activity.device_info.SetDeviceNameActivity;
import com.norvivex.jwl.adapter.PwsdAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

public class DeletePwsdPopu extends JWLPopuwindow {
    private ReponseDevicePasswordBean.Data.DevicePasswordBean mPassword;
    private String incallId;
    private PwsdAdapter adapter;

    /**
     * Width and height go to the base class in this order; incallId is kept only for the setting
     * command.
     */
    public DeletePwsdPopu(Context mContext, int width, int height, ReponseDevicePasswordBean.Data.DevicePasswordBean mPassword, String incallId, PwsdAdapter adapter) {
        super(mContext, width, height);
        this.mPassword = mPassword;
        this.incallId = incallId;
        this.adapter = adapter;
    }

    @Override
    public void showLoaction(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View view) {
        RelativeLayout rename = view.findViewById(R.id.update_pwsd_name);
        RelativeLayout delete = view.findViewById(R.id.delete_pwsd);
        RelativeLayout cancle = view.findViewById(R.id.delete_pwsd_cancle);

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // Opens the same screen as the fingerprint popup, but with passwordId instead of
                // fingerId and with index "6".
                ActivityIntent.intentString5(mContext, SetDeviceNameActivity.class, "deviceId", mPassword.getDeviceId(), "passwordId", mPassword.getPasswordId(), "id", mPassword.getId(), "type", mPassword.getType(), "index", "6");
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // Both delete paths sit behind this check, so even the temporary branch, which
                // deletes by record id, needs a non-empty passwordId; otherwise a toast shows and
                // nothing is sent.
                if (!TextUtils.isEmpty(mPassword.getPasswordId())) {
                    // Type "7" goes to delTempPassword keyed by the record's id. Every other type,
                    // a null one too, goes through setting.
                    if ("7".equals(mPassword.getType())) {
                        // delTempPassword takes only the device and record ids along with the
                        // user's credentials, and no incallId.
                        JWLHttpUtil.delTempPassword(mContext, activity.getView(), "delTempPassword", new CallBack() {
                            @Override
                            public void callSuccess(Object object) {
                                // This branch removes the row without an isFastClick check.
                                adapter.remove();
                            }
                        }, userId, token, mPassword.getDeviceId(), mPassword.getId());
                    } else {
                        JWLHttpUtil.setting(mContext, activity.getView(), "delete_pwsd", new CallBack() {
                            @Override
                            public void callSuccess(Object object) {
                                // A true from isFastClick leaves the row in place.
                                if (ClickControl.isFastClick()) {
                                    return;
                                }
                                adapter.remove();
                            }
                        }, userId, token, incallId, mPassword.getDeviceId(), "DelPasswordTag:" + mPassword.getPasswordId());
                    }

                } else {
                    MyToast.setToast(mContext, "该密码无法删除");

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
        return R.layout.jwl_delete_pwsd_popu;
    }
}
