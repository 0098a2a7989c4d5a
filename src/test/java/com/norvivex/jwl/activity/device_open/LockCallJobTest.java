/*
 * Each test adds a lock and rings it, getting the OpenDeviceWaitActivity the ring opens; the
 * CallInfo in its info extra ties later checks to that call. Answering leads to
 * DeviceListenActivity. From there a test opens the door, or rings again to end the call and its
 * microphone thread, or hands the call to another user. Results are read from outside the app: the
 * call log through HttpManager.incallLogs, and the other user's push through Lock.pushed.
 */
package com.norvivex.jwl.activity.device_open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseIncallLogBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.norvivex.jwl.LockTestCase;
import com.norvivex.jwl.bean.CallInfo;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Lock;

/**
 * A doorbell call pushed to the phone is answered and the door opened; the call is recorded as a remote open. Or
 * the call is handed (转接) to another user of the lock, whose phone the lock cloud pushes it to.
 */
public class LockCallJobTest extends LockTestCase {

    @Test
    public void theCallIsAnsweredAndTheDoorOpened() throws Exception {
        String deviceId = addLock("大门");
        Activity waiting = ring(deviceId);
        assertEquals(OpenDeviceWaitActivity.class, waiting.getClass());
        assertTrue(ProgramStart.visibleTexts(waiting).contains("大门"));
        // The call's id is kept from the intent so the log entry and the handed-over push can be
        // matched to this exact call.
        CallInfo info = (CallInfo) waiting.getIntent().getSerializableExtra("info");

        click(waiting, R.id.receive_call);
        Activity call = launch(ProgramStart.next(waiting));
        assertEquals(DeviceListenActivity.class, call.getClass());
        click(call, R.id.device_open);
        // Opening asks for confirmation; after 确定 the call screen finishes.
        press("确定");
        assertTrue(waitFor(call::isFinishing));

        // The log arrives on a callback; the reference holds the bean, and the wait below polls
        // it.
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
        // Index 0 is this call, the only ring made on this lock in this test.
        assertEquals(info.getIncallId(), logs.get().getData().getIncallLogs().get(0).getIncallId());
        // The entry must carry open type 4.
        assertEquals(4, logs.get().getData().getIncallLogs().get(0).getOpenLockType());
    }

    /** A visitor rings again during a call: the call screen closes, and the call's microphone with it. */
    @Test
    public void aSecondRingEndsTheCallAndItsMicrophone() throws Exception {
        String deviceId = addLock("大门");
        Activity waiting = ring(deviceId);
        click(waiting, R.id.receive_call);
        Activity call = launch(ProgramStart.next(waiting));
        // record is private and read by reflection; the test waits until the call screen has set
        // it, then keeps the thread it holds.
        Field record = DeviceListenActivity.class.getDeclaredField("record");
        record.setAccessible(true);
        assertTrue(waitFor(() -> record.get(call) != null));
        Thread microphone = (Thread) record.get(call);

        ring(deviceId);
        // The call screen is already finishing when ring returns, so it is checked without
        // waiting; the microphone thread may stop later, so that is polled.
        assertTrue(call.isFinishing());
        assertTrue(waitFor(() -> !microphone.isAlive()));
    }

    @Test
    public void theCallIsTransferredToAnotherUser() throws Exception {
        String deviceId = addLock("大门");
        // The returned identifier is used later to read what the lock cloud pushed to this user.
        String other = addUser(deviceId);
        Activity waiting = ring(deviceId);
        CallInfo info = (CallInfo) waiting.getIntent().getSerializableExtra("info");
        click(waiting, R.id.receive_call);
        Activity call = launch(ProgramStart.next(waiting));

        click(call, R.id.video_zhuanjie);
        // The handover choice is an AlertDialog with a list, and both the dialog and its list view
        // are awaited before an item is clicked.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(waitFor(call::isFinishing));
        // The other user's push is JSON for a CallInfo, and its incall id must equal that of the
        // handed-over call.
        assertEquals(info.getIncallId(), JSON.parseObject(Lock.pushed(other), CallInfo.class).getIncallId());
    }
}
