/*
 * Parses sample car-server replies with fastjson straight into the result beans and checks the
 * fields the car screens read. Times arrive as epoch milliseconds and come out as Date values,
 * while speed and direction arrive as strings. A refused reply is checked too.
 */
package com.privovel.smartcar.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

/** The car server's replies read into the car beans, as the car screens read them. */
public class CarRepliesTest {

    @Test
    public void trackPointsLogsAndUsersCarryTheirTimes() {
        // stopTime 800000 equals stopEndDate minus stopStartDate (1556668800000 - 1556668000000),
        // so the stop's bounds and its length agree.
        CarLocationResult track = JSON.parseObject("{\"result\":true,\"carLocations\":[{\"lat\":22.54,\"lng\":113.95,"
                + "\"createDate\":1556668800000,\"speed\":\"42.5\",\"direction\":\"90\",\"status\":2,"
                + "\"stopStartDate\":1556668000000,\"stopEndDate\":1556668800000,\"stopTime\":800000}]}", CarLocationResult.class);
        assertTrue(track.getResult());
        CarGpsInfo p = track.getCarLocations().get(0);
        assertEquals(22.54, p.getLat(), 0);
        assertEquals(113.95, p.getLng(), 0);
        assertEquals(1556668800000L, p.getCreateDate().getTime());
        assertEquals(2, p.getStatus());
        assertEquals(1556668000000L, p.getStopStartDate().getTime());
        assertEquals(800000L, p.getStopTime());

        CarLogsResult logs = JSON.parseObject("{\"result\":true,\"carLogAlarms\":[{\"content\":\"车A:震动报警\","
                + "\"createDate\":1556668800000}]}", CarLogsResult.class);
        assertEquals("车A:震动报警", logs.getCarLogAlarms().get(0).getContent());
        assertEquals(1556668800000L, logs.getCarLogAlarms().get(0).getCreateDate().getTime());

        // The users reply is read through the same result-and-list shape as the track and the
        // logs.
        CarUsersResult users = JSON.parseObject("{\"result\":true,\"userCarDevices\":[{\"username\":\"13800000001\","
                + "\"remark\":\"家人\",\"createDate\":1556668800000}]}", CarUsersResult.class);
        assertEquals("家人", users.getUserCarDevices().get(0).getRemark());
    }

    @Test
    public void aRefusalKeepsItsCauseAndAnEmptyList() {
        // The refusal has no carLogAlarms key, yet the list comes back empty rather than null.
        CarLogsResult logs = JSON.parseObject("{\"result\":false,\"cause\":\"设备不存在\"}", CarLogsResult.class);
        assertFalse(logs.getResult());
        assertEquals("设备不存在", logs.getCause());
        assertTrue(logs.getCarLogAlarms().isEmpty());
    }
}
