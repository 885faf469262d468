/*
 * Checks the deleted-contacts flow. The scan from the home row lists raw contacts flagged deleted,
 * and the list screen's restore-all and restore-selected actions clear that flag. flaggedNames
 * queries the raw contacts table for deleted = 1 to see which flags remain.
 * ContactsBackupActivity.deletedContactList is the scanned list that both screens share.
 */
package com.zentarel.number.backup.and.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import models.DeletedContact;
import stubs.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeletedContactsTest {
    private ContactsProviderStandIn contacts;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Host.loadNativeLib();
        contacts = Host.contacts();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Adds three flagged contacts and one unflagged, so a correct scan finds exactly three.
     */
    private DeletedContactListActivity scanFlagged() throws Exception {
        contacts.addContact("Alice", "555-0101", true);
        contacts.addContact("Bob", "555-0102", true);
        contacts.addContact("Carol", "555-0103", true);
        contacts.addContact("Dan", "555-0104", false);
        return Host.next(Host.runHomeRow(home, R.id.llDeletedContact));
    }

    private List<String> flaggedNames() {
        List<String> names = new ArrayList<>();
        // try-with-resources closes the cursor even if a read fails.
        try (Cursor rows = home.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, "deleted = 1", null, null)) {
            while (rows.moveToNext()) {
                names.add(rows.getString(rows.getColumnIndex("display_name")));
            }
        }
        return names;
    }

    @Test
    public void scanListsContactsFlaggedDeleted() throws Exception {
        DeletedContactListActivity list = scanFlagged();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rvContact)).getAdapter().getItemCount());
        // The shared list keeps the provider's order, so its first entry is the first contact
        // added.
        DeletedContact first = (DeletedContact) ContactsBackupActivity.deletedContactList.get(0);
        assertEquals("Alice", first.name);
        assertEquals("555-0101", first.number);
    }

    @Test
    public void scanWithNothingFlaggedOpensNoList() throws Exception {
        contacts.addContact("Dan", "555-0104", false);
        ContactsBackupActivity scan = Host.runHomeRow(home, R.id.llDeletedContact);
        assertEquals("No deleted contacts found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void restoreAllUnflagsEveryContact() throws Exception {
        DeletedContactListActivity list = scanFlagged();
        list.findViewById(R.id.tvRestoreAll).performClick();
        // 2 s of main-thread time lets the restore finish. No flag remains, the shared list is
        // empty, and after a further 100 ms the list shows no rows.
        Host.idle(2000);
        assertEquals(List.of(), flaggedNames());
        assertEquals("All Contacts Restored...", ShadowToast.getTextOfLatestToast());
        assertTrue(ContactsBackupActivity.deletedContactList.isEmpty());
        Host.idle(100);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rvContact)).getChildCount());
    }

    @Test
    public void restoreSelectedUnflagsTickedContactsOnly() throws Exception {
        DeletedContactListActivity list = scanFlagged();
        list.findViewById(R.id.tvRestoreSelected).performClick();
        // With nothing ticked, the action only shows a toast.
        assertEquals("First select Contact To Restore...", ShadowToast.getTextOfLatestToast());

        RecyclerView rows = list.findViewById(R.id.rvContact);
        ((CheckBox) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbSelect)).setChecked(true);
        list.findViewById(R.id.tvRestoreSelected).performClick();
        // The test waits for the closing toast rather than for a fixed time.
        Host.waitFor(() -> "Restored Contacts.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Alice", "Carol"), flaggedNames());
        assertEquals(2, rows.getAdapter().getItemCount());
        // The restored contact leaves the shared list, so the former third entry moves up to index
        // 1.
        assertEquals("555-0103", ((DeletedContact) ContactsBackupActivity.deletedContactList.get(1)).number);
    }
}
