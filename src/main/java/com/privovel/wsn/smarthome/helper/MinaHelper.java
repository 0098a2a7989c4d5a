/*
 * Holds the in-memory state of the currently loaded home (devices, space groups, scenes,
 * remote-control key groups, gateway identifiers, org units) and builds filtered views of it for
 * screens. setDevices fills this state from a login result and first clears the caches when the
 * login's home id differs from currentCacheHomseID. updateDevice, handleDeviceEdit and the update*
 * methods then patch devices in place by id. updateDevice also copies the new state into the
 * matching lists in cacheObjects, whose keys come from getHomeMainCacheKey. Alarm notice settings
 * are kept as a JSON array in the application settings and seeded by initHomeCacheAlarmNotices.
 * Other methods send commands through HomePushManager, launch other apps, or test scene names
 * against the keyword arrays.
 */
package com.privovel.wsn.smarthome.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.privovel.app.PrivovelApp;
import com.privovel.im.home.HomePushManager;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.bean.AlarmNoticeItem;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;
import com.privovel.wsn.smarthome.enums.DevicecCassified;
import com.privovel.wsn.smarthome.obj.BaseAppLogin;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.CurtainRCItem;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.obj.SceneItemObj;
import com.privovel.wsn.smarthome.obj.SceneRCKey;
import com.privovel.wsn.smarthome.obj.SpaceGroupItem;
import com.privovel.wsn.smarthome.obj.StateObj;
import com.privovel.wsn.smarthome.obj.UserPurviewBean;
import com.privovel.wsn.smarthome.util.StringUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.velribex.util.ApplicationUtil;
import com.norvivex.jwl.activity.MainActivity;
import com.norvivex.jwl.utils.ActivityIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MinaHelper {

    /**居家模式*/
    private String[] live_model= new String[] {"居家", "回家", "在家","回来"};

    /**离家布防 */
    private String[] away_model= new String[] {"出去", "离家"};
    /**睡眠模式 */
    private String[] sleep_model= new String[] {"睡觉", "睡眠"};
    /**起床模式 */
    private String[] giveup_model= new String[] {"起床", "起来"};
    /**烛光模式 */
    private String[] candlelight_model= new String[] {"烛光"};
    /**影院模式*/
    private String[] cinema_model= new String[] {"影院", "电影", "电影院"};

    /**
     * Stores one scene value per home id and overwrites any earlier value. getCurrentSceneName
     * returns -1 for a home with no entry.
     */
    public void addCurrentSceneName(int _homeId, Integer _sceneName) {
        this.currentSceneMap.put(_homeId, _sceneName);
    }

    /**
     * The duplicate check uses List.contains, so whether two objects count as the same device
     * depends on DeviceObj's equals. The scan is linear over the whole list.
     */
    public void addDevice(DeviceObj _device) {
        if (!this.deviceList.contains(_device))
            this.deviceList.add(_device);
    }

    /**
     * Synchronized so concurrent updates of the same remote id do not interleave. For a known id,
     * the stored list is refilled in place rather than replaced, so a list already handed out by
     * getRCKeyGroupItems sees the new groups. For a new id, the caller's list object itself
     * becomes the stored value.
     */
    public synchronized void addRCKeyGroupItem(int _rcId, List<RCKeyGroupItem> _groups) {
        if (this.rckeys.containsKey(_rcId)) {
            List<RCKeyGroupItem> items = this.rckeys.get(_rcId);
            if ((items == null) || (_groups == null)
                    || (!items.equals(_groups))) {
                items.clear();
                items.addAll(_groups);
            }
        } else
            this.rckeys.put(_rcId, _groups);
    }

    /**
     * Same replace-in-place rule as addRCKeyGroupItem, applied to the library key groups in
     * rclibkeys.
     */
    public synchronized void addRCLibKeyGroupItem(int _rcId, List<RCLibGroupItem> _groups) {
        if (this.rclibkeys.containsKey(_rcId)) {
            List<RCLibGroupItem> items = this.rclibkeys.get(_rcId);
            if ((items == null) || (_groups == null)
                    || (!items.equals(_groups))) {
                items.clear();
                items.addAll(_groups);
            }
        } else
            this.rclibkeys.put(_rcId, _groups);
    }

    /**
     * The identity check matters because clearing this.spaceMap when it is the same object as the
     * argument would empty the source before copying. Copying into the LinkedHashMap keeps the
     * caller's key order.
     */
    public void addSpace(LinkedHashMap<String, List<DeviceObj>> _spaceMap) {
        if (this.spaceMap == _spaceMap) {
            return;
        }
        this.spaceMap.clear();
        Set<String> keys = _spaceMap.keySet();
        for (String key : keys)
            this.spaceMap.put(key, _spaceMap.get(key));
    }

    /**
     * Deduplicates by org unit id. A missing unit is stored as a new bean built from its home id,
     * org unit id, name and creator, so later changes to the argument do not reach the stored
     * list.
     */
    public void addWsnOrgUnitBean(WsnOrgUnitBean _unitBean) {
        List<WsnOrgUnitBean> unitbs = getOrgUnitBeanList();
        boolean isAdd = false;
        for (WsnOrgUnitBean u : unitbs) {
            if (u.getOrgunitId() == _unitBean.getOrgunitId()) {
                isAdd = true;
                break;
            }
        }
        if (!isAdd) {
            WsnOrgUnitBean bean = new WsnOrgUnitBean();
            bean.setHomeId(_unitBean.getHomeId());
            bean.setOrgunitId(_unitBean.getOrgunitId());
            bean.setName(_unitBean.getName());
            bean.setCreator(_unitBean.getCreator());
            unitbs.add(bean);
        }
    }

    /**
     * The remote key maps survive unless _isClearRemote is true; setDevices passes false, so key
     * groups persist across a home change. currentSceneMap, homeId, homeName and username are not
     * touched here.
     */
    public void clearAllCacheData(boolean _isClearRemote) {
        if (this.deviceList != null)
            this.deviceList.clear();
        if (this.cacheObjects != null)
            this.cacheObjects.clear();
        if (this.spaceGroupItems != null)
            this.spaceGroupItems.clear();
        if (this.sceneDatas != null)
            this.sceneDatas.clear();
        if (this.spaceMap != null)
            this.spaceMap.clear();
        if ((_isClearRemote) && (this.rckeys != null)) {
            this.rckeys.clear();
            this.rclibkeys.clear();
        }
        if (this.gateWayIEEE != null)
            this.gateWayIEEE.clear();
        if (this.orgUnitBeanList != null)
            this.orgUnitBeanList.clear();
        if (this.userBlueDeviceIds != null)
            this.userBlueDeviceIds.clear();
    }

    public void clearOrgUnitBeanList() {
        if (this.orgUnitBeanList != null)
            this.orgUnitBeanList.clear();
    }

    /**
     * Flattens every key object of every group for this remote id, in group order and then in each
     * group map's key order. An unknown id yields an empty list.
     */
    public List<RCKeyObj> getAllRCKeyObjForDeviceId(int _deviceId) {
        List<RCKeyObj> list = new ArrayList<>();
        if (this.rckeys.containsKey(_deviceId)) {
            List<RCKeyGroupItem> items = this.rckeys.get(_deviceId);
            for (RCKeyGroupItem it : items) {
                LinkedHashMap<String, List<RCKeyObj>> temps = it
                        .getRcKeyObjMap();
                for (String key : temps.keySet()) {
                    list.addAll(temps.get(key));
                }
            }
        }
        return list;
    }

    /**
     * Flattens the library key objects of all groups stored for this remote id, in group order. An
     * unknown id yields an empty list.
     */
    public List<RCLibKeyObj> getAllRCLibKeyObjForDeviceId(int _deviceId) {
        List<RCLibKeyObj> list = new ArrayList();
        if (this.rclibkeys.containsKey(_deviceId)) {
            List<RCLibGroupItem> items = (List) this.rclibkeys.get(_deviceId);
            Iterator iterator = items.iterator(); 
            while (iterator.hasNext()) {
                RCLibGroupItem it = (RCLibGroupItem) iterator.next();
                list.addAll(it.getRcLibKeyObjs());
            }
        }
        return list;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String _creator) {
        this.creator = _creator;
    }

    /**
     * A return of -1 means no scene was recorded for the home.
     */
    public Integer getCurrentSceneName(int _homeId) {
        if (this.currentSceneMap.containsKey(_homeId))
            return this.currentSceneMap.get(_homeId);
        return -1;
    }

    /**
     * Returns the first device with a matching id, or null when none matches.
     */
    public DeviceObj getDevice(int _deviceId) {
        Iterator iterator = this.deviceList.iterator(); DeviceObj dev;
        while (iterator.hasNext()) {
            dev = (DeviceObj) iterator.next();
            if (_deviceId == dev.getDeviceId())
                return dev;
        }
        return null;
    }

    /**
     * 获取场景界面设备列表
     * @return
     */
    public List<DeviceObj> getDevicesForSpace() {
        // Each device is cloned, so edits made on the scene screen do not change the cached
        // devices. It reads spaceGroupItems directly rather than through getSpaceGroupItems, so an
        // empty list here never triggers a reconnect.
        List<DeviceObj> devs = new ArrayList<>();
        for (SpaceGroupItem item : this.spaceGroupItems) {
            for (DeviceObj obj2 : item.getDeviceSortObjs()) {
                DeviceObj obj = (DeviceObj) obj2.clone();
                devs.add(obj);
            }
        }
        return devs;
    }

    /**
     * Ids come out in deviceList order, which setDevices sorts by creation date and then by type.
     */
    public List<Integer> getDeviceIds() {
        List<Integer> devids = new ArrayList<>();
        for (DeviceObj obj : getDevices()) {
            devids.add(obj.getDeviceId());
        }
        return devids;
    }

    /**
     * 返回按键的遥控ID
     * @return
     */
    public List<Integer> getDeviceIdsForRC() {
        // Keys come from a LinkedHashMap, so ids appear in the order their groups were first
        // stored.
        List<Integer> devids = new ArrayList<>();
        if (this.rckeys != null && !this.rckeys.isEmpty()) {
            devids.addAll(this.rckeys.keySet());
        }
        return devids;
    }

    /**
     * 返回按键的遥控ID
     * @return
     */
    public List<Integer> getDeviceIdsForRCLib() {
        // Same as getDeviceIdsForRC, but over rclibkeys. replaceRCLibGroupItems moves the id it
        // touches to the end of this order.
        List<Integer> devids = new ArrayList<>();
        if (this.rclibkeys != null && !this.rclibkeys.isEmpty()) {
            devids.addAll(this.rclibkeys.keySet());
        }
        return devids;
    }

    public StateObj getDeviceState(int _deviceId) {
        // Never returns null. An unknown id gives a fresh StateObj whose op code and value are
        // left at their defaults.
        StateObj obj = new StateObj();
        for (DeviceObj dev : deviceList) {
            if (_deviceId == dev.getDeviceId()) {
                obj.setOpCode(dev.getOpCode());
                obj.setOpValue(dev.getOpValue());
                break;
            }
        }
        return obj;
    }

    public List<DeviceObj> getDevices() {
        return this.deviceList;
    }

    public void setDevices(BaseAppLogin _appLogin) {
        // A null login result leaves all state unchanged.
        if (_appLogin == null) {
            return;
        }
        boolean isEmpty;
        // Cached data is dropped only on a home change. For the same home, the incoming groups are
        // appended to the existing ones, and addDevice skips devices already in the list.
        if (this.currentCacheHomseID != _appLogin.getHomeId()) {
            clearAllCacheData(false);
        }
        this.spaceGroupItems.addAll(_appLogin.getSpaceGroupItems());
        for (SpaceGroupItem item : this.spaceGroupItems) {
            for (DeviceObj dev : item.getDeviceSortObjs()) {
                addDevice(dev);
            }
        }
        // The flag is read by getSpaceGroupItems: with no devices, an empty space list does not
        // trigger a reconnect.
        if (this.deviceList.size() <= 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        this.homeDeviceDataIsNull = isEmpty;
        // Two devices that both have a creation date are ordered by date. A device without a date
        // comes after one with a date, and two devices without dates are ordered by type instead,
        // e.g. types 73 and 80 put 73 first.
        Collections.sort(this.deviceList, new Comparator<DeviceObj>() {
            @Override
            public int compare(DeviceObj lhs, DeviceObj rhs) {
                Date date = lhs.getCreateDate();
                Date date2 = rhs.getCreateDate();
                if ((date != null) && (date2 != null))
                    return date.compareTo(date2);
                if ((date != null) || (date2 != null))
                    return date == null ? 1 : -1;
                return Integer.valueOf(lhs.getDeviceType()).compareTo(
                        rhs.getDeviceType());
            }
        });
        // These run after sorting and replace the gateway list, the scene list, the permission
        // bean and the user device id list from the same login result.
        setGateWayIEEE(_appLogin.getGateWayIEEE());
        setHomeSceneDatas(_appLogin.getSceneDatas());
        setUserPurviewBean(_appLogin.getUserPurviewBean());
        setUserBlueDeviceIds(_appLogin.getUserBlueDeviceIds());
    }

    /**
     * 获取可以添加动作的设备列表
     * @return
     */
    public List<DeviceObj> getDevicesForBluePin() {
        // Keeps devices whose type is one of nine fixed codes. getDevicesForBluePinAndClassify
        // tests the same set, so both must change together.
        List<DeviceObj> devices = new ArrayList<>();
        for (DeviceObj dev : getDevices()) {
            int type = dev.getDeviceType();
            if ((type == 73)
                    || (type == 80)
                    || (type == 82)
                    || (type == 83)
                    || (type == 84)
                    || (type == 85)
                    || (type == 86)
                    || (type == 87)
                    || (type == 112))
                devices.add(dev);
        }
        return devices;
    }

    /**
     * 获取可以添加动作的设备列表
     * @return
     */
    public List<SpaceGroupItem> getDevicesForBluePinAndClassify() {
        // Spaces with no matching device are left out. Each kept space becomes a new
        // SpaceGroupItem with the same id, index, name, home id and username, and it holds the
        // original device objects (not clones).
        List<SpaceGroupItem> spaceItems = new ArrayList<>();
        SpaceGroupItem sitem;
        List<DeviceObj> devices;
        // This goes through getSpaceGroupItems, so an empty space list may start a home reconnect
        // as a side effect.
        for (SpaceGroupItem spaceItem : getSpaceGroupItems()) {
            devices = new ArrayList<>();
                for (DeviceObj dev : spaceItem.getDeviceSortObjs()) {
                int type = dev.getDeviceType();
                if ((type == 73)
                        || (type == 80)
                        || (type == 82)
                        || (type == 83)
                        || (type == 84)
                        || (type == 85)
                        || (type == 86)
                        || (type == 87)
                        || (type == 112))
                    devices.add(dev);
            }
            if (!devices.isEmpty()) {
                sitem = new SpaceGroupItem();
                sitem.setDeptId(spaceItem.getDeptId());
                sitem.setDeptIndex(spaceItem.getDeptIndex());
                sitem.setDeptName(spaceItem.getDeptName());
                sitem.setHomeId(spaceItem.getHomeId());
                sitem.setUsername(spaceItem.getUsername());
                sitem.setDeviceSortObjs(devices);
                spaceItems.add(sitem);
            }
        }
        return spaceItems;
    }

    /**
     * 延时设备
     * @return
     */
    public List<DeviceObj> getDevicesForDelayTime() {
        // Keeps only devices of the two type codes tested below, in deviceList order.
        List<DeviceObj> devices = new ArrayList<>();
        for (DeviceObj dev : getDevices()) {
            if ((dev.getDeviceType() == 73)
                    || (dev.getDeviceType() == 74))
                devices.add(dev);
        }
        return devices;
    }

    /**
     * 获取可以添加到场景的设备列表
     * @return
     */
    public List<DeviceObj> getDevicesForScene() {
        // Disabled devices are skipped before the type test, so they never appear in the scene
        // picker.
        List<DeviceObj> devices = new ArrayList<>();
        for (DeviceObj dev : getDevices()) {
            if (!dev.getEnable())
                continue;
            int type = dev.getDeviceType();
            if ((type == 1)
                    || (type == 4)
                    || (type == 16)
                    || (type == 17)
                    || (type == 18)
                    || (type == 49)
                    || (type == 64)
                    || (type == 73)
                    || (type == 74)
                    || (type == 75)
                    || (type == 80)
                    || (type == 81)
                    || (type == 82)
                    || (type == 83)
                    || (type == 84)
                    || (type == 85)
                    || (type == 86)
                    || (type == 89)
                    || (type == 96)
                    || (type == 98)
                    || (type == 112)
                    || (type == 114)) {
                // The clone's op value is preset to a one-byte value passed through
                // StringUtil.byteArray2String: 1 for four of the type codes and 2 for one other.
                // All other copies keep the device's current value. The cached device is left
                // unchanged.
                DeviceObj copy = (DeviceObj) dev.clone();
                if ((type == 73)
                        || (type == 74)
                        || (type == 80)
                        || (type == 85)) {
                    byte[] bs = new byte[1];
                    bs[0] = 1;
                    copy.setOpValue(StringUtil.byteArray2String(bs));
                } else if (type == 75) {
                    byte[] bs = new byte[1];
                    bs[0] = 2;
                    copy.setOpValue(StringUtil.byteArray2String(bs));
                }
                devices.add(copy);
            }
        }
        return devices;
    }

    /**
     * For enabled devices of five type codes, returns only their short address and direction, in
     * deviceList order.
     */
    public List<CurtainRCItem> getCurtainRCItems() {
        List<CurtainRCItem> list = new ArrayList<>();
        for (DeviceObj obj : getDevices()) {
            if (!obj.getEnable())
                continue;
            int type = obj.getDeviceType();
            if ((type == 82)
                    || (type == 96)
                    || (type == 98)
                    || (type == 112)
                    || (type == 114)) {
                CurtainRCItem item = new CurtainRCItem();
                item.setShortAddr(obj.getShortAddr());
                item.setDirection(obj.getDirection());
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Returns the name of the first device whose short address equals the argument. With no match,
     * the address itself is returned, so callers always get something to display.
     */
    public String getDeviceNameForShortAddr(String _shortAddr) {
        for (DeviceObj obj : getDevices()) {
            if (obj.getShortAddr().equals(_shortAddr))
                return obj.getDeviceName();
        }
        return _shortAddr;
    }

    /**
     * Groups enabled devices by department id, skipping repeaters, interlocking switches and
     * curtain remotes. The LinkedHashMap keeps departments in the order their first device appears
     * while walking the space groups.
     */
    public LinkedHashMap<Integer, List<DeviceObj>> getDevicesSortByDepartment() {
        LinkedHashMap<Integer, List<DeviceObj>> map = new LinkedHashMap<>();
        for (SpaceGroupItem spaceItem : getSpaceGroupItems()) {
            for (DeviceObj dev : spaceItem.getDeviceSortObjs()) {
                int typeId = dev.getDeviceType();
                if ((!dev.getEnable())
                        || (typeId == DeviceEnum.REPEATER.getTypeId())
                        || (typeId == DeviceEnum.INTERLOCKING_SWITCH.getTypeId())
                        || (typeId == DeviceEnum.CURTAIN_RC.getTypeId()))
                    continue;
                int key = dev.getDeptId();
                if (map.containsKey(key)) {
                    List<DeviceObj> list = map.get(key);
                    list.add(dev);
                } else {
                    List<DeviceObj> list = new ArrayList<>();
                    list.add(dev);
                    map.put(key, list);
                }
            }
        }
        return map;
    }

    /**
     * Same exclusions as getDevicesSortByDepartment, but keyed by device type and walking
     * deviceList. A type therefore appears in the order its first device appears after the
     * setDevices sort.
     */
    public LinkedHashMap<Integer, List<DeviceObj>> getDevicesSortByTypeId() {
        LinkedHashMap<Integer, List<DeviceObj>> map = new LinkedHashMap<>();
        for (DeviceObj dev : getDevices()) {
            int typeId = dev.getDeviceType();
            if ((!dev.getEnable())
                    || (typeId == DeviceEnum.REPEATER.getTypeId())
                    || (typeId == DeviceEnum.INTERLOCKING_SWITCH.getTypeId())
                    || (typeId == DeviceEnum.CURTAIN_RC.getTypeId()))
                continue;
            int key = dev.getDeviceType();
            if (map.containsKey(key)) {
                List<DeviceObj> list = map.get(key);
                list.add(dev);
            } else {
                List<DeviceObj> list = new ArrayList<>();
                list.add(dev);
                map.put(key, list);
            }
        }
        return map;
    }

    public List<String> getGateWayIEEE() {
        return this.gateWayIEEE;
    }

    /**
     * The old list is emptied before it is replaced, unless it is the same object as the argument.
     * Anyone still holding the old list therefore sees it empty. The caller's list is stored as
     * given.
     */
    public void setGateWayIEEE(List<String> _gateWayIEEE) {
        if ((this.gateWayIEEE != null) && (this.gateWayIEEE != _gateWayIEEE)) {
            this.gateWayIEEE.clear();
        }
        this.gateWayIEEE = _gateWayIEEE;
    }

    public int getHomeId() {
        return this.homeId;
    }

    public void setHomeId(int _homeId) {
        this.homeId = _homeId;
    }

    /**
     * Joins the three parts with underscores, e.g. ("T", 12, "u") gives "T_12_u". updateDevice
     * builds keys this way to find lists in cacheObjects.
     */
    public String getHomeMainCacheKey(String cas, int id, String username) {
        StringBuilder sb = new StringBuilder();
        sb.append(cas).append("_").append(id).append("_").append(username);
        return sb.toString();
    }

    public String getHomeName() {
        return this.homeName;
    }

    public void setHomeName(String _homeName) {
        this.homeName = _homeName;
    }

    /**
     * Keeps devices whose type is 1 or 4, regardless of whether they are enabled.
     */
    public List<DeviceObj> getMultiplexEquipment() {
        List<DeviceObj> list = new ArrayList<>();
        for (DeviceObj obj : getDevices()) {
            int typeId = obj.getDeviceType();
            if ((typeId == 1)
                    || (typeId == 4))
                list.add(obj);
        }
        return list;
    }

    public List<WsnOrgUnitBean> getOrgUnitBeanList() {
        // Created on demand so callers such as addWsnOrgUnitBean and getOrgUnitName never see
        // null.
        if (this.orgUnitBeanList == null)
            this.orgUnitBeanList = new ArrayList<>();
        return this.orgUnitBeanList;
    }

    /**
     * The current list is cleared first. A null or empty argument then leaves that cleared list in
     * place, so the result is an empty list, not the argument.
     */
    public void setOrgUnitBeanList(List<WsnOrgUnitBean> _orgUnitBeanList) {
        if (this.orgUnitBeanList != null)
            this.orgUnitBeanList.clear();
        if ((_orgUnitBeanList != null) && (!_orgUnitBeanList.isEmpty()))
            this.orgUnitBeanList = _orgUnitBeanList;
    }

    /**
     * Returns "" when no unit has the given id.
     */
    public String getOrgUnitName(int _orgUnitId) {
        List<WsnOrgUnitBean> units = getOrgUnitBeanList();
        for (WsnOrgUnitBean bean : units)
            if (bean.getOrgunitId() == _orgUnitId)
                return bean.getName();
        return "";
    }

    /**
     * Returns the stored list itself, so changes by the caller change the cache. For an unknown id
     * a fresh empty list is returned and not stored.
     */
    public List<RCKeyGroupItem> getRCKeyGroupItems(int _rcId) {
        if (this.rckeys.containsKey(_rcId)) {
            return this.rckeys.get(_rcId);
        }
        return new ArrayList<>();
    }

    public List<RCLibGroupItem> getRCLibGroupItems(int _rcId) {
        if (this.rclibkeys.containsKey(_rcId)) {
            return this.rclibkeys.get(_rcId);
        }
        return new ArrayList<>();
    }

    /**
     * Builds a new list without the groups whose group id matches and stores it under the same
     * remote id. Because of remove followed by put, the id moves to the end of rclibkeys'
     * insertion order. An unknown id returns an empty list and stores nothing.
     */
    public List<RCLibGroupItem> replaceRCLibGroupItems(int _rcId, int _groupId) {
        if (this.rclibkeys.containsKey(_rcId)) {
            List<RCLibGroupItem> items = new ArrayList();
            List<RCLibGroupItem> oitems = this.rclibkeys.get(_rcId);
            for (RCLibGroupItem item : oitems)
                if (item.getGroupId() != _groupId)
                    items.add(item);
            this.rclibkeys.remove(_rcId);
            this.rclibkeys.put(_rcId, items);
            return items;
        }
        return new ArrayList();
    }

    public Map<Integer, List<RCKeyGroupItem>> getRckeys() {
        return this.rckeys;
    }

    /**
     * Wraps each key name in brackets, e.g. keys A and B give "【A】【B】". A null or empty list gives
     * the fixed text meaning "keys not set".
     */
    public String getSceneDescription(List<SceneRCKey> _sceneRCKeys) {
        StringBuilder sb = new StringBuilder();
        if ((_sceneRCKeys != null) && (!_sceneRCKeys.isEmpty())) {
            for (SceneRCKey key : _sceneRCKeys) {
                sb.append("【").append(key.getKeyName()).append("】");
            }
        } else {
            sb.append("按键未设置");
        }
        return sb.toString();
    }

    public List<SceneItemObj> getSceneList() {
        return this.sceneDatas;
    }

    /**
     * From each group, adds at most one key object: the first whose rc id is in the device's scene
     * key ids. E.g. scene ids {a, b} and a single group holding a then b yield only a.
     */
    public List<RCKeyObj> getSceneTagDatas(DeviceObj _devObj, List<RCKeyGroupItem> _keyGroupItems) {
        List<RCKeyObj> list = new ArrayList<>();
        // getSceneTagkey never returns null, so a device with no scene keys gives an empty id list
        // and hits the early return.
        List<String> ids = getSceneTagkey(_devObj.getSceneRCKeys());
        if (ids == null || ids.isEmpty()
                || _keyGroupItems == null || _keyGroupItems.isEmpty()) {
            return list;
        }
        Loop://使用代码块标签的形式
        for (RCKeyGroupItem rckg : _keyGroupItems) {
            if (ids.isEmpty()) {
                break Loop;
            }
            List<RCKeyObj> rcKeyObjs = rckg.getAllRCKeyObj();
            for (RCKeyObj obj : rcKeyObjs) {
                if (ids.contains(obj.getRcId())) {
                    list.add(obj);
                    break;
                }
            }
        }

        return list;
    }

    /**
     * Collects rc ids in list order. Null or empty input gives an empty list.
     */
    public List<String> getSceneTagkey(List<SceneRCKey> _sceneRCKeys) {
        List<String> list = new ArrayList<>();
        if ((_sceneRCKeys != null) && (!_sceneRCKeys.isEmpty())) {
            for (SceneRCKey key : _sceneRCKeys) {
                list.add(key.getRcId());
            }
        }
        return list;
    }

    public List<DeviceObj> getSpaceDevices(String _spaceName) {
        // An unknown space name gives a new empty list that is not stored in spaceMap.
        List<DeviceObj> list = this.spaceMap.get(_spaceName);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * An empty space list starts a reconnect only when a home id is set, the last login found
     * devices, no home switch is in progress, and more than 5000 ms have passed since the last
     * attempt. The timestamp is updated before the switch check, so a skipped attempt still
     * restarts the 5000 ms wait. The current, possibly empty, list is returned without waiting.
     */
    private List<SpaceGroupItem> getSpaceGroupItems() {
        if ((this.spaceGroupItems != null) && (this.spaceGroupItems.size() == 0)) {
            long nowTime;
            if ((this.homeId != 0) && (!this.homeDeviceDataIsNull)) {
                nowTime = System.currentTimeMillis();
                if (nowTime - this.lastRefreshHomeDataTime > 5000L) {
                    this.lastRefreshHomeDataTime = nowTime;
                    if (!isSwitchHome()){
                        PrivovelApp.getInstance().initHomeConnection(this.username,this.homeId);
                    }
                }
            }
        }
        return this.spaceGroupItems;
    }

    public List<String> getSpaceList() {
        return new ArrayList<>(this.spaceMap.keySet());
    }

    /**
     * Returns the name of the first space with a matching id. Otherwise it falls back to the fixed
     * name meaning "living room".
     */
    public String getSpaceNameById(int _spaceId) {
        List<SpaceGroupItem> items = getSpaceGroupItems();
        for (SpaceGroupItem item : items) {
            if (item.getDeptId() == _spaceId)
                return item.getDeptName();
        }
        return "客厅";//默认
    }

    public List<Integer> getUserBlueDeviceIds() {
        return this.userBlueDeviceIds;
    }

    public void setUserBlueDeviceIds(List<Integer> _userBlueDeviceIds) {
        // The caller's list is stored as given; clearAllCacheData later empties that same object.
        this.userBlueDeviceIds = _userBlueDeviceIds;
    }

    public UserPurviewBean getUserPurviewBean() {
        return this.userPurviewBean;
    }

    public void setUserPurviewBean(UserPurviewBean _userPurviewBean) {
        this.userPurviewBean = _userPurviewBean;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String _username) {
        this.username = _username;
    }

    /**
     * Returns false as soon as any key of the remote has a code id greater than or equal to
     * _codeId, and true otherwise (including when it has no keys). E.g. codes 1, 2, 5: _codeId 4
     * gives false, _codeId 6 gives true.
     */
    public boolean hasMoreRemoteKey(int _rcId, int _codeId) {
        List<RCKeyObj> list = getAllRCKeyObjForDeviceId(_rcId);
        for (RCKeyObj key : list) {
            if (key.getCodeId() >= _codeId)
                return false;
        }
        return true;
    }

    public void removeCurrentScene(int _homeId) {
        if (this.currentSceneMap.containsKey(_homeId))
            this.currentSceneMap.remove(_homeId);
    }

    /**
     * Finds the first device with the id and then removes that object. An unknown id does nothing.
     */
    public void removeDevice(int _deviceId) {
        DeviceObj temp = null;
        Iterator iterator = this.deviceList.iterator();
        while (iterator.hasNext()) {
            DeviceObj dev = (DeviceObj) iterator.next();
            if (_deviceId == dev.getDeviceId()) {
                temp = dev;
                break;
            }
        }
        if (temp != null)
            this.deviceList.remove(temp);
    }

    /**
     * A String is sent unchanged, because serializing it with fastjson would wrap it in quotes.
     * Any other object is sent as its JSON text.
     */
    public void sendHomeCmd(Object object) {
        if (object instanceof String) {
            HomePushManager.sendRequest(PrivovelApp.getInstance(), object.toString());
        }else{
            HomePushManager.sendRequest(PrivovelApp.getInstance(), JSON.toJSONString(object));
        }
    }

    /**
     * Copies into the existing list rather than replacing it, so references obtained through
     * getSceneList stay valid and show the new scenes.
     */
    public void setHomeSceneDatas(List<SceneItemObj> _sceneDatas) {
        this.sceneDatas.clear();
        this.sceneDatas.addAll(_sceneDatas);
    }

    /**
     * Updates the first device in deviceList with the id. The same op code, value and animation
     * flag are then copied into the matching device in two cacheObjects lists: the one keyed by
     * its type and the one keyed by its department. Cache lists that do not exist are not created.
     */
    public void updateDevice(int _deviceId, StateObj _obj) {
        DeviceObj temp = null;
        int deptId;
        int deviceType;
        Iterator iterator = this.deviceList.iterator();
        while (iterator.hasNext()) {
            DeviceObj dev = (DeviceObj) iterator.next();
            if (_deviceId == dev.getDeviceId()) {
                temp = dev;
                temp.setOpCode(_obj.getOpCode());
                temp.setOpValue(_obj.getOpValue());
                // Only smart curtains get the animation flag set. This method never sets it back
                // to false, and the flag is copied to the cached entries below.
                if (temp.getDeviceType() == DeviceEnum.SMART_CURTAIN.getTypeId()) {
                    temp.setAnim(true);
                }
                break;
            }
        }

        if (temp != null) {
            deptId = temp.getDeptId();
            deviceType = temp.getDeviceType();
            String cacheDevKey = getHomeMainCacheKey(
                    DevicecCassified.DEVICE_TYPE.getCassifiedType(), deviceType,
                    this.username);
            if (this.cacheObjects.containsKey(cacheDevKey)) {
                List<DeviceObj> devs = this.cacheObjects.get(cacheDevKey);
                for (DeviceObj dev : devs) {
                    if (_deviceId == dev.getDeviceId()) {
                        dev.setOpCode(temp.getOpCode());
                        dev.setOpValue(temp.getOpValue());
                        dev.setAnim(temp.isAnim());
                        break;
                    }
                }
            }
            cacheDevKey = this.getHomeMainCacheKey(
                    DevicecCassified.DEVICE_SPACE.getCassifiedType(), deptId,
                    this.username);
            if (this.cacheObjects.containsKey(cacheDevKey)) {
                List<DeviceObj> devs = this.cacheObjects
                        .get(cacheDevKey);
                for (DeviceObj dev : devs) {
                    if (_deviceId == dev.getDeviceId()) {
                        dev.setOpCode(temp.getOpCode());
                        dev.setOpValue(temp.getOpValue());
                        dev.setAnim(temp.isAnim());
                        break;
                    }
                }
            }
        }
        // An unknown id is added as a new device built from the fields carried in the state
        // object. It joins only deviceList, not spaceGroupItems or any cacheObjects list.
        if (temp == null) {
            temp = new DeviceObj();
            temp.setDeviceId(_deviceId);
            temp.setDeviceIndex(_obj.getDevIndex());
            temp.setOpCode(_obj.getOpCode());
            temp.setOpValue(_obj.getOpValue());
            temp.setGatewayIEEE(_obj.getGatewayIEEE());
            temp.setDeviceName(_obj.getDeviceName());
            temp.setDeptId(_obj.getDeptId());
            temp.setDeviceType(_obj.getDeviceType());
            temp.setDepartment(_obj.getDepartment());
            temp.setShortAddr(_obj.getShortAddr());
            addDevice(temp);
        }
    }

    public void handleDeviceEdit(BaseDeviceEdit _devEdit)
    {
        // Edits whose result flag is false are ignored entirely.
        if (!_devEdit.isResult()) {
            return;
        }
        String editDevice = _devEdit.getEditDevice();
        int returnType = _devEdit.getReturnType();
        // Adding a device clears all cacheObjects lists so that grouped views are rebuilt.
        // Deletion does not remove the device here; it clears the cache and reinitializes the home
        // connection for the current user and home.
        if (OpDeviceEnum.OP_DEVICE_ADD.name().equals(editDevice)) {
            addDevice(_devEdit.getAddDeviceObj());
            cacheObjects.clear();
        } else if ((OpDeviceEnum.OP_DEVICE_DELEET.name().equals(editDevice))
                || (OpDeviceEnum.OP_HD_DEVICE_RESET_DELETE.name().equals(editDevice)))
        {
            cacheObjects.clear();
            PrivovelApp.getInstance().initHomeConnection(this.username, this.homeId);
        } else if (OpDeviceEnum.OP_DEVICE_RENAME.name().equals(editDevice)) {
            updateDeviceName(_devEdit.getDeviceId(),_devEdit.getNewName());
        } else if (returnType == 1) {
            if (OpDeviceEnum.OP_DEVICE_PERCENTAGE_PROGRESS_SET.name().equals(editDevice)) {
                updateDevicePgPctSet(_devEdit.getDeviceId(),_devEdit.getPgPctSet());
            } else if (OpDeviceEnum.OP_DEVICE_VOLUME_ADJUSTMENT_SET.name().equals(editDevice)) {
                updateDevicePgPctSet(_devEdit.getDeviceId(),_devEdit.getVolume());
            }
        }
    }

    /**
     * This and the update* methods below share one pattern: change a single field on the first
     * device with the id, and do nothing when no device matches. Unlike updateDevice, they do not
     * touch cacheObjects.
     */
    public void updateDeviceDirection(int _deviceId, int _directionPosition) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setDirection(_directionPosition);
                break;
            }
        }
    }

    public void updateDeviceEnable(int _deviceId, boolean _enable) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setEnable(_enable);
                break;
            }
        }
    }

    public void updateDevicePgPctSet(int _deviceId, int _pgPctSet) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setPgPct(_pgPctSet);
                break;
            }
        }
    }

    public void updateDeviceHdVersion(int _deviceId, String _hdVer) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setHdVer(_hdVer);
                break;
            }
        }
    }

    public void updateDeviceVersion(int _deviceId, String _version) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setVer(_version);
                break;
            }
        }
    }

    public void updateDeviceModel(int _deviceId, String _devModel) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setDeviceModel(_devModel);
                break;
            }
        }
    }

    public void updateDeviceHDName(int _deviceId, String _hdDeviceName) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setHdDeviceName(_hdDeviceName);
                break;
            }
        }
    }

    public void updateDeviceManufacturerName(int _deviceId, String _manufacturerName)
    {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setManufacturerName(_manufacturerName);
                break;
            }
        }
    }

    public void updateDeviceZigbeeVer(int _deviceId, String _zigbeeVer) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setZigbeeVer(_zigbeeVer);
                break;
            }
        }
    }

    /**
     * A null name is ignored, so a rename with no new name leaves the device unchanged.
     */
    public void updateDeviceName(int _deviceId, String _newName) {
        if (_newName != null) {
            for (DeviceObj obj : this.deviceList) {
                if (_deviceId == obj.getDeviceId()) {
                    obj.setDeviceName(_newName);
                    break;
                }
            }
        }
    }

    public void updateDeviceAlarmInterval(int _deviceId, int _alarmInterval) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setAlarmInterval(_alarmInterval);
                break;
            }
        }
    }

    public void updateDeviceWindRainEnable(int _deviceId, int _windRainEnable) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setWindRainEnable(_windRainEnable);
                break;
            }
        }
    }

    /**
     * The authorization value is stored in the device's op value, replacing whatever state was
     * there.
     */
    public void updateVoiceDeviceAuthorization(int _deviceId, String _opValue) {
        for (DeviceObj obj : this.deviceList) {
            if (_deviceId == obj.getDeviceId()) {
                obj.setOpValue(_opValue);
                break;
            }
        }
    }

    /**
     * Reads the stored JSON array and returns the first entry with the alarm type. Type 105 is
     * looked up as 108, so both share one entry. A missing setting, no match or a parse error
     * gives null; parse errors are printed, not thrown.
     */
    public AlarmNoticeItem getCacheAlarmNoticeItem(int alarmType) {
        AlarmNoticeItem item = null;
        try {
            String messageJson = PrivovelApp.getInstance().getStringFromSetting("ALARM_NOTICE_ITEMS");
            if (StringUtils.isEmpty(messageJson)) {
                return item;
            }
            List<AlarmNoticeItem> items = JSON.parseArray(messageJson, AlarmNoticeItem.class);
            if (alarmType == 105) {
                alarmType = 108;
            }
            for (AlarmNoticeItem i : items) {
                if (i.getAlarmType() == alarmType) {
                    item = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Writes the default list only when the setting is empty, so notice settings the user has
     * already saved are never overwritten here.
     */
    public void initHomeCacheAlarmNotices() {
        String messageJson = PrivovelApp.getInstance().getStringFromSetting("ALARM_NOTICE_ITEMS");
        if (StringUtils.isEmpty(messageJson)) {
            List<AlarmNoticeItem> items = new ArrayList<>();
            items.add(new AlarmNoticeItem("门磁/窗磁报警通知", 107, 0, "跟随系统", false, true));
            items.add(new AlarmNoticeItem("红外报警通知", 106, 0, "跟随系统", false, false));
            items.add(new AlarmNoticeItem("门锁报警通知", 108, 0, "跟随系统", false, false));
            items.add(new AlarmNoticeItem("电量报警通知", 104, 0, "跟随系统", false, false));
            items.add(new AlarmNoticeItem("SOS报警通知", 109, 0, "跟随系统", false, true));
            items.add(new AlarmNoticeItem("烟雾报警通知", 103, 0, "跟随系统", false, true));
            items.add(new AlarmNoticeItem("毒气报警通知", 102, 0, "跟随系统", false, true));
            items.add(new AlarmNoticeItem("毒气报警通知", 102, 0, "跟随系统", false, true));
            items.add(new AlarmNoticeItem("风雨感通知", 110, 0, "跟随系统", false, false));
            PrivovelApp.getInstance().saveStringToSetting("ALARM_NOTICE_ITEMS", JSON.toJSONString(items));
        }
    }

    /**
     * Copies the switches, name and voice fields into the stored entry with the same alarm type,
     * or appends the argument when none matches. The whole list is then saved back as JSON.
     */
    public void updateCacheAlarmNoticeItem(AlarmNoticeItem data, boolean isCallInit) {
        try {
            boolean isChange = false;
            String messageJson = PrivovelApp.getInstance().getStringFromSetting("ALARM_NOTICE_ITEMS");
            // With nothing stored, defaults are written first. When isCallInit is true, the update
            // is retried once with false, so it cannot recurse again. With false, the update is
            // dropped after seeding.
            if (StringUtils.isEmpty(messageJson)) {
                initHomeCacheAlarmNotices();
                if (isCallInit) {
                    updateCacheAlarmNoticeItem(data, false);
                }
                return;
            }
            List<AlarmNoticeItem> items = JSON.parseArray(messageJson, AlarmNoticeItem.class);
            for (AlarmNoticeItem i : items) {
                if (i.getAlarmType() == data.getAlarmType()) {
                    i.setTurnOnAlarmNotice(data.isTurnOnAlarmNotice());
                    i.setTurnOnNoticeBounced(data.isTurnOnNoticeBounced());
                    i.setAlarmName(data.getAlarmName());
                    i.setAlarmVoiceIndex(data.getAlarmVoiceIndex());
                    i.setAlarmVoiceName(data.getAlarmVoiceName());
                    isChange = true;
                    break;
                }
            }
            if (!isChange) {
                items.add(data);
            }
            PrivovelApp.getInstance().saveStringToSetting("ALARM_NOTICE_ITEMS", JSON.toJSONString(items));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fixed values; every call returns the same result.
     */
    public int getHomeLoginType(){
        return 3;
    }


    public boolean isBaleba() {
        return false;
    }
    public boolean isNorviVex() {
        return true;
    }
    public boolean isHanZai(){
        return false;
    }

    /**
     * While true, getSpaceGroupItems does not start a reconnect for an empty space list.
     */
    public boolean isSwitchHome() {
        return switchHome;
    }

    public void setSwitchHome(boolean switchHome) {
        this.switchHome = switchHome;
    }

    /**
     * Opens MainActivity through ActivityIntent.
     */
    public void jumpNorviVexSmartLock(Context context) {
            ActivityIntent.intent(context, MainActivity.class);
    }

    /**
     * 发送智能机器人请求
     * @param context
     */
    public void jumpToRobot(Context context) {
        // Launches the installed app through its package's launch intent. Otherwise it opens a
        // download address with a VIEW intent.
        if(ApplicationUtil.isAppInstalled(context,"com.reeman"))
        {
            Intent it = context.getPackageManager().getLaunchIntentForPackage("com.reeman");
            context.startActivity(it);
        }else{
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://203.0.113.10/robot/baleba_robot.apk")));
        }

    }
    /**
     * 机器人配电箱请求
     * @param context
     */
    public void jumpToNorvivexDistributionBox(Context context) {
        // Same installed-or-download choice as jumpToRobot. Here the download intent gets
        // FLAG_ACTIVITY_NEW_TASK, which Android needs when context is not an Activity.
        if(ApplicationUtil.isAppInstalled(context,"com.xbzd.activity"))
        {
            Intent it = context.getPackageManager().getLaunchIntentForPackage("com.xbzd.activity");
            context.startActivity(it);
        }else{

            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example/NorviVexBox"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 小霸发波
     * @param context
     */
    public void jumpToNorvivexFaBo(Context context) {
        // Launches the app for this package when it is installed, else opens its web page in a new
        // task.
        if(ApplicationUtil.isAppInstalled(context,"com.xb.robot"))
        {
            Intent it = context.getPackageManager().getLaunchIntentForPackage("com.xb.robot");
            context.startActivity(it);
        }else{

            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example/NorviVexFaBo"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Launches the music app when it is installed, else opens its download address in a new task.
     */
    public void jumpToMusic(Context context) {
        if(ApplicationUtil.isAppInstalled(context,"com.privovel.music.diansheng"))
        {
            Intent it = context.getPackageManager().getLaunchIntentForPackage("com.privovel.music.diansheng");
            context.startActivity(it);
        }else{
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://203.0.113.10/diansheng/App/DianShengMusic.apk"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    /**
     * Substring match against live_model, e.g. a scene name containing "回家" anywhere returns true.
     * isAwayModel through isCinemaModel work the same way with their own arrays.
     */
    public boolean isLiveMode(String sceneName){
        for (int i = 0; i < live_model.length; i++) {
            if(sceneName.contains(live_model[i])){
                return true;
            }
        }
        return false;
    }

    public boolean isAwayModel(String sceneName){
        for (int i = 0; i < away_model.length; i++) {
            if(sceneName.contains(away_model[i])){
                return true;
            }
        }
        return false;
    }


    public boolean isSleepModel(String sceneName){
        for (int i = 0; i < sleep_model.length; i++) {
            if(sceneName.contains(sleep_model[i])){
                return true;
            }
        }
        return false;
    }
    public boolean isGiveUpModel(String sceneName){
        for (int i = 0; i < giveup_model.length; i++) {
            if(sceneName.contains(giveup_model[i])){
                return true;
            }
        }
        return false;
    }
    public boolean isCandlelightModel(String sceneName){
        for (int i = 0; i < candlelight_model.length; i++) {
            if(sceneName.contains(candlelight_model[i])){
                return true;
            }
        }
        return false;
    }

    public boolean isCinemaModel(String sceneName){
        for (int i = 0; i < cinema_model.length; i++) {
            if(sceneName.contains(cinema_model[i])){
                return true;
            }
        }
        return false;
    }


    /**
     * Lists of devices keyed by getHomeMainCacheKey strings. updateDevice refreshes entries here;
     * device add and delete edits and clearAllCacheData empty the map.
     */
    public HashMap<String, List<DeviceObj>> cacheObjects = new HashMap<String, List<DeviceObj>>();

    /**
     * setDevices compares this with the login's home id to decide whether to clear cached data
     * first.
     */
    int currentCacheHomseID = 0;

    /**
     * Maps home id to the scene value recorded by addCurrentSceneName.
     */
    private Map<Integer, Integer> currentSceneMap = new HashMap<Integer, Integer>();

    private String creator;
    private List<DeviceObj> deviceList = new ArrayList<DeviceObj>();
    private List<String> gateWayIEEE = new ArrayList<String>();
    private int homeId;
    private String homeName;
    /**
     * Time in milliseconds of the last reconnect attempt made by getSpaceGroupItems, used for its
     * 5000 ms spacing.
     */
    private long lastRefreshHomeDataTime;
    private List<WsnOrgUnitBean> orgUnitBeanList = new ArrayList<WsnOrgUnitBean>();
    /**
     * Maps remote id to its key groups. The LinkedHashMap order is the order getDeviceIdsForRC
     * reports.
     */
    private LinkedHashMap<Integer, List<RCKeyGroupItem>> rckeys = new LinkedHashMap<Integer, List<RCKeyGroupItem>>();
    private LinkedHashMap<Integer, List<RCLibGroupItem>> rclibkeys = new LinkedHashMap<Integer, List<RCLibGroupItem>>();
    private List<SceneItemObj> sceneDatas = new ArrayList<SceneItemObj>();
    private List<SpaceGroupItem> spaceGroupItems = new ArrayList<SpaceGroupItem>();
    private LinkedHashMap<String, List<DeviceObj>> spaceMap = new LinkedHashMap<String, List<DeviceObj>>();
    private List<Integer> userBlueDeviceIds = new ArrayList<Integer>();
    private UserPurviewBean userPurviewBean;
    private String username;
    /**
     * Starts true and is set by each setDevices call. While true, an empty space list does not
     * trigger a reconnect.
     */
    private boolean homeDeviceDataIsNull = true;
    private boolean switchHome = false;
}
