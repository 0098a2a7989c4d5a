/*
 * Abstract base for remote-control key-pad fragments that turns a key press into an action chosen
 * by the type of the hosting activity. startClick finds the pressed key in the current
 * RCLibGroupItem through getRCLibKeyObj. In the two study activities it then starts learning the
 * key; in CodeMainActivity it sends the key's learned code to the device. The group item and
 * template are set from outside, and the activity is captured in onCreate, so presses before
 * onCreate are dropped.
 */
package com.privovel.wsn.smarthome.ui.code_library.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.ui.code_library.CodeMainActivity;
import com.privovel.wsn.smarthome.ui.code_library.CodeSmartStudyActivity;
import com.privovel.wsn.smarthome.ui.code_library.CodeStudyActivity;
import com.privovel.wsn.smarthome.util.SmartHomeNotifier;
import com.norvivex.jwl.utils.MyToast;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class CodeBaseFragment extends Fragment {
    protected Activity activity;
    protected RCLibGroupItem rcLibGroupItem;
    protected RCLibTemplateEnum libTemplateEnum;
    protected SmartHomeNotifier smartHomeNotifier;

    public abstract void setButtonEnable();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    /**
     * idType is matched against key ids, and zero marks an empty slot. A non-zero keyEvent is
     * required only in FragmentAIR. The checks run in order, and the first one that fails returns.
     */
    public void startClick(int idType, int keyEvent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Smart study passes idType and keyEvent straight through without looking up a key object,
        // so it works even when rcLibGroupItem is null.
        if (activity instanceof CodeSmartStudyActivity) {
            CodeSmartStudyActivity smartStudyActivity = (CodeSmartStudyActivity) activity;
            if (idType == 0) {//有些位置按键后面是空的
                return;
            }
            if (this instanceof FragmentAIR) {//空调界面需要有效的keyEvent
                if (keyEvent == 0) {
                    return;
                }
            }
            smartStudyActivity.startStudy(idType, keyEvent);
        } else if (activity instanceof CodeStudyActivity) {
            CodeStudyActivity studyActivity = (CodeStudyActivity) activity;
            if (rcLibGroupItem == null || idType == 0) {//有些位置按键后面是空的
                return;
            }
            RCLibKeyObj rcLibKeyObj = getRCLibKeyObj(idType);
            if (rcLibKeyObj == null) {
                return;
            }
            if (this instanceof FragmentAIR) {//空调界面需要有效的keyEvent
                if (keyEvent == 0) {
                    return;
                }
            }
            // This writes onto the key object held in the group's own list, so the event stays on
            // that object after learning starts.
            rcLibKeyObj.setKeyEvent(keyEvent);
            studyActivity.startStudy(idType, rcLibKeyObj);
        } else if (activity instanceof CodeMainActivity) {
            CodeMainActivity mainActivity = (CodeMainActivity) activity;
            if (rcLibGroupItem == null || idType == 0) {//有些位置按键后面是空的
                return;
            }
            RCLibKeyObj rcLibKeyObj = getRCLibKeyObj(idType);
            if (rcLibKeyObj == null) {
                MyToast.setToast(getContext(), "获取参数列表错误!");
                return;
            }
            // A powered-off air conditioner (getAirPower() == 0) accepts only keyEvent 2. For
            // example, keyEvent 5 with power 0 shows the "not turned on" toast and sends nothing.
            if (this instanceof FragmentAIR) {//空调需先检查状态
                if (rcLibGroupItem.getDeviceAirStatus() == null) {
                    MyToast.setToast(getContext(), "空调状态为空，无法继续操作");
                    return;
                }
                if (rcLibGroupItem.getDeviceAirStatus().getAirPower() == 0 && keyEvent != 2) {
                    MyToast.setToast(getContext(), "空调未打开，请先打开再继续操作");
                    return;
                }
                if (keyEvent == 0) {
                    MyToast.setToast(getContext(), "按键keyEvent错误");
                    return;
                }
            }

            // A key with no stored value has not been learned, so it is not sent.
            if (TextUtils.isEmpty(rcLibKeyObj.getKeyValue())) {
                MyToast.setToast(getContext(), "该按键尚未学习,请先学习!");
                return;
            }
            getSmartHomeNotifier().viberate();
            rcLibKeyObj.setKeyEvent(keyEvent);
            // Sending takes a set, so the single key is wrapped in a one-element LinkedHashSet and
            // sent along with its group id and the group's template id.
            LinkedHashSet<RCLibKeyObj> libKeyObjs = new LinkedHashSet<>();
            libKeyObjs.add(rcLibKeyObj);
            RCLibHelper.sendRemoteCodeExecMode(mainActivity.getDeviceObj(), rcLibKeyObj.getGroupId(), libKeyObjs, rcLibGroupItem.getTempId());
        }
    }

    /**
     * Linear search that returns the first key whose id equals idType. It returns null when the
     * group, its key list or a match is missing. Keys with a duplicate id after the first match
     * are never reached.
     */
    protected RCLibKeyObj getRCLibKeyObj(int idType) {
        if (rcLibGroupItem == null) {
            return null;
        }
        List<RCLibKeyObj> rcLibKeyObjs = rcLibGroupItem.getRcLibKeyObjs();
        if (rcLibKeyObjs == null || rcLibKeyObjs.size() == 0) {
            return null;
        }
        for (RCLibKeyObj rcLibKeyObj : rcLibKeyObjs) {
            if (rcLibKeyObj.getKeyId() == idType)//匹配按键
            {
                return rcLibKeyObj;
            }
        }
        return null;
    }


    public void setRcLibGroupItem(RCLibGroupItem rcLibGroupItem) {
        this.rcLibGroupItem = rcLibGroupItem;
    }

    public RCLibGroupItem getRcLibGroupItem() {
        return rcLibGroupItem;
    }

    public RCLibTemplateEnum getLibTemplateEnum() {
        return libTemplateEnum;
    }

    public void setLibTemplateEnum(RCLibTemplateEnum libTemplateEnum) {
        this.libTemplateEnum = libTemplateEnum;
    }

    /**
     * 震动类实列化
     */
    public SmartHomeNotifier getSmartHomeNotifier() {
        // Created and bound to the activity on the first call, then reused.
        if (smartHomeNotifier == null) {
            smartHomeNotifier = new SmartHomeNotifier();
            smartHomeNotifier.init(getActivity());
        }
        return smartHomeNotifier;
    }

}
