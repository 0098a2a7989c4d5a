package com.norvivex.jwl.activity.device_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseIncallLogBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.norvivex.jwl.LockTestCase;
import com.norvivex.jwl.bean.CallInfo;
import com.norvivex.jwl.utils.TimeUtil;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.Lock;

/** Job 8: a doorbell call is answered and the door opened from the phone; the call is recorded as a remote open. */
public class LockCallJobTest extends LockTestCase {

    @Test
    public void theCallIsAnsweredAndTheDoorOpened() throws Exception {
        String deviceId = addLock("大门");
        CallInfo info = new CallInfo();
        info.setIncallId(Lock.ring(deviceId));
        info.setDeviceId(deviceId);
        info.setDeviceName("大门");
        info.setSerial(Lock.serialOf(deviceId));
        info.setServerIp(System.getProperty("privovel.host", "127.0.0.1"));
        info.setDeviceManager(true);
        // the incoming call screen, as the call's notification opens it
        Intent ring = new Intent(app(), OpenDeviceWaitActivity.class);
        ring.putExtra("info", info);
        ring.putExtra("time", TimeUtil.getYMDHMS(System.currentTimeMillis()));
        ring.putExtra("id", 1);
        Activity waiting = launch(ring);
        assertTrue(ProgramStart.visibleTexts(waiting).contains("大门"));

        click(waiting, R.id.receive_call);
        Activity call = launch(ProgramStart.next(waiting));
        assertEquals(DeviceListenActivity.class, call.getClass());
        click(call, R.id.device_open);
        press("确定");
        assertTrue(waitFor(call::isFinishing));

        final AtomicReference<ResponseIncallLogBean> logs = new AtomicReference<>();
        HttpManager.getInstance(app()).incallLogs(userId, token, "0", deviceId, new HttpDataCallBack<ResponseIncallLogBean>() {
            @Override
            public void httpDateCallback(ResponseIncallLogBean bean) {
                logs.set(bean);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e) {
            }

            @Override
            public void complet() {
            }
        });
        assertTrue(waitFor(() -> logs.get() != null));
        assertEquals(info.getIncallId(), logs.get().getData().getIncallLogs().get(0).getIncallId());
        assertEquals(4, logs.get().getData().getIncallLogs().get(0).getOpenLockType());
    }
}
