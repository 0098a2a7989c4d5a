/*
 * Real-time channel reply holding a list of ChannelData that is carried between screens. Being
 * Serializable lets it go into an Intent, which also requires each ChannelData to be Serializable.
 */
package com.norvivex.smartpower.bean;

import java.io.Serializable;
import java.util.List;

/**
 * GET_BOX_CHANNELS_REALTIME 返回的电箱各线路实时数据，随 Intent 的 "boxChannel" 在各页面间传递
 */
public class BoxChannel extends Bean implements Serializable {

    private List<ChannelData> data;

    public List<ChannelData> getData() {
        return data;
    }

    public void setData(List<ChannelData> data) {
        this.data = data;
    }
}
