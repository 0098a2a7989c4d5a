/*
 * Wraps a single BoxAccessTokenData payload on top of the fields inherited from BaseBean, with a
 * plain getter and setter.
 */
package com.norvivex.smartpower.bean;

import com.privovel.wsn.smarthome.bean.BaseBean;

/**
 * AccessToken数据请求返回的数据实体类
 */

public class BoxAccessTokenRetBean extends BaseBean {
    private BoxAccessTokenData data;

    public BoxAccessTokenData getData() {
        return data;
    }

    public void setData(BoxAccessTokenData data) {
        this.data = data;
    }
}
