/*
 * Lists saved backup files, newest first: those in Downloads/MyContactsBackup/BackupFile whose
 * names end with the stringDataFromJNI() suffix. LoadBackupsTask parses each file with ez-vcard
 * into a BackupEntry holding the joined contact names and a count. That entry goes into static
 * backupItems, and the file goes into static backupFiles at the same index. The two lists must
 * stay aligned because BackupAdapter receives both. The delete button, after confirmation, deletes
 * every file in backupFiles and resets the stored last-backup name to "".
 */
package com.zentarel.number.backup.and.restore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.number.backup.and.restore.adpterclasses.BackupAdapter;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import utils.ActivityHelper;
import utils.PrefsHelper;
import models.BackupEntry;

public class ContactsBackupListActivity extends AppCompatActivity implements View.OnClickListener {
    private BackupAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Parallel lists: backupFiles.get(i) is the file that backupItems.get(i) summarises. They are
     * static, and LoadBackupsTask clears both before refilling them.
     */
    public static ArrayList<File> backupFiles = new ArrayList<>();
    public static ArrayList<BackupEntry> backupItems = new ArrayList<>();
    private ImageView backButton;
    private ImageView deleteButton;
    /**
     * Assigned only when the folder exists. Otherwise it keeps its earlier value, which is null on
     * a fresh activity and leads to the empty state.
     */
    private File[] backupFileArray;
    private TextView emptyView;

    public native String stringDataFromJNI();


    private void loadBackups() {
        try {
            new LoadBackupsTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialog);
        builder.setMessage("Are you sure you want to delete backups ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes only the files gathered by the last load, which excludes files whose
                // parsing threw. The delete results are ignored.
                for (int x = 0; x < backupFiles.size(); x++) {
                    File file = backupFiles.get(x);
                    file.delete();
                }
                // After 500 ms the UI switches to the empty state, the delete button is dimmed and
                // disabled, and the last-backup preference is reset to "".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        deleteButton.setAlpha(0.5f);
                        deleteButton.setEnabled(false);
                        PrefsHelper.putString(ContactsBackupListActivity.this, PrefsHelper.lastBackupKey, "");

                    }
                }, 500);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reverses in place by moving the last element forward once per slot. For [A, B, C], index is
     * 2: x = 0 gives [C, A, B] and x = 1 gives [C, B, A]. Lists of size 0 or 1 skip the loop.
     */
    public ArrayList reverseList(ArrayList items) {
        int index = items.size() - 1;
        for (int x = 0; x < index; x++) {
            items.add(x, items.remove(index));
        }
        return items;
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadBackupsTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        // First Load All Backup in This Background
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                backupFiles.clear();
                backupItems.clear();
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                        File.separator + "MyContactsBackup" + File.separator + "BackupFile");
                if (file.exists()) {
                    backupFileArray = file.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // Only names ending with the native suffix are listed, and that is the
                            // same suffix startBackup appends when saving.
                            return name.endsWith(stringDataFromJNI());
                        }
                    });
                }
                // A missing folder (null array) and an empty folder both end in the same
                // empty-state UI.
                if (backupFileArray != null) {
                    if (backupFileArray.length > 0) {
                        // listFiles gives no order, so the files are put oldest first; the reverse
                        // below then lists the newest first.
                        Arrays.sort(backupFileArray, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
                        for (int x = 0; x < backupFileArray.length; x++) {
                            try {
                                // Parses every vCard stored in one backup file. An IOException
                                // skips this file and its entry while the rest continue.
                                List vCards = Ezvcard.parse(backupFileArray[x]).all();
                                // Names are joined with a trailing separator: "Ann" and "Bob"
                                // become "Ann, Bob, ". vCards without a formatted name add nothing
                                // here.
                                StringBuffer contactNames = new StringBuffer();
                                int contactCount = 0;
                                for (Iterator iterator = vCards.iterator(); iterator.hasNext(); ) {
                                    VCard vCard = (VCard) iterator.next();
                                    List numbers = vCard.getTelephoneNumbers();

                                    if (vCard.getFormattedName() != null) {
                                        contactNames.append(vCard.getFormattedName().getValue());
                                        contactNames.append(", ");
                                    }
                                    // Only vCards with at least one phone number are counted
                                    // toward the contact total.
                                    if (numbers.size() != 0)
                                        contactCount++;
                                }
                                // Added only after the whole file parsed, and together with its
                                // file, which keeps the two lists index-aligned.
                                BackupEntry entry = new BackupEntry();
                                entry.setContactCount(contactCount);
                                entry.setContactNames(contactNames.toString());
                                backupItems.add(entry);
                                backupFiles.add(backupFileArray[x]);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        // Both lists are reversed, one by Collections.reverse and one by
                        // reverseList, so they stay aligned and run newest first.
                        Collections.reverse(backupFiles);
                        reverseList(backupItems);
                        // doInBackground runs on a worker thread, so views are touched only
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                deleteButton.setAlpha(1.0f);
                                deleteButton.setEnabled(true);

                            }
                        });


                    } else
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                deleteButton.setAlpha(0.5f);
                                deleteButton.setEnabled(false);

                            }
                        });

                } else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            deleteButton.setAlpha(0.5f);
                            deleteButton.setEnabled(false);

                        }
                    });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // Finally Show At the Adapter
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Built on the main thread after the worker finished, from the two static lists.
                ContactsBackupListActivity.this.adapter = new BackupAdapter(ContactsBackupListActivity.this, backupFiles, backupItems);
                ContactsBackupListActivity.this.recyclerView.setAdapter(ContactsBackupListActivity.this.adapter);
                // The loading dialog stays up for one more second after the adapter is attached,
                // and then the adapter is refreshed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.dismiss();
                        ContactsBackupListActivity.this.adapter.notifyDataSetChanged();
                    }
                }, 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        //Show First
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the main thread before the worker starts. The delayed Runnable
            // in onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ContactsBackupListActivity.this);
            progressDialog.setMessage("Backup loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    @Override
    public void onClick(View v) {
        // Compares against the stored view references, which onCreate assigns from the layout.
        if (v == backButton) {
            onBackPressed();
        } else if (v == deleteButton) {
            showDeleteConfirmation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybackup);
        ActivityHelper.setupWindow(this);

        recyclerView = findViewById(R.id.rvBackup);
        GridLayoutManager layoutManager = new GridLayoutManager(ContactsBackupListActivity.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        backButton = findViewById(R.id.ivBack);
        deleteButton = findViewById(R.id.ivDelete);
        emptyView = findViewById(R.id.tvEmpty);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        loadBackups();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter stays null until the first load finishes. Afterwards, returning to this
        // screen redraws it from the shared static lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }

    }

}
