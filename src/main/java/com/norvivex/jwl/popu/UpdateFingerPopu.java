/*
 * Bottom popup for one fingerprint record with two actions. Cancel just closes it. The name row
 * closes it and then opens SetDeviceNameActivity for a result, passing the record's deviceId,
 * fingerId, id and type plus index "3".
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDeviceFingerBean;
import com.norvivex.jwl.activity.device_info.SetDeviceNameActivity;
import com.norvivex.jwl.utils.ActivityIntent;

public class UpdateFingerPopu extends JWLPopuwindow {
    /**
     * Its getters are called at click time, so the extras carry the record's values as they are
     * then.
     */
    private ReponseDeviceFingerBean.Data.ReponseDeviceFinger mFinger;
    public UpdateFingerPopu(Context context, int width, int height, ReponseDeviceFingerBean.Data.ReponseDeviceFinger mFinger) {
        super(context,width,height);
        this.mFinger=mFinger;
    }

    @Override
    public void showLoaction(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View v) {
        LinearLayout cancle=v.findViewById(R.id.update_zhiwen_cancle);
        LinearLayout name=v.findViewById(R.id.update_zhiwen_name);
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
                // Closing before launching restores the host's light. The 3 passed after the class
                // matches the index extra, and the inherited activity is passed alongside the
                // context.
                ActivityIntent.intentString5ForResult(mContext, activity, SetDeviceNameActivity.class,
                        3,"deviceId",mFinger.getDeviceId(),"fingerId",mFinger.getFingerId(),
                        "id",mFinger.getId(),"type",mFinger.getType(),"index","3");
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_update_zhiwen_popu;
    }
}
