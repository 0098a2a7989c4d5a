package com.norvivex.jwl.activity.device_open;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

/** An alarm contact added to a duress password is listed among its contacts. */
public class LockAlarmContactsJobTest extends LockTestCase {

    @Test
    public void anAlarmContactIsAddedToADuressPassword() throws Exception {
        String deviceId = addLock("大门");
        String[] duress = addPassword(deviceId, "2", "112233", "挟持");
        // as XieChiPwsdPopu opens the contacts of the duress password
        Intent intent = new Intent(app(), WarnPersonActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("type", "1");
        intent.putExtra("id", duress[0]);
        intent.putExtra("pfId", duress[1]);
        Activity contacts = launch(intent);

        // as AddAlarmPopu opens the form with the same extras
        Intent form = new Intent(intent).setClass(app(), AddAlarmActivity.class);
        Activity add = launch(form);
        type(add, R.id.alarm_name, "王阿姨");
        type(add, R.id.alarm_phone, "13912345678");
        click(add, R.id.alarm_ok);
        assertTrue(waitFor(add::isFinishing));

        back(contacts, ProgramStart.next(add));
        assertTrue(waitForText(contacts, "王阿姨"));
    }
}
