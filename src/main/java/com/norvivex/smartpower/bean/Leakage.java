/*
 * Wraps one Data object on top of the inherited Bean fields. Data holds an enable flag and two
 * date values kept as raw strings, so any parsing of them happens outside these classes.
 */
package com.norvivex.smartpower.bean;

public class Leakage extends Bean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating a Data needs an enclosing Leakage instance.
     */
    public class Data {
        private boolean enableCheck;
        private String lastCheckDate;
        private String checkDateCfg;

        public boolean isEnableCheck() {
            return enableCheck;
        }

        public void setEnableCheck(boolean enableCheck) {
            this.enableCheck = enableCheck;
        }

        public String getLastCheckDate() {
            return lastCheckDate;
        }

        public void setLastCheckDate(String lastCheckDate) {
            this.lastCheckDate = lastCheckDate;
        }

        public String getCheckDateCfg() {
            return checkDateCfg;
        }

        public void setCheckDateCfg(String checkDateCfg) {
            this.checkDateCfg = checkDateCfg;
        }
    }
}
