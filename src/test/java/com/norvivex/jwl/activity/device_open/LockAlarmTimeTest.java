/*
 * Opens the in-call settings screen the way the call screen does, with a fresh ring's id and the
 * deviceId, then goes on to the security screen. There it picks 60 seconds from the infrared alarm
 * popup and checks the label shown. It also reads the lock's stored setting back with
 * HttpManager.getDeviceSetting, whose callback fills an AtomicReference the test polls.
 */
package com.norvivex.jwl.activity.device_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseSettingBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.norvivex.jwl.LockTestCase;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.Lock;

/** The lock's security settings in a call: the infrared alarm's length is picked from its list and shown. */
public class LockAlarmTimeTest extends LockTestCase {

    @Test
    public void theInfraredAlarmLastsTheTimePicked() throws Exception {
        String deviceId = addLock("大门");
        // as DeviceListenActivity opens the settings during the call
        Intent intent = new Intent(app(), SetActivity.class);
        // The id returned by Lock.ring becomes the incallId extra, so the settings run inside an
        // actual call.
        intent.putExtra("incallId", Lock.ring(deviceId));
        intent.putExtra("deviceId", deviceId);
        Activity security = open(launch(intent), R.id.manager_soft);
        assertEquals(SoftManagerActivity.class, security.getClass());

        click(security, R.id.ray_check_relative);
        // The time list is a PopupWindow; the application shadow returns the one shown most
        // recently, which is the list this tap opened.
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(times.getContentView().findViewById(R.id.set_time_60));

        TextView shown = security.findViewById(R.id.ray_warn_time);
        // The label is polled rather than read once, and a choice of 60 must show as 60秒.
        assertTrue(waitFor(() -> "60秒".equals(shown.getText().toString())));
        AtomicReference<ResponseSettingBean> lock = new AtomicReference<>();
        HttpManager.getInstance(app()).getDeviceSetting(userId, token, deviceId, new HttpDataCallBack<ResponseSettingBean>() {
            public void httpDateCallback(ResponseSettingBean setting) {
                lock.set(setting);
            }

            public void httpException(ExceptionHandle.ResponeThrowable e) {
            }

            public void complet() {
            }
        });
        assertTrue(waitFor(() -> lock.get() != null));
        // Reading the setting back checks that the choice was saved, not only displayed: picking
        // 60 seconds must store 60.
        assertEquals(60, lock.get().getData().getDeviceSetting().getIrWarningTime());
    }
}
