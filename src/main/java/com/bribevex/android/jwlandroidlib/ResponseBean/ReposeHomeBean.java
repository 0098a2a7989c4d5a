/*
 * Models the single-device detail reply: data.devices wraps the lock in a HomeBean with the user's
 * role on it, the manager name and a firmware flag. HomeBean has the same fields as
 * ResponseDeviceListBean.DeviceList but is a separate class, so a change to one is not carried to
 * the other.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getDeviceDetail 的回复：data.devices 中只有所查的锁(不存在时为空)
 */
public class ReposeHomeBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Holds at most the one lock asked for; check for null and for an empty list before
         * reading index 0.
         */
        private ArrayList<HomeBean> devices;

        public ArrayList<HomeBean> getDevices() {
            return devices;
        }

        public void setDevices(ArrayList<HomeBean> devices) {
            this.devices = devices;
        }

        public static class HomeBean implements Serializable {
            private DeviceBean device;
            private String deviceUserType;
            private String deviceUserManager;
            private boolean lastVersion;

            public DeviceBean getDevice() {
                return device;
            }

            public void setDevice(DeviceBean device) {
                this.device = device;
            }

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
             * An unset flag stays false, which reads the same as firmware that is not the latest.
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
