/*
 * Models the settings reply: ResponseSetting holds each setting as an int, most of them 1/0
 * switches, while audio is a volume and irWarningTime a count of seconds. Unset fields stay 0,
 * which for a switch reads as off, so a missing value cannot be told from a real off.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;

/**
 * getDeviceSetting 的回复：data.deviceSetting 为锁的设置，开关值 1 为开、0 为关
 */
public class ResponseSettingBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Null unless set, as is data itself; check both before reading a setting.
         */
        private ResponseSetting deviceSetting;

        public ResponseSetting getDeviceSetting() {
            return deviceSetting;
        }

        public void setDeviceSetting(ResponseSetting deviceSetting) {
            this.deviceSetting = deviceSetting;
        }

        public static class ResponseSetting implements Serializable {
            /** 门铃音量 */
            private int audio;
            /** 红外探测 */
            private int irMonitor;
            /** 红外报警 */
            private int irWarning;
            /** 红外报警时长(秒) */
            private int irWarningTime;
            /** 键盘开门记录 */
            private int openDoorRecord;
            /** 密码开锁 */
            private int passwordModeVal;
            /** 双因子认证(安全模式) */
            private int safeModeVal;

            /**
             * A volume, not a switch, so the 1/0 rule does not give its range.
             */
            public int getAudio() {
                return audio;
            }

            public void setAudio(int audio) {
                this.audio = audio;
            }

            public int getIrMonitor() {
                return irMonitor;
            }

            public void setIrMonitor(int irMonitor) {
                this.irMonitor = irMonitor;
            }

            public int getIrWarning() {
                return irWarning;
            }

            public void setIrWarning(int irWarning) {
                this.irWarning = irWarning;
            }

            /**
             * A duration in seconds: 30 means the alarm lasts half a minute; unset, it reads 0.
             */
            public int getIrWarningTime() {
                return irWarningTime;
            }

            public void setIrWarningTime(int irWarningTime) {
                this.irWarningTime = irWarningTime;
            }

            public int getOpenDoorRecord() {
                return openDoorRecord;
            }

            public void setOpenDoorRecord(int openDoorRecord) {
                this.openDoorRecord = openDoorRecord;
            }

            /**
             * With this at 0 the password unlock switch is off; it and safeModeVal are independent
             * ints, so nothing here stops both being 1 or both being 0.
             */
            public int getPasswordModeVal() {
                return passwordModeVal;
            }

            public void setPasswordModeVal(int passwordModeVal) {
                this.passwordModeVal = passwordModeVal;
            }

            public int getSafeModeVal() {
                return safeModeVal;
            }

            public void setSafeModeVal(int safeModeVal) {
                this.safeModeVal = safeModeVal;
            }
        }
    }
}
