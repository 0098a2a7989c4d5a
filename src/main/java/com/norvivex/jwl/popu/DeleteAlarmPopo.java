/*
 * Bottom sheet of actions for one alarm contact. Update opens the edit screen carrying the whole
 * contact, delete asks the server to remove it and then tells the adapter to drop a row, and
 * cancel only closes. Every option dismisses the popup first.
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.alarmContacts;
import com.norvivex.jwl.activity.device_open.UpdateAlarmActivity;
import com.norvivex.jwl.adapter.AlarmAdapter;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;

public class DeleteAlarmPopo extends JWLPopuwindow {
    /**
     * The field shares its name with its type, so inside this class the name alarmContacts refers
     * to this instance.
     */
    private alarmContacts alarmContacts;
    private AlarmAdapter adapter;

    public DeleteAlarmPopo(Context context, int height, int width, alarmContacts alarmContacts, AlarmAdapter adapter) {
        super(context, height, width);
        this.alarmContacts = alarmContacts;
        this.adapter = adapter;
    }

    @Override
    public void showLoaction(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void setOnClick(View view) {
        RelativeLayout update = view.findViewById(R.id.update_alarm);
        RelativeLayout delete = view.findViewById(R.id.delete_alarm);
        RelativeLayout cancle = view.findViewById(R.id.delete_alarm_cancle);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopowindow();
                ActivityIntent.intentSeria(mContext, UpdateAlarmActivity.class, "contacts", alarmContacts);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopowindow();
                // The request uses the contact's own deviceId and id together with the userId and
                // token that this class inherits from the base popup.
                JWLHttpUtil.delAlarmContacts(mContext, activity.getView(), "delAlarmContacts", new CallBack<String>() {
                    @Override
                    public void callSuccess(String object) {
                        // remove() takes no index, so the adapter alone decides which row goes;
                        // the row is dropped only inside callSuccess, not when the tap happens.
                        adapter.remove();
                    }
                }, userId, token, alarmContacts.getDeviceId(), alarmContacts.getId());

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
        return R.layout.jwl_delete_alarm_popu;
    }
}
