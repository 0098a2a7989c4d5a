package com.privovel.wsn.smarthome.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.wsn.smarthome.helper.MinaHelper;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The home login reply read into devices by space, and a switch command as it goes on the socket. */
public class HomeRepliesTest {

    private static final String LOGIN = "{\"acctCode\":\"login\",\"homeId\":7,\"username\":\"13900000001\","
            + "\"gateWayIEEE\":[\"00 12 4B 00\"],\"spaceGroupItems\":["
            + "{\"deptId\":3,\"deptIndex\":0,\"deptName\":\"客厅\",\"deviceSortObjs\":["
            + "{\"deviceId\":11,\"deviceName\":\"吊灯\",\"deviceType\":1,\"deptId\":3,\"opCode\":33,\"opValue\":\"01\"},"
            + "{\"deviceId\":12,\"deviceName\":\"窗帘\",\"deviceType\":96,\"deptId\":3,\"pgPct\":40,\"direction\":1}]},"
            + "{\"deptId\":4,\"deptIndex\":1,\"deptName\":\"卧室\",\"deviceSortObjs\":["
            + "{\"deviceId\":13,\"deviceName\":\"台灯\",\"deviceType\":1,\"deptId\":4,\"opValue\":\"00\",\"enable\":false}]}]}";

    @Test
    public void aDeviceListReplyFillsDevicesBySpace() {
        BaseAppLogin login = JSON.parseObject(LOGIN, BaseAppLogin.class);
        DeviceObj curtain = login.getSpaceGroupItems().get(0).getDeviceSortObjs().get(1);
        assertEquals(12, curtain.getDeviceId());
        assertEquals(40, curtain.getPgPct());
        assertEquals(1, curtain.getDirection());
        // a device the reply does not disable is enabled
        assertTrue(curtain.getEnable());

        MinaHelper helper = new MinaHelper();
        helper.setHomeId(7);
        helper.setDevices(login);
        assertEquals(3, helper.getDevices().size());
        Map<Integer, List<DeviceObj>> bySpace = helper.getDevicesSortByDepartment();
        assertEquals(2, bySpace.get(3).size());
        // the disabled lamp is not shown among the bedroom's devices
        assertFalse(bySpace.containsKey(4));
        // the same login again adds no device twice
        helper.setDevices(JSON.parseObject(LOGIN, BaseAppLogin.class));
        assertEquals(3, helper.getDevices().size());
    }

    /** A home of 32 devices, every other one without a creation date: the login reply is still read, dated ones first. */
    @Test
    public void aLoginWithDevicesWithoutACreationDateIsRead() {
        StringBuilder devices = new StringBuilder();
        for (int i = 0; i < 32; i++)
            devices.append(i == 0 ? "" : ",").append("{\"deviceId\":").append(i + 1).append(",\"deviceType\":").append(i * 20 % 32)
                    .append(i % 2 == 0 ? ",\"createDate\":" + (1556668800000L + i) : "").append("}");
        MinaHelper helper = new MinaHelper();
        helper.setHomeId(7);
        helper.setDevices(JSON.parseObject("{\"homeId\":7,\"spaceGroupItems\":[{\"deptId\":3,\"deviceSortObjs\":["
                + devices + "]}]}", BaseAppLogin.class));
        assertEquals(32, helper.getDevices().size());
        assertEquals(1, helper.getDevices().get(0).getDeviceId());
    }

    @Test
    public void aSwitchCommandCarriesTheStateByDeviceIdAndItsSendTime() {
        StateObj on = new StateObj();
        on.setOpCode(33);
        on.setOpValue("01");
        BaseAppCommand command = new BaseAppCommand();
        command.setCmdCode("set");
        command.setHomeId(7);
        command.setCmdMap(Collections.singletonMap("11", on));
        long before = System.currentTimeMillis();

        JSONObject sent = JSON.parseObject(JSON.toJSONString(command));
        assertEquals("set", sent.getString("cmdCode"));
        assertEquals(7, sent.getIntValue("homeId"));
        assertEquals("01", sent.getJSONObject("cmdMap").getJSONObject("11").getString("opValue"));
        assertEquals(33, sent.getJSONObject("cmdMap").getJSONObject("11").getIntValue("opCode"));
        // the connection drops a command whose send time is 20 s off the clock
        assertTrue(Math.abs(sent.getLongValue("clientSendTime") - before) < 20000);
    }
}
