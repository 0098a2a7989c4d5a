package com.privovel.wsn.smarthome.ui;

import com.privovel.xb.R;

import org.junit.Test;

/** Job 23: security and privacy. */
public class SecurityJobTest extends HomeJobCase {

    /** The smart-home password is created (typed twice, saved on the server) and then shown as on. */
    @Test
    public void createsSmartHomePassword() throws Exception {
        SecuritySettingActivity security = clickTo(settings(), R.id.set_security);
        waitShows(security, "独立密码锁(已关闭)");
        CreatePasswordNumLockActivity create = clickTo(security, R.id.set_password);
        for (int round = 0; round < 2; round++)
            for (int key : new int[] { R.id.btn_item_1, R.id.btn_item_9, R.id.btn_item_8, R.id.btn_item_4 })
                click(create.findViewById(key));
        waitFor(create::isFinishing);

        waitShows(clickTo(settings(), R.id.set_security), "独立密码锁(已开启)");
    }
}
