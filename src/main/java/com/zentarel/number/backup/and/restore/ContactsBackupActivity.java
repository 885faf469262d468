/*
 * Runs one of two jobs 2.5 seconds after the screen opens, picked by the "ContactBackup" boolean
 * intent extra. One job exports every contact's vCard into a single timestamped file under
 * Downloads/MyContactsBackup/BackupFile. The other collects the raw contacts matched by the
 * deletedContacts() selection into the static deletedContactList. startBackup opens the output
 * stream and the contacts cursor, and BackupTask then reads both on a worker thread, so both must
 * exist before execute is called. Each task turns its row count into an ArcProgress percentage,
 * then opens the backup list or the deleted-contact screen and finishes.
 * DeletedContactListActivity reads and edits deletedContactList directly.
 */
package com.zentarel.number.backup.and.restore;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import utils.ActivityHelper;
import utils.PrefsHelper;
import models.DeletedContact;

public class ContactsBackupActivity extends AppCompatActivity {
    /**
     * Static and shared: DeletedScanTask fills it, and DeletedContactListActivity displays,
     * reloads and edits this same list after this activity has finished.
     */
    public static ArrayList deletedContactList = new ArrayList();
    private static final String TAG = "ContactsBackupActivity";
    /**
     * Opened in startBackup and written by writeVcard on the worker thread. It is closed after the
     * export loop, or straight away when there are no contacts.
     */
    private FileOutputStream outputStream = null;
    /**
     * Holds the text of each exported vCard alongside the file output. BackupTask.onPreExecute
     * clears it before the loop starts.
     */
    private ArrayList vcards;
    private Cursor contactsCursor;
    private File backupFile;
    private String backupName = "";
    private ArcProgress arcProgress;

    /**
     * The strings these native methods return are used as they stand: as a query selection and
     * ContentValues key/value in DeletedScanTask, and as the backup file-name suffix in
     * startBackup.
     */
    public native String deletedContacts();

    public native String deletedCount();

    public native String stringDataFromJNI();

    private void startBackup() {
        File file;
        // The backup file name is this timestamp plus the stringDataFromJNI() suffix. The same
        // string is stored as the last backup once the file below is open.
        backupName = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss").format(new Date());
        file = new File(

                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS) +
                        File.separator +
                        "MyContactsBackup" +
                        File.separator + "BackupFile");
        // mkdirs creates the whole folder chain and its result is not checked. A failure only
        // shows up as the IOException from createNewFile, which the catch below handles.
        if (!file.exists())
            file.mkdirs();
        backupFile = new File(file.getPath() + "/" + backupName + stringDataFromJNI());
        try {
            if (!backupFile.exists())
                backupFile.createNewFile();
            // Passing false truncates the file. Two backups started within the same second share a
            // name, so the later one overwrites the earlier.
            outputStream = new FileOutputStream(backupFile, false);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Backup could not be saved", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Recorded only after the stream opened, so a failed open never stores a name.
        PrefsHelper.putString(this, PrefsHelper.lastBackupKey, backupName);
        vcards = new ArrayList();
        // A null projection returns every column. writeVcard needs only LOOKUP_KEY from each row.
        contactsCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        //noinspection ConstantConditions
        if (contactsCursor != null && contactsCursor.getCount() > 0) {
            try {
                new BackupTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no contacts, the cursor and stream are closed and the just-created file is
            // deleted, so no empty backup file remains.
            if (contactsCursor != null)
                contactsCursor.close();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            backupFile.delete();
            Toast.makeText(this, "No Contacts in Your Phone", Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    private void setupAndStart() {
        arcProgress = findViewById(R.id.arcProgressbar);
        // The delayed Runnable runs on the main thread. A missing "ContactBackup" extra defaults
        // to false, which selects the deleted-contact scan.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getIntent().getBooleanExtra("ContactBackup",false)) {
                    try {
                        startBackup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    new DeletedScanTask().execute();
                }
            }
        }, 2500);

    }

    /**
     * Back presses are ignored, so this screen is left only when a task or an error path calls
     * finish.
     */
    @Override
    public void onBackPressed() {
    }


    @SuppressLint("StaticFieldLeak")
    private class BackupTask extends AsyncTask<String, String, String> {

        // Backup contacts in a separate thread
        @Override
        protected String doInBackground(String... params) {
            try {
                // The loop is bounded by getCount rather than by moveToNext's result. index + 1 is
                // published as the number of contacts done so far.
                contactsCursor.moveToFirst();
                for (int index = 0; index < contactsCursor.getCount(); index++) {
                    writeVcard(contactsCursor);
                    publishProgress(String.valueOf((index + 1)));
                    contactsCursor.moveToNext();
                }
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "doInBackground: " + e.getMessage());
            }
            return null;
        }

        /**
         * Builds the contact's vCard URI from its lookup key, reads the whole vCard with
         * readAllBytes and appends it to the backup file. Any exception for one contact is printed
         * and skipped, so the loop moves on to the next row.
         */
        public void writeVcard(Cursor cursor) {
            @SuppressLint("Range") String lookupKey = cursor
                    .getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                    lookupKey);

            try {
                AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                FileInputStream fis = fd.createInputStream();
                byte[] buf = readAllBytes(fis);
                fis.read(buf);
                fis.close();

                // Decodes with the platform default charset, and getBytes below encodes with the
                // same charset.
                String vCard = new String(buf);
                vcards.add(vCard);
                outputStream.write(vCard.getBytes());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Reads in 1024-byte chunks until read returns -1, so the size need not be known in
         * advance. For example, a 2500-byte vCard takes reads of 1024, 1024 and 452 bytes.
         */
        public byte[] readAllBytes(InputStream inputStream) throws IOException {
            final int bufLen = 1024;
            byte[] buf = new byte[bufLen];
            int readLen;

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            while ((readLen = inputStream.read(buf, 0, bufLen)) != -1)
                outputStream.write(buf, 0, readLen);

            return outputStream.toByteArray();
        }

        // Update the progress
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // calculating percentage
            int progress = Integer.parseInt(values[0]) * 100 / contactsCursor.getCount();
            arcProgress.setProgress(progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                arcProgress.setBottomText("Contacts Backup");
                vcards.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The cursor is closed only here, on the main thread, after doInBackground has
            // finished using it.
            contactsCursor.close();
            Toast.makeText(ContactsBackupActivity.this, "Backup successfully saved", Toast.LENGTH_SHORT).show();
            // The list screen opens even if some contacts failed, because writeVcard swallows
            // per-contact errors.
            Intent intent = new Intent(ContactsBackupActivity.this, ContactsBackupListActivity.class);
            startActivity(intent);
            finish();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_backup);
        ActivityHelper.setupWindow(this);
        setupAndStart();
    }


    public class DeletedScanTask extends AsyncTask<String, String, String> {
        Cursor cursor;
        /**
         * Captured when the task is constructed, after onCreate has already assigned arcProgress.
         */
        ArcProgress progressBar = arcProgress;

        // Collect the raw contacts that are flagged as deleted
        @SuppressLint("StaticFieldLeak")
        @Override
        public String doInBackground(String... strings) {

            // Cleared first so a repeated scan does not append duplicates to the shared list.
            deletedContactList.clear();
            ContentValues values = new ContentValues();
            values.put(deletedContacts(),deletedCount());
            ContentResolver cr = getContentResolver();
            // The deletedContacts() string is the whole selection, with no arguments. The cursor
            // is kept in a field so onProgressUpdate can read its count and onPostExecute can
            // close it.
            this.cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, null, deletedContacts(), null, null);
            if (this.cursor.getCount() > 0) {
                this.cursor.moveToFirst();
                for (int i = 0; i < this.cursor.getCount(); i++) {
                    // Progress for row i + 1 is published before that row is read, so 100 percent
                    // appears while the last row is still loading.
                    publishProgress(String.valueOf(i + 1));
                    DeletedContact contact = new DeletedContact();
                    contact.id = this.cursor.getString(this.cursor.getColumnIndex("_id"));
                    // A second query per raw contact. The number is data1 of its first phone row,
                    // or "" when there is none.
                    Cursor phoneCursor = cr.query(ContactsContract.RawContactsEntity.CONTENT_URI, null, "_id = " + contact.id + " AND mimetype = ?",
                            new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
                    // moveToFirst returns false on an empty phone cursor, which leaves the number
                    // as "".
                    contact.number = (phoneCursor == null || !phoneCursor.moveToFirst()) ? "" : phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                    if (phoneCursor != null)
                        phoneCursor.close();
                    contact.name = this.cursor.getString(this.cursor.getColumnIndex("display_name"));
                    deletedContactList.add(contact);
                    this.cursor.moveToNext();
                }
            }

            return null;
        }

        // Open next screen
        @Override
        public void onPostExecute(String s) {
            this.cursor.close();
            // finish runs in both branches, so this screen closes whether or not anything was
            // found.
            if (deletedContactList.size() > 0) {
                Intent intent = new Intent(ContactsBackupActivity.this, DeletedContactListActivity.class);
                startActivity(intent);

            } else
                Toast.makeText(ContactsBackupActivity.this, "No deleted contacts found", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Show basic info
        @Override
        public void onPreExecute() {
            try {
                this.progressBar.setBottomText("Scan...");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Progress update
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // calculating percentage
            int progress = Integer.parseInt(values[0]) * 100 / this.cursor.getCount();
            this.progressBar.setProgress(progress);
        }
    }

}
