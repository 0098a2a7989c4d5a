/*
 * Shows a device's alarm contacts as a list in which the final row opens a popup to add a contact
 * and every earlier row opens a popup to delete that contact. Tapping a row stores its position in
 * index, so a later remove() deletes the entry that was tapped last. The delete popup receives
 * this adapter, and the add popup receives the type, device and id strings given to the
 * constructor. The popup height is taken from WindowUtil on each tap.
 */
package com.norvivex.jwl.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.alarmContacts;
import com.norvivex.jwl.popu.AddAlarmPopu;
import com.norvivex.jwl.popu.DeleteAlarmPopo;
import com.norvivex.jwl.utils.WindowUtil;

import java.util.ArrayList;

public class AlarmAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<alarmContacts> alarmContacts;

    private String type;

    /**
     * Only passed on to AddAlarmPopu, together with type, id and pfId; no other code in this class
     * reads these four strings.
     */
    private String deviceId;

    private String id;

    private String pfId;

    /**
     * Position of the most recent tapped row, written in the click listener before a popup opens;
     * remove() deletes the entry at this position.
     */
    private int index=0;

    public AlarmAdapter(Context context, ArrayList<alarmContacts> alarmContacts, String type, String deviceId, String id, String pfId) {
        this.context = context;
        this.alarmContacts = alarmContacts;
        this.type=type;
        this.deviceId=deviceId;
        this.id=id;
        this.pfId=pfId;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws the rows.
     */
    public void setAlarmContacts(ArrayList<alarmContacts> alarmContacts) {
        this.alarmContacts = alarmContacts;
        notifyDataSetChanged();
    }

    /**
     * Deletes the row that was tapped last, so it is meant to follow a tap on a contact row; with
     * no tap yet, index is 0.
     */
    public void remove(){
        alarmContacts.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alarmContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so after remove() the rows below the deleted one change id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlarmHolder holder=null;
        // A recycled row already carries its AlarmHolder in its tag, so findViewById runs only
        // when a row is first inflated.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.jwl_alarm_item,parent,false);
            holder=new AlarmHolder();

            holder.alarm_name=  (TextView) convertView.findViewById(R.id.alarm_name);
            holder.alarm_phone=  (TextView) convertView.findViewById(R.id.alarm_phone);
            holder.alarm_image= (ImageView) convertView.findViewById(R.id.alarm_image);
            convertView.setTag(holder);
        }else {
            holder= (AlarmHolder) convertView.getTag();
        }


        // the last entry is the "add contact" item, the others are existing contacts
        if (position==alarmContacts.size()-1){
            holder.alarm_image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.warn_dd));
        }else {
            holder.alarm_image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.warn_user));
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be saved here because remove() has no parameter and relies on this value.
                index=position;
                View contentView= LayoutInflater.from(context).inflate(R.layout.jwl_activity_warn_person,null,false);

                // Same split as the icon choice above: any position before the final one is an
                // existing contact.
                if (position<alarmContacts.size()-1){
                    // The popup is three tenths of the screen height less the navigation bar; for
                    // example, with a height of 1920 and a bar of 120 the result is
                    // (1920-120)*3/10 = 540, multiplied before dividing so integer division loses
                    // less.
                    new DeleteAlarmPopo(context, WindowUtil.getWidth(context), (WindowUtil.getHeight(context)-WindowUtil.getNavigationBar(context))*3/10,alarmContacts.get(position),AlarmAdapter.this).showPopuwindow(contentView,R.style.jwl_popu_animator);
                }else {
                    new AddAlarmPopu(context, WindowUtil.getWidth(context), (WindowUtil.getHeight(context)-WindowUtil.getNavigationBar(context))*3/10,type,deviceId,id,pfId).showPopuwindow(contentView,R.style.jwl_popu_animator);
                }

            }
        });

        // A missing nickname or phone is shown as an empty string instead of being passed to
        // setText as null.
        String name=alarmContacts.get(position).getNickName()==null?"":alarmContacts.get(position).getNickName();
        holder.alarm_name.setText(name);

        String phone=alarmContacts.get(position).getPhone()==null?"":alarmContacts.get(position).getPhone();
        holder.alarm_phone.setText(phone);

        return convertView;
    }

    class AlarmHolder{
        TextView alarm_name,alarm_phone;
        ImageView alarm_image;
    }
}
