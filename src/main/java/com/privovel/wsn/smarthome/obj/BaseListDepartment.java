/*
 * Groups device lists under department names for one home, and inherits user and home identity and
 * the timestamp from BaseUserInfo.
 */
package com.privovel.wsn.smarthome.obj;

import java.util.LinkedHashMap;
import java.util.List;

public class BaseListDepartment extends BaseUserInfo {
    private String listDepartment;
    private LinkedHashMap<String, List<DeviceObj>> result = new LinkedHashMap<String, List<DeviceObj>>();

    public LinkedHashMap<String, List<DeviceObj>> getResult() {
        return result;
    }

    public void setResult(LinkedHashMap<String, List<DeviceObj>> result) {
        this.result = result;
    }

    /**
     * LinkedHashMap keeps names in insertion order, and adding a name already present replaces its
     * list but keeps its first position: adding A, then B, then A again leaves the order A, B.
     */
    public void addDepartment(String dn, List<DeviceObj> list) {
        this.result.put(dn, list);
    }

    public String getListDepartment() {
        return listDepartment;
    }

    public void setListDepartment(String listDepartment) {
        this.listDepartment = listDepartment;
    }
}
