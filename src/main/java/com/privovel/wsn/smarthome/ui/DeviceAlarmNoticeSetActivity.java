/*
 * Lets the user edit, for each weekday, the time-of-day periods during which a security device's
 * alarm notifications apply, and then save them. onCreate reads the DeviceObj extra and sets up an
 * ExpandableListView. Its adapter holds one DeviceAlarmNoticeDay group per weekday, with that
 * day's DeviceAlarmNotice periods as children, and a signed GET fills it. A group's edit button
 * offers adding a period or copying periods between weekdays, and tapping a child offers resetting
 * its times or deleting it. Every edit changes the adapter's list in place, and the save button
 * checks each day with alarmTimerVerify before posting the whole list as JSON.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNotice;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNoticeBean;
import com.privovel.wsn.smarthome.bean.DeviceAlarmNoticeDay;
import com.privovel.wsn.smarthome.dialog.AlarmTimerDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.WeekDayUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安防报警通知设置
 */
public class DeviceAlarmNoticeSetActivity extends HttpBaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Created in onCreate and used by the adapter to inflate both the group rows and the child
     * rows.
     */
    private LayoutInflater inflater;
    private ExpandableListView alarmListView;
    private AlarmListAdapter alarmAdapter;
    /**
     * Device whose settings are edited. Its name titles the toolbar, and its id goes into both
     * requests and into each new period. It is set only from the intent extra.
     */
    private DeviceObj itemDevice;
    /**
     * Each tag is given both to its request and to that request's listener, which keeps the load
     * call and the save call apart in the shared requestQueue.
     */
    private static final String REQUESTS_LOAD_DEVICE_ALARM_INFO_TAG = "requestLoadDeviceAlarmInfo";
    private static final String REQUESTS_POST_DEVICE_ALARM_INFO_TAG = "requestPostDeviceAlarmInfo";

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_alarm_notice_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        // Without the "deviceObj" extra the activity finishes before any view or request is set
        // up, so later code can rely on itemDevice being non-null.
        Serializable serializable = getIntent().getSerializableExtra("deviceObj");
        if (serializable != null) {
            itemDevice = (DeviceObj) serializable;
        }
        if (serializable == null) {
            finish();
            return;
        }
        String title = "【" + itemDevice.getDeviceName() + "】安防设置";
        toolbar.setTitle(title);
        alarmListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // The default arrow is hidden. Groups are expanded by code after a load and after edits
        // instead.
        alarmListView.setGroupIndicator(null);
        // The adapter starts with null data, so getGroupCount reports 0 and the list stays empty
        // until the load response arrives.
        alarmAdapter = new AlarmListAdapter(this, null);
        alarmListView.setOnChildClickListener(this);
        alarmListView.setAdapter(alarmAdapter);

        findViewById(R.id.bt_save).setOnClickListener(this);
        loadDeviceAlarmNoticeInfo();
    }

    private void loadDeviceAlarmNoticeInfo() {
        // The query holds username, home id and device id. These go with the user's sign key and
        // number to SignKeyHelp.createSign, and the returned string is appended after '?' to form
        // the signed URL.
        List<String> signParams = new ArrayList<>();
        signParams.add("username=" + SmartHomeApp.getInstanceHelper().getUsername());
        signParams.add("homeId=" + String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        signParams.add("deviceId=" + String.valueOf(itemDevice.getDeviceId()));
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(SmartHomeConstant.getDeviceAlarmNoticeInfoUrl());
        User user = AccountUtil.getUser(getActivity());
        String postURL = stringBuffer.append("?" + SignKeyHelp.createSign(signParams, user.getSignKeySH(), user.getNumber())).toString();
        // 0 = GET
        final CustomStringRequest request = new CustomStringRequest(Request.Method.GET, postURL, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_DEVICE_ALARM_INFO_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        // The body is parsed into DeviceAlarmNoticeBean. A null parse result only
                        // shows a toast and leaves the list as it was.
                        DeviceAlarmNoticeBean smartHomeResponse = JSON.parseObject(response, DeviceAlarmNoticeBean.class);
                        if (smartHomeResponse == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }

                        if (smartHomeResponse.getResult()) {
                            // The server's list becomes the adapter data by reference, so later
                            // edits change these same objects and save posts them back. Every
                            // group is then expanded so all periods show without a tap.
                            alarmAdapter.setDatas(smartHomeResponse.getDeviceAlarmNoticeDays());
                            alarmAdapter.refresh();
                            for (int i = 0; i < alarmAdapter.getGroupCount(); i++) {
                                alarmListView.expandGroup(i);
                            }
                        } else {
                            // The error text falls back from cause to note to a generic failure
                            // message, each step taken only when StringUtils.isEmpty reports the
                            // previous one empty.
                            String cause = smartHomeResponse.getCause();
                            if (StringUtils.isEmpty(cause)) cause = smartHomeResponse.getNote();
                            if (StringUtils.isEmpty(cause)) cause = "请求数据处理失败";
                            ToastUtils.show(cause);
                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_DEVICE_ALARM_INFO_TAG);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save) {
            // Saving is refused when the load has not returned yet or returned no days.
            List<DeviceAlarmNoticeDay> deviceAlarmNoticeDays = alarmAdapter.getDatas();
            if (deviceAlarmNoticeDays == null || deviceAlarmNoticeDays.isEmpty()) {
                ToastUtils.show("数据为空，无法保存");
                return;
            }
            // Days are checked in list order. The first day that fails stops the save;
            // alarmTimerVerify has already shown its reason in a toast.
            for (DeviceAlarmNoticeDay deviceAlarmNoticeDay : deviceAlarmNoticeDays) {
                if (!alarmTimerVerify(deviceAlarmNoticeDay)) return;
            }
            postDeviceAlarmNoticeInfo(deviceAlarmNoticeDays);
        }
    }

    /**
     * Two-level adapter over the loaded days: each DeviceAlarmNoticeDay is a group, and its
     * getDeviceAlarmNotices list supplies the children. It also holds the group edit actions,
     * which change those lists in place and call refresh to redraw.
     */
    private class AlarmListAdapter extends BaseExpandableListAdapter {
        private List<DeviceAlarmNoticeDay> datas;

        public AlarmListAdapter(Context context, List<DeviceAlarmNoticeDay> datas) {
            this.datas = datas;
        }

        public List<DeviceAlarmNoticeDay> getDatas() {
            return datas;
        }

        public void setDatas(List<DeviceAlarmNoticeDay> datas) {
            this.datas = datas;
        }

        @Override
        public int getGroupCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // This is only reached for an existing group, so datas is non-null here. A day whose
            // notice list is null has no children.
            List<DeviceAlarmNotice> deviceAlarmNotices = datas.get(groupPosition).getDeviceAlarmNotices();
            return deviceAlarmNotices == null ? 0 : deviceAlarmNotices.size();
        }

        @Override
        public DeviceAlarmNoticeDay getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public DeviceAlarmNotice getChild(int groupPosition, int childPosition) {
            return datas.get(groupPosition).getDeviceAlarmNotices().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds returns false: after a delete or
            // a copy, the same id can point to a different period.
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
            // A recycled row reuses the holder stored in its tag; a new row is inflated and given
            // one.
            if (convertView != null) {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.device_infrared_alarm_group_item, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.nameText = (TextView) convertView.findViewById(R.id.group_name);
                groupViewHolder.editChildItem = (ImageView) convertView.findViewById(R.id.edit_child_item);
                convertView.setTag(groupViewHolder);
            }
            final DeviceAlarmNoticeDay deviceAlarmNoticeDay = datas.get(groupPosition);
            groupViewHolder.nameText.setText(deviceAlarmNoticeDay.getWeekDescription());
            // The listener is bound again on every bind, so a recycled row edits the group it now
            // shows. isExpanded is captured at bind time and tells the edit actions whether to
            // expand the group afterwards.
            groupViewHolder.editChildItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupEditOnClikHandle(groupPosition, isExpanded, deviceAlarmNoticeDay);
                }
            });
            return convertView;
        }

        /**
         * 编辑组时间段单击处理
         *
         * @param groupPosition        position
         * @param isExpanded           isExpanded
         * @param deviceAlarmNoticeDay deviceAlarmNoticeDay
         */
        private void groupEditOnClikHandle(final int groupPosition, final boolean isExpanded, final DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(deviceAlarmNoticeDay.getWeekDescription()).append("编辑");
            // Menu order matters. getOnclickItem maps index 0 to adding a period, 1 to copying
            // another weekday's periods into this day, and 2 to copying this day's periods into
            // other weekdays.
            List<String> lists = new ArrayList<>();
            lists.add("添加报警时间段");
            lists.add("同步其它星期时间段");
            lists.add("其它星期同步" + deviceAlarmNoticeDay.getWeekDescription());
            ListDialog<String> listDialog = new ListDialog<>(DeviceAlarmNoticeSetActivity.this, stringBuffer.toString(), lists, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
                @Override
                public void convertListItem(CommonViewHolder viewHolder, String item, int position) {
                    viewHolder.setText(R.id.uuid_text, item);
                }

                @Override
                public void getOnclickItem(int positionIndex, String listBean) {
                    if (positionIndex == 0) { //添加报警时间段
                        addAlarmTime(groupPosition, isExpanded, deviceAlarmNoticeDay);
                    } else if (positionIndex == 1) { //同步其它星期时间段
                        synchronizeOtherWeekTime(groupPosition, isExpanded, deviceAlarmNoticeDay);
                    } else if (positionIndex == 2) { //其它星期同步
                        otherWeekSynchronizeTime(deviceAlarmNoticeDay);
                    }
                }

                @Override
                public void onDialogDismiss() {

                }
            });
            // Touching outside the dialog closes it without any action.
            listDialog.setCanceledOnTouchOutside(true);
            listDialog.show();
        }

        /**
         * 其它星期同步
         *
         * @param deviceAlarmNoticeDay deviceAlarmNoticeDay
         */
        private void otherWeekSynchronizeTime(final DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("以下星期同步").append(deviceAlarmNoticeDay.getWeekDescription()).append("选择");
            // The choices are new day objects for the six other weekdays, not the loaded groups.
            // Selections are therefore matched back to the loaded data by daySeq below.
            List<DeviceAlarmNoticeDay> datas = getOtherDeviceAlarmWKDays(deviceAlarmNoticeDay.getDaySeq());
            MultipleChoiceDialog<DeviceAlarmNoticeDay> multipleChoiceDialog = new MultipleChoiceDialog<>(DeviceAlarmNoticeSetActivity.this, stringBuffer.toString(), null, datas, new MultipleChoiceDialog.MultipleChoiceListener<DeviceAlarmNoticeDay>() {
                @Override
                public void convertListItem(CommonViewHolder viewHolder, DeviceAlarmNoticeDay item, int position) {
                    viewHolder.setText(R.id.tv_device_name, item.getWeekDescription());
                }

                @Override
                public void sure(List<DeviceAlarmNoticeDay> deviceAlarmNoticeDays) {
                    // A null selection does nothing, not even a redraw.
                    if (deviceAlarmNoticeDays != null) {
                        for (DeviceAlarmNoticeDay noticeDay : deviceAlarmNoticeDays) {
                            // A chosen weekday with no loaded group is skipped. Each matched day
                            // gets its own clones of this day's periods, replacing what it had,
                            // and each clone's daySeq is set to the target day. Example: copying
                            // day 1, which has two periods, to day 3 gives day 3 two new notices
                            // with daySeq 3.
                            DeviceAlarmNoticeDay dbDeviceAlarmNoticeDay = getDeviceAlarmWKDay(noticeDay.getDaySeq());
                            if (dbDeviceAlarmNoticeDay != null) {
                                dbDeviceAlarmNoticeDay.setDeviceAlarmNotices(cloneAlarmWKs(deviceAlarmNoticeDay.getDeviceAlarmNotices()));
                                for (DeviceAlarmNotice copied : dbDeviceAlarmNoticeDay.getDeviceAlarmNotices()) {
                                    copied.setDaySeq(dbDeviceAlarmNoticeDay.getDaySeq());
                                }
                            }
                        }
                        refresh();
                    }
                }

                @Override
                public void cancel() {

                }
            });
            multipleChoiceDialog.show();
        }

        /**
         * Linear search of the loaded days by daySeq. It returns null when datas is null or no day
         * matches.
         */
        private DeviceAlarmNoticeDay getDeviceAlarmWKDay(int daySeq) {
            if (datas != null) {
                for (DeviceAlarmNoticeDay deviceAlarmNoticeDay : datas) {
                    if (deviceAlarmNoticeDay.getDaySeq() == daySeq) return deviceAlarmNoticeDay;
                }
            }
            return null;
        }

        private List<DeviceAlarmNoticeDay> getOtherDeviceAlarmWKDays(int daySeq) {
            List<DeviceAlarmNoticeDay> otherDays = new ArrayList<>();
            // Builds placeholder days that carry only daySeq and the WeekDayUtil description, in
            // ascending order. For daySeq 3 this gives days 1, 2, 4, 5, 6 and 7; a daySeq outside
            // 1 to 7 gives all seven.
            for (int i = 1; i <= 7; i++) {
                if (daySeq != i) {
                    DeviceAlarmNoticeDay deviceAlarmNoticeDay = new DeviceAlarmNoticeDay();
                    deviceAlarmNoticeDay.setDaySeq(i);
                    deviceAlarmNoticeDay.setWeekDescription(WeekDayUtil.getweekDescription(i));
                    otherDays.add(deviceAlarmNoticeDay);
                }
            }
            return otherDays;
        }


        /**
         * 同步其它星期时间段选择
         *
         * @param groupPosition        position
         * @param isExpanded           isExpanded
         * @param deviceAlarmNoticeDay deviceAlarmNoticeDay
         */
        private void synchronizeOtherWeekTime(final int groupPosition, final boolean isExpanded, final DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(deviceAlarmNoticeDay.getWeekDescription()).append("同步以下星期时间段选择");
            // These are the same placeholders as above, but here the user picks a single source
            // day.
            List<DeviceAlarmNoticeDay> datas = getOtherDeviceAlarmWKDays(deviceAlarmNoticeDay.getDaySeq());
            ListDialog<DeviceAlarmNoticeDay> listDialog = new ListDialog<>(DeviceAlarmNoticeSetActivity.this, stringBuffer.toString(), datas, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<DeviceAlarmNoticeDay>() {
                @Override
                public void convertListItem(CommonViewHolder viewHolder, DeviceAlarmNoticeDay item, int position) {
                    viewHolder.setText(R.id.uuid_text, item.getWeekDescription());
                }

                @Override
                public void getOnclickItem(int positionIndex, DeviceAlarmNoticeDay listBean) {
                    // Copies the other way round: the tapped weekday's periods replace this day's.
                    // The list is cleared and refilled in place, or created if null, and each
                    // clone gets this day's daySeq. If the chosen weekday has no loaded group,
                    // getAlarmWKs returns null, cloneAlarmWKs turns that into an empty list, and
                    // this day ends up with no periods.
                    List<DeviceAlarmNotice> deviceAlarmNotices = deviceAlarmNoticeDay.getDeviceAlarmNotices();
                    if (deviceAlarmNotices == null) {
                        deviceAlarmNotices = new ArrayList<>();
                        deviceAlarmNoticeDay.setDeviceAlarmNotices(deviceAlarmNotices);
                    }
                    deviceAlarmNotices.clear();
                    deviceAlarmNotices.addAll(cloneAlarmWKs(getAlarmWKs(listBean.getDaySeq())));
                    for (DeviceAlarmNotice copied : deviceAlarmNotices) {
                        copied.setDaySeq(deviceAlarmNoticeDay.getDaySeq());
                    }
                    refresh();
                    // The group is expanded only if it was collapsed when its row was bound, so
                    // the copied periods become visible.
                    if (!isExpanded) {
                        alarmListView.expandGroup(groupPosition);
                    }
                }

                @Override
                public void onDialogDismiss() {

                }
            });
            listDialog.show();
        }

        /**
         * Returns the day's own list, not a copy. The callers here pass it through cloneAlarmWKs
         * before storing it.
         */
        private List<DeviceAlarmNotice> getAlarmWKs(int daySeq) {
            if (datas != null) {
                for (DeviceAlarmNoticeDay deviceAlarmNoticeDay : datas) {
                    if (deviceAlarmNoticeDay.getDaySeq() == daySeq)
                        return deviceAlarmNoticeDay.getDeviceAlarmNotices();
                }
            }
            return null;
        }

        /**
         * Every edit path calls this after changing the lists so both groups and children are
         * drawn again.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_alarm_notice_child_item, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.timerText = (TextView) convertView.findViewById(R.id.timer_item_text);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            DeviceAlarmNoticeDay deviceAlarmNoticeDay = datas.get(groupPosition);
            DeviceAlarmNotice deviceAlarmNotice = deviceAlarmNoticeDay.getDeviceAlarmNotices().get(childPosition);
            // Ordinals are renumbered from the row position each time a child is drawn. After a
            // delete the remaining periods read 1, 2 and so on in list order, and the stored
            // ordinal matches what was last shown.
            deviceAlarmNotice.setOrdinal(childPosition + 1);
            int ordinal = deviceAlarmNotice.getOrdinal();
            // java.sql.Time.toString gives hh:mm:ss, so a row reads like 时间段2：08:00:00-12:00:00.
            String startTime = deviceAlarmNotice.getStartTime().toString();
            String endTime = deviceAlarmNotice.getEndTime().toString();
            childViewHolder.timerText.setText("时间段" + ordinal + "：" + startTime + "-" + endTime);
            return convertView;
        }

        /**
         * Returning true lets taps on a period reach onChildClick.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class GroupViewHolder {
            TextView nameText;
            ImageView editChildItem;
        }

        private class ChildViewHolder {
            TextView timerText;
        }

        /**
         * Appends one period to the day, creating the list if needed, up to 8 per day. The new
         * period carries the home id, the device id, the day's daySeq, ordinal size+1 and alarm
         * type 0.
         */
        private void addAlarmTime(final int groupPosition, final boolean isExpanded, DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
            List<DeviceAlarmNotice> deviceAlarmNotices = deviceAlarmNoticeDay.getDeviceAlarmNotices();
            if (deviceAlarmNotices == null) {
                deviceAlarmNotices = new ArrayList<>();
                deviceAlarmNoticeDay.setDeviceAlarmNotices(deviceAlarmNotices);
            }
            // The limit is checked before anything is built. With 8 periods already present, only
            // the toast shows and the list is unchanged.
            if (deviceAlarmNotices.size() >= 8) {
                ToastUtils.show("一天最多只能设置8个报警时间段");
                return;
            }
            DeviceAlarmNotice deviceAlarmNotice = new DeviceAlarmNotice();
            deviceAlarmNotice.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
            deviceAlarmNotice.setDeviceId(itemDevice.getDeviceId());
            deviceAlarmNotice.setDaySeq(deviceAlarmNoticeDay.getDaySeq());
            deviceAlarmNotice.setOrdinal(deviceAlarmNotices.size() + 1);
            deviceAlarmNotice.setAlarmType(0);
            // An empty day gets 00:00:00 to 23:59:59 as period 1. Adding a second period to that
            // untouched first one gives a start equal to the first's end, 23:59:59, and an end of
            // 23:59:59. alarmTimerVerify rejects that period until its times are reset.
            if (deviceAlarmNotices.isEmpty()) {
                // The deprecated Time(hour, minute, second) constructor builds a time of day in
                // the local time zone.
                deviceAlarmNotice.setStartTime(new Time(0, 0, 0));
            } else {
                deviceAlarmNotice.setStartTime(deviceAlarmNotices.get(deviceAlarmNotices.size() - 1).getEndTime());
            }
            deviceAlarmNotice.setEndTime(new Time(23, 59, 59));
            deviceAlarmNotices.add(deviceAlarmNotice);
            refresh();
            if (!isExpanded) alarmListView.expandGroup(groupPosition);
        }

        /**
         * Returns a new list of clone() results, so the target day does not hold the source day's
         * notice objects. A null source gives an empty list, not null.
         */
        private List<DeviceAlarmNotice> cloneAlarmWKs(List<DeviceAlarmNotice> deviceAlarmNotices) {
            List<DeviceAlarmNotice> newAlarmWKs = new ArrayList<>();
            if (deviceAlarmNotices != null) {
                for (DeviceAlarmNotice deviceAlarmNotice : deviceAlarmNotices) {
                    newAlarmWKs.add(deviceAlarmNotice.clone());
                }
            }
            return newAlarmWKs;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
        List<String> lists = new ArrayList<>();
        lists.add("重置通知时间段");
        lists.add("删除通知时间段");
        ListDialog<String> listDialog = new ListDialog<>(DeviceAlarmNoticeSetActivity.this, "操作选择", lists, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
            @Override
            public void convertListItem(CommonViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.uuid_text, item);
            }

            @Override
            public void getOnclickItem(int positionIndex, String listBean) {
                if (positionIndex == 0) { //重置通知时间段
                    DeviceAlarmNoticeDay deviceAlarmNoticeDay = alarmAdapter.getGroup(groupPosition);
                    // The current start and end are read here only to seed the dialog through
                    // setDate, which is called after show.
                    final DeviceAlarmNotice deviceAlarmNotice = deviceAlarmNoticeDay.getDeviceAlarmNotices().get(childPosition);
                    AlarmTimerDialog alarmTimerDialog = new AlarmTimerDialog(DeviceAlarmNoticeSetActivity.this, new AlarmTimerDialog.AlarmTimerListener() {
                        @Override
                        public void confirmListener(Time startTime, Time endTime) {
                            // The chosen times are written to the period at this group and child
                            // position, and the list is redrawn. No ordering or overlap check
                            // happens until save.
                            DeviceAlarmNoticeDay deviceAlarmNoticeDay = alarmAdapter.getGroup(groupPosition);
                            DeviceAlarmNotice deviceAlarmNotice = deviceAlarmNoticeDay.getDeviceAlarmNotices().get(childPosition);
                            deviceAlarmNotice.setStartTime(startTime);
                            deviceAlarmNotice.setEndTime(endTime);
                            alarmAdapter.refresh();
                        }

                        @Override
                        public void cancelListener() {
                        }
                    });
                    alarmTimerDialog.setCancelable(true);
                    alarmTimerDialog.show();
                    alarmTimerDialog.setDate(deviceAlarmNotice.getStartTime(), deviceAlarmNotice.getEndTime());
                } else if (positionIndex == 1) { //删除通知时间段
                    // remove(int) drops the period by index. Later periods shift up one place and
                    // getChildView renumbers them on the next draw.
                    alarmAdapter.getGroup(groupPosition).getDeviceAlarmNotices().remove(childPosition);
                    alarmAdapter.refresh();
                }
            }

            @Override
            public void onDialogDismiss() {

            }
        });
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.show();
        return true;
    }

    /**
     * Checks one day's periods. Each must end strictly after it starts, and no two may overlap as
     * judged by DateUtils.isOverLaps on their time strings with the pattern HH:mm:ss. A null or
     * empty list passes; on the first failure it shows a toast prefixed with the day's description
     * and returns false.
     */
    private boolean alarmTimerVerify(DeviceAlarmNoticeDay deviceAlarmNoticeDay) {
        List<DeviceAlarmNotice> deviceAlarmNotices = deviceAlarmNoticeDay.getDeviceAlarmNotices();
        if (deviceAlarmNotices == null || deviceAlarmNotices.isEmpty()) return true;
        for (int i = 0; i < deviceAlarmNotices.size(); i++) {
            DeviceAlarmNotice targetTimerBean = deviceAlarmNotices.get(i);
            // getTime is the Time's millisecond value, so for times built the same way this
            // compares time of day. A period from 08:00:00 to 08:00:00 fails because an equal end
            // counts as invalid.
            long targetStartTime = targetTimerBean.getStartTime().getTime();
            long targetEndTime = targetTimerBean.getEndTime().getTime();
            if (targetEndTime <= targetStartTime) { //验证终点时间是否大于起点时间
                ToastUtils.show(deviceAlarmNoticeDay.getWeekDescription() + "时间选择错误，时间段的终点时间不能小于起点时间");
                return false;
            }
            // Only pairs with j > i are compared, so each pair is checked once: three periods give
            // (0,1), (0,2) and (1,2). The later period's own start and end are checked before it
            // is used in the overlap test.
            for (int j = 0; j < deviceAlarmNotices.size(); j++) {
                if (j > i) {
                    //两个时间段的时间判断
                    DeviceAlarmNotice dbAlarmTimer = deviceAlarmNotices.get(j);
                    long dbAlarmTimerStartTime = dbAlarmTimer.getStartTime().getTime();
                    long dbAlarmTimerEndTime = dbAlarmTimer.getEndTime().getTime();
                    if (dbAlarmTimerEndTime <= dbAlarmTimerStartTime) { //验证终点时间是否大于起点时间
                        ToastUtils.show(deviceAlarmNoticeDay.getWeekDescription() + "时间选择错误，时间段的终点时间不能小于起点时间");
                        return false;
                    }
                    if (DateUtils.isOverLaps(targetTimerBean.getStartTime().toString(), targetTimerBean.getEndTime().toString(),
                            dbAlarmTimer.getStartTime().toString(), dbAlarmTimer.getEndTime().toString(), "HH:mm:ss")) {
                        ToastUtils.show(deviceAlarmNoticeDay.getWeekDescription() + "时间段设置存在重叠，请重新设置");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void postDeviceAlarmNoticeInfo(List<DeviceAlarmNoticeDay> deviceAlarmNoticeDays) {
        // Signed the same way as the load: the same three parameters and user key, with the
        // signature appended to the URL query.
        List<String> signParams = new ArrayList<>();
        signParams.add("username=" + SmartHomeApp.getInstanceHelper().getUsername());
        signParams.add("homeId=" + String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        signParams.add("deviceId=" + String.valueOf(itemDevice.getDeviceId()));
        Map<String, String> params = new HashMap<>();
        // The whole edited list, covering every loaded day, goes as one JSON string in the POST
        // form field deviceAlarmNoticeDays.
        params.put("deviceAlarmNoticeDays", JSON.toJSONString(deviceAlarmNoticeDays));

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(SmartHomeConstant.getSaveDeviceAlarmNoticeInfoUrl());
        User user = AccountUtil.getUser(getActivity());
        String postURL = stringBuffer.append("?" + SignKeyHelp.createSign(signParams, user.getSignKeySH(), user.getNumber())).toString();
        // 1 = POST
        final CustomStringRequest request = new CustomStringRequest(Request.Method.POST, postURL, params,
                new CustomListener<String>(this, requestQueue, REQUESTS_POST_DEVICE_ALARM_INFO_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        DeviceAlarmNoticeBean smartHomeResponse = JSON.parseObject(response, DeviceAlarmNoticeBean.class);
                        if (smartHomeResponse == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }

                        // Success shows a toast and closes the activity. On failure the same
                        // cause, note and generic fallback applies, and the screen stays open with
                        // the edits kept.
                        if (smartHomeResponse.getResult()) {
                            ToastUtils.show("安防报警通知保存成功");
                            DeviceAlarmNoticeSetActivity.this.finish();
                        } else {
                            String cause = smartHomeResponse.getCause();
                            if (StringUtils.isEmpty(cause)) cause = smartHomeResponse.getNote();
                            if (StringUtils.isEmpty(cause)) cause = "请求数据处理失败";
                            ToastUtils.show(cause);
                        }
                    }
                });
        request.setTag(REQUESTS_POST_DEVICE_ALARM_INFO_TAG);
        requestQueue.add(request);
    }
}
