/*
 * Wraps a single WsnCameraBean from com.velribex.bean in a Serializable BaseBean. The camera bean
 * is null until setCameraDeviceBean is called.
 */
package com.privovel.wsn.smarthome.bean;

import com.velribex.bean.WsnCameraBean;

import java.io.Serializable;

public class RCTemplateCamera extends BaseBean implements Serializable {
    private WsnCameraBean cameraDeviceBean;

    public WsnCameraBean getCameraDeviceBean() {
        return cameraDeviceBean;
    }

    public void setCameraDeviceBean(WsnCameraBean cameraDeviceBean) {
        this.cameraDeviceBean = cameraDeviceBean;
    }
}
