/*
 * Runs the backup and backups-list screens against contacts each test adds. It then checks the
 * vCard file left in the backup folder, the stored last-backup name, the progress arc and the list
 * rows. Every test loads the native library and registers the contacts provider before building
 * home. Each test reaches the backup screen through Host.runHomeRow, so the screen's own delays
 * and background work complete before assertions.
 */
package com.zentarel.number.backup.and.restore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.ContactsProviderStandIn;
import utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private ContactsProviderStandIn contacts;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The library and the provider must be in place before any screen is built that uses them.
        Host.loadNativeLib();
        contacts = Host.contacts();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void backupWritesEveryContactsVcardAndOpensTheList() throws Exception {
        contacts.addContact("Alice", "555-0101", false);
        contacts.addContact("Bob", "555-0102", false);
        contacts.addContact("Carol", null, false);
        ContactsBackupActivity backup = Host.runHomeRow(home, R.id.llBackup);

        File[] files = Host.backupFolder().listFiles();
        // One backup makes exactly one file, named after the stored last-backup value plus ".vcf".
        assertEquals(1, files.length);
        String name = PrefsHelper.getPref(home, PrefsHelper.lastBackupKey);
        assertEquals(name + ".vcf", files[0].getName());
        String text = Files.readString(files[0].toPath());
        // Splitting on the card marker yields one more piece than there are cards, so 3 cards give
        // 4 pieces. The contact without a phone is still written.
        assertEquals(3, text.split("BEGIN:VCARD").length - 1);
        assertTrue(text.contains("FN:Carol"));
        // The arc reaches 100 once every contact has been written.
        assertEquals(100, ((ArcProgress) backup.findViewById(R.id.arcProgressbar)).getProgress());

        ContactsBackupListActivity list = Host.next(backup);
        Host.waitForDialogToClose();
        RecyclerView rows = list.findViewById(R.id.rvBackup);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Contact Backup 1", text(row, R.id.tvTitle));
        assertEquals("Date : " + name, text(row, R.id.tvDate));
        // Count is 2 because only two of the three cards carry a phone. The names line still lists
        // all three, each followed by ", ".
        assertEquals("Count : 2", text(row, R.id.tvCount));
        assertEquals("Name : Alice, Bob, Carol, ", text(row, R.id.tvName));
    }

    @Test
    public void backupWithoutContactsLeavesNoFile() throws Exception {
        Host.runHomeRow(home, R.id.llBackup);
        assertEquals("No Contacts in Your Phone", ShadowToast.getTextOfLatestToast());
        // listFiles returns an empty array rather than null, so the folder exists even though no
        // file was written.
        assertArrayEquals(new File[0], Host.backupFolder().listFiles());
    }

    @Test
    public void backupClosesEachContactsVcardStream() throws Exception {
        for (int i = 0; i < 40; i++) {
            contacts.addContact("Contact " + i, "555-01" + i, false);
        }
        // Counts this process's open file descriptors before and after. With 40 contacts, fewer
        // than 20 new descriptors means each contact's vCard stream was closed rather than left
        // open.
        int openFiles = new File("/proc/self/fd").list().length;
        Host.runHomeRow(home, R.id.llBackup);
        assertTrue(new File("/proc/self/fd").list().length - openFiles < 20);
    }

    @Test
    public void backupThatCannotCreateItsFileSaysSoAndStoresNothing() throws Exception {
        contacts.addContact("Alice", "555-0101", false);
        // A plain file is created where the backup folder belongs, so the folder cannot be made
        // and writing the backup fails.
        assertTrue(Host.backupFolder().getParentFile().mkdirs());
        assertTrue(Host.backupFolder().createNewFile());
        ContactsBackupActivity backup = Host.runHomeRow(home, R.id.llBackup);
        assertEquals("Backup could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(backup).getNextStartedActivity());
        // The last-backup key keeps its default "", so a failed backup records nothing.
        assertEquals("", PrefsHelper.getPref(home, PrefsHelper.lastBackupKey));
    }

    @Test
    public void backupsListNewestFirstAndDeleteRemovesThemAll() throws Exception {
        contacts.addContact("Alice", "555-0101", false);
        Host.runHomeRow(home, R.id.llBackup);
        File older = new File(Host.backupFolder(), "01-01-2026 09-00-00.vcf");
        Files.writeString(older.toPath(), "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Old\r\nEND:VCARD\r\n");
        // The hand-written file gets an early modification time. It must show as the second row,
        // after the backup just made.
        assertTrue(older.setLastModified(1_000_000_000L));
        home.findViewById(R.id.llMyBackup).performClick();
        ContactsBackupListActivity list = Host.next(home);
        Host.waitForDialogToClose();
        RecyclerView rows = list.findViewById(R.id.rvBackup);
        assertEquals("Date : " + PrefsHelper.getPref(home, PrefsHelper.lastBackupKey),
                text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvDate));
        assertEquals("Date : 01-01-2026 09-00-00", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tvDate));

        list.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(500);
        assertEquals(2, Host.backupFolder().listFiles().length);

        list.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes every backup. After 600 ms of main-thread time the folder is
        // empty, the empty view shows, the list is hidden and the last-backup key is back to "".
        Host.idle(600);
        assertEquals(0, Host.backupFolder().listFiles().length);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals("", PrefsHelper.getPref(home, PrefsHelper.lastBackupKey));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
