/*
 * Edits one scene passed in the launching intent: its device list, and a timer plan that is off,
 * daily, single-day or weekly with chosen days, plus a trigger time. initView builds the views
 * from the scene and restores the timer state. The toolbar save item calls saveSceneDevice, which
 * writes the plan code and week items back into the scene and passes it, with a formatted plan
 * date, to SceneHelper.resetScene. Replies arrive through opCodeMessageReceived and are posted to
 * the handler, which hides the loading dialog and shows the reply note. The text of tvTimeModel
 * alone records the chosen plan type, so the save, toggle and time-picker logic all compare
 * against the same three labels.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privovel.app.util.DateUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.RecyclerModelListAdapter;
import com.privovel.wsn.smarthome.adapter.WeekAdapter;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.SceneHelper;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneItemObj;
import com.privovel.wsn.smarthome.obj.SceneWeekItem;
import com.privovel.wsn.smarthome.tagcloud.TagCloudLayout;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.wsn.smarthome.view.helper.SimpleItemTouchHelperCallback;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registered as an opcode listener for server replies and as the time picker's callback, so
 * onTimeSet and opCodeMessageReceived are entry points alongside the view click listeners.
 */
public class SceneInfoActivity extends HttpBaseActivity implements
        IOpCodeMessageListener, TimePickerDialog.OnTimeSetListener {
    


    private RecyclerView recyclerView;

    private RecyclerModelListAdapter modelListAdapter;

    /**
     * Scene being edited, taken from the intent in onCreate; every edit on this screen mutates
     * this object directly, and saveSceneDevice submits it.
     */
    private SceneItemObj currentSceneItem;

    private TagCloudLayout weekView;

    /**
     * App-wide helper, used here only to fetch the full list of devices that can be placed in a
     * scene.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    private TextView tvSceneName;

    private WeekAdapter weekAdapter;

    private ItemTouchHelper mItemTouchHelper;

    private TextView tvTimeModel;

    private ImageView ivTimeSwitch;

    private View timeModelRootView;

    private View weekRootView;

    private View triggerTimeRootView;

    private TextView tvTriggerTime;

    /**
     * True while the timer section is shown. It starts false, so the first call to
     * timeSwitchOnClickHandle turns it on. saveSceneDevice writes DISABLE whenever it is false,
     * whatever the labels show.
     */
    private boolean isTimeSwitchOn = false;

    /**
     * Captured once when the activity is created; onTimeSet takes the year, month and day for a
     * single-day plan from it, not from the current clock.
     */
    private Calendar mCalendar = Calendar.getInstance();

    /**
     * Created on the UI thread, so messages posted from opCodeMessageReceived are handled there.
     * Every message hides the loading dialog first. Only 203 and 213 show the note, and 203 also
     * closes the screen. Codes 202 and 212 fall to default and only hide the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogView.loadingHide();
            switch (msg.what) {
                case 203:
                    ToastUtils.show((String) msg.obj);
                    finish();
                    break;
                case 213:
                    ToastUtils.show((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a scene there is nothing to edit, so the screen closes before initView reads
        // currentSceneItem and before the listener is registered.
        Serializable serializable = getIntent().getSerializableExtra("sceneItemObj");
        if (serializable == null) {
            finish();
            return;
        }
        currentSceneItem = (SceneItemObj) serializable;
        initView();
        // Registered after the views exist, because replies update them; it is removed again in
        // onDestroy.
        MessageHelper.addOpCodeMsgListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so replies that arrive later are not delivered to
        // a closing screen.
        MessageHelper.removeOpCodeMsgListener(this);
        super.onDestroy();
    }

    public void initView() {

        String sceneName = currentSceneItem.getSceneName();

        toolbar.setTitle(sceneName);
        toolbar.inflateMenu(R.menu.scene_info_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.save) {
                    saveSceneDevice();
                }
                // Returns false, so the click is not reported as consumed.
                return false;
            }
        });

        tvSceneName = (TextView) findViewById(R.id.sceneName);
        tvSceneName.setText(sceneName);

        ivTimeSwitch = (ImageView) findViewById(R.id.iv_time_switch);
        tvTimeModel = (TextView) findViewById(R.id.tv_time_model);
        tvTriggerTime = (TextView) findViewById(R.id.tv_trigger_time);

        recyclerView = (RecyclerView) findViewById(R.id.scene_list_device);

        timeModelRootView = findViewById(R.id.ly_time_model);
        weekRootView = findViewById(R.id.ly_week);
        triggerTimeRootView = findViewById(R.id.ly_trigger_time);

        List<DeviceObj> deviceObjs = currentSceneItem.getDeviceObjs();

        // The drag callback is empty; reordering is driven by the ItemTouchHelper attached below,
        // through SimpleItemTouchHelperCallback on this same adapter.
        modelListAdapter = new RecyclerModelListAdapter(SceneInfoActivity.this, deviceObjs, requestQueue,
                new OnStartDragListener() {
                    @Override
                    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

                    }
                });

        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(modelListAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(modelListAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        weekView = (TagCloudLayout) findViewById(R.id.week_container);
        List<SceneWeekItem> sceneWeekItems = currentSceneItem.getSceneWeekItems();
        // A scene with no saved weekdays falls back to SceneHelper's default week list, so the
        // week view always has items to show.
        if (sceneWeekItems != null && !sceneWeekItems.isEmpty()) {
            weekAdapter = new WeekAdapter(SceneInfoActivity.this, sceneWeekItems, R.layout.scene_week_item);
        } else {
            weekAdapter = new WeekAdapter(SceneInfoActivity.this, SceneHelper.getDefaultSceneWeeks(), R.layout.scene_week_item);
        }

        weekView.setAdapter(weekAdapter);

        weekView.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int index) {
                // Flips the tapped day's selected status and redraws. For WEEKLY plans,
                // saveSceneDevice later reads these statuses back from the adapter.
                if (weekAdapter.getItem(index).isStatus()) {
                    weekAdapter.getItem(index).setStatus(false);
                } else {
                    weekAdapter.getItem(index).setStatus(true);
                }
                weekAdapter.refresh();
            }
        });

        ivTimeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSwitchOnClickHandle();
            }
        });

        tvTimeModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeModel();
            }
        });

        tvTriggerTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });

        findViewById(R.id.scene_edit).setOnClickListener(new ResetDeviceOnClick());

        // Restores the timer state from the stored plan code. For enabled plans the label and time
        // are set before timeSwitchOnClickHandle, because that call decides the week row's
        // visibility from the label. Since isTimeSwitchOn is still false at that point, the call
        // switches the timer on. DISABLE, empty or unknown codes leave the timer off through
        // timeSwitchInit.
        String planTypcode = currentSceneItem.getPlanTypcode();
        if (StringUtils.isEmpty(planTypcode) || planTypcode.equals("DISABLE")) {
            timeSwitchInit();
        } else if (planTypcode.equals("EVERYDAY")) {
            tvTimeModel.setText("每天");
            long planTime = currentSceneItem.getPlanTime();
            tvTriggerTime.setText(DateUtils.formatMinTime(planTime));
            timeSwitchOnClickHandle();
        } else if (planTypcode.equals("THATDAY")) {
            long planTime = currentSceneItem.getPlanTime();
            // A single-day plan whose time has already passed is shown as off. For example, a plan
            // for 08:00 opened at 09:00 leaves the switch off and the type label unset.
            if (planTime >= System.currentTimeMillis()) {
                tvTimeModel.setText("当天");
                tvTriggerTime.setText(DateUtils.formatMinTime(planTime));
                timeSwitchOnClickHandle();
            } else {
                timeSwitchInit();
            }
        } else if (planTypcode.equals("WEEKLY")) {
            tvTimeModel.setText("星期");
            long planTime = currentSceneItem.getPlanTime();
            tvTriggerTime.setText(DateUtils.formatMinTime(planTime));
            timeSwitchOnClickHandle();
        } else {
            timeSwitchInit();
        }
    }


    public void saveSceneDevice() {
        // The plan type is read back from the label text, not from a stored code, so these labels
        // must match the ones offered in showTimeModel.
        String planType = tvTimeModel.getText().toString();
        String tempTime = tvTriggerTime.getText().toString();
        String formatPlanDate = null;

        // Recurring plans only use the time part; the date is a fixed placeholder.
        if (isTimeSwitchOn && planType.equals("每天")) {
            currentSceneItem.setPlanTypcode("EVERYDAY");
            formatPlanDate = "2037-01-01 " + tempTime + ":00";
        } else if (isTimeSwitchOn && planType.equals("当天")) {
            currentSceneItem.setPlanTypcode("THATDAY");
            // A single-day plan is dated today, joined to the chosen HH:mm and the seconds :00.
            formatPlanDate = DateUtils.format(new Date()) + " " + tempTime + ":00";
        } else if (isTimeSwitchOn && planType.equals("星期")) {
            currentSceneItem.setPlanTypcode("WEEKLY");
            formatPlanDate = "2037-01-01 " + tempTime + ":00";
            // Only a weekly plan copies the day toggles from the week adapter into the scene.
            List<SceneWeekItem> sceneWeekItems = weekAdapter.getDatas();
            currentSceneItem.setSceneWeekItems(sceneWeekItems);
        } else {
            // formatPlanDate stays null here, so resetScene receives no plan date for a disabled
            // timer.
            currentSceneItem.setPlanTypcode("DISABLE");
        }
        SceneHelper.resetScene(currentSceneItem, formatPlanDate);
        // The loading dialog stays up until a reply reaches the handler, which hides it.
        DialogView.loadingShow(SceneInfoActivity.this, "数据提交中,请稍等...");
    }

    /**
     * Shared formatters for getPlanTypeCodeTitle: time only, and full date with time for
     * single-day plans.
     */
    static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    static final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * Builds a one-line plan summary from a code and a scene. A null code gives an empty string,
     * and an unknown code gives the no-plan text. Example: EVERYDAY with planTime at 08:30 gives
     * the daily label, a space and 08:30. WEEKLY with two selected days gives the week label, each
     * selected day's Chinese name followed by ';', then a space and the time.
     */
    public static String getPlanTypeCodeTitle(String planTypeCode, SceneItemObj sceneItem) {
        if (planTypeCode == null) {
            return "";
        }
        if (planTypeCode.equals("EVERYDAY")) {
            return "每天 " + simpleDateFormat.format(sceneItem.getPlanTime());
        } else if (planTypeCode.equals("THATDAY")) {
            return simpleDateFormat2.format(sceneItem.getPlanTime());
        } else if (planTypeCode.equals("WEEKLY")) {
            List<SceneWeekItem> sceneWeekItems = sceneItem.getSceneWeekItems();
            StringBuffer result = new StringBuffer("星期");
            for (SceneWeekItem sceneWeekItem : sceneWeekItems) {
                if (sceneWeekItem.isStatus()) {
                    result.append(sceneWeekItem.getChineseDay()).append(";");
                }
            }
            result.append(" ").append(simpleDateFormat.format(sceneItem.getPlanTime()));
            return result.toString();
        }
        return "无计划";
    }

    /**
     * Toggles the timer section. Turning it on shows the type and trigger rows, and shows the week
     * row only when the weekly label is selected. Turning it off hides all three rows.
     */
    private void timeSwitchOnClickHandle() {
        if (isTimeSwitchOn) {
            timeModelRootView.setVisibility(View.GONE);
            weekRootView.setVisibility(View.GONE);
            triggerTimeRootView.setVisibility(View.GONE);

            isTimeSwitchOn = false;
            ivTimeSwitch.setImageResource(R.drawable.device_off);
        } else {
            isTimeSwitchOn = true;
            timeModelRootView.setVisibility(View.VISIBLE);
            if (tvTimeModel.getText().toString().equals("星期")) {
                weekRootView.setVisibility(View.VISIBLE);
            } else {
                weekRootView.setVisibility(View.GONE);
            }

            triggerTimeRootView.setVisibility(View.VISIBLE);
            ivTimeSwitch.setImageResource(R.drawable.device_on);
        }
    }

    /**
     * Applies the current isTimeSwitchOn to the views without changing it. initView calls it when
     * the stored plan is off, which leaves everything hidden.
     */
    private void timeSwitchInit() {
        if (isTimeSwitchOn) {
            timeModelRootView.setVisibility(View.VISIBLE);
            if (tvTimeModel.getText().toString().equals("星期")) {
                weekRootView.setVisibility(View.VISIBLE);
            } else {
                weekRootView.setVisibility(View.GONE);
            }
            triggerTimeRootView.setVisibility(View.VISIBLE);
            ivTimeSwitch.setImageResource(R.drawable.device_on);
        } else {
            timeModelRootView.setVisibility(View.GONE);
            weekRootView.setVisibility(View.GONE);
            triggerTimeRootView.setVisibility(View.GONE);
            ivTimeSwitch.setImageResource(R.drawable.device_off);
        }
    }

    /**
     * Opens device selection for the scene, listing every scene-capable device returned by HELPER.
     */
    class ResetDeviceOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            List<DeviceObj> deviceObjs = HELPER.getDevicesForScene();
            if (!deviceObjs.isEmpty()) {
                HashMap<Integer, Boolean> integerBooleanHashMap = new HashMap<Integer, Boolean>();
                // Each device already in the scene is matched in the full list by contains and
                // indexOf (equals, first match). Its index is pre-checked, and its operation value
                // and remote keys are copied onto the listed object, so a re-selected device keeps
                // its settings. For example, a scene device found at index 2 of the full list puts
                // 2 → true in the map.
                if (currentSceneItem.getDeviceObjs() != null && !currentSceneItem.getDeviceObjs().isEmpty()) {
                    List<DeviceObj> currentDeviceObjs = currentSceneItem.getDeviceObjs();
                    for (DeviceObj deviceObj : currentDeviceObjs) {
                        if (deviceObjs.contains(deviceObj)) {
                            int i = deviceObjs.indexOf(deviceObj);
                            integerBooleanHashMap.put(i, true);
                            DeviceObj deviceObj1 = deviceObjs.get(i);
                            deviceObj1.setOpValue(deviceObj.getOpValue());
                            deviceObj1.setSceneRCKeys(deviceObj.getSceneRCKeys());
                        }
                    }
                }
                showMulSelectDialog(currentSceneItem.getSceneName(), deviceObjs, integerBooleanHashMap);
            } else {
                // With no devices there is nothing to choose from, so only a toast is shown.
                ToastUtils.show("当前设备为空，无法编辑");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Resets the scroll position to the top each time the window gains focus, including after
        // a dialog closes.
        if (hasFocus) {
            ((ScrollView) findViewById(R.id.sl_scene_content)).scrollTo(0, 0);
        }
    }


    private void showTimePickerDialog() {
        Calendar now = Calendar.getInstance();
        // Opens at the current hour and minute; the picked time comes back through onTimeSet.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(SceneInfoActivity.this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true,
                true
        );
        timePickerDialog.setCloseOnSingleTapMinute(false);
        timePickerDialog.show(getSupportFragmentManager(), "timepicker");
    }

    private void showTimeModel() {
        List<String> aliasList = new ArrayList<>();
        aliasList.add("每天");
        aliasList.add("当天");
        aliasList.add("星期");
        ListDialog listDialog = new ListDialog<String>(SceneInfoActivity.this, "请选择定时类型", aliasList, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<String>() {
            @Override
            public void convertListItem(CommonViewHolder holder, String itemEntity, int currentPostion) {
                holder.setText(R.id.uuid_text, itemEntity.toString());
            }

            @Override
            public void getOnclickItem(int currentPostion, String itemEntity) {
                // Choosing a type only changes the label and the week row. The trigger time is
                // kept, and the new type takes effect when the scene is saved.
                tvTimeModel.setText(itemEntity);
                if (itemEntity.equals("星期")) {
                    weekRootView.setVisibility(View.VISIBLE);
                } else {
                    weekRootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDialogDismiss() {

            }
        });
        listDialog.show();
    }

    private void showMulSelectDialog(String title, List<DeviceObj> deviceObjs, HashMap<Integer, Boolean> selectedIdx) {
        MultipleChoiceDialog<DeviceObj> dialog = new MultipleChoiceDialog<DeviceObj>(SceneInfoActivity.this, title, selectedIdx, deviceObjs, new MultipleChoiceDialog.MultipleChoiceListener<DeviceObj>() {
            @Override
            public void convertListItem(CommonViewHolder holder, DeviceObj itemEntity, int currentPostion) {
                holder.setText(R.id.tv_device_name, itemEntity.getDeviceName());
            }

            @Override
            public void sure(List<DeviceObj> selects) {
                // Replaces the contents of the scene's device list in place with the confirmed
                // choices, then redraws the list.
                currentSceneItem.getDeviceObjs().clear();
                currentSceneItem.getDeviceObjs().addAll(selects);
                modelListAdapter.notifyDataSetChanged();
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // Builds HH:mm from the picked values, each padded with DateUtil.addzero to width 2.
        String tempTime = DateUtil.addzero(hourOfDay, 2) + ":" + DateUtil.addzero(minute, 2);
        // Only a single-day plan is checked against the clock. The picked time is joined to the
        // date held in mCalendar. If that moment has already passed, the user is offered now plus
        // one minute instead, and the picked time is not applied.
        if (tvTimeModel != null && tvTimeModel.getText().toString().equals("当天")) {
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DATE);
            String planDate = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day) + " " + tempTime + ":00";
            long milliseconds = DateUtils.getMilliseconds(planDate);
            if (milliseconds < System.currentTimeMillis()) {
                new PromptMessageDialog.Builder(this).setTitle("时间选择").setMessage("当天定时时间无效，是否启用1分钟后时间定时？").setPositiveButton("取消", null)
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 1 * 60 * 1000 is one minute in milliseconds.
                                tvTriggerTime.setText(DateUtils.formatMinTime(System.currentTimeMillis() + 1 * 60 * 1000));
                            }
                        }).create().show();
                return;
            }
        }
        tvTriggerTime.setText(tempTime);
    }

    @Override
    public void opCodeMessageReceived(BaseOpResult message) {
        // Forwards the four reply codes to the handler together with the reply note, so the UI
        // work runs on the handler's thread. Any other code is ignored.
        if (203 == message.getOpCode()) {
            Message msg = new Message();
            msg.what = 203;
            msg.obj = message.getNote();
            handler.sendMessage(msg);
        } else if (213 == message.getOpCode()) {
            Message msg = new Message();
            msg.what = 213;
            msg.obj = message.getNote();
            handler.sendMessage(msg);
        } else if (202 == message.getOpCode()) {
            Message msg = new Message();
            msg.what = 202;
            msg.obj = message.getNote();
            handler.sendMessage(msg);
        } else if (212 == message.getOpCode()) {
            Message msg = new Message();
            msg.what = 212;
            msg.obj = message.getNote();
            handler.sendMessage(msg);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_info_scene;
    }
}
