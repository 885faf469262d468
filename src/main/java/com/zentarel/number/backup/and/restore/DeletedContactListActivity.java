/*
 * Shows the contacts held in ContactsBackupActivity.deletedContactList and restores all of them or
 * only the selected ones. A restore updates RawContacts rows with the ContentValues pair built
 * from deletedContacts() and deletedCount(). Restore-selected updates each chosen row by _id.
 * RestoreTask then reloads the shared list on a worker thread through loadDeletedContacts and
 * refreshes the adapter. Restore-all shows the spinner and runs RestoreAllRunnable two seconds
 * later on the main thread's Handler. The two static selection lists are read by index and cleared
 * after each restore.
 */
package com.zentarel.number.backup.and.restore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.DeletedContactAdapter;
import utils.ActivityHelper;
import models.DeletedContact;

public class DeletedContactListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static selection state. onClick bounds its loop by selectedContacts.size() but reads row
     * positions from selectedPositions, so entry x of each list describes the same pick.
     */
    public static ArrayList selectedContacts = new ArrayList();
    public static ArrayList selectedPositions = new ArrayList();
    public RecyclerView recyclerView;
    public TextView emptyView;
    public DeletedContactAdapter contactAdapter;
    public ProgressDialog progressDialog;
    private LinearLayoutCompat bottomView;
    private AppCompatTextView restoreAllButton;
    private AppCompatTextView restoreSelectedButton;

    public native String deletedContacts();

    public native String deletedCount();

    private void initViews() {
        bottomView = findViewById(R.id.llBottomView);
        recyclerView = findViewById(R.id.rvContact);
        emptyView = findViewById(R.id.tvEmpty);
        restoreAllButton = findViewById(R.id.tvRestoreAll);
        restoreSelectedButton = findViewById(R.id.tvRestoreSelected);

        initProgressDialog();
        // The empty view or the list plus restore bar is shown based on the shared list's size.
        // The adapter is attached in both cases.
        if (ContactsBackupActivity.deletedContactList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        contactAdapter = new DeletedContactAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setContacts(ContactsBackupActivity.deletedContactList);

        restoreAllButton.setOnClickListener(this);
        restoreSelectedButton.setOnClickListener(this);
    }

    /**
     * Built here but shown only when a restore starts. It cannot be cancelled by the user.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait....");
    }

    /**
     * Refills the shared static list in place from the provider and returns that same list. The
     * number comes from the first phone entity row's Phone.NUMBER column, or "" when there is none.
     */
    public ArrayList loadDeletedContacts() {
        ContactsBackupActivity.deletedContactList.clear();
        ContentValues values = new ContentValues();
        values.put(deletedContacts(), deletedCount());
        ContentResolver cr = getContentResolver();
        Cursor localCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, null, deletedContacts(), null, null);
        //noinspection ConstantConditions
        if (localCursor.getCount() > 0) {
            localCursor.moveToFirst();
            // A do-while is used because the count is above zero and moveToFirst has already
            // placed the cursor on the first row.
            do {
                DeletedContact contact = new DeletedContact();
                contact.id = localCursor.getString(localCursor.getColumnIndex("_id"));
                // One extra query per raw contact, filtered by its _id and the phone mimetype, to
                // look up a number.
                Cursor phoneCursor = cr.query(ContactsContract.RawContactsEntity.CONTENT_URI, null, "_id = " + contact.id + " AND mimetype = ?",
                        new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
                contact.number = (phoneCursor == null || !phoneCursor.moveToFirst()) ? "" : phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.
                        Phone.NUMBER));
                if (phoneCursor != null)
                    phoneCursor.close();
                contact.name = localCursor.getString(localCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                ContactsBackupActivity.deletedContactList.add(contact);
            } while (localCursor.moveToNext());
            localCursor.close();
            // Both paths close the cursor and return the same static list object that was cleared
            // above.
            return ContactsBackupActivity.deletedContactList;
        }

        localCursor.close();
        return ContactsBackupActivity.deletedContactList;
    }


    @SuppressLint("StaticFieldLeak")
    public class RestoreTask extends AsyncTask<Void, Void, Void> {

        // Reload the list of deleted contacts
        @Override
        public Void doInBackground(Void... voids) {
            // for Refresh Lists
            ContactsBackupActivity.deletedContactList = loadDeletedContacts();
            return null;
        }

        // Finally UI Update
        @Override
        public void onPostExecute(Void aVoid) {
            // The adapter is reattached and given the reloaded shared list, and
            // notifyDataSetChanged redraws the rows.
            recyclerView.setAdapter(contactAdapter);
            contactAdapter.setContacts(ContactsBackupActivity.deletedContactList);
            contactAdapter.notifyDataSetChanged();
            // Closes the spinner that onPreExecute showed, on the main thread once the reload is
            // done.
            progressDialog.cancel();
            Toast.makeText(DeletedContactListActivity.this, "Restored Contacts.", Toast.LENGTH_LONG)
                    .show();
        }

        // Show ProgressDialog When Part Start
        @Override
        public void onPreExecute() {
            progressDialog.show();
        }
    }

    public class RestoreAllRunnable implements Runnable {
        @Override
        public void run() {
            // Runs on the main thread, because onClick posts it to a Handler created there.
            Context context = DeletedContactListActivity.this;
            ContentValues values = new ContentValues();
            values.put(deletedContacts(), deletedCount());
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, null, deletedContacts(), null, null);
            //noinspection ConstantConditions
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Updates only rows whose column named by deletedContacts() reads "1". The
                    // where clause "<column>=1" matches all such rows at once, so each matching
                    // row repeats the same bulk update.
                    if (cursor.getString(cursor.getColumnIndex(deletedContacts())).equals("1")) {
                        String where = deletedContacts() + "=" + 1;
                        cr.update(ContactsContract.RawContacts.CONTENT_URI, values, where, null);
                    }
                } while (cursor.moveToNext());
                // The toast, the list clear and the adapter refresh happen only when the cursor
                // had rows. The dialog cancel and the selection clears below happen in both cases.
                Toast.makeText(context, "All Contacts Restored...", Toast.LENGTH_LONG).show();
                ContactsBackupActivity.deletedContactList.clear();
                contactAdapter.notifyDataSetChanged();

            }
            cursor.close();
            progressDialog.cancel();
            selectedPositions.clear();
            selectedContacts.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRestoreAll:
                progressDialog.show();
                // The spinner is shown first and stays up through the 2000 ms wait until
                // RestoreAllRunnable cancels it.
                new Handler().postDelayed(new RestoreAllRunnable(), 2000);
                return;
            case R.id.tvRestoreSelected:
                if (selectedContacts.size() > 0) {
                    for (int x = 0; x < selectedContacts.size(); x++) {
                        // Builds "_id=<id>" from the deletedContactList entry at the stored
                        // position. For example, position 2 holding id "57" gives "_id=57".
                        String where = "_id=" + ((DeletedContact)
                                ContactsBackupActivity.deletedContactList.get((Integer) selectedPositions.get(x))).id;
                        ContentValues values = new ContentValues();
                        values.put(deletedContacts(), deletedCount());
                        getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values, where, null);
                        ContactsBackupActivity.deletedContactList.remove(selectedPositions.get(x));
                    }
                    // Reloading from the provider makes the shown list reflect the updates,
                    // whatever the in-memory removals left behind.
                    new RestoreTask().execute();

                    selectedPositions.clear();
                    selectedContacts.clear();

                } else
                    Toast.makeText(this, "First select Contact To Restore...", Toast.LENGTH_SHORT).
                            show();
                return;
            // Clicks on any other view do nothing.
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deleted_contacts);
        ActivityHelper.setupWindow(this);
        initViews();
    }
}
