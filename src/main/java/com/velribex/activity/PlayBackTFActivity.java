/*
 * Lists the recordings stored on a camera's memory card, grouped by day in an expandable list, and
 * opens a playback screen for the file the user taps. onCreate uses the camera id prefix to choose
 * between a date-range search and a paged search, then calls recordFile to start a request.
 * Results come back through the SettingsListener callbacks: recordFileList for date-range cameras
 * and recordFileList2 for paged ones. Both callbacks add beans to arrayList and post
 * RECORD_FILE_PARAMS once a batch is complete. The handler then regroups every collected bean and
 * refreshes the adapter, while a timeout runnable hides the loading dialog if no batch finishes.
 */
package com.velribex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privovel.app.util.DateUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.adapter.PlayBackAdapter;
import com.velribex.bean.PlayBackBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PlayBackTFActivity extends ToolBarBaseActivity implements SettingsListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
    /**
     * Message code posted by the record callbacks and consumed by the handler.
     */
    private final int RECORD_FILE_PARAMS = 100;
    /**
     * Holds every record received across all requests; it is never cleared here, so each
     * regrouping covers all batches so far.
     */
    public ArrayList<PlayBackBean> arrayList = new ArrayList<>();
    private TextView emptyView;
    private ExpandableListView expandableListView;
    private PlayBackAdapter playBackAdapter;
    private WsnCameraBean device;
    private long userId;
    /**
     * Page size for the paged search; a reported count at least this large makes the load-more
     * footer visible.
     */
    private int pageCount = 200;
    private int currentPageIndex = 0;
    private boolean isHSLCamera = true; //类型
    private View viewFoot; //加载更多

    /**
     * Date window of the latest date-range request; the next window ends the day before
     * currentRequestStartTime.
     */
    private Date currentRequestStartTime, currentRequestEndTime;
    private int TIMEOUT = 20 * 1000;
    /**
     * Counts files received in the current date-range batch until it equals the reported total.
     */
    private int hslCount = 0;
    private int daysInterval = 2; //每次向前查2天的
    /**
     * Once true, the next window starts at DateUtils.getFarPastDate, so one request covers
     * everything older.
     */
    private boolean loadFarPastDate = false;

    @Override
    public int getLayoutId() {
        return R.layout.playbacktf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the serializable "device" extra the activity finishes before any view setup or
        // listener registration.
        Object dO = getIntent().getSerializableExtra("device");
        if (dO != null) {
            device = (WsnCameraBean) dO;
            userId = device.getUserId();
        }
        if (device == null) {
            finish();
            return;
        }
        String cameraId = device.getCameraId();
        // The id is written back uppercased, so the prefix test ignores case and the later
        // "strDID" extra carries the uppercased form.
        cameraId = cameraId.toUpperCase();
        device.setCameraId(cameraId);
        // Ids starting with VSTA, VSTB or VSTC use the paged search and the JSON callback; every
        // other id uses the date-range search and the per-file callback.
        if (cameraId.startsWith("VSTA") || cameraId.startsWith("VSTB") || cameraId.startsWith("VSTC")) { //威迪亚
            isHSLCamera = false;
        } else { //海视像SDK a|b|c
            isHSLCamera = true;
        }
        String title = "";
        if (StringUtils.isEmpty(device.getCameraName())) {
            title = "录像回放";
        } else {
            title = "【" + device.getCameraName() + "】录像回放";
        }
        toolbar.setTitle(title);

        expandableListView = findViewById(R.id.listview);
        emptyView = findViewById(R.id.no_video);
        // The footer's load_btn calls recordFile again; each request hides the footer, and only
        // the handler shows it when more records may exist.
        viewFoot = getLayoutInflater().inflate(R.layout.item_tvrecordfile, null);
        viewFoot.findViewById(R.id.load_btn).setOnClickListener(this);
        expandableListView.addFooterView(viewFoot);
        playBackAdapter = new PlayBackAdapter(this, isHSLCamera);//是否海视像
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(playBackAdapter);
        expandableListView.setOnChildClickListener(this);

        // Registration happens before the first request so its results can reach this activity;
        // onDestroy removes it.
        BridgeService.addSettingsListener(this);
        recordFile();
    }

    /**
     * Each call first cancels any pending timeout, so only the latest request's timeout can hide
     * the dialog.
     */
    public void recordFile() {
        mHandler.removeCallbacks(runnable);
        viewFoot.setVisibility(View.GONE);
        if (isHSLCamera) {
            // Example: the first call covers today-2 through today; the second ends at today-3 and
            // starts at today-5, unless loadFarPastDate has been set.
            if (currentRequestEndTime == null) {
                //第一次设置截止日期为今天
                currentRequestEndTime = new Date();
            } else {
                //第二次开始截止日期为开始日期的前一天
                currentRequestEndTime = DateUtil.nextDay(currentRequestStartTime, -1);
            }
            if (loadFarPastDate) {
                //第二次请求记录
                currentRequestStartTime = DateUtils.getFarPastDate();
            } else {
                currentRequestStartTime = DateUtil.nextDay(currentRequestEndTime, -daysInterval);//第一次开始日期为截止日期的前2天
            }
            String fromDate = DateUtils.format(currentRequestStartTime);
            String toDate = DateUtils.format(currentRequestEndTime);
            // The formatted dates are split on "-" and fields 0 to 2 are passed as year, month and
            // day, with times 00:00:00 to 23:59:59, so each window covers whole days.
            String _fromDate[] = fromDate.split("-");
            String _toDate[] = toDate.split("-");
            NativeCaller.SearchRecordFile(userId, Integer.valueOf(_fromDate[0]), Integer.valueOf(_fromDate[1]), Integer.valueOf(_fromDate[2]), 0, 0, 0,
                    Integer.valueOf(_toDate[0]), Integer.valueOf(_toDate[1]), Integer.valueOf(_toDate[2]), 23, 59, 59, 0, 0);
        } else {
            NativeCaller.SearchRecordFilePage(userId, currentPageIndex, pageCount);
            // The page index advances after each request, so the next footer tap fetches the
            // following page.
            currentPageIndex++;
        }
        DialogView.loadingShow(this, "加载文件中..");
        // If no batch completes within TIMEOUT milliseconds, the runnable hides the loading
        // dialog.
        mHandler.postDelayed(runnable, TIMEOUT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_btn:
                recordFile();
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(this, PlayBackActivity.class);
        // The tapped day's whole list is passed with the child index, so the playback screen can
        // move between that day's files.
        Serializable playlist = (Serializable) playBackAdapter.getGroup(groupPosition);
        int childCount = playBackAdapter.getChildrenCount(groupPosition);
        intent.putExtra("playBeanlist", playlist);
        intent.putExtra("position", childPosition);
        intent.putExtra("userId", userId);
        intent.putExtra("strDID", device.getCameraId());
        intent.putExtra("isHSLCamera", isHSLCamera);
        intent.putExtra("childCount", childCount);
        intent.putExtra("selectposition", childPosition);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops late callbacks from reaching a destroyed activity, and removing
        // the runnable stops the timeout from touching its views.
        try {
            BridgeService.removeSettingsListener(this);
            mHandler.removeCallbacks(runnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void callBack_getParam(long userId, long paramType, String arrayStrValue) {

    }

    @Override
    public void callBack_setParam(long userId, long paramType, int result) {

    }

    private Runnable runnable = new Runnable() {
        // Fallback for a request that never completes a batch: it judges emptiness only from the
        // records received so far.
        public void run() {
            DialogView.loadingHide();
            if (arrayList.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void recordFileList(long userId, int fileCount, String filename, String startTime, int size) {
        // Callbacks that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        // Only date-range cameras use this per-file callback.
        if (!isHSLCamera) {
            return;
        }
        // A non-positive count means the window held no files; the handler uses it to decide
        // whether to search an older window.
        if (fileCount <= 0) {
            Bundle bundle = new Bundle();
            Message message = mHandler.obtainMessage();
            message.what = RECORD_FILE_PARAMS;
            bundle.putInt("fileCount", fileCount);
            message.setData(bundle);
            // Posting through mHandler moves adapter and view work onto the thread that created
            // the handler.
            mHandler.sendMessage(message);
            return;
        }

        // Example: with fileCount 3, the third call brings hslCount to 3, posts the message and
        // resets the counter for the next batch; if fewer files arrive, only the timeout hides the
        // dialog.
        hslCount++;
        PlayBackBean record = new PlayBackBean();
        record.setFileCount(fileCount);
        record.setFilename(filename);
        record.setSize(size);
        record.setStartDate(startTime);
        arrayList.add(record);
        if (fileCount == hslCount) { //文件总数
            Bundle bundle = new Bundle();
            Message message = mHandler.obtainMessage();
            message.what = RECORD_FILE_PARAMS;
            bundle.putInt("fileCount", fileCount);
            message.setData(bundle);
            mHandler.sendMessage(message);
            hslCount = 0;
        }
    }

    @Override
    public void recordFileList2(long userId, String recordFile) {
        if (isFinishing()) {
            return;
        }
        if (isHSLCamera) {
            return;
        }

        // Each callback carries one JSON record; this local device hides the field of the same
        // name.
        PlayBackBean device = JSON.parseObject(recordFile, PlayBackBean.class);
        int fileCount = device.getFileCount();
        if (fileCount <= 0) { //没有文件
            Bundle bundle = new Bundle();
            Message message = mHandler.obtainMessage();
            message.what = RECORD_FILE_PARAMS;
            bundle.putInt("fileCount", fileCount);
            message.setData(bundle);
            mHandler.sendMessage(message);
            return;
        }
        if (!isHSLCamera) {
            // Paged cameras build the start date from the first 14 characters of the file name.
            String startDate = recordFileTimeFormat(device.getFilename());
            device.setStartDate(startDate);
        }
        arrayList.add(device);

        // The batch is complete once the record's reported index reaches the reported total.
        if (fileCount == device.getFileIndex()) { //文件总数
            Bundle bundle = new Bundle();
            Message message = mHandler.obtainMessage();
            message.what = RECORD_FILE_PARAMS;
            bundle.putInt("fileCount", fileCount);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }


    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isHSLCamera) { //海视像
                recordFileHslHandleMessage(msg);
            } else { //威迪亚
                recordFileVstHandleMessage(msg);
            }
        }
    };


    private void recordFileVstHandleMessage(Message msg) {
        if (msg.what == RECORD_FILE_PARAMS) {
            DialogView.loadingHide();
            Bundle bundle = msg.getData();
            int fileCount = bundle.getInt("fileCount");
            if (fileCount <= 0) { //null
                viewFoot.setVisibility(View.GONE);
                if (arrayList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }
            boolean enLoadMore = false; //显示加载更多
            // A full page suggests more pages exist; for example, 200 files show the footer, while
            // 150 show the all-loaded toast.
            if (fileCount >= pageCount) {
                enLoadMore = true;//可以加载更多
                if (isHSLCamera) {
                    enLoadMore = false;//不需要加载
                }
            }
            // The groups are rebuilt from the whole arrayList, so earlier pages stay in the list.
            ArrayList<String> grouplist = new ArrayList<String>();
            LinkedHashMap<String, List<PlayBackBean>> childMaps = new LinkedHashMap<String, List<PlayBackBean>>();
            if (arrayList.size() > 0) {
                getClonePlayBackBean(grouplist, childMaps);
                playBackAdapter.setGroupList(grouplist);
                playBackAdapter.setChildMap(childMaps);
                playBackAdapter.notifyDataSetChanged();
                viewFoot.setVisibility(enLoadMore ? View.VISIBLE : View.GONE);
            }

            if (!enLoadMore) {
                ToastUtils.show("录像回放记录全部加载完毕");
            }
        }
    }

    private void recordFileHslHandleMessage(Message msg) {
        if (msg.what == RECORD_FILE_PARAMS) {
            DialogView.loadingHide();
            Bundle bundle = msg.getData();
            int fileCount = bundle.getInt("fileCount");
            // More may exist until the current window starts on the far-past date; both dates are
            // compared as formatted day strings.
            String startDateStr = DateUtils.format(DateUtils.getFarPastDate());
            String currentRequestStartTimeStr = DateUtils.format(currentRequestStartTime);
            boolean enLoadMore = false; //显示加载更多
            if (!startDateStr.equals(currentRequestStartTimeStr)) {
                enLoadMore = true;//可以加载更多前一天是否可以加载更多记录
            }

            if (fileCount <= 0) { //null
                if (!enLoadMore) {//true可以继续获取前一天的回放记录
                    viewFoot.setVisibility(View.GONE);
                    if (arrayList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show("录像回放记录全部加载完毕");
                    }
                } else {
                    // An empty window triggers one immediate request for everything older; after
                    // it, the start date equals the far-past date, so enLoadMore is false and the
                    // chain stops.
                    loadFarPastDate = true; //加载无限久远前的记录
                    recordFile(); //加载更早的记录
                }
                return;
            }

            // Building the groups the same way as the paged path keeps the list ordering identical
            // for both camera types.
            ArrayList<String> grouplist = new ArrayList<String>();
            LinkedHashMap<String, List<PlayBackBean>> childMaps = new LinkedHashMap<String, List<PlayBackBean>>();
            if (arrayList.size() > 0) {
                getClonePlayBackBean(grouplist, childMaps);
                playBackAdapter.setGroupList(grouplist);
                playBackAdapter.setChildMap(childMaps);
                playBackAdapter.notifyDataSetChanged();
                viewFoot.setVisibility(enLoadMore ? View.VISIBLE : View.GONE);
            }
            if (!enLoadMore) { //false不能再加载前一天
                ToastUtils.show("录像回放记录全部加载完毕");
            }
        }
    }

    /**
     * Groups beans by day into grouplist and childMaps. Date-range beans are keyed by the text
     * before the first whitespace of the start date; paged beans are keyed by the first 8
     * characters of the file name. Groups keep first-seen order until the final sort.
     */
    public void getClonePlayBackBean(List<String> grouplist, LinkedHashMap<String, List<PlayBackBean>> childMaps) {
        for (int i = 0; i < arrayList.size(); i++) {
            PlayBackBean playBackBean = arrayList.get(i);
            String groupName = "";
            if (isHSLCamera) {
                groupName = playBackBean.getStartDate().split("\\s")[0]; //yyyy-MM-dd HH:mm:ss
            } else {
                groupName = playBackBean.getFilename().substring(0, 8);
            }
            // A new group is created already holding this bean, so the contains check below stops
            // it being added twice.
            if (!grouplist.contains(groupName)) {
                grouplist.add(groupName);
                List<PlayBackBean> groupList = new ArrayList<>();
                groupList.add(playBackBean);
                childMaps.put(groupName, groupList);
            }
            List<PlayBackBean> playBackBeanList = childMaps.get(groupName);
            if (!playBackBeanList.contains(playBackBean)) {
                playBackBeanList.add(playBackBean);
            }
        }
        // Both comparators reverse the natural order, so the newest day comes first.
        if (isHSLCamera) {
            Collections.sort(grouplist, new HslDataComparator());
        } else {
            Collections.sort(grouplist, new VstDataComparator());
        }
    }

    /**
     * Turns a paged camera file name starting with yyyyMMddHHmmss into "yyyy-MM-dd HH:mm:ss". A
     * name shorter than 14 characters makes substring throw, and the unchanged name is returned.
     * Date-range cameras also get their input back unchanged.
     */
    public String recordFileTimeFormat(String filename) {
        try {
            if (isHSLCamera) {   // hsl                     yyyy-MM-dd HH:mm:ss
            } else {  //vst
                filename = filename.substring(0, 14);
                return filename.substring(0, 4) + "-" + filename.substring(4, 6) + "-"
                        + filename.substring(6, 8) + " " + filename.substring(8, 10)
                        + ":" + filename.substring(10, 12) + ":" + filename.substring(12, 14);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return filename;
    }

    private class VstDataComparator implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            // Reversed string order gives newest-first only because the keys are equal-length
            // digit strings.
            return s2.compareTo(s1);
        }
    }

    private class HslDataComparator implements Comparator<String> {
        @Override
        public int compare(String s1, String s2) {
            // The group keys are parsed back to dates so that the reversed comparison sorts them
            // newest first.
            Date date1 = DateUtils.parseDate(s1);
            Date date2 = DateUtils.parseDate(s2);
            return date2.compareTo(date1);
        }
    }
}
