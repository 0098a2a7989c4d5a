/*
 * Serves as the base for the infrared virtual remote-control pages. newInstance picks a concrete
 * template fragment and packs the device and key group into its arguments, and onCreate reads them
 * back. Fragments stay in sync through a local broadcast: handleRemoteListKey looks up the current
 * key group for a device and broadcasts it. Every registered instance's receiver then passes it to
 * the subclass's checkKeyEnable. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.privovel.wsn.smarthome.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;

import java.io.Serializable;
import java.util.List;

/**
 * 红外虚拟遥控器模板基类
 */
public abstract class BaseInfraredRemoteFragment extends Fragment{
    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    DeviceObj deviceObj;
    RCKeyGroupItem currentKeyGroupItem;
    /**
     * On page 0 the group's template id picks the layout. Ids 1–3 give a roll gate, 4 air
     * conditioner, 5 TV, 6 fan, 7 set-top box, and 8 and 9 the custom template. Any other id
     * returns null with no arguments set, so callers must handle null. Every other page gets the
     * custom template. rcKeyGroupItem is dereferenced only on page 0.
     */
    public static Fragment newInstance(int page ,DeviceObj deviceObj, RCKeyGroupItem rcKeyGroupItem) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putSerializable("deviceObj", deviceObj);
        args.putSerializable("rcKeyGroupItem", rcKeyGroupItem);
        Fragment fragment = null;

        if(page==0){
            switch (rcKeyGroupItem.getTempId()){
                case 1:fragment = new RollGateFragment();break;
                case 2:fragment = new RollGateFragment();break;
                case 3:fragment = new RollGateFragment();break;
                case 4:fragment = new TremoteAirFragment();break;
                case 5:fragment = new TremoteTvFragment();break;
                case 6:fragment = new TremoteFanFragment();break;
                case 7:fragment = new TremoteTvSTBFragment();break;
                case 8:
                case 9:fragment = new TremoteInfraredCustomFragment();break;
                default:break;
            }
        }else{
            fragment = new TremoteInfraredCustomFragment();
        }
        if(fragment!=null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    BroadcastReceiver groupItemReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set by newInstance, because getArguments is used without a null
        // check.
        mPage = getArguments().getInt(ARG_PAGE);
        Serializable deviceObjs = getArguments().getSerializable("deviceObj");
        Serializable groupItemObj = getArguments().getSerializable("rcKeyGroupItem");
        // If either object is missing, the activity is closed and no receiver is registered, which
        // leaves groupItemReceiver null for onDestroy.
        if(deviceObjs==null||groupItemObj==null){
            DialogView.toastShow(getActivity(), "遥控模板参数错误");
            getActivity().finish();
        }else{
            deviceObj = (DeviceObj)deviceObjs;
            currentKeyGroupItem = (RCKeyGroupItem)groupItemObj;
            IntentFilter filter = new IntentFilter();
            filter.addAction("BaseInfraredRemoteFragment.checkKeyEnable");
            groupItemReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    RCKeyGroupItem groupItem = (RCKeyGroupItem)intent.getSerializableExtra("groupItem");
                    checkKeyEnable(groupItem);//检查可用按钮
                }
            };
            // Android 13 and later require an export flag. Not exported means broadcasts from
            // other apps are not delivered to this receiver.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(groupItemReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(groupItemReceiver, filter);
            }
        }
    }

    /**
     * Reloads the device's key groups from the app helper, so the broadcast carries the stored
     * copy rather than the caller's item. Only the first item with a matching group id is sent. If
     * nothing matches, nothing is broadcast.
     */
    public void handleRemoteListKey(Context context,DeviceObj deviceObj,RCKeyGroupItem groupItem){
        if(groupItem == null)
            return;
        List<RCKeyGroupItem>  itemList = SmartHomeApp.getInstanceHelper().getRCKeyGroupItems(deviceObj.getDeviceId());
        for(RCKeyGroupItem it:itemList){
            if(it.getGroupId()==groupItem.getGroupId()){
                Intent intent = new Intent("BaseInfraredRemoteFragment.checkKeyEnable");
                intent.putExtra("groupItem", it);
                context.sendBroadcast(intent);
                break;
            }
        }
    }

    public abstract void checkKeyEnable(RCKeyGroupItem groupItem);//检查可用按钮
    public abstract void refreshRemoteKey(Context mContext, DeviceObj deviceObj, RCKeyGroupItem rcKeyGroupItem);//刷新可用遥控按钮图标
    public abstract RCKeyGroupItem getRCKeyGroupItem();//获取当前按键分组

    /**
     * Unregisters only when onCreate registered a receiver, which mirrors its two branches.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groupItemReceiver != null) {
            getContext().unregisterReceiver(groupItemReceiver);
        }
    }
}
