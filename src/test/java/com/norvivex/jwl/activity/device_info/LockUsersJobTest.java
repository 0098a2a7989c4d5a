/*
 * Feeds the contact picker from PhoneBook, a ContentProvider registered under the contacts
 * authority, whose static number the test sets. The first test registers another account and ties
 * it to the lock. The user-add screen then starts ContactsActivity for a result, the test picks
 * the first row and hands the result back through the shadow. The user list must then show that
 * account as 通用用户. The second test registers TwoNumbers and expects both of its contact's numbers
 * to be offered.
 */
package com.norvivex.jwl.activity.device_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import com.norvivex.jwl.LockTestCase;
import com.privovel.host.Accounts;
import com.privovel.host.ProgramStart;
import com.privovel.xb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The administrator adds another person's account to the lock; the user list shows them as an ordinary user. */
public class LockUsersJobTest extends LockTestCase {

    /** The phone's address book: one contact, the other person. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so the test can set it on the class; whatever it holds when a phone query runs
         * is returned as the contact's only number.
         */
        static String number;

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and each added row must
            // have exactly that many values. The rows here assume one column for phone queries and
            // two, id and name, for all others.
            MatrixCursor c = new MatrixCursor(projection);
            // Any URI under the phone table gets the number; every other query gets one contact,
            // id 1, named 邻居.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()))
                c.addRow(new Object[] { number });
            else
                c.addRow(new Object[] { 1L, "邻居" });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anAddedUserIsListed() throws Exception {
        String other = Accounts.register();
        lockAccount(other);
        addLock("大门");
        Activity users = open(details(), R.id.device_user_layout);
        assertEquals(UserListActivity.class, users.getClass());

        menu(users, R.id.add);
        Activity add = launch(ProgramStart.next(users));
        // the person is picked from the phone's contacts
        PhoneBook.number = other;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Contacts permission is granted so the picker can query the provider.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(add, R.id.user_image);
        // The shadow records the request for a result instead of running it, so the test launches
        // the intent itself.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ContactsActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity contacts = launch(pick.intent);
        final RecyclerView rows = contacts.findViewById(R.id.contact_recycler);
        assertTrue(waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null));
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        menu(contacts, R.id.complete);
        assertTrue(contacts.isFinishing());
        // The picker's result code and data are delivered back to the add screen by hand, as the
        // platform would after the picker finishes.
        shadowOf(add).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        click(add, R.id.user_add);
        assertTrue(waitFor(add::isFinishing));

        back(users, ProgramStart.next(add));
        assertTrue(waitForText(users, other));
        // 通用用户 is the ordinary-user label, as opposed to the administrator.
        assertTrue(ProgramStart.visibleTexts(users).contains("通用用户"));
    }

    /** A contact with two mobile numbers. */
    public static class TwoNumbers extends PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                // Two phone rows for the same contact 邻居.
                c.addRow(new Object[] { "13800000001" });
                c.addRow(new Object[] { "13900000002" });
            } else
                c.addRow(new Object[] { 1L, "邻居" });
            return c;
        }
    }

    @Test
    public void eachNumberOfAContactIsOffered() throws Exception {
        Robolectric.setupContentProvider(TwoNumbers.class, ContactsContract.AUTHORITY);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(app(), ContactsActivity.class);
        intent.putExtra("type", "3");
        Activity contacts = launch(intent);
        // Waiting for the second number, then checking the first, shows that both rows of one
        // contact are offered.
        assertTrue(waitForText(contacts, "13900000002"));
        assertTrue(ProgramStart.visibleTexts(contacts).contains("13800000001"));
    }
}
