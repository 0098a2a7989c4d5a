package com.privovel.wsn.smarthome.ui.code_library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.enums.RCLibTemplateEnum;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.listener.IOperaLibListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseRCLibEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.obj.RCLibTemplateKeyItem;
import com.privovel.wsn.smarthome.ui.HomeJobCase;
import com.privovel.wsn.smarthome.ui.LogInfoActivity;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.Home;

/** A code-library IR converter with a TV remote made from the library. */
public class CodeLibraryJobsTest extends HomeJobCase {

    private static final int TV_POWER = 0x200B;

    /** From the remote's menu, learn the TV's power key from the real remote and save it. */
    @Test
    public void learnsKeyFromRemote() throws Exception {
        DeviceObj converter = converterWithTvRemote("");
        CodeMainActivity remote = openRemote(converter);
        click(remote.findViewById(R.id.code_more_bt));
        clickInDialog("按键学习");

        CodeStudyActivity study = open(next(remote));
        click(study.findViewById(R.id.text_tv_power));
        // the user points the TV's own remote at the converter and presses power (real time only:
        // the learning screen gives up after 20 s of its clock, which the spinner's frames advance)
        for (int i = 0; i < 200 && !Home.learnCode(homeId, converter.getDeviceId(), "26CB0A4F"); i++)
            Thread.sleep(50);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "学习完成".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> ShadowToast.showedToast("按键保存成功!"));
    }

    /** Press a learnt key (the home's log shows the remote used), then rename the remote in its settings. */
    @Test
    public void usesAndRenamesRemote() throws Exception {
        DeviceObj converter = converterWithTvRemote("26CB0A4F");
        CodeMainActivity remote = openRemote(converter);
        click(remote.findViewById(R.id.text_tv_power));
        Activity log = open(new Intent(RuntimeEnvironment.getApplication(), LogInfoActivity.class).putExtra("mLogCode", "LOG_OP"));
        waitShows(log, "使用遥控器【客厅电视】");

        click(remote.findViewById(R.id.code_more_bt));
        clickInDialog("模板设置");
        CodeSettingActivity settings = open(next(remote));
        ListView list = settings.findViewById(R.id.code_list);
        waitShows(settings, "客厅电视");
        click(list.getChildAt(0).findViewById(R.id.bt_template_rename));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.remark)).setText("卧室电视");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_yes));
        waitShows(settings, "卧室电视");
    }

    /** Back on the remote screen from another one (it reloads its remotes), the remote is shown once, not once more. */
    @Test
    public void showsRemoteOnceOnReturn() throws Exception {
        DeviceObj converter = converterWithTvRemote("");
        topScreenIs(CodeMainActivity.class);
        ActivityController<CodeMainActivity> remote = Robolectric.buildActivity(CodeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CodeMainActivity.class).putExtra("deviceObj", converter)).setup();
        waitShows(remote.get(), "客厅电视");
        Fragment shown = remote.get().getSupportFragmentManager().getFragments().get(0);
        remote.pause().stop().restart().resume();
        waitFor(() -> !remote.get().getSupportFragmentManager().getFragments().equals(Collections.singletonList(shown)));
        assertEquals(1, remote.get().getSupportFragmentManager().getFragments().size());
    }

    /** The converter joins and gets a TV remote whose power key holds powerCode, saved as the matching screens save one. */
    private DeviceObj converterWithTvRemote(String powerCode) throws Exception {
        int id = join(DeviceEnum.IR_CONVERTER_CodeLibrary.getTypeId(), "万能遥控器");
        DeviceObj converter = SmartHomeApp.getInstanceHelper().getDevice(id);
        List<RCLibKeyObj> keys = new ArrayList<>();
        for (RCLibTemplateKeyItem item : RCLibTemplateEnum.TV.getTemplateKeys().getKeys()) {
            RCLibKeyObj key = new RCLibKeyObj();
            key.setKeyId(item.getKv());
            key.setKeyName(item.getName());
            key.setKeyValue(item.getKv() == TV_POWER ? powerCode : "");
            keys.add(key);
        }
        boolean[] added = { false };
        IOperaLibListener listener = new IOperaLibListener() {
            @Override
            public void handleBaseLibRCEdit(BaseRCLibEdit edit) {
                added[0] |= edit.isResult();
            }
        };
        MessageHelper.addOperaLibListener(listener);
        RCLibHelper.addRCLibGroupTemplate(converter, RCLibTemplateEnum.TV.getId(), "客厅电视", keys, null);
        waitFor(() -> added[0]);
        MessageHelper.removeOperaLibListener(listener);
        return converter;
    }

    /** What the converter's tile starts (DeviceListView); its only remote is shown at once. */
    private CodeMainActivity openRemote(DeviceObj converter) throws Exception {
        topScreenIs(CodeMainActivity.class);
        CodeMainActivity remote = open(new Intent(RuntimeEnvironment.getApplication(), CodeMainActivity.class).putExtra("deviceObj", converter));
        waitShows(remote, "客厅电视");
        return remote;
    }

    private static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }
}
