// Stand-in for the Ezviz open SDK's EZDeviceInfo: a device and its channels.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {

	private String deviceSerial;
	private String deviceName;
	private String deviceType;
	private String category;
	private String deviceCover;
	private int status;
	private int defence;
	private int isEncrypt;
	private int cameraNum;
	private List<EZCameraInfo> cameraInfoList = new ArrayList<EZCameraInfo>();

	public EZDeviceInfo() {
	}

	protected EZDeviceInfo(Parcel in) {
		deviceSerial = in.readString();
		deviceName = in.readString();
		deviceType = in.readString();
		category = in.readString();
		deviceCover = in.readString();
		status = in.readInt();
		defence = in.readInt();
		isEncrypt = in.readInt();
		cameraNum = in.readInt();
		cameraInfoList = in.createTypedArrayList(EZCameraInfo.CREATOR);
	}

	public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
		@Override
		public EZDeviceInfo createFromParcel(Parcel in) {
			return new EZDeviceInfo(in);
		}

		@Override
		public EZDeviceInfo[] newArray(int size) {
			return new EZDeviceInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceSerial);
		dest.writeString(deviceName);
		dest.writeString(deviceType);
		dest.writeString(category);
		dest.writeString(deviceCover);
		dest.writeInt(status);
		dest.writeInt(defence);
		dest.writeInt(isEncrypt);
		dest.writeInt(cameraNum);
		dest.writeTypedList(cameraInfoList);
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDeviceCover() {
		return deviceCover;
	}

	public void setDeviceCover(String deviceCover) {
		this.deviceCover = deviceCover;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDefence() {
		return defence;
	}

	public void setDefence(int defence) {
		this.defence = defence;
	}

	public int getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public int getCameraNum() {
		return cameraNum;
	}

	public void setCameraNum(int cameraNum) {
		this.cameraNum = cameraNum;
	}

	public List<EZCameraInfo> getCameraInfoList() {
		return cameraInfoList;
	}

	public void setCameraInfoList(List<EZCameraInfo> cameraInfoList) {
		this.cameraInfoList = cameraInfoList;
	}
}
