/*
 * A process-wide event hub built from static fields: each event kind has its own set of listeners,
 * an add method and a remove method to register and unregister, and a dispatch method that loops
 * over that set and calls each listener with the payload. Because the sets are static, a
 * registration lasts across screens until the matching remove method or clearAllListener runs.
 * Dispatch is a direct synchronous call on the caller's thread and nothing is queued, so a
 * listener only hears events sent after it registered. Most dispatch methods drop a null payload,
 * while a few pass null straight on to their listeners.
 */
package com.privovel.wsn.smarthome.listener;

import com.privovel.im.home.HomeListenerManager;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.fragment.IPrivilegeCheck;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.wsn.smarthome.obj.BaseAppLogin;
import com.privovel.wsn.smarthome.obj.BaseBluetoothCommand;
import com.privovel.wsn.smarthome.obj.BaseBurnerEdit;
import com.privovel.wsn.smarthome.obj.BaseDelayTimeCommand;
import com.privovel.wsn.smarthome.obj.BaseDeviceAuthorizeAdmin;
import com.privovel.wsn.smarthome.obj.BaseDeviceDetectionCommand;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.BaseDeviceWorktime;
import com.privovel.wsn.smarthome.obj.BaseHVACCommand;
import com.privovel.wsn.smarthome.obj.BaseHomeAdminPurview;
import com.privovel.wsn.smarthome.obj.BaseHomeOrgUnitAdmin;
import com.privovel.wsn.smarthome.obj.BaseLogCameraCommand;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.BaseRCEdit;
import com.privovel.wsn.smarthome.obj.BaseRCKeysOpHardwareResult;
import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;
import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.HomeManage;
import com.privovel.wsn.smarthome.obj.StateObj;

import java.util.HashSet;
import java.util.Set;

/**
 * 自定义事件处理器
 */
public class MessageHelper {

    /**
     * One static HashSet per event kind; membership follows the listener's equals and hashCode, so
     * registering the same instance twice still leaves one entry and one callback per event, and
     * the calling order within a set is not defined.
     */
    private static Set<IAcctListener> acctLoginListeners = new HashSet<IAcctListener>();

    private static Set<IAdminListener> adminListeners = new HashSet<IAdminListener>();

    private static Set<IBaseDeviceEditListener> baseDeviceEditListener = new HashSet<IBaseDeviceEditListener>();

    private static Set<IOpCodeMessageListener> baseOpResultListeners = new HashSet<IOpCodeMessageListener>();

    private static Set<IBatteryListener> batteryListeners = new HashSet<IBatteryListener>();

    private static Set<IBluetoothListener> bluetoothListeners = new HashSet<IBluetoothListener>();

    private static Set<IBurnerEditListener> burnerEditListeners = new HashSet<IBurnerEditListener>();

    private static Set<IDelayTimeListener> delayTimeListeners = new HashSet<IDelayTimeListener>();

    private static Set<IDeviceAuthorizeAdminListener> deviceAuthorizeAdminListeners = new HashSet<IDeviceAuthorizeAdminListener>();

    /**
     * Listeners for device state commands; unlike the other sets, its dispatcher doCmdReceived
     * shields each listener call with its own try block.
     */
    private static Set<ICmdListener> deviceCmdListeners = new HashSet<ICmdListener>();

    private static Set<IDeviceDetectionListener> deviceDetectionListeners = new HashSet<IDeviceDetectionListener>();

    private static Set<IGatewayListener> gatewayListeners = new HashSet<IGatewayListener>();

    private static Set<IHomeAdminPurviewListener> homeAdminPurviewListeners = new HashSet<IHomeAdminPurviewListener>();

    private static Set<IHomeListener> homeManageListeners = new HashSet<IHomeListener>();

    private static Set<IHomeOrgUnitListener> homeOrgUnitListeners = new HashSet<IHomeOrgUnitListener>();

    private static Set<IRCKeyListener> keyListeners = new HashSet<IRCKeyListener>();

    private static Set<IRCKeysOpHardwareResultListener> keysOpHardwareResultListeners = new HashSet<IRCKeysOpHardwareResultListener>();

    private static Set<ILogCameraListener> logCameraListeners = new HashSet<ILogCameraListener>();

    private static Set<IOperaListener> operaListeners = new HashSet<IOperaListener>();

    /**
     * Holds listeners from the fragment package that onPrivilegeCheck signals without any payload.
     */
    private static Set<IPrivilegeCheck> privilegeCheckListeners = new HashSet<IPrivilegeCheck>();

    private static Set<ISceneCmdListener> sceneCmdListeners = new HashSet<ISceneCmdListener>();

    private static Set<ISpaceListener> spaceListeners = new HashSet<ISpaceListener>();

    private static Set<IWorkTimeListener> workTimeListener = new HashSet<IWorkTimeListener>();
    private static Set<IOperaLibListener> operaLibListeners = new HashSet<IOperaLibListener>();

    private static Set<IRCLibOpHardwareResultListener> libOpHardwareResultListeners = new HashSet<IRCLibOpHardwareResultListener>();

    /**
     * Listeners for HVAC command results; only addHVACCmdListener adds to this set, and only
     * baseHVACCommandResultHandle reads it.
     */
    private static Set<HVACCmdListener> hvacCmdListenerListeners = new HashSet<>();

    /**
     * Registers a login listener; it receives only calls to doAcctLogin made after this point and
     * stays registered until removeAcctListener or clearAllListener.
     */
    public static void addAcctListener(IAcctListener listener) {
        acctLoginListeners.add(listener);
    }

    public static void addAdminListener(IAdminListener listener) {
        adminListeners.add(listener);
    }

    public static void addBaseDEListener(IBaseDeviceEditListener listener) {
        baseDeviceEditListener.add(listener);
    }

    public static void addBatteryListener(IBatteryListener listener) {
        batteryListeners.add(listener);
    }

    public static void addBluetoothListener(IBluetoothListener listener) {
        bluetoothListeners.add(listener);
    }

    public static void addBurnerEditListener(IBurnerEditListener listener) {
        burnerEditListeners.add(listener);
    }

    public static void addCmdListener(ICmdListener listener) {
        deviceCmdListeners.add(listener);
    }

    public static void addDelayTimeListener(IDelayTimeListener listener) {
        delayTimeListeners.add(listener);
    }

    public static void addDeviceAuthorizeAdminListener(IDeviceAuthorizeAdminListener listener) {
        deviceAuthorizeAdminListeners.add(listener);
    }

    public static void addDeviceDetectionListener(IDeviceDetectionListener listener) {
        deviceDetectionListeners.add(listener);
    }

    public static void addGatewayListener(IGatewayListener listener) {
        gatewayListeners.add(listener);
    }

    public static void addHomeAdminPurviewListener(IHomeAdminPurviewListener listener) {
        homeAdminPurviewListeners.add(listener);
    }

    public static void addHomeManageListener(IHomeListener listener) {
        homeManageListeners.add(listener);
    }

    public static void addHomeOrgUnitListener(IHomeOrgUnitListener listener) {
        homeOrgUnitListeners.add(listener);
    }

    public static void addIWorkTimeListener(IWorkTimeListener listener) {
        workTimeListener.add(listener);
    }

    public static void addLogCameraListener(ILogCameraListener listener) {
        logCameraListeners.add(listener);
    }

    public static void addOpCodeMsgListener(IOpCodeMessageListener listener) {
        baseOpResultListeners.add(listener);
    }

    public static void addOperaListener(IOperaListener listener) {
        operaListeners.add(listener);
    }

    public static void addOperaLibListener(IOperaLibListener listener) {
        operaLibListeners.add(listener);
    }

    /**
     * Registers a listener that is signalled by onPrivilegeCheck; the set keeps at most one entry
     * per equal listener.
     */
    public static void addPrivilegeListener(IPrivilegeCheck listener) {
        privilegeCheckListeners.add(listener);
    }

    /**
     * The contains check means an equal listener already present is left in place, so repeated
     * registration from the same owner still gives one callback per event.
     */
    public static void addRCKeyListener(IRCKeyListener listener) {
        if (!keyListeners.contains(listener)) {
            keyListeners.add(listener);
        }
    }

    public static void addRCKeysOpHardwareResultListener(IRCKeysOpHardwareResultListener listener) {
        if (!keysOpHardwareResultListeners.contains(listener)) {
            keysOpHardwareResultListeners.add(listener);
        }
    }

    public static void addRCLibOpHardwareResultListener(IRCLibOpHardwareResultListener listener) {
        if (!libOpHardwareResultListeners.contains(listener)) {
            libOpHardwareResultListeners.add(listener);
        }
    }

    public static void addSceneListener(ISceneCmdListener listener) {
        sceneCmdListeners.add(listener);
    }

    public static void addSpaceListener(ISpaceListener listener) {
        spaceListeners.add(listener);
    }

    /**
     * Registers an HVAC listener once; an equal instance already in the set is kept and no second
     * entry is made.
     */
    public static void addHVACCmdListener(HVACCmdListener listener) {
        if (!hvacCmdListenerListeners.contains(listener)) {
            hvacCmdListenerListeners.add(listener);
        }
    }


    /**
     * A null result is dropped before any listener is reached. Each listener is called through its
     * handleDeviceDetection method; an exception thrown by one propagates to the caller and the
     * listeners not yet visited are skipped.
     */
    public static void burnerEditHandle(BaseBurnerEdit result) {
        if (result != null) {
            for (IBurnerEditListener listener : burnerEditListeners) {
                listener.handleDeviceDetection(result);
            }
        }
    }

    /**
     * Empties every listener set held here and then the IM listeners held by HomeListenerManager,
     * so afterwards no dispatch reaches any listener until owners register again. Any exception is
     * printed and not rethrown; since the external clear runs last, all local sets are already
     * empty even if it fails.
     */
    public static void clearAllListener() {
        try {
            baseOpResultListeners.clear();
            deviceCmdListeners.clear();
            acctLoginListeners.clear();
            sceneCmdListeners.clear();
            spaceListeners.clear();
            adminListeners.clear();
            homeOrgUnitListeners.clear();
            homeAdminPurviewListeners.clear();
            homeManageListeners.clear();
            operaListeners.clear();
            operaLibListeners.clear();
            batteryListeners.clear();
            keyListeners.clear();
            keysOpHardwareResultListeners.clear();
            libOpHardwareResultListeners.clear();
            gatewayListeners.clear();
            workTimeListener.clear();
            baseDeviceEditListener.clear();
            privilegeCheckListeners.clear();
            bluetoothListeners.clear();
            delayTimeListeners.clear();
            deviceAuthorizeAdminListeners.clear();
            logCameraListeners.clear();
            deviceDetectionListeners.clear();
            hvacCmdListenerListeners.clear();
            burnerEditListeners.clear();
            HomeListenerManager.clearHomeIMListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops a null result, otherwise calls every detection listener in turn; an exception from one
     * listener stops the loop and reaches the caller.
     */
    public static void deviceDetectionHandle(BaseDeviceDetectionCommand result) {
        if (result != null) {
            for (IDeviceDetectionListener listener : deviceDetectionListeners) {
                listener.handleDeviceDetection(result);
            }
        }
    }

    /**
     * No null check here: a null login object is handed to every listener as is, and with no
     * listeners registered the call does nothing.
     */
    public static void doAcctLogin(BaseAppLogin data) {
        for (IAcctListener listener : acctLoginListeners) {
            listener.acctLogin(data);
        }
    }

    /**
     * Forwards the admin payload, null included, to each registered admin listener in set order.
     */
    public static void doAdminCmd(BaseAcctAdmin admin) {
        for (IAdminListener listener : adminListeners) {
            listener.handleAdmin(admin);
        }
    }

    /**
     * Forwards device edit data, null included, to each registered device edit listener.
     */
    public static void doBaseDEListenerListener(BaseDeviceEdit data) {
        for (IBaseDeviceEditListener listener : baseDeviceEditListener) {
            listener.deviceEditReceived(data);
        }
    }

    /**
     * Delivers remote control edit data, null included, to the listeners stored in operaListeners.
     */
    public static void doBaseRCEditHandle(BaseRCEdit data) {
        for (IOperaListener listener : operaListeners) {
            listener.handleBaseRCEdit(data);
        }
    }

    /**
     * Delivers remote control library edit data, null included, to each IOperaLibListener.
     */
    public static void doBaseRCLibEditHandle(BaseRCLibEdit data) {
        for (IOperaLibListener listener : operaLibListeners) {
            listener.handleBaseLibRCEdit(data);
        }
    }

    /**
     * The payload is typed only as Object and is not checked, so listeners must work out its type
     * themselves; null is passed through.
     */
    public static void doBatteryMsg(Object data) {
        for (IBatteryListener listener : batteryListeners) {
            listener.doBatteryMsg(data);
        }
    }

    /**
     * Runs only when both the command and its device object are present; if either is null, the
     * method returns without notifying anyone.
     */
    public static void doBluetoothReceived(BaseBluetoothCommand result) {
        if (result != null && result.getDeviceObj() != null) {
            DeviceObj deviceObj = result.getDeviceObj();

            // Looks up the device the app helper holds for the same id, so that the pin carried by
            // the incoming command can be copied onto it before listeners run.
            DeviceObj device =
                    SmartHomeApp.getInstanceHelper().getDevice(deviceObj.getDeviceId());
            // When the app helper knows no such device, the pin copy is skipped, but every
            // Bluetooth listener is still notified with the full command.
            if (device != null) {
                device.setPin(deviceObj.getPin());
            }
            for (IBluetoothListener listener : bluetoothListeners) {
                listener.bluetoothReceived(result);
            }
        }
    }

    /**
     * Only the state object is checked for null; privaKey is passed on unchecked. Each listener
     * call sits in its own try block, so with three listeners where the second throws, the error
     * is printed and the first and third still receive the state.
     */
    public static void doCmdReceived(String privaKey, StateObj so) {
        if (so == null) {
            return;
        }
        for (ICmdListener listener : deviceCmdListeners) {
            try {
                listener.cmdReceived(privaKey, so);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null command is ignored; otherwise each delay time listener receives it in set order.
     */
    public static void doDelayTimeReceived(BaseDelayTimeCommand result) {
        if (result == null) {
            return;
        }
        for (IDelayTimeListener listener : delayTimeListeners) {
            listener.delayTimeReceived(result);
        }
    }

    /**
     * A null admin object is ignored; otherwise each device authorization listener receives it.
     */
    public static void doDeviceAuthorizeAdminReceived(BaseDeviceAuthorizeAdmin admin) {
        if (admin == null) {
            return;
        }
        for (IDeviceAuthorizeAdminListener listener : deviceAuthorizeAdminListeners) {
            listener.handleDeviceAuthorizeAdmin(admin);
        }
    }

    /**
     * Ignores null, then hands the purview object to each home admin purview listener.
     */
    public static void doHomeAdminPurviewCmd(BaseHomeAdminPurview admin) {
        if (admin == null) {
            return;
        }
        for (IHomeAdminPurviewListener listener : homeAdminPurviewListeners) {
            listener.handleHomeAdminPurview(admin);
        }
    }

    /**
     * Ignores null, then hands the HomeManage object to each home listener.
     */
    public static void doHomeManegeCmd(HomeManage admin) {
        if (admin == null) {
            return;
        }
        for (IHomeListener listener : homeManageListeners) {
            listener.handleHomeManage(admin);
        }
    }

    /**
     * Ignores null, then hands the org unit object to each org unit listener.
     */
    public static void doHomeOrgUnitCmd(BaseHomeOrgUnitAdmin admin) {
        if (admin == null) {
            return;
        }
        for (IHomeOrgUnitListener listener : homeOrgUnitListeners) {
            listener.handleHomeOrgUnit(admin);
        }
    }

    /**
     * Ignores null work time data, then notifies each work time listener.
     */
    public static void doIWorkTimeListener(BaseDeviceWorktime data) {
        if (data == null) {
            return;
        }
        for (IWorkTimeListener listener : workTimeListener) {

            listener.workTimeReceived(data);
        }
    }

    /**
     * Ignores null; the gateway payload is an untyped Object that each gateway listener must
     * interpret.
     */
    public static void doListGateway(Object data) {
        if (data == null) {
            return;
        }
        for (IGatewayListener listener : gatewayListeners) {
            listener.doListGateway(data);
        }
    }

    /**
     * Ignores null, then passes the camera log command to each camera log listener.
     */
    public static void doLogCameraReceived(BaseLogCameraCommand result) {
        if (result == null) {
            return;
        }
        for (ILogCameraListener listener : logCameraListeners) {
            listener.handleLogCamera(result);
        }
    }

    /**
     * Ignores a null op result; an exception from any listener ends the loop and propagates.
     */
    public static void doOpCodeMessageReceived(BaseOpResult result) {
        if (result == null) {
            return;
        }
        for (IOpCodeMessageListener listener : baseOpResultListeners) {
            listener.opCodeMessageReceived(result);
        }
    }

    /**
     * Ignores null; the remote control message is an untyped Object passed to each key listener.
     */
    public static void doRCMsg(Object data) {
        if (data == null) {
            return;
        }
        for (IRCKeyListener listener : keyListeners) {
            listener.handleRCMsg(data);
        }
    }

    /**
     * Ignores null; one untyped payload covers both scene commands and scene edits, and each scene
     * listener receives it.
     */
    public static void doSceneCmdOrEdit(Object data) {
        if (data == null) {
            return;
        }
        for (ISceneCmdListener listener : sceneCmdListeners) {
            listener.handleSceneCmdOrEdit(data);
        }
    }

    /**
     * Ignores null, then hands the space payload to each space listener.
     */
    public static void doSpaceCmd(Object data) {
        if (data == null) {
            return;
        }
        for (ISpaceListener listener : spaceListeners) {
            listener.doSpace(data);
        }
    }

    /**
     * A signal with no payload: each registered privilege check listener is called once, in set
     * order.
     */
    public static void onPrivilegeCheck() {
        for (IPrivilegeCheck listener : privilegeCheckListeners) {
            listener.onPrivilegeCheck();
        }
    }

    /**
     * Ignores null, then passes the key hardware result to each registered listener.
     */
    public static void rcKeysOpHardwareResultHandle(BaseRCKeysOpHardwareResult result) {
        if (result == null) {
            return;
        }
        for (IRCKeysOpHardwareResultListener listener : keysOpHardwareResultListeners) {
            listener.rcKeysOpHardwareResultReceived(result);
        }
    }

    /**
     * Ignores null, then passes the library hardware result to each registered listener.
     */
    public static void rcLibOpHardwareResultHandle(BaseRCLibCommand result) {
        if (result == null) {
            return;
        }
        for (IRCLibOpHardwareResultListener listener : libOpHardwareResultListeners) {
            listener.rcLibOpHardwareResultReceived(result);
        }
    }

    /**
     * Ignores null, then calls HVACCmdReceived on each HVAC listener in set order.
     */
    public static void baseHVACCommandResultHandle(BaseHVACCommand result) {
        if (result == null) {
            return;
        }
        for (HVACCmdListener listener : hvacCmdListenerListeners) {
            listener.HVACCmdReceived(result);
        }
    }

    /**
     * Removing a listener that was never registered leaves the set unchanged; the listener stops
     * receiving login events from this point.
     */
    public static void removeAcctListener(IAcctListener listener) {
        acctLoginListeners.remove(listener);
    }

    /**
     * Any exception raised during removal is printed and swallowed, so the caller carries on
     * whatever the outcome.
     */
    public static void removeAdminListener(IAdminListener listener) {
        try {
            adminListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeBaseDEListener(IBaseDeviceEditListener listener) {
        baseDeviceEditListener.remove(listener);
    }

    public static void removeBatteryListener(IBatteryListener listener) {
        batteryListeners.remove(listener);
    }

    /**
     * Unregisters a Bluetooth listener; failures are printed, not rethrown.
     */
    public static void removeBluetoothListener(IBluetoothListener listener) {
        try {
            bluetoothListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeBurnerEditListener(IBurnerEditListener listener) {
        try {
            burnerEditListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters a device command listener; it no longer receives calls from doCmdReceived.
     */
    public static void removeCmdListener(ICmdListener listener) {
        deviceCmdListeners.remove(listener);
    }

    public static void removeDelayTimeListener(IDelayTimeListener listener) {
        try {
            delayTimeListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeDeviceAuthorizeAdminListener(IDeviceAuthorizeAdminListener listener) {
        try {
            deviceAuthorizeAdminListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeDeviceDetectionListener(IDeviceDetectionListener listener) {
        try {
            deviceDetectionListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeGatewayListener(IGatewayListener listener) {
        gatewayListeners.remove(listener);
    }

    public static void removeHomeAdminPurviewListener(IHomeAdminPurviewListener listener) {
        try {
            homeAdminPurviewListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters a home listener; any exception is printed and swallowed.
     */
    public static void removeHomeManageListener(IHomeListener listener) {
        try {
            homeManageListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeHomeOrgUnitListener(IHomeOrgUnitListener listener) {
        try {
            homeOrgUnitListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeLogCameraListener(ILogCameraListener listener) {
        try {
            logCameraListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeOpCodeMsgListener(IOpCodeMessageListener listener) {
        try {
            baseOpResultListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeOperaListener(IOperaListener listener) {
        operaListeners.remove(listener);
    }

    public static void removeOperaLibListener(IOperaLibListener listener) {
        operaLibListeners.remove(listener);
    }

    public static void removePrivilegeListener(IPrivilegeCheck listener) {
        privilegeCheckListeners.remove(listener);
    }

    /**
     * Unregisters a key listener; a listener that is absent leaves the set as it was.
     */
    public static void removeRCKeyListener(IRCKeyListener listener) {
        try {
            keyListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeRCKeysOpHardwareResultListener(IRCKeysOpHardwareResultListener listener) {
        try {
            keysOpHardwareResultListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeRCLibOpHardwareResultListener(IRCLibOpHardwareResultListener listener) {
        try {
            libOpHardwareResultListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeSceneListener(ISceneCmdListener listener) {
        try {
            sceneCmdListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeSpaceListener(ISpaceListener listener) {
        try {
            spaceListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters an HVAC listener so that later HVAC results skip it; any exception is printed
     * and not rethrown.
     */
    public static void removeHVACCmdListener(HVACCmdListener listener) {
        try {
            hvacCmdListenerListeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
