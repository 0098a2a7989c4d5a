/*
 * Groups the remote-control keys of one device in a home. rcKeyObjMap maps a string to an ordered
 * list of RCKeyObj, and every query walks all lists in the map's insertion order. A key counts as
 * learned when its codeId is above zero. getLearnedKeySize counts those keys, getLearnedKeyObj
 * returns them as the stored objects, and getCloneLearnedKeyObj returns copies. getRCKeyObj writes
 * a passed key's code onto the matching stored key. The JSONField annotations fix the fastjson
 * names of most fields, but the status and camera beans carry none.
 */
package com.privovel.wsn.smarthome.obj;

import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.wsn.smarthome.bean.WsnDeviceRCStatusBean;
import com.velribex.bean.WsnCameraBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class RCKeyGroupItem implements Serializable{

	@JSONField(name ="homeId")
	private int homeId;
	@JSONField(name ="deviceId")
	private int deviceId;
	@JSONField(name ="groupId")
	private int groupId;
	@JSONField(name ="tempId")
	private int tempId;
	@JSONField(name ="groupName")
	private String groupName;
	/**
	 * LinkedHashMap keeps the order in which groups were put, so every flattened result lists keys
	 * group by group in that order. Each value must be a non-null list, because the loops below
	 * iterate it directly.
	 */
	@JSONField(name ="rcKeyObjMap")
	private LinkedHashMap<String,List<RCKeyObj>> rcKeyObjMap = new LinkedHashMap<>();
	private WsnDeviceRCStatusBean deviceRCStatusBean;
	private WsnCameraBean cameraDeviceBean;

	@JSONField(name ="createDate")
	private Date createDate;
	
	public int getHomeId() {
		return homeId;
	}

	public void setHomeId(int homeId) {
		this.homeId = homeId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getTempId() {
		return tempId;
	}

	public void setTempId(int tempId) {
		this.tempId = tempId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public LinkedHashMap<String, List<RCKeyObj>> getRcKeyObjMap() {
		return rcKeyObjMap;
	}

	public void setRcKeyObjMap(LinkedHashMap<String, List<RCKeyObj>> rcKeyObjMap) {
		this.rcKeyObjMap = rcKeyObjMap;
	}

	public WsnDeviceRCStatusBean getDeviceRCStatusBean() {
		return deviceRCStatusBean;
	}

	public void setDeviceRCStatusBean(WsnDeviceRCStatusBean deviceRCStatusBean) {
		this.deviceRCStatusBean = deviceRCStatusBean;
	}
	
	public WsnCameraBean getCameraDeviceBean() {
		return cameraDeviceBean;
	}

	public void setCameraDeviceBean(WsnCameraBean cameraDeviceBean) {
		this.cameraDeviceBean = cameraDeviceBean;
	}

	/**
	 * 获取所有的遥控器按键
	 * @return
	 */
	public List<RCKeyObj> getAllRCKeyObj(){
		// Builds a new list, but its elements are the stored key objects, not copies. For example,
		// {"a":[k1,k2],"b":[k3]} yields [k1,k2,k3], and an empty map yields an empty list.
		List<RCKeyObj> rcKeyObjList  =  new ArrayList<>();
		for(String key: rcKeyObjMap.keySet()){
			rcKeyObjList.addAll(rcKeyObjMap.get(key));
		}
		return rcKeyObjList;
	}
	
	/**
	 * 已经学习的总数
	 * @return
	 */
	public int getLearnedKeySize(){
		int i=0;
		for(String key : rcKeyObjMap.keySet()){
			List<RCKeyObj>  rcKeyObjList = rcKeyObjMap.get(key);
			for(RCKeyObj rcKeyObj : rcKeyObjList){
				// A codeId of 0 or below means not learned. For example, codeIds 5, 0 and -1 give
				// a count of 1.
				if(rcKeyObj.getCodeId() > 0){
					i++;
				}
			}
		}
		
		return i;
	}
	
	/**
	 * 返回遥控器已学习状态的按键
	 * @return
	 */
	public List<RCKeyObj> getLearnedKeyObj(){
		// The returned keys are the same objects held in the map, so editing them edits this
		// group. getCloneLearnedKeyObj gives independent copies instead.
		List<RCKeyObj> rckeys = new ArrayList<>();
		for(String key : rcKeyObjMap.keySet()){
			List<RCKeyObj>  rcKeyObjList = rcKeyObjMap.get(key);
			for(RCKeyObj rcKeyObj : rcKeyObjList){
				if(rcKeyObj.getCodeId() > 0){
					rckeys.add(rcKeyObj);
				}
			}
		}		
		return rckeys;
	}
	
	/**
	 * 返回学习按键的克隆对象
	 * @return
	 */
	public List<RCKeyObj> getCloneLearnedKeyObj(){		
		List<RCKeyObj> rckeys = new ArrayList<>();
		for(String key : rcKeyObjMap.keySet()){
			List<RCKeyObj>  rcKeyObjList = rcKeyObjMap.get(key);
			for(RCKeyObj rcKeyObj : rcKeyObjList){
				if(rcKeyObj.getCodeId() > 0){
					RCKeyObj rcKeyObjClone = rcKeyObj.clone();
					// A key whose clone comes back null is left out. In that case the returned
					// list can be shorter than getLearnedKeySize.
					if(rcKeyObjClone != null){
						rckeys.add(rcKeyObjClone);
					}
				}
			}
		}		
		return rckeys;
	}
	
	/**
	 * Returns null for a null argument or when no stored key matches. On a match, the stored key
	 * takes the argument's codeId and codeValue and is returned, so the argument itself is not
	 * stored.
	 */
	public RCKeyObj getRCKeyObj(RCKeyObj rcKeyObjM){
		if(rcKeyObjM == null){
			return null;
		}
		RCKeyObj rcKeyObj = null;
		for(String key : rcKeyObjMap.keySet()){
			List<RCKeyObj>  rcKeyObjList = rcKeyObjMap.get(key);
			for(RCKeyObj rckeyObj : rcKeyObjList){
				// A match needs both keyId and keyIndex to be equal.
				if(rcKeyObjM.getKeyId() == rckeyObj.getKeyId() && 
						rcKeyObjM.getKeyIndex() ==  rckeyObj.getKeyIndex()){
					rckeyObj.setCodeId(rcKeyObjM.getCodeId());
					rckeyObj.setCodeValue(rcKeyObjM.getCodeValue());
					rcKeyObj = rckeyObj;
					// This break leaves only the inner loop, and the search goes on through the
					// remaining groups. A later group holding the same keyId and keyIndex is
					// updated too, and its key becomes the one returned.
					break;
				}
			}
		}	
		return rcKeyObj;
	}
	
	
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	
}
