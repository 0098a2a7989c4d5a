/*
 * Screen that copies learned remote-control key codes from a source key group onto a target key
 * group of one device, one key at a time. The target group's keys are listed through the adapter,
 * and the download button builds a plan from the source's learned keys. For each planned key it
 * sends a download command and arms a 10 second timeout. A hardware result then triggers a save
 * command, and the save reply advances to the next key. Replies from MessageHelper listeners are
 * posted onto `handler`, so `planDownloadKeyObj`, `unDownloadKeyObj`, `currentDownloadIndex` and
 * the in-flight key ids are only touched on the main thread. Custom templates (ids 8 and 9) must
 * first match the source's key set, or the user is offered a synchronize request.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.privovel.db.common.util.EqualsBuilder;
import com.privovel.db.common.util.HashCodeBuilder;
import com.privovel.wsn.smarthome.adapter.TemplateRCDownloadAdapter;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.TemplatekeySynchronizeBean;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.TemplateDownloadDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IOperaListener;
import com.privovel.wsn.smarthome.listener.IRCKeysOpHardwareResultListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseRCEdit;
import com.privovel.wsn.smarthome.obj.BaseRCKeysOpHardwareResult;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.stickylistheaders.ExpandableStickyListHeadersListView;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersListView;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 *
 * 说明: 遥控器模板按键下载界面.
 */
public class TemplateRCDownloadActivity extends HomeBaseActivity implements View.OnClickListener , IRCKeysOpHardwareResultListener, IOperaListener
{
    /**
     * 模板按键同步
     */
    public static final int RECV_OP_RC_TEMPLATE_KEYS_SYNCHRONIZE = 1408251448 ;
    /**
     * 模板按键下载保存
     */
    public static final int RECV_OP_RC_TEMPLATE_KEY_DOWNLOAD_SAVE = 1408251447 ;
    /**
     * 模板按键下载
     */
    public static final int RECV_OP_RC_TEMPLATE_KEY_DOWNLOAD = 1408251446 ;

    /**
     * Device whose replies are accepted: results and edits for any other device id are dropped by
     * the two listener callbacks.
     */
    private DeviceObj deviceObj ;
    /**
     * Group the keys are written into; replaced wholesale whenever a synchronize or save reply
     * carries a fresh group, so getters read from it always reflect the latest server copy.
     */
    private RCKeyGroupItem targetGroupItem;
    /**
     * Group whose learned keys are the download source; it is never replaced after onCreate.
     */
    private RCKeyGroupItem sourceGroupItem ;
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper() ;
    private  ExpandableStickyListHeadersListView downloadListView ;
    private TemplateRCDownloadAdapter downloadAdapter ;
    /**
     * Original layout height per animated view, captured on first animation; weak keys let views
     * dropped by the list be collected without cleanup.
     */
    private WeakHashMap<View, Integer> originalViewHeightPool = new WeakHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // All three extras are required; if any is absent the screen toasts a parameter error and
        // closes before any view or listener is set up.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Serializable deviceDate = intent.getSerializableExtra("deviceObj");
        Serializable targetGroupItem = intent.getSerializableExtra("targetGroupItem");
        Serializable sourceGroupItem = intent.getSerializableExtra("sourceGroupItem");
        if (deviceDate == null || targetGroupItem == null || sourceGroupItem == null)
        {
            ToastUtils.show("下载模板参数错误");
            finish();
            return;
        }
        deviceObj = (DeviceObj) deviceDate;
        this.targetGroupItem = (RCKeyGroupItem) targetGroupItem;
        this.sourceGroupItem = (RCKeyGroupItem) sourceGroupItem;
        if (deviceObj == null || targetGroupItem== null || sourceGroupItem== null) {
            finish();
            return;
        }
        initView();
        // Listeners are registered only after initView, because the handler cases use
        // downloadAdapter and the list built there; onDestroy removes them.
        MessageHelper.addOperaListener(this);
        MessageHelper.addRCKeysOpHardwareResultListener(this);
    }

    /**
     * Extras are only read in onCreate, so a reused instance keeps the device and groups of its
     * first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView()
    {
        toolbar.setTitle("【" + targetGroupItem.getGroupName() + "】按键下载");
        // Flattens the group's key lists in map order into one list for the adapter; the same
        // flattening is repeated whenever a reply brings a new group.
        final LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap = targetGroupItem.getRcKeyObjMap();
        List<RCKeyObj> list = new ArrayList<>();
        for (String key : rcKeyObjMap.keySet()) {
            list.addAll(rcKeyObjMap.get(key));
        }
        downloadListView = (ExpandableStickyListHeadersListView) findViewById(R.id.list);
        downloadListView.setAnimExecutor(new AnimationExecutor());
        // Template id is passed on so the adapter can render per template.
        downloadAdapter = new TemplateRCDownloadAdapter(this,targetGroupItem.getTempId(), list);
        downloadListView.setAdapter(downloadAdapter);
        // Only template 4 gets collapsible headers; a header click toggles its section, animated
        // by AnimationExecutor.
        if(targetGroupItem.getTempId() == 4){
            downloadListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                    if (downloadListView.isHeaderCollapsed(headerId)) {
                        downloadListView.expand(headerId);
                    } else {
                        downloadListView.collapse(headerId);
                    }
                }
            });
        }
        // Plan and pending lists come from two separate clone calls so that clearing or rebuilding
        // the plan later does not touch the pending list.
        planDownloadKeyObj = sourceGroupItem.getCloneLearnedKeyObj();
        unDownloadKeyObj = sourceGroupItem.getCloneLearnedKeyObj();
        findViewById(R.id.bt_template_download).setOnClickListener(this);
        findViewById(R.id.bt_template_detail).setOnClickListener(this);
    }
    /**
     * Starts a download round: the pending list holds keys not yet saved. An empty pending list
     * means nothing is left; equal sizes mean a first run over the whole plan; a smaller pending
     * list means a retry, so the plan is rebuilt from clones of just the pending keys. Example:
     * plan of 5 with 2 pending gives a new plan of 2 and a dialog maximum of 2.
     */
    private void templateKeysDownloadOnclik(){
        if(unDownloadKeyObj.isEmpty()){
            ToastUtils.show("模板按键已下载完毕，无需重复下载");
        }else if(unDownloadKeyObj.size() == planDownloadKeyObj.size()){
            // Index 0 is sent before the dialog is shown; the reply is processed later through the
            // handler, by which time the dialog is showing, which every handler case requires.
            currentDownloadIndex = 0;
            templateKeysDownload(planDownloadKeyObj.get(0));
            showTemplateDownloadDialog(planDownloadKeyObj.size());
        }else if(unDownloadKeyObj.size() < planDownloadKeyObj.size()){
            // Rebuilt as clones so later changes to plan entries do not alter the pending entries.
            planDownloadKeyObj.clear();
            for(RCKeyObj keyObj : unDownloadKeyObj){
                planDownloadKeyObj.add(keyObj.clone());
            }
            currentDownloadIndex = 0;
            templateKeysDownload(planDownloadKeyObj.get(0));
            showTemplateDownloadDialog(planDownloadKeyObj.size());
        }
    }

    /**
     * Milliseconds to wait for either a hardware result or a save reply before the key is counted
     * as failed.
     */
    private static final int DOWNLOAD_DELAY_TIME = 10000;
    /**
     * Key awaiting a hardware result; cleared when a success arrives, so a repeated success notice
     * for the same key is filtered.
     */
    private String currentDownloadKeyId ;//当前下载的按键id;
    /**
     * Key whose save reply is awaited; the save case ignores replies unless this matches the
     * current planned key, and the timeout clears it so a late reply is dropped.
     */
    private String savingDownloadKeyId ;
    private TemplateDownloadDialog templateDownloadDialog;
    /**
     * Position in planDownloadKeyObj of the key being processed; reset to 0 when a round
     * completes.
     */
    private int currentDownloadIndex = 0;
    private List<RCKeyObj> planDownloadKeyObj = new ArrayList<>();//计划要下载的按键
    private List<RCKeyObj> unDownloadKeyObj = new ArrayList<>();//没有下载的按键
    /**
     * Sends the download command for one key, tagged with the target group's template, device,
     * home and group, and restarts the timeout; a null key sends nothing and arms no timeout.
     */
    private void templateKeysDownload(RCKeyObj downloadObj)
    {
        //下载一个按键命令
        if(downloadObj != null){
            currentDownloadKeyId = downloadObj.getRcId() ;
            BaseRCEdit downloadEdit = new BaseRCEdit() ;
            downloadEdit.setEditRC(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_DOWNLOAD.name());
            downloadEdit.setTemplateId(targetGroupItem.getTempId());
            downloadEdit.setDeviceId(targetGroupItem.getDeviceId());
            downloadEdit.setHomeId(targetGroupItem.getHomeId()) ;
            downloadEdit.setGrounpName(targetGroupItem.getGroupName());
            downloadEdit.setGrounpId(targetGroupItem.getGroupId());
            downloadEdit.setUsername(HELPER.getUsername()) ;
            downloadEdit.setHomeCreator(HELPER.getCreator());
            downloadEdit.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
            List<RCKeyObj> keyObjDownloadList = new ArrayList<>();
            keyObjDownloadList.add(downloadObj) ;
            downloadEdit.setRcKeyObjs(keyObjDownloadList);
            HELPER.sendHomeCmd(downloadEdit);
            // Removing before posting keeps exactly one pending timeout, so an earlier key's timer
            // cannot fire against this key.
            downloadHandler.removeCallbacks(downloadTemplateDownloadTask);
            downloadHandler.postDelayed(downloadTemplateDownloadTask,DOWNLOAD_DELAY_TIME);
        }
    }
    /**
     * Writes the received code onto the given key, changing that object itself, then sends it as a
     * save command. An empty code value or a code id of 0 or less leaves the key's existing field
     * as is.
     */
    private void templateKeysDownloadSave(RCKeyObj saveObj, int codeId, String codeValue)
    {
        //下载保存一个按键命令
        if(saveObj != null){
            if (!StringUtils.isEmpty(codeValue)) {
                saveObj.setCodeValue(codeValue);
            }
            if (codeId > 0) {
                saveObj.setCodeId(codeId);
            }
            BaseRCEdit saveEdit = new BaseRCEdit() ;
            saveEdit.setEditRC(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_DOWNLOAD_SAVE.name());
            saveEdit.setTemplateId(targetGroupItem.getTempId());
            saveEdit.setDeviceId(targetGroupItem.getDeviceId());
            saveEdit.setHomeId(targetGroupItem.getHomeId()) ;
            saveEdit.setGrounpName(targetGroupItem.getGroupName());
            saveEdit.setGrounpId(targetGroupItem.getGroupId());
            saveEdit.setUsername(HELPER.getUsername()) ;
            saveEdit.setHomeCreator(HELPER.getCreator());
            saveEdit.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
            List<RCKeyObj> keyObjSaveList = new ArrayList<>();
            keyObjSaveList.add(saveObj) ;
            saveEdit.setRcKeyObjs(keyObjSaveList);
            HELPER.sendHomeCmd(saveEdit);
        }
    }
    
    /**
     * Resets progress to 0 with the plan size as maximum, reusing one dialog instance across
     * rounds.
     */
    private void showTemplateDownloadDialog(int maxProgress){
        // Restarts the timer armed by templateKeysDownload so the full delay counts from when the
        // dialog appears.
        downloadHandler.removeCallbacks(downloadTemplateDownloadTask);
        if(templateDownloadDialog == null){
            templateDownloadDialog = new TemplateDownloadDialog(this);
        }
        templateDownloadDialog.setDownloadProgress(0);
        templateDownloadDialog.setMaxProgress(maxProgress);
        if(!templateDownloadDialog.isShowing()){
            templateDownloadDialog.show();
        }
        downloadHandler.postDelayed(downloadTemplateDownloadTask,DOWNLOAD_DELAY_TIME);
    }
    
        /**
         * Created during activity construction, so it runs on the main thread's looper, as do its
         * delayed tasks.
         */
        private Handler downloadHandler = new Handler();
    /**
     * Timeout for the key in flight: counts one error and moves to the next planned key, or ends
     * the round when the current key was the last. Example with 3 planned keys: a timeout at index
     * 0 moves to index 1; at index 2, 3 > 3 fails and the round completes. It does nothing once
     * the dialog is closed.
     */
    private Runnable downloadTemplateDownloadTask = new Runnable() {
        @Override
        public void run() {
            if(templateDownloadDialog != null && templateDownloadDialog.isShowing()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(templateDownloadDialog != null && templateDownloadDialog.isShowing()){
                            // Clearing this makes the save case ignore a save reply that arrives
                            // after the timeout.
                            savingDownloadKeyId = null;
                            templateDownloadDialog.addDownloadErrorCount(1);
                            if(planDownloadKeyObj.size() > currentDownloadIndex + 1){
                                currentDownloadIndex++;
                                templateKeysDownload(planDownloadKeyObj.get(currentDownloadIndex));
                            }else{
                                currentDownloadIndex = 0;
                                templateDownloadCompleteHandle();
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Ends a round. With nothing pending, the dialog stays briefly so the user sees the final
     * progress, then closes after 1500 ms. Otherwise it closes at once and a prompt reports
     * planned, saved and failed counts and offers a retry.
     */
    private void templateDownloadCompleteHandle(){
        downloadHandler.removeCallbacks(downloadTemplateDownloadTask);
        if(unDownloadKeyObj.isEmpty()){
            downloadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing() && templateDownloadDialog.isShowing()){
                        templateDownloadDialog.dismiss();
                    }
                }
            },1500);
        }
        if(unDownloadKeyObj.size() > 0){
            templateDownloadDialog.dismiss();
            int planDownloadCount = planDownloadKeyObj.size() ;
            // Saved count is derived from the pending list, not the dialog's counters. Example:
            // plan 5, pending 2 gives 3 succeeded and 2 failed.
            int successCount = planDownloadKeyObj.size() - unDownloadKeyObj.size();
            int errorCount =unDownloadKeyObj.size();
            PromptMessageDialog.Builder promptMessageDialogBuilder = new PromptMessageDialog.Builder(this)
                    .setTitle("遥控模板下载结果")
                    .setMessage("遥控模板下载完毕,本次计划下载"+planDownloadCount+"个按键,其中"+successCount+"个按键下载成功,"+errorCount+"个按键下载失败,是否继续下载未成功的按键?")
                    .setPositiveButton("取消下载", null)
                    .setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry reuses the normal entry, which rebuilds the plan from only the
                            // pending keys.
                            templateKeysDownloadOnclik() ;
                        }
                    });
            promptMessageDialogBuilder.create().show();
        }
        else{
           ToastUtils.show("遥控模板下载完毕");
        }
    }

    @Override
    protected void onDestroy() {
        MessageHelper.removeOperaListener(this);
        MessageHelper.removeRCKeysOpHardwareResultListener(this);
        // Stops a pending timeout so it cannot advance a download after the screen is gone.
        downloadHandler.removeCallbacks(downloadTemplateDownloadTask);
        super.onDestroy();
    }

    /**
     * Runs every reply on the main thread: synchronize replies refresh the list, hardware results
     * lead to a save or a counted failure, and save replies record the outcome and advance the
     * plan.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                //遥控器按键同步模板同步
                case RECV_OP_RC_TEMPLATE_KEYS_SYNCHRONIZE:{
                    // On a successful synchronize the target group and list are replaced, so the
                    // next download press can pass verifyCustomTemplateDownload.
                    BaseRCEdit rcEdit = (BaseRCEdit) msg.obj;
                    if (rcEdit.isResult()) {
                        RCKeyGroupItem rcKeyGroupItem = rcEdit.getRcKeyGroupItem();
                        if(rcKeyGroupItem != null){
                            targetGroupItem = rcKeyGroupItem;
                            final LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap = targetGroupItem.getRcKeyObjMap();
                            List<RCKeyObj> list = new ArrayList<>();
                            for (String key : rcKeyObjMap.keySet()) {
                                list.addAll(rcKeyObjMap.get(key));
                            }
                            downloadAdapter.setRcKeyObjs(list);
                            downloadAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                //遥控器模板按键下载
                case RECV_OP_RC_TEMPLATE_KEY_DOWNLOAD:{
                    BaseRCKeysOpHardwareResult opHardwareResult = (BaseRCKeysOpHardwareResult) msg.obj ;
                    // Only results of a code download operation are handled here; other operation
                    // names fall through to break.
                    if (OpDeviceEnum.OP_RC_CODE_DOWNLOAD.name().equals(opHardwareResult.getRcKeysOp())) {
                        int result = opHardwareResult.getOperationResult();
                        // 255 and 253 are handled as a successful hardware download, 254 and 252
                        // as a failure; any other value is ignored and the timeout keeps running.
                        if(result  == 255 || result  == 253){
                            if(templateDownloadDialog != null && templateDownloadDialog.isShowing()){
                                RCKeyObj currentKeyObj = planDownloadKeyObj.get(currentDownloadIndex);
                                // currentDownloadKeyId is null once a success for this key was
                                // taken, so a second success notice for the same key mismatches
                                // and is dropped with a toast.
                                if(!currentKeyObj.getRcId().equals(currentDownloadKeyId)){
                                    ToastUtils.show("按键【" + currentKeyObj.getKeyName() + "】下载成功，因重复通知，已过滤处理" );
                                    return;
                                }
                                currentDownloadKeyId = null ;
                                // Recorded so only the save reply for this key advances the plan.
                                savingDownloadKeyId = currentKeyObj.getRcId();
                                // The target group's key matching the planned source key receives
                                // the code and is saved.
                                templateKeysDownloadSave(targetGroupItem.getRCKeyObj(currentKeyObj),opHardwareResult.getCodeId(),opHardwareResult.getCodeValue());
                                // Progress is only added in the save case, so this branch
                                // completes the round only when the dialog already reports
                                // completion.
                                if(templateDownloadDialog.isDownloadCompleted()){
                                    currentDownloadIndex = 0;
                                    templateDownloadCompleteHandle();
                                }else{
                                    // The timer is re-armed to bound the wait for the save reply;
                                    // the save case then advances the index.
                                    downloadHandler.removeCallbacks(downloadTemplateDownloadTask);
                                    downloadHandler.postDelayed(downloadTemplateDownloadTask,DOWNLOAD_DELAY_TIME);
                                }
                            }
                        }else if(result  == 254 || result  == 252){
                            if(templateDownloadDialog != null && templateDownloadDialog.isShowing()){
                                RCKeyObj currentKeyObj = planDownloadKeyObj.get(currentDownloadIndex);
                                if(!currentKeyObj.getRcId().equals(currentDownloadKeyId)){
                                    ToastUtils.show("按键【" + currentKeyObj.getKeyName() + "】下载失败，因重复通知，已过滤处理" );
                                    return;
                                }
                                // A hardware failure counts as an error but leaves the key in the
                                // pending list for a later retry.
                                templateDownloadDialog.addDownloadErrorCount(1);
                                if(templateDownloadDialog.isDownloadCompleted()){
                                    currentDownloadIndex = 0;
                                    templateDownloadCompleteHandle();
                                }else{
                                    downloadHandler.removeCallbacks(downloadTemplateDownloadTask);
                                    // Index is advanced first, so size >= index + 1 means another
                                    // planned key remains; otherwise the round ends.
                                    currentDownloadIndex++;
                                    if(planDownloadKeyObj.size() >= currentDownloadIndex+1){
                                        templateKeysDownload(planDownloadKeyObj.get(currentDownloadIndex));
                                    }else{
                                        currentDownloadIndex = 0;
                                        templateDownloadCompleteHandle();
                                    }
                                }
                            }
                        }

                    }
                    break;
                }
                //遥控器模板按键下载保存
                case RECV_OP_RC_TEMPLATE_KEY_DOWNLOAD_SAVE:{
                    BaseRCEdit rcEdit = (BaseRCEdit) msg.obj;
                    // Drops save replies when none is awaited or when the awaited key is no longer
                    // the current planned one, such as after a timeout moved on.
                    if(savingDownloadKeyId == null || !savingDownloadKeyId.equals(planDownloadKeyObj.get(currentDownloadIndex).getRcId())){
                        break;
                    }
                    // Cleared before processing so a duplicate save reply for the same key is
                    // ignored.
                    savingDownloadKeyId = null;
                    if(rcEdit.isResult()){
                        if(templateDownloadDialog != null && templateDownloadDialog.isShowing()){
                            templateDownloadDialog.addDownloadProgress(1);
                        }
                        // Removal from the pending list is by rcId, the same id used for the plan
                        // entries, since the plan holds clones rather than the pending objects.
                        final String downloadKeyId = planDownloadKeyObj.get(currentDownloadIndex).getRcId();

                        int willDeleteIndex = -1;
                        for(int i= 0 ;i< unDownloadKeyObj.size() ;i++){
                            if(unDownloadKeyObj.get(i).getRcId().equals(downloadKeyId)){
                                willDeleteIndex = i ;
                                break;
                            }
                        }
                        if(willDeleteIndex >= 0){
                            unDownloadKeyObj.remove(willDeleteIndex);
                        }
                        // A successful save may carry the updated group, which replaces the target
                        // and refreshes the list.
                        RCKeyGroupItem rcKeyGroupItem = rcEdit.getRcKeyGroupItem();
                        if(rcKeyGroupItem != null){
                            targetGroupItem = rcKeyGroupItem;
                            final LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap = targetGroupItem.getRcKeyObjMap();
                            List<RCKeyObj> list = new ArrayList<>();
                            for (String key : rcKeyObjMap.keySet()) {
                                list.addAll(rcKeyObjMap.get(key));
                            }
                            downloadAdapter.setRcKeyObjs(list);
                            downloadAdapter.notifyDataSetChanged();
                        }
                    }else{
                        if(templateDownloadDialog != null && templateDownloadDialog.isShowing()){
                            templateDownloadDialog.addDownloadErrorCount(1);
                        }
                        ToastUtils.show(rcEdit.getMessage());

                    }
                    // Both outcomes advance the plan in the same way; a failed save keeps the key
                    // pending for a retry.
                    if(templateDownloadDialog != null && templateDownloadDialog.isShowing()){
                        if(templateDownloadDialog.isDownloadCompleted()){
                            currentDownloadIndex = 0;
                            templateDownloadCompleteHandle();
                        }else{
                            // Same advance rule as the failure path: next key if one remains,
                            // otherwise finish the round.
                            currentDownloadIndex++;
                            if(planDownloadKeyObj.size() >= currentDownloadIndex+1){
                                templateKeysDownload(planDownloadKeyObj.get(currentDownloadIndex));
                            }else{
                                currentDownloadIndex = 0;
                                templateDownloadCompleteHandle();
                            }
                        }
                    }
                    break;
                }
            }
        }
    } ;
    
    /**
     * Forwards hardware results for this screen's device to the handler; results for other devices
     * are dropped.
     */
    @Override
    public void rcKeysOpHardwareResultReceived(BaseRCKeysOpHardwareResult baseObj) {
        if(deviceObj != null && deviceObj.getDeviceId() == baseObj.getDeviceId()){
            handler.obtainMessage(RECV_OP_RC_TEMPLATE_KEY_DOWNLOAD, baseObj).sendToTarget();
        }
    }

    /**
     * Routes save and synchronize edits for this device to the handler; an empty operation name or
     * any other operation is ignored, and exceptions are printed rather than thrown to the caller.
     */
    @Override
    public void handleBaseRCEdit(BaseRCEdit baseObj) {
        try
        {
            String states = baseObj.getEditRC();
            if (StringUtils.isEmpty(states))
            {
                return;
            }
            if(deviceObj != null && deviceObj.getDeviceId() == baseObj.getDeviceId()){
                if (OpDeviceEnum.OP_RC_TEMPLATE_KEYS_DOWNLOAD_SAVE.name().equals(states))
                    handler.obtainMessage(RECV_OP_RC_TEMPLATE_KEY_DOWNLOAD_SAVE, baseObj).sendToTarget();
                else if(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_SYNCHRONIZE.name().equals(states))
                    handler.obtainMessage(RECV_OP_RC_TEMPLATE_KEYS_SYNCHRONIZE, baseObj).sendToTarget();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_template_download:
                // Templates 8 and 9 are treated as custom: download starts only when the target's
                // key set matches the source's, otherwise the user is asked to synchronize first.
                if(targetGroupItem.getTempId() == 8 || targetGroupItem.getTempId() == 9){
                    if (verifyCustomTemplateDownload()) {
                        templateKeysDownloadOnclik() ;
                    }else{
                        String content = "【"+targetGroupItem.getGroupName()+"】是自定义模板，";
                        PromptMessageDialog.Builder promptMessageDialogBuilder = new PromptMessageDialog.Builder(this)
                                .setTitle("同步自定义模板按键下载")
                                .setMessage(content+"下载已学习的模板按键码之前要先同步被下载的模板按键，是否继续？")
                                .setPositiveButton("取消", null)
                                .setNegativeButton("继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Synchronize request: device and group identity come from
                                        // the target, and the bean names the source group and
                                        // template whose keys the target should take on. The reply
                                        // arrives as RECV_OP_RC_TEMPLATE_KEYS_SYNCHRONIZE;
                                        // download is not started automatically.
                                        BaseRCEdit synchronizeEdit = new BaseRCEdit() ;
                                        synchronizeEdit.setEditRC(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_SYNCHRONIZE.name());
                                        synchronizeEdit.setDeviceId(deviceObj.getDeviceId());
                                        synchronizeEdit.setTemplateId(targetGroupItem.getTempId());
                                        synchronizeEdit.setGrounpName(targetGroupItem.getGroupName());
                                        synchronizeEdit.setGrounpId(targetGroupItem.getGroupId());
                                        TemplatekeySynchronizeBean synchronizeBean = new TemplatekeySynchronizeBean();
                                        synchronizeBean.setUsername(HELPER.getUsername());
                                        synchronizeBean.setGroupId(sourceGroupItem.getGroupId());
                                        synchronizeBean.setTempId(sourceGroupItem.getTempId());
                                        synchronizeEdit.setSynchronizeBean(synchronizeBean);
                                        synchronizeEdit.setHomeId(HELPER.getHomeId()) ;
                                        synchronizeEdit.setUsername(HELPER.getUsername()) ;
                                        synchronizeEdit.setHomeCreator(HELPER.getCreator());
                                        synchronizeEdit.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
                                        HELPER.sendHomeCmd(synchronizeEdit);
                                    }
                                });
                        promptMessageDialogBuilder.create().show();
                    }
                }else{
                    templateKeysDownloadOnclik() ;
                }
                break;
            case R.id.bt_template_detail:
                // Opens the detail screen for the source group, passed under the extra name
                // KeyGroupItem.
                Intent intent = new Intent();
                intent.setClass(this,TemplateBackupDetailActivity.class);
                intent.putExtra("KeyGroupItem", sourceGroupItem);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * 这里的验证是指检测是否为可以直接下载的模板,=true为可以下载,=false不可以下载
     */
    private boolean verifyCustomTemplateDownload() {
        // Compares keys by id, index and name only, ignoring codes. Unequal counts fail at once;
        // otherwise each list must contain every entry of the other.
        final List<RCKeyObj> targetKeyList = targetGroupItem.getAllRCKeyObj();
        final List<RCKeyObj> sourceKeyList = sourceGroupItem.getAllRCKeyObj();
        if (targetKeyList.size() != sourceKeyList.size()) {
            return false;
        }
        List<TempRCKey> targetTempKeys = new ArrayList<>();
        List<TempRCKey> sourceTempKeys = new ArrayList<>();
        for (RCKeyObj rcKeyObj : targetKeyList) {
            TempRCKey tempRCKey = new TempRCKey();
            tempRCKey.setKeyId(rcKeyObj.getKeyId());
            tempRCKey.setKeyIndex(rcKeyObj.getKeyIndex());
            tempRCKey.setKeyName(rcKeyObj.getKeyName());
            targetTempKeys.add(tempRCKey);
        }
        for (RCKeyObj rcKeyObj : sourceKeyList) {
            TempRCKey tempRCKey = new TempRCKey();
            tempRCKey.setKeyId(rcKeyObj.getKeyId());
            tempRCKey.setKeyIndex(rcKeyObj.getKeyIndex());
            tempRCKey.setKeyName(rcKeyObj.getKeyName());
            sourceTempKeys.add(tempRCKey);
        }
        // containsAll ignores how often an entry repeats, so two equal-sized lists with the same
        // distinct keys in different multiplicities also pass.
        return targetTempKeys.containsAll(sourceTempKeys) && sourceTempKeys.containsAll(targetTempKeys);
    }
    /**
     * Holds only the fields compared by verifyCustomTemplateDownload, so list containment uses
     * value equality on them.
     */
    private class TempRCKey {
        private int keyId;
        private int keyIndex;
        private String keyName;

        public int getKeyId() {
            return keyId;
        }

        public void setKeyId(int keyId) {
            this.keyId = keyId;
        }

        public int getKeyIndex() {
            return keyIndex;
        }

        public void setKeyIndex(int keyIndex) {
            this.keyIndex = keyIndex;
        }

        public String getKeyName() {
            return keyName;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }
        /**
         * Two keys are equal when id, index and name all match; containsAll relies on this.
         */
        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof TempRCKey)) {
                return false;
            }
            final TempRCKey other = (TempRCKey) object;
            return new EqualsBuilder().append(this.keyId, other.getKeyId())
                    .append(this.keyIndex,other.getKeyIndex())
                    .append(this.keyName, other.getKeyName())
                    .isEquals();
        }

        /**
         * Hashes the same three fields as equals, keeping equal keys with equal hash codes.
         */
        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37).append(this.keyId)
                    .append(this.keyIndex)
                    .append(this.keyName)
                    .toHashCode();
        }
    }
    /**
     * Animates section expand and collapse for template 4 by tweening the view's layout height
     * over 200 ms, with type 0 expanding and 1 collapsing.
     */
    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {
        @Override
        public void executeAnim(final View target, final int animType) {
            // animType 0 = expand, 1 = collapse
            if (animType == 0 && target.getVisibility() == View.VISIBLE
                    || animType == 1 && target.getVisibility() != View.VISIBLE) {
                // Nothing to do when an expand targets a visible view or a collapse targets a
                // hidden one.
                return;
            }
            // The first height seen for a view is kept and reused, so repeated animations run
            // between 0 and that same value.
            if (originalViewHeightPool.get(target) == null) {
                originalViewHeightPool.put(target, target.getHeight());
            }
            final int viewHeight = originalViewHeightPool.get(target);
            // Example: a 120 px view expands from 0 to 120 and collapses from 120 to 0.
            float animStartY = animType == 0 ? 0f : viewHeight;
            float animEndY = animType == 0 ? viewHeight : 0f;
            final ViewGroup.LayoutParams lp = target.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
            animator.setDuration(200);
            // Made visible up front so a collapse can be seen shrinking and an expand grows from
            // 0.
            target.setVisibility(View.VISIBLE);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (animType == 0) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }
                    // Restores the stored height after the run so the layout params do not stay at
                    // 0 after a collapse.
                    target.getLayoutParams().height = viewHeight;
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                }
                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float height = (Float) valueAnimator.getAnimatedValue();
                    // Each frame writes the tweened height into the shared params and requests
                    // layout so the list repositions its rows.
                    lp.height = (int) height;
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }
    }
    /**
     * This layout must contain the list, bt_template_download and bt_template_detail ids looked up
     * in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_template_rc_download;
    }
}
