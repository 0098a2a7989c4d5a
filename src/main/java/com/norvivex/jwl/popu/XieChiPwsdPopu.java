/*
 * Bottom popup of actions on one password under a device, matching the fingerprint version:
 * rename, choose a warning contact, delete through a delete_pwsd setting request, or cancel.
 * Delete runs in a different order: it checks the passwordId before closing, so an empty id leaves
 * the popup open behind the toast. On a successful delete the adapter removes the row.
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
import com.norvivex.jwl.activity.device_open.WarnPersonActivity;
import com.norvivex.jwl.adapter.PwsdAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

public class XieChiPwsdPopu extends JWLPopuwindow {

    private ReponseDevicePasswordBean.Data.DevicePasswordBean mPassword;
    private String incallId;
    private PwsdAdapter adapter;

    public XieChiPwsdPopu(Context context, int width, int height, ReponseDevicePasswordBean.Data.DevicePasswordBean passwordBean,String incallId,PwsdAdapter adapter) {
        super(context,width,height);
        this.mPassword=passwordBean;
        // incallId is kept for the delete request, and adapter is kept for removing the row once
        // that request succeeds.
        this.incallId=incallId;
        this.adapter=adapter;
    }

    @Override
    public void showLoaction(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View v) {
        // All four rows must be in jwl_xiechi_pwsd_popu, or findViewById returns null and the
        // listener calls throw.
        RelativeLayout name=v.findViewById(R.id.xiechi_pwsd_name);
        RelativeLayout warn=v.findViewById(R.id.xiechi_pwsd_warn);
        RelativeLayout delete=v.findViewById(R.id.delete_pwsd);
        RelativeLayout delete_cancle=v.findViewById(R.id.delete_pwsd_cancle);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // The passwordId extra carries getPasswordUserId() here, while UpdatePwsdPopu
                // sends getPasswordId(). The index is "6".
                ActivityIntent.intentString5(mContext, SetDeviceNameActivity.class, "deviceId",
                        mPassword.getDeviceId(),"passwordId", mPassword.getPasswordUserId(),
                        "id", mPassword.getId(),"type", mPassword.getType(),"index","6");
            }
        });

        warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // Type "1" goes with the password's passwordId as id and its passwordUserId as
                // pfId.
                ActivityIntent.intentString4(mContext, WarnPersonActivity.class, "deviceId",
                        mPassword.getDeviceId(),"type","1", "id", mPassword.getPasswordId(),"pfId",
                        mPassword.getPasswordUserId());

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty passwordId skips the request. The popup stays open and only the
                // toast shows.
                if(!TextUtils.isEmpty(mPassword.getPasswordId())) {
                    closePopowindow();
                    // For passwordId 12 the tag sent is "DelPasswordTag:12". The userId and token
                    // come from the preferences read in JWLPopuwindow.
                    JWLHttpUtil.setting(mContext, activity.getView(), "delete_pwsd",
                            new CallBack() {
                                @Override
                                public void callSuccess(Object obj) {
                                    // A true result from ClickControl.isFastClick() drops this
                                    // success, leaving the row in the adapter.
                                    if(ClickControl.isFastClick())
                                        return;
                                    adapter.remove();
                                }
                            }, userId, token, incallId, mPassword.getDeviceId(),
                            "DelPasswordTag:" + mPassword.getPasswordId());
                }else{
                    MyToast.setToast(mContext,"该密码无法删除");
                }
            }
        });
        delete_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_xiechi_pwsd_popu;
    }
}
