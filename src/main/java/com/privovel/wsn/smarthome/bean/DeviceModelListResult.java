/*
 * Holds a list of WsnDeviceModel entries, with no logic beyond its getter and setter.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.List;

public class DeviceModelListResult extends BaseBean {

    /**
     * wsnDeviceModels : [{"agentId":3,"defCat":2,"defCat1":2,"defIp":"192.168.0.101","defModel":"101","defName":"sdfsdf","defSpec":2,"devSumNum":1},{"agentId":3,"defCat":15,"defCat1":15,"defPrice":14,"stockSum":1},{"agentId":3,"defCat":1,"defCat1":1,"defIp":"192.168.10.11","defModel":"AA","defPrice":29.99,"devSumNum":1,"stockSum":1},{"agentId":3,"defAlias":"CCRC置顶","defCat":7,"defCat1":7,"defIp":"192.168.1.231","defModel":"100","devSumNum":2,"stockSum":4}]
     */

    private List<WsnDeviceModel> wsnDeviceModels;

    /**
     * The field has no initializer, so this returns null until setWsnDeviceModels runs. The beans
     * here that start with an empty list behave differently.
     */
    public List<WsnDeviceModel> getWsnDeviceModels() {
        return wsnDeviceModels;
    }

    public void setWsnDeviceModels(List<WsnDeviceModel> wsnDeviceModels) {
        this.wsnDeviceModels = wsnDeviceModels;
    }
}
