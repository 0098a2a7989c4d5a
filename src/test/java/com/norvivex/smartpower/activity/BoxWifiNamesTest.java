package com.norvivex.smartpower.activity;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.norvivex.smartpower.bean.WifiBean;
import com.privovel.host.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The box's own Wi-Fi list (its /wifis.xml): names with UTF-8 bytes written as \xNN, read as the network screen reads them. */
public class BoxWifiNamesTest extends AppTestCase {

    @Test
    public void escapedBytesInWifiNamesBecomeTheirCharacters() {
        String reply = "{\"code\":0,\"curwifi\":\"\\xe5\\xae\\xb6-5G\",\"data\":[{\"wifi\":\"Office\"},{\"wifi\":\"\\xe5\\xae\\xb6WiFi\"}]}";
        WifiBean wifi = JSON.parseObject(reply.replace("\\x", "&&&@9@"), WifiBean.class);
        BoxUpdateNetActivity screen = Robolectric.buildActivity(BoxUpdateNetActivity.class).get();
        assertEquals("家-5G", screen.wifiFilter(wifi.getCurwifi()));
        assertEquals("Office", screen.wifiFilter(wifi.getData().get(0).getWifi()));
        assertEquals("家WiFi", screen.wifiFilter(wifi.getData().get(1).getWifi()));
    }
}
