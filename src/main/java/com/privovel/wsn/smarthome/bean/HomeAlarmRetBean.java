/*
 * Wraps one UserAlarmNotice, the per-home set of alarm switches. The field is null until
 * setUserAlarmNotice is called.
 */
package com.privovel.wsn.smarthome.bean;

public class HomeAlarmRetBean extends BaseBean{
    private UserAlarmNotice userAlarmNotice;

    public UserAlarmNotice getUserAlarmNotice() {
        return userAlarmNotice;
    }

    public void setUserAlarmNotice(UserAlarmNotice userAlarmNotice) {
        this.userAlarmNotice = userAlarmNotice;
    }
}
