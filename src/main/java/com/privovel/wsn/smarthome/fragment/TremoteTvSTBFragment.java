/*
 * Drives a remote-control screen for a set-top box and TV. Most on-screen keys are enabled only
 * when the current key group holds a code for them. A press turns the key's numeric id into a
 * command that is sent through the shared helper. onActivityCreated reads the device and key group
 * from the fragment arguments, then builds the views. checkKeyEnable and initTVNumber scan the key
 * group map to set which buttons are enabled, findCommand looks up one key by its id, and onClick
 * and onLongClickRepeatAction map view ids to key ids 1 to 35. Number keys 24 to 35 sit in a
 * separate dialog that showTvNumberDialog builds on demand.
 */
package com.privovel.wsn.smarthome.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.interfaces.OnLongClickRepeatListener;
import com.privovel.wsn.smarthome.obj.BaseRCCommand;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.SmartHomeNotifier;
import com.privovel.wsn.smarthome.view.LongClickButton;
import com.privovel.wsn.smarthome.view.LongClickImageButton;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 电视盒子
 */
public class TremoteTvSTBFragment extends BaseInfraredRemoteFragment implements View.OnClickListener, OnLongClickRepeatListener {

    /**
     * Layout inflated in onCreateView. initView reads every main key from it, so it must be set
     * before onActivityCreated runs.
     */
    private View rootView;
    private Button stbTvSwitch;     //电源
    private ImageButton stbTvSet;   //设置
    private ImageButton stbTvAv;    //AV切换
    private LongClickButton stbTvVolumeAdd;    //音量加
    private LongClickButton stbTvVolumeReduce; //音量减
    private Button stbSwitch;       //电源
    private Button stbMenu;         //菜单
    private Button stbMute;         //静音
    private Button stbSet;          //设置
    private Button stbSearch;       //搜索键
    private LongClickImageButton stbVolAdd;    //音量加减
    private LongClickImageButton stbVolReduce; //音量加减
    private Button stbPrevious; //键盘左右换台
    private Button stbNext;     //键盘左右换台
    private Button stbTop, stbBottom, stbLeft, stbRight, stbCenter;//键盘上下左右和OK键
    private Button stbDemand;   //点播
    private Button stbTV;   //Tv
    private Button stbNumControl;//开启数字键盘
    private Button stbHome;//Home
    private Button stbBack;//返回
    /**
     * Number-pad dialog. showTvNumberDialog replaces it with a new instance on each call, and the
     * cancel button dismisses only the latest one.
     */
    private AlertDialog dialog;

    /**
     * Taken once, when the fragment object is built. Every key press sends its command through
     * this instance, while findCommand asks SmartHomeApp again for the home id, user and creator.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    // 震动提醒工具类
    private SmartHomeNotifier smartHomeNotifier;

    /**
     * Stores the key group, resets every main key to disabled, then re-enables each key for which
     * an entry with a positive code id is found. If it runs before initView has built the views,
     * it only records the group, and initView applies it later. Key ids 24 and up are ignored
     * here; initTVNumber handles them in the dialog.
     */
    @Override
    public void checkKeyEnable(RCKeyGroupItem item) {
        this.currentKeyGroupItem = item;
        // stbTvSwitch is the first view initView looks up, so null here means the views are not
        // built yet.
        if (stbTvSwitch == null) {
            return;
        }
        // Starting from all-disabled means a key missing from the new group does not keep the
        // enabled state left by a previous group.
        setKeyGone();
        // A null group leaves every main key disabled.
        if(this.currentKeyGroupItem == null){
            return;
        }
        LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap = item.getRcKeyObjMap();
        Set<String> strings = rcKeyObjMap.keySet();
        Iterator<String> iterator = strings.iterator();
        // All map entries are scanned whatever their string key, so a key entry is found even if
        // it sits in another entry's list. findCommand, by contrast, looks only in the list stored
        // under the key id written as a string.
        while (iterator.hasNext()) {
            String next = iterator.next();
            List<RCKeyObj> rcKeyObjs = rcKeyObjMap.get(next);
            for (RCKeyObj obj : rcKeyObjs) {
                // Each key id drives one button; for example, id 7 is stbMenu, id 16 is stbNext
                // and id 21 is stbCenter. A positive code id enables the button, and the break
                // ends the scan of this list and moves on to the next map entry. A code id of zero
                // or less disables the button, and the scan of the list goes on.
                if (1 == obj.getKeyId()) {
                    if (obj.getCodeId() > 0) {
                        stbTvSwitch.setEnabled(true);
                        break;
                    }
                    stbTvSwitch.setEnabled(false);
                }else if (2 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbTvVolumeAdd.setEnabled(true);
                        break;
                    }
                    stbTvVolumeAdd.setEnabled(false);
                }else if (3 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbTvVolumeReduce.setEnabled(true);
                        break;
                    }
                    stbTvVolumeReduce.setEnabled(false);
                }else if (4 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbTvSet.setEnabled(true);
                        break;
                    }
                    stbTvSet.setEnabled(false);
                }else if (5 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbTvAv.setEnabled(true);
                        break;
                    }
                    stbTvAv.setEnabled(false);
                }else if (6 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbSwitch.setEnabled(true);
                        break;
                    }
                    stbSwitch.setEnabled(false);
                }else if (7 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbMenu.setEnabled(true);
                        break;
                    }
                    stbMenu.setEnabled(false);
                }else if (8 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbMute.setEnabled(true);
                        break;
                    }
                    stbMute.setEnabled(false);
                }else if (9 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbSet.setEnabled(true);
                        break;
                    }
                    stbSet.setEnabled(false);
                }else if (10 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbSearch.setEnabled(true);
                        break;
                    }
                    stbSearch.setEnabled(false);
                }else if (11 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbHome.setEnabled(true);
                        break;
                    }
                    stbHome.setEnabled(false);
                }else if (12 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbBack.setEnabled(true);
                        break;
                    }
                    stbBack.setEnabled(false);
                }else if (13 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbVolAdd.setEnabled(true);
                        break;
                    }
                    stbVolAdd.setEnabled(false);
                }else if (14 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbVolReduce.setEnabled(true);
                        break;
                    }
                    stbVolReduce.setEnabled(false);
                }else if (15 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbPrevious.setEnabled(true);
                        break;
                    }
                    stbPrevious.setEnabled(false);
                }else if (16 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbNext.setEnabled(true);
                        break;
                    }
                    stbNext.setEnabled(false);
                }else if (17 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbTop.setEnabled(true);
                        break;
                    }
                    stbTop.setEnabled(false);
                }else if (18 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbBottom.setEnabled(true);
                        break;
                    }
                    stbBottom.setEnabled(false);
                }else if (19 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbLeft.setEnabled(true);
                        break;
                    }
                    stbLeft.setEnabled(false);
                }else if (20 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbRight.setEnabled(true);
                        break;
                    }
                    stbRight.setEnabled(false);
                }else if (21 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbCenter.setEnabled(true);
                        break;
                    }
                    stbCenter.setEnabled(false);
                }else if (22 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbDemand.setEnabled(true);
                        break;
                    }
                    stbDemand.setEnabled(false);
                }else if (23 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        stbTV.setEnabled(true);
                        break;
                    }
                    stbTV.setEnabled(false);
                }
            }
        }
    }

    /**
     * Builds an execute command for one key id. Home, user, creator and device fill the header,
     * and the key set holds at most one entry: the first item in the list stored under the id as a
     * string whose own key id also equals the id. Needs deviceObj and currentKeyGroupItem to be
     * non-null.
     */
    public BaseRCCommand findCommand(int type) {
        BaseRCCommand command = new BaseRCCommand();
        RCKeyObj rcKeyObj;
        // A set, so the command carries either one key or none.
        Set<RCKeyObj> rcKeyObjs = new HashSet<RCKeyObj>();
        command.setRcCode("OP_RC_CODE_EXEC");
        command.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        command.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        command.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        command.setDeviceId(deviceObj.getDeviceId());
        // Example: findCommand(8) looks up the list under "8" and takes the first entry whose key
        // id is 8. If there is no "8" entry or no match, the command is still built and returned
        // with an empty key set.
        LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap = currentKeyGroupItem.getRcKeyObjMap();
        if (rcKeyObjMap.containsKey(String.valueOf(type))) {
            List<RCKeyObj> rcKeyObjList = rcKeyObjMap.get(String.valueOf(type));
            for (RCKeyObj item : rcKeyObjList) {
                if (type == item.getKeyId()) {
                    rcKeyObj = item;
                    rcKeyObjs.add(rcKeyObj);
                    break;
                }
            }
        }
        // Group and template ids always come from the current key group, even when no key was
        // found.
        command.setGroupId(currentKeyGroupItem.getGroupId());
        command.setTemplateId(currentKeyGroupItem.getTempId());
        command.setRcKeys(rcKeyObjs);
        // getActivity() returns null once the fragment is detached, so this is meant to run while
        // the fragment is attached.
        command.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));
        return command;
    }

    /**
     * Returns the group last stored by checkKeyEnable, onActivityCreated or refreshRemoteKey; it
     * may be null.
     */
    @Override
    public RCKeyGroupItem getRCKeyGroupItem() {
        return this.currentKeyGroupItem;
    }

    /**
     * Created lazily on the first vibrating key press and bound to the activity of that moment.
     * Later calls reuse the same notifier.
     */
    public SmartHomeNotifier getSmartHomeNotifier() {
        if (smartHomeNotifier == null) {
            smartHomeNotifier = new SmartHomeNotifier();
            smartHomeNotifier.init(getActivity());
        }
        return smartHomeNotifier;
    }

    /**
     * Wires the twelve number-pad buttons of a freshly inflated dialog view. It enables each
     * button whose key id, 24 to 35, has an entry with a positive code id. It runs every time the
     * dialog opens, so the enabled buttons follow the key group current at that time.
     */
    private void initTVNumber(View rootView) {
        Button item1, item2, item3, item4, item5, item6, item7, item8, item9, item0, itemClear, itemDelete;
        item1 = (Button) rootView.findViewById(R.id.btn_item_1);
        // Every pad button starts disabled, so keys absent from the group stay unusable.
        item1.setEnabled(false);
        item2 = (Button) rootView.findViewById(R.id.btn_item_2);
        item2.setEnabled(false);
        item3 = (Button) rootView.findViewById(R.id.btn_item_3);
        item3.setEnabled(false);
        item4 = (Button) rootView.findViewById(R.id.btn_item_4);
        item4.setEnabled(false);
        item5 = (Button) rootView.findViewById(R.id.btn_item_5);
        item5.setEnabled(false);
        item6 = (Button) rootView.findViewById(R.id.btn_item_6);
        item6.setEnabled(false);
        item7 = (Button) rootView.findViewById(R.id.btn_item_7);
        item7.setEnabled(false);
        item8 = (Button) rootView.findViewById(R.id.btn_item_8);
        item8.setEnabled(false);
        item9 = (Button) rootView.findViewById(R.id.btn_item_9);
        item9.setEnabled(false);
        item0 = (Button) rootView.findViewById(R.id.btn_item_0);
        item0.setEnabled(false);
        itemClear = (Button) rootView.findViewById(R.id.btn_item_10);
        itemClear.setEnabled(false);
        itemDelete = (Button) rootView.findViewById(R.id.btn_item_11);
        itemDelete.setEnabled(false);
        // Listeners are set before the null check, so the buttons are wired even when no group is
        // present. Disabled buttons still deliver no clicks.
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);
        item5.setOnClickListener(this);
        item6.setOnClickListener(this);
        item7.setOnClickListener(this);
        item8.setOnClickListener(this);
        item9.setOnClickListener(this);
        item0.setOnClickListener(this);
        itemClear.setOnClickListener(this);
        itemDelete.setOnClickListener(this);
        // With no key group the pad stays fully disabled and only the cancel button works.
        if(currentKeyGroupItem == null){
            return;
        }
        LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap = currentKeyGroupItem.getRcKeyObjMap();
        Set<String> strings = rcKeyObjMap.keySet();
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            List<RCKeyObj> rcKeyObjs = rcKeyObjMap.get(next);
            for (RCKeyObj obj : rcKeyObjs) {
                // Pad key ids run from 24 for digit 1 through 32 for digit 9, then 33 for digit 0,
                // 34 for itemClear and 35 for itemDelete; onClick sends the same ids. The
                // enable-and-break rule is the same as in checkKeyEnable.
                if (24 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item1.setEnabled(true);
                        break;
                    }
                    item1.setEnabled(false);
                } else if (25 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item2.setEnabled(true);
                        break;
                    }
                    item2.setEnabled(false);
                } else if (26 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item3.setEnabled(true);
                        break;
                    }
                    item3.setEnabled(false);
                } else if (27 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item4.setEnabled(true);
                        break;
                    }
                    item4.setEnabled(false);
                } else if (28 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item5.setEnabled(true);
                        break;
                    }
                    item5.setEnabled(false);
                } else if (29 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item6.setEnabled(true);
                        break;
                    }
                    item6.setEnabled(false);
                } else if (30 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item7.setEnabled(true);
                        break;
                    }
                    item7.setEnabled(false);
                } else if (31 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item8.setEnabled(true);
                        break;
                    }
                    item8.setEnabled(false);
                } else if (32 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item9.setEnabled(true);
                        break;
                    }
                    item9.setEnabled(false);
                } else if (33 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        item0.setEnabled(true);
                        break;
                    }
                    item0.setEnabled(false);
                } else if (34 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        itemClear.setEnabled(true);
                        break;
                    }
                    itemClear.setEnabled(false);
                } else if (35 == obj.getKeyId()) {
                    if(obj.getCodeId() > 0){
                        itemDelete.setEnabled(true);
                        break;
                    }
                    itemDelete.setEnabled(false);
                }
            }
        }
    }

    /**
     * Looks up every main key in rootView, disables them all, wires their clicks, applies the
     * current key group and adds press-and-hold repeat to the four volume buttons. setKeyGone and
     * checkKeyEnable both touch every field, so all lookups must come first.
     */
    private void initView() {
        stbTvSwitch = (Button) rootView.findViewById(R.id.remote_stb_tv_switch);
        stbTvSet = (ImageButton) rootView.findViewById(R.id.remote_stb_tv_set);
        stbTvAv = (ImageButton) rootView.findViewById(R.id.remote_stb_tv_av);
        stbTvVolumeAdd = (LongClickButton) rootView.findViewById(R.id.remote_stb_tv_volume_add);
        stbTvVolumeReduce = (LongClickButton) rootView.findViewById(R.id.remote_stb_tv_volume_reduce);
        stbSwitch = (Button) rootView.findViewById(R.id.remote_stb_switch);
        stbMenu = (Button) rootView.findViewById(R.id.remote_stb_menu);
        stbMute = (Button) rootView.findViewById(R.id.remote_stb_mute);
        stbSet = (Button) rootView.findViewById(R.id.remote_stb_set);
        stbSearch = (Button) rootView.findViewById(R.id.remote_stb_search);
        stbHome = (Button) rootView.findViewById(R.id.remote_stb_home);
        stbBack = (Button) rootView.findViewById(R.id.remote_stb_back);
        stbVolAdd = (LongClickImageButton) rootView.findViewById(R.id.remote_stb_vol_add);
        stbVolReduce = (LongClickImageButton) rootView.findViewById(R.id.remote_stb_vol_reduce);
        stbPrevious = (Button) rootView.findViewById(R.id.remote_stb_previous);
        stbNext = (Button) rootView.findViewById(R.id.remote_stb_next);
        stbTop = (Button) rootView.findViewById(R.id.remote_stb_top);
        stbBottom = (Button) rootView.findViewById(R.id.remote_stb_bottom);
        stbLeft = (Button) rootView.findViewById(R.id.remote_stb_left);
        stbRight = (Button) rootView.findViewById(R.id.remote_stb_right);
        stbCenter = (Button) rootView.findViewById(R.id.remote_stb_center);
        stbDemand = (Button) rootView.findViewById(R.id.remote_stb_demand);
        stbNumControl = (Button) rootView.findViewById(R.id.remote_stb_num);
        stbTV = (Button) rootView.findViewById(R.id.remote_stb_tv);
        // stbNumControl is not disabled by setKeyGone and stays enabled, so the number pad can
        // always be opened.
        setKeyGone();
        stbTvSwitch.setOnClickListener(this);
        stbTvSet.setOnClickListener(this);
        stbTvAv.setOnClickListener(this);
        stbTvVolumeAdd.setOnClickListener(this);
        stbTvVolumeReduce.setOnClickListener(this);
        stbSwitch.setOnClickListener(this);
        stbMenu.setOnClickListener(this);
        stbMute.setOnClickListener(this);
        stbSet.setOnClickListener(this);
        stbSearch.setOnClickListener(this);
        stbBack.setOnClickListener(this);
        stbHome.setOnClickListener(this);
        stbVolAdd.setOnClickListener(this);
        stbVolReduce.setOnClickListener(this);
        stbPrevious.setOnClickListener(this);
        stbNext.setOnClickListener(this);
        stbTop.setOnClickListener(this);
        stbBottom.setOnClickListener(this);
        stbLeft.setOnClickListener(this);
        stbRight.setOnClickListener(this);
        stbCenter.setOnClickListener(this);
        stbDemand.setOnClickListener(this);
        stbNumControl.setOnClickListener(this);
        stbTV.setOnClickListener(this);
        // Runs after all lookups, so its null check on stbTvSwitch passes and the stored group is
        // applied.
        checkKeyEnable(this.currentKeyGroupItem);
        // The four volume buttons repeat their action while held, through onLongClickRepeatAction,
        // with 300 passed as the repeat setting. A single tap still goes through onClick.
        stbTvVolumeAdd.setOnLongClickRepeatListener(this,300);
        stbTvVolumeReduce.setOnLongClickRepeatListener(this,300);
        stbVolAdd.setOnLongClickRepeatListener(this,300);
        stbVolReduce.setOnLongClickRepeatListener(this,300);
    }

    /**
     * Reads the device and key group from the arguments, then builds the views. When arguments
     * exist, a missing device or group shows a toast, closes the activity and skips initView. With
     * no arguments at all, both values stay null, initView still runs with every key disabled, and
     * onResume then closes the activity because deviceObj is null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        DeviceObj deviceObj = null;
        RCKeyGroupItem rcKeyGroupItem = null;
        if (bundle != null) {
            // Both values are Serializable arguments under fixed keys, so the creator of the
            // fragment must put them under the same names.
            deviceObj = (DeviceObj) getArguments().getSerializable("deviceObj");
            rcKeyGroupItem = (RCKeyGroupItem) getArguments().getSerializable("rcKeyGroupItem");
            if (deviceObj == null) {
                ToastUtils.show("遥控模板参数错误");
                // The return skips initView and the field assignments for a screen that is
                // closing.
                getActivity().finish();
                return;
            }
            if (rcKeyGroupItem == null) {
                ToastUtils.show("遥控模板参数错误");
                getActivity().finish();
                return;
            }
        }
        // Stored in the inherited fields that findCommand and getRCKeyGroupItem read.
        this.deviceObj = deviceObj;
        this.currentKeyGroupItem = rcKeyGroupItem;
        initView();
    }

    /**
     * Maps each view id to its key id and sends the built command. Main keys also vibrate, while
     * number-pad keys 24 to 35 send without vibration. stbNumControl opens the pad dialog and the
     * cancel button closes it. Example: tapping stbCenter sends findCommand(21).
     */
    @Override
    public void onClick(View v) {
        BaseRCCommand cmd;
        switch (v.getId()) {
            // Key ids here must match those in checkKeyEnable, for example 1 for stbTvSwitch and 6
            // for stbSwitch. Otherwise a button enabled because of one code would send another.
            case R.id.remote_stb_tv_switch:
                cmd = findCommand(1);
                HELPER.sendHomeCmd(cmd);
                // Vibrates after the command is handed to the helper, whether or not the key set
                // was empty.
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_tv_set:
                cmd = findCommand(4);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_tv_av:
                cmd = findCommand(5);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_tv_volume_add:
                cmd = findCommand(2);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_tv_volume_reduce:
                cmd = findCommand(3);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_switch:
                cmd = findCommand(6);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_menu:
                cmd = findCommand(7);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_mute:
                cmd = findCommand(8);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_set:
                cmd = findCommand(9);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_search:
                cmd = findCommand(10);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_home:
                cmd = findCommand(11);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_back:
                cmd = findCommand(12);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_vol_add:
                cmd = findCommand(13);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_vol_reduce:
                cmd = findCommand(14);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_previous:
                cmd = findCommand(15);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_next:
                cmd = findCommand(16);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_top:
                cmd = findCommand(17);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_bottom:
                cmd = findCommand(18);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_left:
                cmd = findCommand(19);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_right:
                cmd = findCommand(20);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_center:
                cmd = findCommand(21);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_demand:
                cmd = findCommand(22);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_tv:
                cmd = findCommand(23);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            // Opens a new pad dialog on each tap; nothing is sent here.
            case R.id.remote_stb_num:
                showTvNumberDialog();
                break;
            // Pad buttons reach this same listener because initTVNumber sets it on them.
            case R.id.btn_item_1:
                cmd = findCommand(24);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_2:
                cmd = findCommand(25);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_3:
                cmd = findCommand(26);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_4:
                cmd = findCommand(27);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_5:
                cmd = findCommand(28);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_6:
                cmd = findCommand(29);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_7:
                cmd = findCommand(30);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_8:
                cmd = findCommand(31);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_9:
                cmd = findCommand(32);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_0:
                cmd = findCommand(33);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_10:
                cmd = findCommand(34);
                HELPER.sendHomeCmd(cmd);
                break;
            case R.id.btn_item_11:
                cmd = findCommand(35);
                HELPER.sendHomeCmd(cmd);
                break;
            // Dismisses the dialog currently held in the field, which is the one created by the
            // latest showTvNumberDialog call.
            case R.id.button_cancle:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Inflates the remote layout and keeps it in rootView for initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and rootView stays null.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.activity_remote_tv_stb_fragment, container, false);
        return rootView;
    }

    /**
     * Called repeatedly while a volume button is held. It sends the same key ids as a tap (2, 3,
     * 13 and 14) and vibrates each time. Other views are ignored.
     */
    @Override
    public void onLongClickRepeatAction(View view) {
        BaseRCCommand cmd;
        switch (view.getId()) {
            case R.id.remote_stb_tv_volume_add:
                cmd = findCommand(2);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_tv_volume_reduce:
                cmd = findCommand(3);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_vol_add:
                cmd = findCommand(13);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
            case R.id.remote_stb_vol_reduce:
                cmd = findCommand(14);
                HELPER.sendHomeCmd(cmd);
                getSmartHomeNotifier().viberate();
                break;
        }
    }

    /**
     * Closes the activity when no device is stored, which is the case when the fragment was
     * created without arguments.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (deviceObj == null) {
            ToastUtils.show("遥控参数错误");
            getActivity().finish();
        }
    }

    /**
     * Replaces the stored key group and, if it is not null, passes the context, device and group
     * on to handleRemoteListKey. The device argument is not stored here, so findCommand keeps
     * using the device set in onActivityCreated. A null group clears the stored group without
     * touching button states.
     */
    @Override
    public void refreshRemoteKey(Context context, DeviceObj deviceObj, RCKeyGroupItem rcKeyGroupItem) {
        this.currentKeyGroupItem = rcKeyGroupItem;
        if (currentKeyGroupItem == null) {
            return;
        }
        handleRemoteListKey(context, deviceObj, rcKeyGroupItem);
    }

    /**
     * Disables the 23 main keys with ids 1 to 23; stbNumControl is left out. Callers re-enable
     * keys afterwards through checkKeyEnable.
     */
    private void setKeyGone() {
        stbTvSwitch.setEnabled(false);
        stbTvSet.setEnabled(false);
        stbTvAv.setEnabled(false);
        stbTvVolumeAdd.setEnabled(false);
        stbTvVolumeReduce.setEnabled(false);
        stbSwitch.setEnabled(false);
        stbMenu.setEnabled(false);
        stbMute.setEnabled(false);
        stbSet.setEnabled(false);
        stbSearch.setEnabled(false);
        stbBack.setEnabled(false);
        stbHome.setEnabled(false);
        stbVolAdd.setEnabled(false);
        stbVolReduce.setEnabled(false);
        stbPrevious.setEnabled(false);
        stbNext.setEnabled(false);
        stbTop.setEnabled(false);
        stbBottom.setEnabled(false);
        stbLeft.setEnabled(false);
        stbRight.setEnabled(false);
        stbCenter.setEnabled(false);
        stbDemand.setEnabled(false);
        stbTV.setEnabled(false);
    }

    /**
     * Builds and shows a fresh number-pad dialog each time, enabling its keys from the current key
     * group through initTVNumber. The dialog's buttons, including cancel, report to this
     * fragment's onClick.
     */
    public void showTvNumberDialog() {
        dialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.stb_tv_num_dialog, null);
        Button btnClose = (Button) view.findViewById(R.id.button_cancle);
        btnClose.setOnClickListener(this);
        initTVNumber(view);
        // The zero spacing places the pad view flush against the dialog frame.
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
    }
}
