/*
 * Bottom sheet offering two ways to add an alarm, ordinary or from contacts. Each option closes
 * the popup and opens its screen with the same four string extras taken from the constructor;
 * cancel only closes.
 */
package com.norvivex.jwl.popu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.device_info.ContactsActivity;
import com.norvivex.jwl.activity.device_open.AddAlarmActivity;
import com.norvivex.jwl.utils.ActivityIntent;

public class AddAlarmPopu extends JWLPopuwindow {
    private String type;
    private String deviceId;
    private String id;
    private String pfId;

    /**
     * Height and width go to the base class in the order received; the four strings are kept only
     * to be forwarded as extras.
     */
    public AddAlarmPopu(Context context, int height, int width, String type, String deviceId, String id, String pfId) {
        super(context, height, width);
        this.type = type;
        this.deviceId = deviceId;
        this.id = id;
        this.pfId = pfId;
    }

    @Override
    public void showLoaction(View view) {
        // Anchored to the bottom of the window that holds view, with no offset.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View view) {
        RelativeLayout normal = view.findViewById(R.id.add_normal_alarm);
        RelativeLayout contacts = view.findViewById(R.id.add_contact_alarm);
        RelativeLayout add_alarm_cancle = view.findViewById(R.id.add_alarm_cancle);
        add_alarm_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
            }
        });

        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddAlarmActivity.class);
            }
        });
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ContactsActivity.class);
            }
        });
    }

    /**
     * Closing first dismisses the popup before the new screen starts. For example, picking
     * contacts sends type, deviceId, id and pfId to ContactsActivity under those same keys.
     */
    private void startActivity(Class<? extends Activity> activity) {
        closePopowindow();
        ActivityIntent.intentString4(mContext, activity, "type", type, "deviceId", deviceId, "id", id, "pfId", pfId);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_add_alarm_popu;
    }

}
