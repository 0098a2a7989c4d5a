/*
 * Models the lock user list reply: each DeviceUsers entry pairs a User, holding id and name, with
 * that user's doorbell status and role on the lock. Data, the list and each user stay null unless
 * set, so check them before reading.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getDeviceUserList 的回复：data.deviceUsers 为锁的用户
 */
public class ResponseUserListBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private ArrayList<DeviceUsers> deviceUsers;

        public ArrayList<DeviceUsers> getDeviceUsers() {
            return deviceUsers;
        }

        public void setDeviceUsers(ArrayList<DeviceUsers> deviceUsers) {
            this.deviceUsers = deviceUsers;
        }

        public static class DeviceUsers implements Serializable {
            private User user;
            /** 0 不接收门铃，7 接收门铃 */
            private int deviceUserStatus;
            /** 1 管理员，其他为普通用户 */
            private int deviceUserType;

            public User getUser() {
                return user;
            }

            public void setUser(User user) {
                this.user = user;
            }

            /**
             * An unset status reads 0, the same as not receiving the doorbell; DeviceBean.status
             * uses 7 and 8 for the lock's own doorbell, while here 0 and 7 describe one user.
             */
            public int getDeviceUserStatus() {
                return deviceUserStatus;
            }

            public void setDeviceUserStatus(int deviceUserStatus) {
                this.deviceUserStatus = deviceUserStatus;
            }

            /**
             * An int here, so compare with == 1; the device list reply keeps deviceUserType as a
             * String.
             */
            public int getDeviceUserType() {
                return deviceUserType;
            }

            public void setDeviceUserType(int deviceUserType) {
                this.deviceUserType = deviceUserType;
            }

            /**
             * Minimal user record holding id and name as Strings.
             */
            public static class User implements Serializable {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
