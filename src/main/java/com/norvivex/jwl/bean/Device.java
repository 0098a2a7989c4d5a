/*
 * Holds a device id and name, and is Parcelable so it can travel in an Intent or a Bundle; the
 * parcel constructor reads the two strings in the same order that writeToParcel writes them.
 */
package com.norvivex.jwl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开门记录界面选择设备用的 id 和名字，id 为空表示全部
 */
public class Device implements Parcelable {
    private String deviceId;
    private String name;

    public Device() {
    }

    /**
     * The reads must match the write order: swapping them would put the name into deviceId.
     */
    protected Device(Parcel in) {
        deviceId = in.readString();
        name = in.readString();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(name);
    }
}
