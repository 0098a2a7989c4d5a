/*
 * Loads a signed-in user's contacts through ContactDBHelper and blocks until the refresh reports
 * success.
 */
package com.privovel.app;

import com.privovel.app.interfaces.IContactDataRefreshListener;
import com.privovel.app.model.help.ContactDBHelper;

import org.robolectric.RuntimeEnvironment;

/** The signed-in person's contacts as the contact list loads them from the server into the phone's store. */
public final class Contacts {

    private Contacts() {
    }

    public static void load(String me) throws Exception {
        // A one-slot array lets the anonymous listener set the flag that the wait reads.
        boolean[] loaded = new boolean[1];
        ContactDBHelper.getInstance(RuntimeEnvironment.getApplication()).asynRefreshContacts(me, new IContactDataRefreshListener() {
            @Override
            public void refreshSuccess() {
                loaded[0] = true;
            }

            @Override
            public void refreshFaile(Throwable t, String msg) {
                // A failed refresh becomes an AssertionError that carries the reported message.
                throw new AssertionError("the contacts did not load: " + msg);
            }
        });
        // The main looper has to run for the refresh's callbacks to arrive; Wait.until gives up
        // after about 10 s.
        Wait.until("the contacts", () -> loaded[0]);
    }
}
