/*
 * Models one page of lock event records: each ResponseIncallLog gives the device, the user, how
 * the lock was opened or alarmed, when, and any snapshot addresses. Data and incallLogs stay null
 * unless set, so check both before iterating.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * incallLogs 的回复：data.incallLogs 为一页开门记录，按 logId 从新到旧
 */
public class ResponseIncallLogBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Newest first by logId, so the first entry has the largest logId and the last the
         * smallest.
         */
        private ArrayList<ResponseIncallLog> incallLogs;

        public ArrayList<ResponseIncallLog> getIncallLogs() {
            return incallLogs;
        }

        public void setIncallLogs(ArrayList<ResponseIncallLog> incallLogs) {
            this.incallLogs = incallLogs;
        }

        public static class ResponseIncallLog implements Serializable {
            private String logId;
            private String incallId;
            private String deviceName;
            /** 锁的序列号 */
            private String deviceSN;
            private String userName;
            /** 开锁方式：0 接听不开锁，1 密码，2 指纹，3 安全模式，4 远程，5、6 挟持，7 临时密码，8 蓝牙，11、16、17、18 报警 */
            private int openLockType;
            /** yyyyMMddHHmmss */
            private String openLockTime;
            /** 抓拍图片地址，多张用逗号分隔 */
            private String picUrl;

            /**
             * logId is text, so comparing or sorting as Strings puts "10" before "9"; parse it to
             * compare order.
             */
            public String getLogId() {
                return logId;
            }

            public void setLogId(String logId) {
                this.logId = logId;
            }

            public String getIncallId() {
                return incallId;
            }

            public void setIncallId(String incallId) {
                this.incallId = incallId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceSN() {
                return deviceSN;
            }

            public void setDeviceSN(String deviceSN) {
                this.deviceSN = deviceSN;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            /**
             * An unset type stays 0, the same code as answered without opening, so a missing field
             * cannot be told apart from that event.
             */
            public int getOpenLockType() {
                return openLockType;
            }

            public void setOpenLockType(int openLockType) {
                this.openLockType = openLockType;
            }

            /**
             * Fourteen digits parsed with SimpleDateFormat("yyyyMMddHHmmss"); the value carries no
             * time zone, so the reader has to supply one.
             */
            public String getOpenLockTime() {
                return openLockTime;
            }

            public void setOpenLockTime(String openLockTime) {
                this.openLockTime = openLockTime;
            }

            /**
             * Split on "," to get each address: one address gives one element, three addresses
             * give three; unset, the field is null.
             */
            public String getPicUrl() {
                return picUrl;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }
        }
    }
}
