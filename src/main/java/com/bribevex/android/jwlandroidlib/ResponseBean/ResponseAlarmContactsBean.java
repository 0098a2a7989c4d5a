/*
 * List reply whose entries are this package's alarmContacts class; Data, and the list inside it,
 * stay null unless set, so a status-only reply has to be caught before iterating.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * getAlarmContactsList 的回复：data.alarmContacts 为一个挟持密码或指纹的报警联系人
 */
public class ResponseAlarmContactsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private ArrayList<alarmContacts> alarmContacts;

        public ArrayList<alarmContacts> getAlarmContacts() {
            return alarmContacts;
        }

        public void setAlarmContacts(ArrayList<alarmContacts> alarmContacts) {
            this.alarmContacts = alarmContacts;
        }
    }
}
