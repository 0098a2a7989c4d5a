/*
 * Checks that AppSignHelper, on an app whose package carries a single replaced signature, reports
 * a beta build and puts the beta label before the version name.
 */
package com.privovel.wsn.smarthome.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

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
        Application app = RuntimeEnvironment.getApplication();
        // The signatures are replaced on Robolectric's package info before the helper is built, so
        // the helper sees them whether it reads them when built or when asked.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        AppSignHelper helper = new AppSignHelper(app);
        assertTrue(helper.isBetaVersion());
        // The label and the version name are joined by a full-width colon, with no space.
        assertEquals("内测版：2.4.0", helper.getVersionNameWithSignatureCheck());
    }
}
