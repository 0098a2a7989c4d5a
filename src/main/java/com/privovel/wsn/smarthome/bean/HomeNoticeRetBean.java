/*
 * Holds a list of HomeNotice entries. The field has no initializer, so getHomeNotices returns null
 * until setHomeNotices is called.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.HomeNotice;

import java.util.List;

public class HomeNoticeRetBean extends BaseBean {
    private List<HomeNotice> homeNotices;

    public List<HomeNotice> getHomeNotices() {
        return homeNotices;
    }

    public void setHomeNotices(List<HomeNotice> homeNotices) {
        this.homeNotices = homeNotices;
    }
}
