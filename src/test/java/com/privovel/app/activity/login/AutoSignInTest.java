package com.privovel.app.activity.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.privovel.app.activity.TableMainActivity;
import com.privovel.host.Accounts;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: a saved account is checked again at the start and leads to the main screen. */
public class AutoSignInTest extends AppTestCase {

    @Test
    public void aSavedAccountGoesStraightToTheMainScreen() throws Exception {
        Accounts.signIn();
        Intent next = ProgramStart.next(ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AppFirstActivity.class)));
        assertEquals(TableMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
