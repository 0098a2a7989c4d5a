package com.privovel.wsn.smarthome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSignHelperTest {

    @Test
    public void aBuildWithoutTheReleaseSignatureIsLabelledBeta() {
        AppSignHelper helper = new AppSignHelper(RuntimeEnvironment.getApplication());
        assertTrue(helper.isBetaVersion());
        assertEquals("内测版：2.4.0", helper.getVersionNameWithSignatureCheck());
    }
}
