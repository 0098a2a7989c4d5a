package com.privovel.wsn.smarthome.ui.code_library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.ui.code_library.util.CodeDeviceUtil;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.CodeLib;

public class CodeSelectActivityTest extends HomeTestCase {

    /** Job 14: a TV model picked from the code library and saved as a remote of the code-library device. */
    @Test
    public void addsARemoteFromTheCodeLibrary() throws Exception {
        Map<Integer, String> codes = new LinkedHashMap<>();
        RCLibTemplateEnum.TV.getTemplateKeys().getKeys().forEach(k -> codes.put(k.getKv(), String.format("01%02X", k.getKv())));
        CodeLib.addModel(0x2000, "长虹", "LT32-876", codes);
        signInWithHome("我的家");
        int id = addDevice(65, "码库遥控");
        DeviceObj device = helper().getDevices().stream().filter(d -> d.getDeviceId() == id).findFirst().get();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeSelectActivity.class);
        intent.putExtra("device", CodeDeviceUtil.getInstance().getCodeDevices().get(0));
        intent.putExtra("select", "2");
        intent.putExtra("deviceObj", device);
        CodeSelectActivity select = open(intent, CodeSelectActivity.class);
        waitFor(() -> shows(select, "LT32-876"));
        clickText(select.getWindow().getDecorView(), "LT32-876");
        CodeModelMatchActivity match = open(ProgramStart.next(select), CodeModelMatchActivity.class);
        click(match.findViewById(R.id.button_save));
        Intent[] next = { null };
        waitFor(() -> (next[0] = ProgramStart.next(match)) != null);
        assertEquals(CodeMainActivity.class.getName(), next[0].getComponent().getClassName());
        next[0].putExtra("deviceObj", device);
        CodeMainActivity main = open(next[0], CodeMainActivity.class);
        waitFor(() -> shows(main, "LT32-876"));
    }
}
