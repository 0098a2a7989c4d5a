/*
 * Carries a list of CameraSortItem entries alongside whatever BaseBean provides; the list stays
 * null until it is set.
 */
package com.velribex.bean;

import com.privovel.wsn.smarthome.bean.BaseBean;

import java.util.List;

public class CameraSortRetBean extends BaseBean {
    private List<CameraSortItem> cameraSortItems;

    public List<CameraSortItem> getCameraSortItems() {
        return cameraSortItems;
    }

    public void setCameraSortItems(List<CameraSortItem> cameraSortItems) {
        this.cameraSortItems = cameraSortItems;
    }
}
