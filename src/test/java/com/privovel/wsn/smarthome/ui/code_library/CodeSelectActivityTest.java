package com.privovel.wsn.smarthome.ui.code_library;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import com.privovel.host.ProgramStart;
import com.privovel.wsn.smarthome.HomeTestCase;
import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.CodeLib;
import standin.server.Home;

public class CodeSelectActivityTest extends HomeTestCase {

    /**
     * From the converter's remote screen, a TV remote added: its brand picked from the code library,
     * its power key matched, saved; the remote screen, opened again, shows it.
     */
    @Test
    public void addsARemoteFromTheCodeLibrary() throws Exception {
        Map<Integer, String> codes = new LinkedHashMap<>();
        RCLibTemplateEnum.TV.getTemplateKeys().getKeys().forEach(k -> codes.put(k.getKv(), String.format("01%02X", k.getKv())));
        CodeLib.addModel(0x2000, "长虹", "LT32-876", codes);
        signInWithHome("我的家");
        int id = addDevice(65, "码库遥控");
        DeviceObj device = helper().getDevices().stream().filter(d -> d.getDeviceId() == id).findFirst().get();

        // what the converter's tile starts (DeviceListView)
        ActivityController<CodeMainActivity> main = Robolectric.buildActivity(CodeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CodeMainActivity.class).putExtra("deviceObj", device)).setup();
        click(main.get().findViewById(R.id.code_more_bt));
        clickText(dialog(), "添加模板");
        main.pause().stop();
        CodeAddActivity add = open(ProgramStart.next(main.get()), CodeAddActivity.class);
        clickText(add.getWindow().getDecorView(), "电视");
        CodeSelectActivity select = open(ProgramStart.next(add), CodeSelectActivity.class);
        waitFor(() -> shows(select, "长虹"));
        clickText(select.getWindow().getDecorView(), "长虹");
        CodeSmartMatchActivity match = open(ProgramStart.next(select), CodeSmartMatchActivity.class);
        waitFor(() -> shows(match, "(1/1)"));
        click(match.findViewById(R.id.text_match));
        clickText(dialog(), "有反应");
        clickText(dialog(), "都有反应");
        ((EditText) dialog().findViewById(R.id.code_edit_device)).setText("客厅电视");
        click(dialog().findViewById(R.id.device_save));
        Intent[] back = { null };
        waitFor(() -> (back[0] = ProgramStart.next(match)) != null);

        // as the system starts it: the running remote screen takes the intent when the manifest makes it singleTask
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back[0].getComponent(), 0);
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK)
            open(back[0], CodeMainActivity.class);
        main.newIntent(back[0]).restart().resume();
        waitFor(() -> shows(main.get(), "客厅电视"));
    }

    /** By 快速匹配, the converter learns a press of the TV's own remote; the library's model holding that code is listed. */
    @Test
    public void matchesARemoteByItsCode() throws Exception {
        int row = CodeLib.addModel(0x2000, "康佳", "LED42", Collections.singletonMap(0x200B, "5AA50F77"));
        signInWithHome("我的家");
        int id = addDevice(65, "码库遥控");
        DeviceObj device = helper().getDevices().stream().filter(d -> d.getDeviceId() == id).findFirst().get();

        CodeMainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), CodeMainActivity.class).putExtra("deviceObj", device), CodeMainActivity.class);
        click(main.findViewById(R.id.code_more_bt));
        clickText(dialog(), "添加模板");
        CodeAddActivity add = open(ProgramStart.next(main), CodeAddActivity.class);
        clickText(add.getWindow().getDecorView(), "电视");
        CodeSelectActivity select = open(ProgramStart.next(add), CodeSelectActivity.class);
        click(select.findViewById(R.id.button_fastex));
        CodeMatchActivity match = open(ProgramStart.next(select), CodeMatchActivity.class);
        click(match.findViewById(R.id.text_test));
        // the user points the TV's own remote at the converter and presses power
        for (int i = 0; i < 100 && !Home.learnCode(helper().getHomeId(), id, "5AA50F77"); i++)
            Thread.sleep(50);
        waitFor(() -> shows(match, String.valueOf(row)));
    }
}
