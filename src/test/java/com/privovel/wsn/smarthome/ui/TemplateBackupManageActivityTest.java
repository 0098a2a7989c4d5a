package com.privovel.wsn.smarthome.ui;

import com.privovel.xb.R;

import org.junit.Test;

public class TemplateBackupManageActivityTest extends RemoteTestCase {

    /** Job 13: a remote template of the home backed up, then listed among my backups. */
    @Test
    public void backsUpARemoteTemplate() throws Exception {
        signInWithHome("我的家");
        int ir = addDevice(64, "红外伴侣");
        addTemplate(ir, 5, "客厅电视");
        TemplateBackupManageActivity a = open(TemplateBackupManageActivity.class);
        menu(a, R.id.backup);
        waitFor(() -> dialogShows("【红外伴侣】客厅电视"));
        click(dialog().findViewById(R.id.button_sure));
        waitFor(() -> "模板保存成功".equals(toast()));
        waitFor(() -> shows(a, "【电视机遥控】客厅电视"));
    }
}
