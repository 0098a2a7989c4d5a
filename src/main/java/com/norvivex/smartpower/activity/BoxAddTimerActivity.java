/*
 * Edits one timer for a power box, either creating it ("add") or changing an existing one
 * ("update"), and sends it to the server. intiView checks the intent extras, fills timerData and
 * builds a grid of the box's channels. Row clicks open dialogs or a weekday picker that write into
 * the shared timerData, and each change ends in initInfo, which redraws the rows from that object.
 * The grid's check flags pick the channels; setTimer joins their addresses, signs the parameter
 * map and posts it through the inherited request queue.
 */
package com.norvivex.smartpower.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.ChannelData;
import com.norvivex.smartpower.bean.TimerData;
import com.norvivex.smartpower.utils.BoxUtils;
import com.norvivex.smartpower.utils.TimeDialog;
import com.norvivex.smartpower.utils.TimeUtil;

import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxAddTimerActivity extends BoxMainBoxBaseActivity{
    GridView timer_grid;
    RelativeLayout timer_relative_type;
    TextView timer_type_text;
    RelativeLayout timer_relative_time;
    TextView timer_time_text;
    RelativeLayout timer_relative_repet;
    TextView timer_repet_text;
    View timer_view;
    RelativeLayout timer_relative_switch;
    TextView timer_switch_text;
    Button save;
    Button cancle;
    /**
     * Built only after initInfo, because its constructor reads type and timerData.
     */
    private CapacityAdapter adapter;
    /**
     * Either "add" or "update"; any other value closes the screen in intiView.
     */
    private String type;
    private String mac;
    /**
     * The single mutable model for the screen: every dialog writes into it and initInfo reads it
     * back.
     */
    private TimerData timerData;
    /**
     * Used both as the request tag and as the listener tag, so the queue can match the request to
     * this screen.
     */
    private static final String REQUESTS_UPDATE_BOX_TIMER_INFO_TAG = "requestsUpdateBoxTimerInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void intiView() {
        super.intiView();
        // The base setup may already have closed the activity, and nothing below should run then.
        if (isFinishing()) return;
        // getExtras() is read without a null check, so the caller must always supply the "type"
        // and "mac" extras.
        type = getIntent().getExtras().getString("type");
        mac = getIntent().getExtras().getString("mac");
        if(TextUtils.isEmpty(type)||TextUtils.isEmpty(mac)){
            finish();
            return;
        }
        // Update mode requires a serialized TimerData under "data"; the title says "edit timer"
        // here and "new timer" for add mode.
        if(type.equals("update")){
            timerData =(TimerData)getIntent().getExtras().getSerializable("data");
            if(timerData==null){
                finish();
                return;
            }
            toolbar.setTitle("修改定时");
        }else if(type.equals("add")){
            toolbar.setTitle("新添定时");
        }else{
            finish();
            return;
        }
        // initInfo must run before the adapter is built: in add mode it creates timerData, which
        // the adapter and click handlers use.
        initInfo();
        adapter = new CapacityAdapter();
        timer_grid.setAdapter(adapter);
    }
    /**
     * Redraws all rows from timerData, creating a default one-time timer on first use. A non-empty
     * weekday string marks a recurring timer and shows the repeat row; an empty or null one marks
     * a single-shot timer and hides it.
     */
    private void initInfo(){
        if(timerData==null){
            // A new timer gets autoid "0", status on ("开") and the current date and time.
            timerData = new TimerData();
            timerData.setAutoid("0");
            timerData.setStatus("开");
            timerData.setTime(TimeUtil.getYMDHM(System.currentTimeMillis()));
        }
        timer_switch_text.setText(timerData.getStatus());
        if(!TextUtils.isEmpty(timerData.getWeekday())){
            timer_type_text.setText("循环定时");
            timer_relative_repet.setVisibility(View.VISIBLE);
            timer_view.setVisibility(View.VISIBLE);
            String ss = timerData.getWeekday().trim();
            String[] spl = ss.split(",");
            String weekday = "";
            if(spl.length!=0){
                // Seven entries means every day of the week, shown as "每天".
                if(spl.length==7){
                    timer_repet_text.setText("每天");
                }else {
                    for (int i = 0; i < spl.length; i++) {
                        weekday = weekday + "周" + spl[i] + ",";
                    }
                    // Example: weekday "一,三" builds "周一,周三," and cutting at the last comma leaves
                    // "周一,周三".
                    timer_repet_text.setText(TextUtils.isEmpty(weekday)?"":weekday.substring(0,weekday.lastIndexOf(",")));
                }
            }
        }else{
            timer_type_text.setText("单次定时");
            timer_relative_repet.setVisibility(View.GONE);
            timer_view.setVisibility(View.GONE);
        }
        timer_time_text.setText(timerData.getTime()!=null?timerData.getTime():"");

    }
    /**
     * Receives every click bound by the view binder and dispatches on the view id.
     */
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.save) {
            setTimer();
        } else if (id == R.id.cancle) {
            finish();
        } else if (id == R.id.timer_relative_type) {
            // Preselects "recurring" (index 1) when a weekday string exists, otherwise "one-time"
            // (index 0).
            setSelect(new String[]{"单次定时","循环定时"},
                    "选择类型",!TextUtils.isEmpty(timerData.getWeekday())?1:0,"repet");
        } else if (id == R.id.timer_relative_time) {
            // One-time timers pick a full date and time (stored as getYMDHM); recurring timers
            // pick only hour and minute through setTimeDialog.
            if(TextUtils.isEmpty(timerData.getWeekday())){
                TimeDialog dialog = new TimeDialog(context, new TimeDialog.TimeOnSelect() {
                    @Override
                    public void getTime(long t) {
                        String date = TimeUtil.getYMDHM(t);
                        timerData.setTime(date);
                        initInfo();
                    }
                });
                dialog.show();
            }else{
                setTimeDialog();
            }
        } else if (id == R.id.timer_relative_repet) {
            // The weekday picker opens only for recurring timers; its result returns through
            // onActivityResult with request code 0.
            if(!TextUtils.isEmpty(timerData.getWeekday())){
                String weekDay = timerData.getWeekday();
                Intent intent = new Intent(context, BoxTimeSelectActivity.class);
                intent.putExtra("weekDay", weekDay);
                startActivityForResult(intent, 0);
            }
        } else if (id == R.id.timer_relative_switch) {
            // Preselects "off" (index 1) only when the status is exactly "关"; any other status
            // preselects "on".
            setSelect(new String[]{"开","关"},"选择状态",timerData.getStatus().equals("关")?1:0,
                    "status");
        }
    }
    /**
     * Opens a 24-hour picker starting at the current time and stores the choice as "HH:mm", the
     * format recurring timers use.
     */
    private void setTimeDialog(){
        Calendar c = Calendar.getInstance();

        TimePickerDialog dialog = new TimePickerDialog(context,
                TimePickerDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-pads both parts, so 9 and 5 become "09:05".
                        String hh = hourOfDay<10?"0"+hourOfDay:""+hourOfDay;
                        String mm = minute<10?"0"+minute:""+minute;
                        timerData.setTime(hh+":"+mm);
                        initInfo();
                    }
                },
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true);
        dialog.show();
    }
    /**
     * Shows a single-choice dialog preselected at index t. The type parameter hides the field of
     * the same name and chooses which part of timerData an item click changes.
     */
    private void setSelect(String[] selectList,String title,int t,String type){
        AlertDialog.Builder singleChoiceDialog =new AlertDialog.Builder(context);
        singleChoiceDialog.setTitle(title).setIcon(R.drawable.ic_launcher_background);
        singleChoiceDialog.setSingleChoiceItems(selectList, t, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item clicks write straight into timerData; the screen is redrawn only when the
                // positive button calls initInfo.
                if(type.equals("repet")){
                    // Switching type also resets the time format: one-time gets the current date
                    // and time, recurring gets the current "HH:mm" and all seven weekdays.
                    if(which==0){
                        timerData.setTime(TimeUtil.getYMDHM(System.currentTimeMillis()));
                        timerData.setWeekday("");
                    }else{
                        timerData.setTime(TimeUtil.getHM(System.currentTimeMillis()));
                        timerData.setWeekday("日,一,二,三,四,五,六");
                    }
                }else if(type.equals("status")){
                    if(which == 0){
                        timerData.setStatus("开");
                    }else{
                        timerData.setStatus("关");
                    }
                }
            }
        });
        // The dialog cannot be dismissed by back or an outside tap, so it closes only through its
        // two buttons.
        singleChoiceDialog.setCancelable(false);
        singleChoiceDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initInfo();
                        dialog.cancel();
                    }
                });
        singleChoiceDialog.create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the weekday picker started in onClick, and result code 1 carries
        // the chosen days under "week".
        if (requestCode == 0 && resultCode == 1) {
            String week = data.getExtras().getString("week", "");
            timerData.setWeekday(week);
            initInfo();
        }
    }
    @Override
    public int getLayout() {
        return R.layout.box_activity_add_timer;
    }

    @Override
    public String getToolBarTitleText() {
        return "";
    }
    /**
     * Shows each channel of the box as a grid tile whose check flag marks it for the timer;
     * setTimer reads those flags through getDatas.
     */
    private class CapacityAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ChannelData> datas;
        /**
         * Index of the most recently tapped tile; the click handler reads the item back through
         * it.
         */
        private int mSelect = 0;

        /**
         * In update mode, a channel starts checked when its address text equals one of the
         * comma-separated entries in the stored channel string.
         */
        public CapacityAdapter() {
            // Channel data comes from boxChannel, which this class does not declare.
            inflater = LayoutInflater.from(context);
            datas = boxChannel.getData();
            // Example: a stored channel string "3, 5" splits into "3" and " 5", trims to "3" and
            // "5", and checks the channels whose address is 3 or 5.
            if(type.equals("update")){
                String ins = timerData.getChannel().trim();
                if(!TextUtils.isEmpty(ins)){
                    String[] parts = ins.split(",");
                    for(int i=0;i<datas.size();i++){
                        for(String part : parts){
                            if(part.trim().equals(""+datas.get(i).getAddr())){
                                datas.get(i).setCheck(true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {

            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView and its CapacityHolder when the grid recycles a tile, so findViewById
         * runs only for newly inflated tiles.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final CapacityHolder holder;
            if (convertView == null) {
                holder = new CapacityHolder();
                view = inflater.inflate(R.layout.box_capacity_adapter, parent, false);
                holder.capactivy_view = (LinearLayout) view.findViewById(R.id.capactivy_view);
                holder.addr = (TextView) view.findViewById(R.id.addr);
                // setSelected lets a TextView with marquee ellipsizing scroll its text.
                holder.addr.setSelected(true);
                holder.aw = (TextView) view.findViewById(R.id.aw);
                view.setTag(holder);
            } else {
                holder = (CapacityHolder) convertView.getTag();
                view = convertView;
            }

            final ChannelData data = datas.get(position);
            // The tile shows the channel title, which may differ from the address that is matched
            // and sent.
            holder.addr.setText(data.getTitle() == null ? "" : data.getTitle());
            if (data.isOc()) {
                holder.aw.setText("已通");
            } else {
                holder.aw.setText("已断");
            }
            // A gatherAddr of -1 selects the "deadline" backgrounds; the check and open flags then
            // choose among on, off and unchecked.
            boolean isL = (data.getGatherAddr() == -1);
            if (data.isCheck()) {
                if (data.isOc()) {
                    holder.capactivy_view.setBackgroundResource(isL? R.drawable.switch_deadline_on_bg: R.drawable.switch_on_bg);
                } else {
                    holder.capactivy_view.setBackgroundResource(isL?R.drawable.switch_deadline_off_bg: R.drawable.switch_off_bg);
                }
            } else {
                holder.capactivy_view.setBackgroundResource(isL?R.drawable.switch_deadline_bg: R.drawable.switch_bg);
            }
            // A tap toggles the channel's check flag and redraws the whole grid so the background
            // follows the new state.
            holder.capactivy_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelect = position;
                    if (datas.get(mSelect).isCheck()) {
                        datas.get(mSelect).setCheck(false);
                    } else {
                        datas.get(mSelect).setCheck(true);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        public List<ChannelData> getDatas() {
            return datas;
        }

        class CapacityHolder {
            LinearLayout capactivy_view;
            TextView addr;
            TextView aw;
        }
    }
    /**
     * Collects the checked channel addresses as a comma-joined list and posts the timer with the
     * UPDATETIMER command, which serves both add and update. Nothing is sent when no channel is
     * checked.
     */
    private void setTimer() {
        List<ChannelData> data = adapter.getDatas();
        String addrs = "";
        String weekday="";
        for (int i=0;i< data.size();i++){
            if(data.get(i).isCheck()){
                addrs=addrs+data.get(i).getAddr()+",";
            }
        }
        if(TextUtils.isEmpty(addrs)){
            return;
        }
        // Cuts the trailing comma, so addresses 3 and 5 give "3,5".
        addrs=addrs.substring(0,addrs.lastIndexOf(","));
        if(TextUtils.isEmpty(addrs)){
            return;
        }
        // The base map is built with the current access token; the timer fields are added as
        // "timer.*" keys.
        TreeMap<String, String> map = BoxUtils.getMap(access_token,"PUT_BOX_CONTROL");
        map.put("projectCode", "YOUR_PROJECT_CODE");
        map.put("mac", mac);
        map.put("cmd", "UPDATETIMER");
        // Null fields are sent as empty strings; in add mode autoid is "0", set by initInfo.
        map.put("timer.autoid", timerData.getAutoid()==null?"":timerData.getAutoid());
        map.put("timer.status", timerData.getStatus()==null?"":timerData.getStatus());
        map.put("timer.time", timerData.getTime()==null?"":timerData.getTime());
        map.put("timer.channel", addrs);
        map.put("timer.weekday", timerData.getWeekday()!=null?timerData.getWeekday():weekday);
        // 签名
        String sign = BoxUtils.getSign(map);
        // getSign receives the map only after every field is in it, and the sign entry is added
        // last.
        map.put("sign", sign);

        // method 1 = POST
        CustomStringRequest request = new CustomStringRequest(1,
                Constant.changeIP("http://open.smartbox.example/invoke/router.as"),
                map,
                new CustomListener<String>(this, requestQueue, REQUESTS_UPDATE_BOX_TIMER_INFO_TAG,false) {
                    @Override
                    public void onSuccess(String response) {
                        // The response can arrive after the screen has closed, when it must not be
                        // touched.
                        if(isFinishing()){
                            return;
                        }
                        // The reply is parsed as Bean and only its message is shown; the screen
                        // stays open either way.
                        Bean bean = JSON.parseObject(response, Bean.class);
                        ToastUtils.show(bean.getMessage());
                    }

                });
        request.setTag(REQUESTS_UPDATE_BOX_TIMER_INFO_TAG);
        requestQueue.add(request);
    }


}
