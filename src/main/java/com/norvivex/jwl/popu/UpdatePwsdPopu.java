/*
 * Bottom popup for one password record. Cancel closes it, and the name row closes it and opens
 * SetDeviceNameActivity for a result with the record's deviceId, passwordId, id and type, plus
 * index "2".
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.norvivex.jwl.activity.device_info.PwsdZhiWenActivity;
import com.norvivex.jwl.activity.device_info.SetDeviceNameActivity;
import com.norvivex.jwl.adapter.PwsdAdapter;
import com.norvivex.jwl.utils.ActivityIntent;

public class UpdatePwsdPopu extends JWLPopuwindow {
    /**
     * This field hides the inherited activity field. The constructor casts the context to
     * PwsdZhiWenActivity, so the popup works only on that screen, while the light changes in
     * JWLPopuwindow still use the inherited field.
     */
    private PwsdZhiWenActivity activity;
    private ReponseDevicePasswordBean.Data.DevicePasswordBean mPass;
    private PwsdAdapter adapter;
    public UpdatePwsdPopu(Context context, int width, int height, ReponseDevicePasswordBean.Data.DevicePasswordBean mPass,PwsdAdapter adapter) {
        super(context,width,height);
        this.mPass=mPass;
        activity=(PwsdZhiWenActivity) context;
        this.adapter=adapter;
    }

    @Override
    public void showLoaction(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View v) {
        // Both ids must exist in jwl_update_pwsd_popu, or findViewById returns null and the
        // listener calls below throw.
        RelativeLayout cancle=v.findViewById(R.id.add_pwsd_cancle);
        RelativeLayout name=v.findViewById(R.id.update_pwsd_name);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                // Values are read from mPass at click time and passed as the rename screen's
                // extras. 2 goes both after the class and into the index extra, where the
                // fingerprint popup passes 3.
                String deviceId=mPass.getDeviceId();
                String passwordId=mPass.getPasswordId();
                String id=mPass.getId();
                String type=mPass.getType();

                ActivityIntent.intentString5ForResult(mContext, activity, SetDeviceNameActivity.class, 2,
                        "deviceId",deviceId,"passwordId",passwordId, "id", id,"type",type,"index","2");
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_update_pwsd_popu;
    }
}
