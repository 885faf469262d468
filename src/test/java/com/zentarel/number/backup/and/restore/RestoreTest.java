/*
 * Robolectric tests of restoring contacts from a backup file. setUp calls Host.loadNativeLib and
 * Host.contacts, then writes one vCard backup into Host.backupFolder() with three cards, one of
 * which lacks a phone number. One test walks the list, details and restore screens; the other two
 * open the restore screen directly, answer its dialog with Allow or Don't, and read the contacts
 * provider back.
 */
package com.zentarel.number.backup.and.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import utils.ActivityHelper;

@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    private File backupFile;

    @Before
    public void setUp() throws Exception {
        Host.loadNativeLib();
        Host.contacts();
        // The details screen shows this name without .vcf after "Date : ", so renaming the file
        // changes that expected text.
        backupFile = new File(Host.backupFolder(), "02-03-2026 04-05-06.vcf");
        backupFile.getParentFile().mkdirs();
        // Carol has no TEL line and every expected count below is 2, so a card without a phone is
        // neither counted, listed nor inserted.
        Files.writeString(backupFile.toPath(), "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Alice\r\nTEL:555-0101\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bob\r\nTEL:555-0102\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Carol\r\nEND:VCARD\r\n");
    }

    @Test
    public void backupRowShowsDetailsAndLeadsToRestore() throws Exception {
        ContactsBackupListActivity list = Robolectric.buildActivity(ContactsBackupListActivity.class).setup().get();
        Host.waitForDialogToClose();
        ((RecyclerView) list.findViewById(R.id.rvBackup)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ContactsBackupDetailsActivity details = Host.next(list);
        assertEquals("Date : 02-03-2026 04-05-06", ((TextView) details.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("Count : 2", ((TextView) details.findViewById(R.id.tvCount)).getText().toString());
        details.findViewById(R.id.tvRestore).performClick();
        RestoreContactActivity restore = Host.next(details);
        // The restore screen takes its file from the static ActivityHelper.vcardFile, which this
        // flow must set on the way.
        assertEquals(backupFile, ActivityHelper.vcardFile);
        Host.waitForDialogToClose();
        assertEquals(2, ((RecyclerView) restore.findViewById(R.id.rvRestore)).getAdapter().getItemCount());
    }

    /**
     * Skips the earlier screens by setting that static before the activity is built, then presses
     * the button whose dialog the tests fetch with ShadowDialog.getLatestDialog.
     */
    private RestoreContactActivity restoreScreen() throws Exception {
        ActivityHelper.vcardFile = backupFile;
        RestoreContactActivity restore = Robolectric.buildActivity(RestoreContactActivity.class).setup().get();
        Host.waitForDialogToClose();
        restore.findViewById(R.id.extended_fab).performClick();
        return restore;
    }

    @Test
    public void allowInsertsEachListedContactWithItsMobile() throws Exception {
        RestoreContactActivity restore = restoreScreen();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAllow).performClick();
        // The provider is read only once the screen is finishing, which this test takes as the end
        // of the restore.
        Host.waitFor(restore::isFinishing);
        assertEquals("Contacts Restore Successfully!!", ShadowToast.getTextOfLatestToast());
        // Neither query sorts, so pairing the nth raw contact with the nth phone row relies on
        // both returning rows in insertion order, Alice first.
        try (Cursor names = restore.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
             Cursor phones = restore.getContentResolver().query(ContactsContract.RawContactsEntity.CONTENT_URI, null, "mimetype = ?",
                     new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            assertEquals(2, names.getCount());
            assertEquals(2, phones.getCount());
            for (String[] contact : new String[][]{{"Alice", "555-0101"}, {"Bob", "555-0102"}}) {
                names.moveToNext();
                phones.moveToNext();
                assertEquals(contact[0], names.getString(names.getColumnIndex("display_name")));
                assertEquals(contact[1], phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                // The cards name no phone type, so mobile is what the restore itself assigns.
                assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                        phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
            }
        }
    }

    @Test
    public void dontInsertsNothing() throws Exception {
        RestoreContactActivity restore = restoreScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvDont).performClick();
        // Gives a restore started by mistake a full second to write rows before the count of 0 is
        // checked.
        Host.idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(restore.isFinishing());
        try (Cursor rows = restore.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
