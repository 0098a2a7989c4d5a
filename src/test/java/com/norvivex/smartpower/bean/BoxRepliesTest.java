/*
 * Checks that fastjson fills the box beans from the router's JSON replies: live channel readings,
 * timers, the leakage check plan, alarms and monthly power. The last test also checks how
 * BoxPower.getSortPower orders power entries using the channel list, which links each channel to
 * its head.
 */
package com.norvivex.smartpower.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The router's replies read into the box beans, as the box screens read them. */
public class BoxRepliesTest {

    @Test
    public void realtimeChannelsKeepTheirMeasuresAndStates() {
        // fastjson matches each JSON key to a bean property, so keys such as "aT" and "aLd" must
        // keep their exact case to reach getaT and getaLd.
        BoxChannel box = JSON.parseObject("{\"success\":true,\"message\":\"成功\",\"data\":[{\"addr\":3,\"mac\":\"M1\","
                + "\"title\":\"照明\",\"oc\":true,\"enableNetCtrl\":true,\"control\":false,\"gatherAddr\":-1,"
                + "\"aT\":31.5,\"aV\":220,\"aA\":1.5,\"aLd\":12,\"aW\":330,\"power\":7.25,\"mxgl\":0.5}]}", BoxChannel.class);
        assertTrue(box.isSuccess());
        ChannelData c = box.getData().get(0);
        assertEquals(3, c.getAddr());
        assertTrue(c.isOc());
        assertFalse(c.isControl());
        // -1 is kept as a plain int, not treated as a missing value.
        assertEquals(-1, c.getGatherAddr());
        // A delta of 0 works because 31.5, 220, 12, 330 and 7.25 are all exact in binary floating
        // point.
        assertEquals(31.5f, c.getaT(), 0);
        assertEquals(220f, c.getaV(), 0);
        assertEquals(12f, c.getaLd(), 0);
        assertEquals(330f, c.getaW(), 0);
        assertEquals(7.25f, c.getPower(), 0);
    }

    @Test
    public void timersLeakagePlanAndAlarmsAreRead() {
        // "channel" and "weekday" hold comma-joined lists, but they stay single strings.
        Timer timer = JSON.parseObject("{\"success\":true,\"data\":[{\"autoid\":\"4\",\"status\":\"关\",\"time\":\"07:30\","
                + "\"channel\":\"1,3\",\"weekday\":\"一,三\"}]}", Timer.class);
        // autoid is a quoted string in the reply and is read as a String, not a number.
        assertEquals("4", timer.getData().get(0).getAutoid());
        assertEquals("一,三", timer.getData().get(0).getWeekday());

        Leakage leakage = JSON.parseObject("{\"success\":true,\"data\":{\"enableCheck\":true,"
                + "\"lastCheckDate\":\"2019-05-01 08:00:00\",\"checkDateCfg\":\"15,08,00\"}}", Leakage.class);
        assertTrue(leakage.getData().isEnableCheck());
        assertEquals("15,08,00", leakage.getData().getCheckDateCfg());

        // Alarm rows sit one level deeper than the other replies, under data.datas, and auto_id
        // arrives as a number.
        BoxAlarm alarm = JSON.parseObject("{\"success\":true,\"data\":{\"datas\":[{\"auto_id\":88,\"time\":\"2019-05-01 08:00:00\","
                + "\"node\":\"照明\",\"info\":\"过载\",\"typeNumber\":2}]}}", BoxAlarm.class);
        assertEquals(88, alarm.getData().getDatas().get(0).getAuto_id());
        assertEquals("过载", alarm.getData().getDatas().get(0).getInfo());
    }

    /** Monthly power: each head channel (gatherAddr -1) comes before the channels gathered under it, groups by address. */
    @Test
    public void monthPowerIsGroupedUnderItsHeadChannels() {
        BoxChannel channels = JSON.parseObject("{\"data\":[{\"addr\":5,\"gatherAddr\":-1},{\"addr\":2,\"gatherAddr\":-1},"
                + "{\"addr\":9,\"gatherAddr\":5},{\"addr\":4,\"gatherAddr\":2}]}", BoxChannel.class);
        // Power entries arrive in no particular order.
        BoxPower power = JSON.parseObject("{\"success\":true,\"data\":[{\"addr\":9,\"electricity\":1.5},{\"addr\":5,\"electricity\":3},"
                + "{\"addr\":4,\"electricity\":2},{\"addr\":2,\"electricity\":4}]}", BoxPower.class);
        // Before sorting, getData keeps the reply's order, so the first entry is address 9.
        assertEquals(1.5f, power.getData().get(0).getElectricity(), 0);

        List<Long> order = new ArrayList<Long>();
        // getSortPower needs both the channel list, which links each channel to its head, and the
        // power rows to reorder.
        for (BoxPower.Data d : power.getSortPower(channels, power.getData()))
            order.add(d.getAddr());
        // Heads 5 and 2 sort to 2, 5; each is then followed by its gathered channel (2 by 4, 5 by
        // 9), giving [2, 4, 5, 9].
        assertEquals("[2, 4, 5, 9]", order.toString());
    }
}
