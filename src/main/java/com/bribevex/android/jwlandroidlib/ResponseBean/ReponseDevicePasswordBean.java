/*
 * Models the password list reply: BaseBean carries the status, Data sorts the lock's passwords
 * into five category lists, and each entry is a DevicePasswordBean, which adds a validity window
 * for temporary passwords. Nothing here fills defaults, so data and every list stay null unless
 * set, as they are for a status-only reply.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getDevicePasswordUserList 的回复：锁上的密码按类别分组
 */
public class ReponseDevicePasswordBean extends BaseBean {
    /**
     * Null for a status-only reply; check it, and then each list, before iterating.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Type codes map onto these lists as 3 admin, 2 alarm, 1 normal, 7 temp and 8 local; unlike
     * the fingerprint lists, local has its own code here instead of taking every other value.
     */
    public static class Data implements Serializable {
        /** 管理员密码 */
        private ArrayList<DevicePasswordBean> admin;
        /** 挟持报警密码 */
        private ArrayList<DevicePasswordBean> alarm;
        /** 本地密码 */
        private ArrayList<DevicePasswordBean> local;
        /** 普通密码 */
        private ArrayList<DevicePasswordBean> normal;
        /** 临时密码 */
        private ArrayList<DevicePasswordBean> temp;

        public ArrayList<DevicePasswordBean> getAdmin() {
            return admin;
        }

        public void setAdmin(ArrayList<DevicePasswordBean> admin) {
            this.admin = admin;
        }

        public ArrayList<DevicePasswordBean> getAlarm() {
            return alarm;
        }

        public void setAlarm(ArrayList<DevicePasswordBean> alarm) {
            this.alarm = alarm;
        }

        public ArrayList<DevicePasswordBean> getLocal() {
            return local;
        }

        public void setLocal(ArrayList<DevicePasswordBean> local) {
            this.local = local;
        }

        public ArrayList<DevicePasswordBean> getNormal() {
            return normal;
        }

        public void setNormal(ArrayList<DevicePasswordBean> normal) {
            this.normal = normal;
        }

        public ArrayList<DevicePasswordBean> getTemp() {
            return temp;
        }

        public void setTemp(ArrayList<DevicePasswordBean> temp) {
            this.temp = temp;
        }

        /**
         * One password record; id, passwordId and passwordUserId are separate identifiers, and
         * passwordId is the number on the lock.
         */
        public static class DevicePasswordBean implements Serializable {
            private String id;
            private String deviceId;
            /** 锁上的密码编号 */
            private String passwordId;
            private String passwordUserId;
            private String nickName;
            /** 1 普通，2 挟持报警，3 管理员，7 临时，8 本地 */
            private String type;
            /** 临时密码生效时间 */
            private String usetime;
            /** 临时密码失效时间 */
            private String invalidtime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            /**
             * passwordId is a String, so numeric order needs parsing: as text "10" sorts before
             * "9".
             */
            public String getPasswordId() {
                return passwordId;
            }

            public void setPasswordId(String passwordId) {
                this.passwordId = passwordId;
            }

            public String getPasswordUserId() {
                return passwordUserId;
            }

            public void setPasswordUserId(String passwordUserId) {
                this.passwordUserId = passwordUserId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * The code is text, so compare with "7".equals(type) rather than ==; a null type
             * matches no list.
             */
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Both window ends are Strings that nothing here parses or checks, not even that
             * usetime comes before invalidtime; they are documented only for type 7.
             */
            public String getUsetime() {
                return usetime;
            }

            public void setUsetime(String usetime) {
                this.usetime = usetime;
            }

            public String getInvalidtime() {
                return invalidtime;
            }

            public void setInvalidtime(String invalidtime) {
                this.invalidtime = invalidtime;
            }
        }
    }
}
