/*
 * Bottom popup of actions on one fingerprint under a device: rename, pick a warning contact,
 * delete, or cancel. Every action closes the popup first. Rename and warn open a screen with the
 * record's ids as extras. Delete sends a delete_finger setting request with the stored userId and
 * token and the incallId given at construction, and removes the row through the adapter on
 * success.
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
import com.norvivex.jwl.activity.device_open.WarnPersonActivity;
import com.norvivex.jwl.adapter.ZhiwendAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

public class XieChiFingerPopu extends JWLPopuwindow {
    private ReponseDeviceFingerBean.Data.ReponseDeviceFinger mFinger;
    private String incallId;
    private ZhiwendAdapter adapter;

    public XieChiFingerPopu(Context context, int width, int height, ReponseDeviceFingerBean.Data.ReponseDeviceFinger fingerprinUser,String incallId,ZhiwendAdapter adapter) {
        super(context,width,height);
        this.mFinger=fingerprinUser;
        this.incallId=incallId;
        this.adapter=adapter;
    }

    @Override
    public void showLoaction(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View v) {
        // All four rows must be in jwl_xiechi_finger_popu. A missing id leaves a null, and the
        // setOnClickListener call on it throws.
        RelativeLayout name=v.findViewById(R.id.xiechi_finger_name);
        RelativeLayout warn=v.findViewById(R.id.xiechi_finger_warn);
        RelativeLayout delete=v.findViewById(R.id.delete_finger);
        RelativeLayout delete_cancle=v.findViewById(R.id.delete_finger_cancle);
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // Plain launch without a result, unlike UpdateFingerPopu, and it passes index "5".
                ActivityIntent.intentString5(mContext, SetDeviceNameActivity.class,
                        "deviceId",mFinger.getDeviceId(), "fingerId",mFinger.getFingerId(),
                        "id",mFinger.getId(),"type",mFinger.getType(),"index","5");
            }
        });

        warn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // Sends type "2" with the fingerId as id and the fingerprint user id as pfId. The
                // password popup sends type "1".
                ActivityIntent.intentString4(mContext, WarnPersonActivity.class,
                        "deviceId",mFinger.getDeviceId(),"type","2","id",mFinger.getFingerId(),"pfId",mFinger.getFingerprintUserId());
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // TextUtils.isEmpty treats both null and "" as empty, so a record without a
                // fingerId never reaches the request and only shows a toast.
                if(!TextUtils.isEmpty(mFinger.getFingerId())) {
                    // The last argument joins a tag with the id. For example, fingerId 7 gives
                    // "deleFingprinTag:7".
                    JWLHttpUtil.setting(mContext, activity.getView(), "delete_finger",
                            new CallBack() {
                                @Override
                                public void callSuccess(Object obj) {
                                    // When ClickControl.isFastClick() returns true, the success is
                                    // dropped and the adapter keeps the row.
                                    if (ClickControl.isFastClick())
                                        return;
                                    adapter.remove();
                                }
                            }, userId, token,
                            incallId, mFinger.getDeviceId(), "deleFingprinTag:" + mFinger.getFingerId());
                }else{
                    MyToast.setToast(mContext,"该指纹无法删除");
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
        return R.layout.jwl_xiechi_finger_popu;
    }
}
