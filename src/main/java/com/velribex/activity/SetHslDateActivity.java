/*
 * Lets the user edit the recording or alarm time slots of each weekday and hands the edited list
 * back to the caller. onCreate reads the "weekDates" list and the "setType" extra, then binds the
 * list to an expandable adapter with one group per day and one child row per slot. Every edit
 * changes the same DeviceAlarmNoticeDay objects in place and then calls refresh(). The bottom
 * button runs alarmTimerVerify on each day before returning the list with result code 300.
 */
package com.velribex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNotice;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNoticeDay;
import com.privovel.wsn.smarthome.dialog.AlarmTimerDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.WeekDayUtil;
import com.privovel.xb.R;
import com.velribex.util.ContentCommon;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class SetHslDateActivity extends HttpBaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener{
    private ExpandableListView expandableListView;
    private AlarmListAdapter expandAdapter;
    /**
     * Chooses the toolbar title and, through getTypeDescription, the word used in menus and
     * toasts. It defaults to the video type when the extra is absent.
     */
    private int setType;
    /**
     * Shared with the adapter, which inflates group and child rows from it.
     */
    private LayoutInflater inflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        Serializable datas = intent.getSerializableExtra("weekDates");
        // Without the extra the activity closes at once, and nothing is bound to the list view.
        if (datas == null) {
            finish();
            return;
        }
        // Unchecked cast, so the caller must pass a List of DeviceAlarmNoticeDay. The adapter
        // keeps this same list, so it carries every edit and is also what onClick returns.
        List<DeviceAlarmNoticeDay> weekDates = (List<DeviceAlarmNoticeDay>) datas;
        setType = intent.getIntExtra("setType",ContentCommon.SET_HSL_DATA_VIDEO_TYPE);
        String toolbarTitle = setType == ContentCommon.SET_HSL_DATA_VIDEO_TYPE ? "计划录像设置" : "计划报警设置";
        toolbar.setTitle(toolbarTitle);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Removes the default expand arrow. The loop below expands every group so that all slots
        // are visible from the start.
        expandableListView.setGroupIndicator(null);
        expandAdapter = new AlarmListAdapter(this,weekDates);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setAdapter(expandAdapter);
        Button saveBtn = (Button) findViewById(R.id.bt_save);
        saveBtn.setText("时间段设置");
        saveBtn.setOnClickListener(this);
        // Indexes by list size, which matches getGroupCount for a non-null list.
        for (int i=0;i<weekDates.size();i++){
            expandableListView.expandGroup(i);
        }
    }
    /**
     * Checks one day's slots and shows a toast at the first problem it finds, returning false. A
     * null or empty slot list passes. Each slot must end after it starts, unless its end prints as
     * 00:00:00. Each pair of slots is then passed to DateUtils.isOverLaps as HH:mm:ss strings.
     */
    private boolean alarmTimerVerify(DeviceAlarmNoticeDay day){
        List<DeviceAlarmNotice> alaramTimers = day.getDeviceAlarmNotices();
        if (alaramTimers == null || alaramTimers.isEmpty()) return true;
        for (int outIndex=0;outIndex<alaramTimers.size();outIndex++){
            DeviceAlarmNotice outTimer = alaramTimers.get(outIndex);
            long outStartTime = outTimer.getStartTime().getTime();
            long outEndTime = outTimer.getEndTime().getTime();
            // Compares millisecond values. A slot of 09:00 to 08:00 fails here, while a slot whose
            // end was stored as hour 24 prints 00:00:00 and is exempt.
            if (!outTimer.getEndTime().toString().equals("00:00:00") && outEndTime <= outStartTime){
                ToastUtils.show(day.getWeekDescription() + "时间选择错误，时间段的终点时间不能小于起点时间");
                return false;
            }
            for (int inIndex=0;inIndex<alaramTimers.size();inIndex++){
                // Visits each pair only once. With the two slots a day allows, the only pair
                // checked is (0, 1).
                if (inIndex > outIndex){
                    DeviceAlarmNotice inTimer = alaramTimers.get(inIndex);
                    long inStartTime = inTimer.getStartTime().getTime();
                    long inEndTime = inTimer.getEndTime().getTime();
                    if (!inTimer.getEndTime().toString().equals("00:00:00") && inEndTime <= inStartTime){
                        ToastUtils.show(day.getWeekDescription() + "时间选择错误，时间段的终点时间不能小于起点时间");
                        return false;
                    }
                    // 00:00:00 作为结束时间表示当天结束
                    String outEttTime = outTimer.getEndTime().toString();
                    String inEttTime = inTimer.getEndTime().toString();
                    // Using the last second of the day keeps an end-of-day string later than any
                    // start string, so 12:00–00:00 is compared as 12:00–23:59:59.
                    if (outEttTime.equals("00:00:00")) outEttTime = "23:59:59";
                    if (inEttTime.equals("00:00:00")) inEttTime = "23:59:59";
                    if (DateUtils.isOverLaps(outTimer.getStartTime().toString(),outEttTime, inTimer.getStartTime().toString(),inEttTime,"HH:mm:ss")){
                        ToastUtils.show("时段设置存在重叠，请重新设置");
                        return false;
                    }
                }
            }
        }
        return true;

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        List<String> textItems = new ArrayList<>();
        textItems.add("重置通知时间段");
        textItems.add("删除通知时间段");

        ListDialog<String> dialog = new ListDialog<>(this, "操作选择", textItems, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>(){

            @Override
            public void convertListItem(CommonViewHolder holder, String item, int position) {
                holder.setText(R.id.uuid_text,item);
            }

            @Override
            public void getOnclickItem(final int position, String item) {
                if (position == 0){
                    // Read only to prefill the dialog. The confirm handler looks the slot up again
                    // by the same positions.
                    DeviceAlarmNotice alarmNotice = expandAdapter.getGroup(groupPosition).getDeviceAlarmNotices().get(childPosition);
                    AlarmTimerDialog alarmTimerDialog = new AlarmTimerDialog(SetHslDateActivity.this, new AlarmTimerDialog.AlarmTimerListener() {

                        @Override
                        public void confirmListener(Time mStartTime, Time mEndTime) {
                            // 对话框中的分钟以15分钟为单位
                            mStartTime.setMinutes(mStartTime.getMinutes()*15);
                            mEndTime.setMinutes(mEndTime.getMinutes()*15);
                            // The Time objects from the dialog become the slot's new start and end
                            // directly, after their minutes are scaled back to real minutes.
                            DeviceAlarmNotice alarmNotice = expandAdapter.getGroup(groupPosition).getDeviceAlarmNotices().get(childPosition);
                            alarmNotice.setStartTime(mStartTime);
                            alarmNotice.setEndTime(mEndTime);
                            expandAdapter.refresh();

                        }

                        @Override
                        public void cancelListener() {

                        }
                    });
                    // Copies are scaled so that cancelling the dialog leaves the stored slot
                    // unchanged.
                    Time startTime = new Time(alarmNotice.getStartTime().getTime());
                    Time endTime = new Time(alarmNotice.getEndTime().getTime());
                    // These calls scale copies of the stored times to dialog units, and
                    // the division truncates. For example, 45 becomes 3, and 50 also becomes 3,
                    // which comes back as 45 after confirm.
                    startTime.setMinutes(startTime.getMinutes()/15);
                    endTime.setMinutes(endTime.getMinutes()/15);
                    alarmTimerDialog.setCancelable(true);
                    alarmTimerDialog.show();
                    alarmTimerDialog.setSdDate(startTime,endTime);
                }else if (position == 1){
                    List<DeviceAlarmNotice> alarmNotices = expandAdapter.getGroup(groupPosition).getDeviceAlarmNotices();
                    // Removes the slot by index, so later slots shift down. getChildView renumbers
                    // their ordinals on the next redraw.
                    alarmNotices.remove(childPosition);
                    expandAdapter.refresh();
                }
            }

            @Override
            public void onDialogDismiss() {

            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save){
            // This is the same list received in onCreate, unless setDatas replaced it.
            List<DeviceAlarmNoticeDay> cacheDatas = expandAdapter.getDatas();

            if(cacheDatas == null || cacheDatas.isEmpty()){
                ToastUtils.show("数据为空，无法保存");
                return;
            }
            // Days are checked in list order, and saving stops at the first day that fails, with
            // nothing returned to the caller.
            for (DeviceAlarmNoticeDay day : cacheDatas){
                if (!alarmTimerVerify(day)) return;
            }
            Intent intent = new Intent();
            intent.putExtra("playBeanlist",(Serializable) cacheDatas);
            // The caller reads the result under "playBeanlist" with result code 300.
            setResult(300,intent);
            finish();
        }
    }
    /**
     * Returns the word for recording or for alarm, used in the add-slot label and in the per-day
     * limit toast.
     */
    private String getTypeDescription(){
        return setType == ContentCommon.SET_HSL_DATA_VIDEO_TYPE ? "录像" : "报警";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_alarm_notice_set;
    }


    /**
     * Holds the day list by reference. Groups are days and children are each day's
     * DeviceAlarmNotice slots.
     */
    private class AlarmListAdapter extends BaseExpandableListAdapter{
        private List<DeviceAlarmNoticeDay> datas;

        public AlarmListAdapter(Context context,List<DeviceAlarmNoticeDay> datas) {
            this.datas = datas;
        }

        @Override
        public int getGroupCount() {
            // A null list shows no groups. The other methods index datas directly.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<DeviceAlarmNotice> alarmWKs = datas.get(groupPosition).getDeviceAlarmNotices();
            return alarmWKs == null ? 0 : alarmWKs.size();
        }

        @Override
        public DeviceAlarmNoticeDay getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public DeviceAlarmNotice getChild(int groupPosition, int childPosition) {
            return  datas.get(groupPosition).getDeviceAlarmNotices().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions. hasStableIds returns false, so the list view does not rely
            // on them across changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // A recycled row already carries its holder as a tag, so its views are not looked up
            // again.
            if(convertView != null){
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }else{
                convertView = inflater.inflate(R.layout.device_infrared_alarm_group_item, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.nameText  = (TextView) convertView.findViewById(R.id.group_name);
                groupViewHolder.editChildItem = (ImageView) convertView.findViewById(R.id.edit_child_item);
                convertView.setTag(groupViewHolder);

            }

            final DeviceAlarmNoticeDay deviceAlarmNoticeDay = datas.get(groupPosition);
            groupViewHolder.nameText.setText(deviceAlarmNoticeDay.getWeekDescription());
            // The listener is replaced on each bind, so a recycled row acts on its current
            // position. isExpanded is the value at bind time, and the add and sync actions use it
            // to decide whether to expand the group.
            groupViewHolder.editChildItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupEditOnClikHandle(groupPosition, isExpanded, deviceAlarmNoticeDay);
                }
            });
            return convertView;
        }

        /**
         * Opens the day's edit menu. The positions 0, 1 and 2 match the order of textList: add a
         * slot, copy slots from another day, and copy this day to other days.
         */
        private void groupEditOnClikHandle(final int groupPosition, final boolean isExpanded, final DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
            StringBuffer stringBuffer = new StringBuffer().append(deviceAlarmNoticeDay.getWeekDescription());
            stringBuffer.append("编辑");
            List<String> textList = new ArrayList();
            textList.add("添加"+getTypeDescription()+"时间段");
            textList.add("同步其它星期时间段");
            textList.add("其它星期同步" + deviceAlarmNoticeDay.getWeekDescription());
            ListDialog<String> dialog = new ListDialog<>(SetHslDateActivity.this, stringBuffer.toString(), textList, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>(){

                @Override
                public void convertListItem(CommonViewHolder holder, String item, int position) {
                    holder.setText(R.id.uuid_text,item);
                }

                @Override
                public void getOnclickItem(final int position, String item) {
                    if (position == 0){
                        addAlarmTime(groupPosition, isExpanded, deviceAlarmNoticeDay);
                    }else if (position == 1){
                        synchronizeOtherWeekTime(groupPosition, isExpanded, deviceAlarmNoticeDay);
                    }else if (position == 2){
                        otherWeekSynchronizeTime(deviceAlarmNoticeDay);
                    }
                }

                @Override
                public void onDialogDismiss() {

                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        /**
        * 将当前星期的时间段同步到选中的其它星期
        **/
        private void otherWeekSynchronizeTime(final DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
            StringBuffer stringBuffer = new StringBuffer().append("以下星期同步").append(deviceAlarmNoticeDay.getWeekDescription()).append("选择");
            // These are new placeholder days holding only daySeq and a description. sure() maps
            // each selection back to the real day by daySeq.
            List<DeviceAlarmNoticeDay> deviceAlarmWKDays = getOtherDeviceAlarmWKDays(deviceAlarmNoticeDay.getDaySeq());

            MultipleChoiceDialog<DeviceAlarmNoticeDay> multipleChoiceDialog = new MultipleChoiceDialog<>(SetHslDateActivity.this, stringBuffer.toString(), null, deviceAlarmWKDays, new MultipleChoiceDialog.MultipleChoiceListener<DeviceAlarmNoticeDay>() {
                @Override
                public void convertListItem(CommonViewHolder holder, DeviceAlarmNoticeDay deviceAlarmDay, int position) {
                    holder.setText(R.id.tv_device_name,deviceAlarmDay.getWeekDescription());
                }

                @Override
                public void sure(List<DeviceAlarmNoticeDay> selectDevices) {
                    // Each selected day gets its own clones of this day's slots, replacing its
                    // list. A selected daySeq absent from datas is skipped.
                    if (selectDevices == null) return;
                    for (DeviceAlarmNoticeDay selectDevice : selectDevices){
                        DeviceAlarmNoticeDay alarmWKDay = getDeviceAlarmWKDay(selectDevice.getDaySeq());
                        if (alarmWKDay != null) alarmWKDay.setDeviceAlarmNotices(cloneAlarmWKs(deviceAlarmNoticeDay.getDeviceAlarmNotices()));
                    }
                    refresh();
                }

                @Override
                public void cancel() {

                }
            });
            multipleChoiceDialog.show();
        }

        /**
         * Lists the days 1 to 7 except the given one. For daySeq 3 it yields 1, 2, 4, 5, 6, 7.
         */
        private List<DeviceAlarmNoticeDay> getOtherDeviceAlarmWKDays(int daySeq) {
            List<DeviceAlarmNoticeDay> deviceAlarmWKDays = new ArrayList<>();
            for (int i=1;i<=7;i++){
                if (daySeq != i){
                    DeviceAlarmNoticeDay day = new DeviceAlarmNoticeDay();
                    day.setDaySeq(i);
                    day.setWeekDescription(WeekDayUtil.getweekDescription(i));
                    deviceAlarmWKDays.add(day);
                }
            }
            return deviceAlarmWKDays;
        }

        /**
        * 同步其它星期时间段
        **/
        private void synchronizeOtherWeekTime(final int groupPosition, final boolean isExpanded, final DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
            StringBuffer stringBuffer = new StringBuffer().append(deviceAlarmNoticeDay.getWeekDescription()).append("同步以下星期时间段选择");
            List<DeviceAlarmNoticeDay> deviceAlarmWKDays = getOtherDeviceAlarmWKDays(deviceAlarmNoticeDay.getDaySeq());
            ListDialog<DeviceAlarmNoticeDay> listDialog = new ListDialog<DeviceAlarmNoticeDay>(SetHslDateActivity.this, stringBuffer.toString(), deviceAlarmWKDays, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<DeviceAlarmNoticeDay>() {
                @Override
                public void convertListItem(CommonViewHolder holder, DeviceAlarmNoticeDay item, int position) {
                    holder.setText(R.id.uuid_text,item.getWeekDescription());
                }

                @Override
                public void getOnclickItem(int position, DeviceAlarmNoticeDay item) {
                    // Works in the opposite direction to otherWeekSynchronizeTime. The current
                    // day's list object is cleared and refilled with clones from the chosen day.
                    // If the chosen day is not in datas, getAlarmWKs gives null and the current
                    // day ends up empty.
                    List<DeviceAlarmNotice> deviceAlarmNotices = deviceAlarmNoticeDay.getDeviceAlarmNotices();
                    deviceAlarmNotices.clear();
                    deviceAlarmNotices.addAll(cloneAlarmWKs(getAlarmWKs(item.getDaySeq())));
                    refresh();
                    // Expands the group if it was collapsed when its row was last bound.
                    if (!isExpanded) expandableListView.expandGroup(groupPosition);

                }

                @Override
                public void onDialogDismiss() {

                }
            });
            listDialog.show();
        }

        /**
         * Redraws all rows. getChildView then rewrites each slot's ordinal from its position.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        /**
        * 添加时间段
        **/
        private void addAlarmTime(int groupPosition, boolean isExpanded, DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
            List<DeviceAlarmNotice> deviceAlarmNotices = deviceAlarmNoticeDay.getDeviceAlarmNotices();
            // Caps each day at two slots, the same count that alarmTimerVerify's pair check
            // assumes.
            if (deviceAlarmNotices.size() >= 2){
                ToastUtils.show("一天最多只能设置2个"+getTypeDescription()+"时间段");
                return;
            }
            DeviceAlarmNotice deviceAlarmNotice = new DeviceAlarmNotice();
            deviceAlarmNotice.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
            deviceAlarmNotice.setDaySeq(deviceAlarmNoticeDay.getDaySeq());
            // The ordinal is the next position, 1 for a day's first slot.
            deviceAlarmNotice.setOrdinal(deviceAlarmNotices.size()+1);
            deviceAlarmNotice.setAlarmType(0);
            if (deviceAlarmNotices.isEmpty()){
                deviceAlarmNotice.setStartTime(new Time(0,0,0));
            }else{
                // A second slot starts at a copy of the first slot's end. After 08:00–12:00 the
                // new slot is 12:00–24:00.
                deviceAlarmNotice.setStartTime(new Time(deviceAlarmNotices.get(deviceAlarmNotices.size()-1).getEndTime().getTime()));
            }

            // The deprecated Date constructors normalize hour 24 to midnight of the next day, so
            // this end prints as 00:00:00. Display and verification both read that string as end
            // of day.
            deviceAlarmNotice.setEndTime(new Time(24,0,0));
            deviceAlarmNotices.add(deviceAlarmNotice);
            refresh();
            if (!isExpanded) expandableListView.expandGroup(groupPosition);
        }

        /**
         * Returns new clone objects, so later edits to one day do not change another. Null input
         * gives an empty list.
         */
        private List<DeviceAlarmNotice> cloneAlarmWKs(List<DeviceAlarmNotice> alarmWKs){
            List<DeviceAlarmNotice> list = new ArrayList<>();
            if (alarmWKs !=  null){
                for (DeviceAlarmNotice deviceAlarmNotice : alarmWKs){
                    list.add(deviceAlarmNotice.clone());
                }
            }
            return list;
        }

        /**
         * Linear search by daySeq. It returns the first matching day's live slot list, or null if
         * no day matches or datas is null.
         */
        private List<DeviceAlarmNotice> getAlarmWKs(int daySeq) {
            if (datas != null){
                for (DeviceAlarmNoticeDay deviceAlarmNoticeDay : datas){
                    if (deviceAlarmNoticeDay.getDaySeq() == daySeq){
                        return deviceAlarmNoticeDay.getDeviceAlarmNotices();
                    }
                }
            }
            return null;
        }


        /**
         * Same search as getAlarmWKs, but returns the day itself.
         */
        private DeviceAlarmNoticeDay getDeviceAlarmWKDay(int daySeq){
            if (datas != null){
                for (DeviceAlarmNoticeDay deviceAlarmNoticeDay : datas){
                    if (deviceAlarmNoticeDay.getDaySeq() == daySeq){
                        return deviceAlarmNoticeDay;
                    }
                }
            }
            return null;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if(convertView != null){
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }else{
                convertView = inflater.inflate(R.layout.device_alarm_notice_child_item, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.timerText = (TextView) convertView.findViewById(R.id.timer_item_text);
                convertView.setTag(childViewHolder);
            }
            DeviceAlarmNotice alarmTimer = datas.get(groupPosition).getDeviceAlarmNotices().get(childPosition);
            // Rewrites the ordinal on every bind, so numbering follows list position after a
            // deletion.
            alarmTimer.setOrdinal(childPosition+1);
            StringBuilder stringBuilder = new StringBuilder().append("时间段");
            String endTime = alarmTimer.getEndTime().toString();
            // An end that prints as 00:00:00 is shown as 24:00:00. For example, a new first slot
            // reads "时间段1：00:00:00-24:00:00".
            if (endTime.equals("00:00:00")){
                stringBuilder.append(alarmTimer.getOrdinal()).append("：")
                        .append(alarmTimer.getStartTime().toString()).append("-")
                        .append("24:00:00");
            }else{
                stringBuilder.append(alarmTimer.getOrdinal()).append("：")
                        .append(alarmTimer.getStartTime().toString()).append("-")
                        .append(endTime);
            }

            childViewHolder.timerText.setText(stringBuilder.toString());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class GroupViewHolder{
            TextView nameText;
            ImageView editChildItem;
        }

        private class ChildViewHolder{
            TextView timerText;
        }

        /**
         * Returns the live list, not a copy, so what onClick saves includes every in-place edit.
         */
        public List<DeviceAlarmNoticeDay> getDatas() {
            return datas;
        }

        /**
         * Replaces the list without notifying the view. refresh() must follow for the rows to
         * update.
         */
        public void setDatas(List<DeviceAlarmNoticeDay> datas) {
            this.datas = datas;
        }
    }
}
