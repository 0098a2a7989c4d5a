/*
 * Models the device list reply: each DeviceList entry wraps one lock's DeviceBean with the user's
 * role on that lock, the manager's name and a firmware flag. Data, devices and each device stay
 * null unless set.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getDeviceList 的回复：data.devices 为用户的锁
 */
public class ResponseDeviceListBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Iterate only after a null check; each entry's device also needs a null check before its
         * lock fields are read.
         */
        private ArrayList<DeviceList> devices;

        public ArrayList<DeviceList> getDevices() {
            return devices;
        }

        public void setDevices(ArrayList<DeviceList> devices) {
            this.devices = devices;
        }

        public static class DeviceList implements Serializable {
            private DeviceBean device;
            /** 1 管理员，其他为普通用户 */
            private String deviceUserType;
            /** 管理员的名字 */
            private String deviceUserManager;
            /** 固件是否为最新版本 */
            private boolean lastVersion;

            public DeviceBean getDevice() {
                return device;
            }

            public void setDevice(DeviceBean device) {
                this.device = device;
            }

            /**
             * The role is a String here, so test it with "1".equals(...); ResponseUserListBean
             * keeps a field of the same name as an int.
             */
            public String getDeviceUserType() {
                return deviceUserType;
            }

            public void setDeviceUserType(String deviceUserType) {
                this.deviceUserType = deviceUserType;
            }

            public String getDeviceUserManager() {
                return deviceUserManager;
            }

            public void setDeviceUserManager(String deviceUserManager) {
                this.deviceUserManager = deviceUserManager;
            }

            /**
             * An unset flag stays false, the same as not latest.
             */
            public boolean isLastVersion() {
                return lastVersion;
            }

            public void setLastVersion(boolean lastVersion) {
                this.lastVersion = lastVersion;
            }
        }
    }
}
