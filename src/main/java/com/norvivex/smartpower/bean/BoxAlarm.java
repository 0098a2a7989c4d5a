/*
 * Reply for one page of box alarms, nested as data.datas, where each Datas item is one alarm
 * record. Every level is a plain getter and setter holder. Any level can be null if it was never
 * set, so readers should check data and datas before use.
 */
package com.norvivex.smartpower.bean;

import java.util.List;

/**
 * GET_BOX_ALARM 返回的电箱报警记录（分页）
 */
public class BoxAlarm extends Bean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Returned as set, with no copy and no empty default.
         */
        private List<Datas> datas;

        public List<Datas> getDatas() {
            return datas;
        }

        public void setDatas(List<Datas> datas) {
            this.datas = datas;
        }

        /**
         * 一条报警：auto_id 报警编号（删除时使用），time "yyyy-MM-dd HH:mm:ss"，
         * node 报警的线路，info 报警内容，typeNumber 报警类型
         */
        public static class Datas {
            /**
             * A long, so callers passing it on for deletion must not narrow it to int.
             */
            private long auto_id;
            /**
             * Kept as text; nothing here parses it into a date.
             */
            private String time;
            private String node;
            private String info;
            /**
             * An int, so it reads 0 when never set.
             */
            private int typeNumber;

            public long getAuto_id() {
                return auto_id;
            }

            public void setAuto_id(long auto_id) {
                this.auto_id = auto_id;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getNode() {
                return node;
            }

            public void setNode(String node) {
                this.node = node;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public int getTypeNumber() {
                return typeNumber;
            }

            public void setTypeNumber(int typeNumber) {
                this.typeNumber = typeNumber;
            }
        }
    }
}
