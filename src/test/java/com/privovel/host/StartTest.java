/*
 * Checks two start-up paths. With no saved account, the launcher opens AppFirstActivity, which
 * shows the app name and moves on to LoginActivity. A database at version 59 keeps its
 * message_center rows when FinalDb opens it at version 69 with PrivovelDbUpdateListener.
 */
package com.privovel.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privovel.app.PrivovelDbUpdateListener;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.activity.login.LoginActivity;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void withNoSavedAccountTheSplashLeadsToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must name the splash activity, or the rest of the path tests the
        // wrong screen.
        assertEquals(AppFirstActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = ProgramStart.launch(launch);
        assertTrue(ProgramStart.visibleTexts(splash).contains(app.getString(com.privovel.app.R.string.app_name)));

        // No account is saved in a fresh test application, so the splash goes to the login screen
        // and not the main screen.
        Intent next = ProgramStart.next(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = ProgramStart.launch(next);
        assertTrue(ProgramStart.visibleTexts(login).contains("登录"));
    }

    /** A database from before version 60, opened by this version, keeps its message_center rows. */
    @Test
    public void anOldDatabaseKeepsItsMessageCenterRows() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("upgraded", 0, null);
        // The table has the old columns only; pusher and url do not exist yet.
        old.execSQL("CREATE TABLE message_center (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id, message, time,"
                + " custom_id, msg_type, message_id, top_level, pushed)");
        old.execSQL("INSERT INTO message_center (user_id, message, msg_type) VALUES ('10001', '欢迎使用', 'Notice')");
        // Marking the file as version 59 makes opening it at 69 run the update listener, not a
        // fresh create.
        old.setVersion(59);
        old.close();

        FinalDb.create(app, "upgraded", false, 69, new PrivovelDbUpdateListener());
        SQLiteDatabase db = app.openOrCreateDatabase("upgraded", 0, null);
        // Selecting pusher and url fails unless the upgrade added them, so this query also checks
        // the new columns.
        try (Cursor c = db.rawQuery("SELECT user_id, message, pusher, url FROM message_center", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("10001", c.getString(0));
            assertEquals("欢迎使用", c.getString(1));
        }
        db.close();
    }
}
