/*
 * Checks that fastjson's JSON.parseObject fills the lock cloud's reply beans from sample JSON. The
 * samples cover the nested entries of a device list, a refusal with only a response code and
 * message, and password groups keyed by name. Each test parses one reply string into its bean
 * class and asserts field by field.
 */
package com.bribevex.android.jwlandroidlib.ResponseBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/** The lock cloud's replies as HttpManager parses them (JSON.parseObject into the reply's bean). */
public class LockRepliesTest {

    @Test
    public void aDeviceListReplyFillsItsBean() {
        ResponseDeviceListBean bean = JSON.parseObject("{\"response\":{\"code\":200,\"message\":\"成功\"},\"data\":{\"devices\":[{"
                + "\"device\":{\"deviceId\":\"7\",\"deviceName\":\"大门\",\"serialNumber\":\"JWL0001\",\"status\":7,\"batteryPower\":\"80\"},"
                + "\"deviceUserType\":\"1\",\"deviceUserManager\":\"xiaobazhineng13800000000\",\"lastVersion\":true}]}}",
                ResponseDeviceListBean.class);
        assertEquals(200, bean.getResponse().getCode());
        ResponseDeviceListBean.Data.DeviceList lock = bean.getData().getDevices().get(0);
        assertEquals("大门", lock.getDevice().getDeviceName());
        // The device's status arrives as the number 7, while deviceUserType below keeps the string
        // "1" as sent.
        assertEquals(7, lock.getDevice().getStatus());
        assertEquals("1", lock.getDeviceUserType());
        assertEquals("xiaobazhineng13800000000", lock.getDeviceUserManager());
        assertTrue(lock.isLastVersion());
    }

    @Test
    public void aRefusalHasItsMessageAndNoData() {
        ReponseDevicePasswordBean bean = JSON.parseObject("{\"response\":{\"code\":300,\"message\":\"登录已失效,请重新登录\"}}",
                ReponseDevicePasswordBean.class);
        assertEquals(300, bean.getResponse().getCode());
        assertEquals("登录已失效,请重新登录", bean.getResponse().getMessage());
        // With no "data" key in the JSON, the bean's data stays null rather than becoming an empty
        // object.
        assertNull(bean.getData());
    }

    @Test
    public void groupedPasswordsKeepTheirTypeCodes() {
        ReponseDevicePasswordBean bean = JSON.parseObject("{\"response\":{\"code\":200},\"data\":{"
                + "\"alarm\":[{\"id\":\"1\",\"passwordId\":\"12\",\"nickName\":\"挟持\",\"type\":\"2\"}],"
                + "\"temp\":[{\"id\":\"2\",\"nickName\":\"保洁\",\"type\":\"7\",\"usetime\":\"2026-01-01 08:00\",\"invalidtime\":\"2026-01-01 09:00\"}]}}",
                ReponseDevicePasswordBean.class);
        // type and passwordId are compared as strings, the form the JSON sends them in.
        assertEquals("2", bean.getData().getAlarm().get(0).getType());
        assertEquals("12", bean.getData().getAlarm().get(0).getPasswordId());
        assertEquals("2026-01-01 09:00", bean.getData().getTemp().get(0).getInvalidtime());
        // A group missing from the JSON, here admin, comes back null, not as an empty list.
        assertNull(bean.getData().getAdmin());
    }
}
