/*
 * Checks two refusals around temporary passwords. The first test stores three passwords straight
 * through HttpManager and counts successful callbacks in an AtomicInteger. Once all three have
 * answered, it opens the password screen, where the add action must show the limit toast and start
 * nothing. The second launches the add screen directly with deviceId and type extras and types two
 * different passwords. It expects the mismatch toast, and the screen must stay open.
 */
package com.norvivex.jwl.activity.device_info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.bribevex.android.jwlandroidlib.ResponseBean.BaseBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.norvivex.jwl.LockTestCase;
import com.norvivex.jwl.utils.TimeUtil;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

/** The temporary password rules: three at most on a lock, and a new one typed twice alike. */
public class LockPasswordRulesTest extends LockTestCase {

    @Test
    public void aFourthTemporaryPasswordIsRefused() throws Exception {
        String deviceId = addLock("大门");
        // three made earlier, as the add screen sends them
        AtomicInteger made = new AtomicInteger();
        // Makes names 访客1 to 访客3 with passwords 246801 to 246803, each valid from now for one
        // hour.
        for (int i = 1; i <= 3; i++) {
            HttpManager.getInstance(app()).updateTempPassword(userId, token, deviceId, "访客" + i, "24680" + i,
                    TimeUtil.getYMDHM(System.currentTimeMillis()), TimeUtil.getYMDHM(TimeUtil.addHours(1)),
                    new HttpDataCallBack<BaseBean>() {
                        public void httpDateCallback(BaseBean b) {
                            // Only success callbacks count, so a failed request leaves the counter
                            // short and the wait below fails.
                            made.incrementAndGet();
                        }

                        public void httpException(ExceptionHandle.ResponeThrowable e) {
                        }

                        public void complet() {
                        }
                    });
        }
        // Waiting for all three answers means the password screen starts with three passwords
        // already stored.
        assertTrue(waitFor(() -> made.get() == 3));

        Activity passwords = open(details(), R.id.device_zhiwen_layout);
        // 访客3 appearing shows the list has loaded before the add is tried.
        assertTrue(waitForText(passwords, "访客3"));
        menu(passwords, R.id.add);
        assertTrue(waitForToast("最多只能添加三个临时密码"));
        assertNull(ProgramStart.next(passwords));
    }

    @Test
    public void aPasswordTypedDifferentlyTheSecondTimeIsRefused() throws Exception {
        String deviceId = addLock("大门");
        Intent intent = new Intent(app(), AddTempPwsdActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("type", "1");
        Activity add = launch(intent);
        type(add, R.id.new_pwsd_edit, "135790");
        // The confirmation differs from the first entry only in its last digit, 135790 against
        // 135791.
        type(add, R.id.ok_new_pwsd_edit, "135791");
        type(add, R.id.ok_new_pwsd_name_edit, "保洁");
        menu(add, R.id.complete);

        assertTrue(waitForToast("新密码和确认密码不一样"));
        assertFalse(add.isFinishing());
    }
}
