/*
 * Models the fingerprint list reply: BaseBean carries the status, Data sorts the lock's
 * fingerprints into four category lists, and each entry is a ReponseDeviceFinger. Read getResponse
 * first, then getData and the list needed; nothing here fills defaults, so data and each list stay
 * null unless set.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getDeviceFingerprintUserList 的回复：锁上的指纹按类别分组
 */
public class ReponseDeviceFingerBean extends BaseBean {
    /**
     * Null for a status-only reply, so check it before reaching the lists.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The entry type codes line up with these lists: 3 in admin, 2 in alarm, 1 in normal, and any
     * other code in local.
     */
    public static class Data implements Serializable {
        /** 管理员指纹 */
        private ArrayList<ReponseDeviceFinger> admin;
        /** 挟持报警指纹 */
        private ArrayList<ReponseDeviceFinger> alarm;
        /** 本地指纹 */
        private ArrayList<ReponseDeviceFinger> local;
        /** 普通指纹 */
        private ArrayList<ReponseDeviceFinger> normal;

        public ArrayList<ReponseDeviceFinger> getAdmin() {
            return admin;
        }

        public void setAdmin(ArrayList<ReponseDeviceFinger> admin) {
            this.admin = admin;
        }

        public ArrayList<ReponseDeviceFinger> getAlarm() {
            return alarm;
        }

        public void setAlarm(ArrayList<ReponseDeviceFinger> alarm) {
            this.alarm = alarm;
        }

        public ArrayList<ReponseDeviceFinger> getLocal() {
            return local;
        }

        public void setLocal(ArrayList<ReponseDeviceFinger> local) {
            this.local = local;
        }

        public ArrayList<ReponseDeviceFinger> getNormal() {
            return normal;
        }

        public void setNormal(ArrayList<ReponseDeviceFinger> normal) {
            this.normal = normal;
        }

        /**
         * One fingerprint record; id, fingerId and fingerprintUserId are three different
         * identifiers, and only fingerId is the number on the lock.
         */
        public static class ReponseDeviceFinger implements Serializable {
            private String id;
            private String deviceId;
            /** 锁上的指纹编号 */
            private String fingerId;
            private String fingerprintUserId;
            private String nickName;
            /** 1 普通，2 挟持报警，3 管理员，其他为本地 */
            private String type;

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
             * fingerId names a number but is held as a String, so sorting these as text puts "10"
             * before "9"; parse it to order by number.
             */
            public String getFingerId() {
                return fingerId;
            }

            public void setFingerId(String fingerId) {
                this.fingerId = fingerId;
            }

            public String getFingerprintUserId() {
                return fingerprintUserId;
            }

            public void setFingerprintUserId(String fingerprintUserId) {
                this.fingerprintUserId = fingerprintUserId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * The code is text, so compare it as "1".equals(type), not with ==; a null type
             * matches no category.
             */
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
