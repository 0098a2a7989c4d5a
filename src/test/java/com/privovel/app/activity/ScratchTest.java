package com.privovel.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;
import com.privovel.app.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScratchTest extends AppTestCase {
    @Test
    public void main() throws Exception {
        Accounts.signIn();
        Activity first = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), com.privovel.app.activity.login.AppFirstActivity.class));
        Intent i = Wait.started(first);
        Activity main = ProgramStart.launch(i);
        for (int k = 0; k < 6; k++) { Wait.until("x", () -> false == true || true); Thread.sleep(500); }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        ProgramStart.show(main, "scratch-main");
        Intent n; while ((n = ProgramStart.next(main)) != null) System.out.println("STARTED " + n);
    }
}
