/*
 * Screen that reads the vCard file named by ActivityHelper.vcardFile, lists its contacts and
 * writes them into the device contacts provider on request. On create, ContactsLoadTask parses the
 * file in the background into contactList, then binds it to the recycler through ContactsAdapter
 * on the UI thread. The floating button shows a confirm dialog, and Allow starts
 * ContactsRestoreTask, which inserts each listed contact with insertContact and drives a circular
 * progress bar. contactList is shared by both tasks and the adapter, and progressDialog is shared
 * by the load task and onDestroy.
 */
package com.zentarel.number.backup.and.restore;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.number.backup.and.restore.utilclasses.HoloCircleSeekBar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Telephone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapters.ContactsAdapter;
import models.ContactItem;
import utils.ActivityHelper;
import utils.ScreenUtils;

public class RestoreContactActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private ExtendedFloatingActionButton restoreFab;
    private RecyclerView contactsRecycler;
    /**
     * Cleared in ContactsLoadTask.onPreExecute and filled off the main thread in its
     * doInBackground; ContactsRestoreTask later walks it by index.
     */
    private ArrayList<ContactItem> contactList = new ArrayList<>();
    ProgressDialog progressDialog;

    /**
     * Builds a batch of three inserts, a raw contact with null account type and name, a
     * structured-name row and a phone row, and applies it in one applyBatch call.
     */
    private void insertContact(String phoneName, String phoneNumber) {
        ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

        // The back reference to result 0 fills RAW_CONTACT_ID with the id of the raw contact
        // inserted first, so that insert must stay at index 0 of the batch.
        operations.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        phoneName).build());

        // Every restored number is stored as TYPE_MOBILE, whatever type the vCard gave it.
        operations.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        0)
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                        phoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        // A failing batch is printed and swallowed, so one bad contact does not stop the restore
        // loop that calls this.
        try {
            getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY,
                            operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ContactsLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread and kept in the field so onPostExecute and onDestroy can
            // both dismiss it; it is non-cancelable while parsing runs.
            progressDialog = new ProgressDialog(RestoreContactActivity.this);
            progressDialog.setMessage("Contacts loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Cleared before the background parse appends, so running the load again does not
            // duplicate entries.
            contactList.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // All cards are read before the loop starts, so an IOException is printed and
                // leaves contactList empty, and an empty list is then shown.
                List<VCard> vcards = Ezvcard.parse(ActivityHelper.vcardFile).all();

                for (VCard vCard : vcards) {

                    List<Telephone> telephones = vCard.getTelephoneNumbers();
                    ContactItem contactItem = new ContactItem();
                    // A card without a formatted name is still listed, with no name set, as long
                    // as it has a phone.
                    if (vCard.getFormattedName() != null) {
                        contactItem.setName(vCard.getFormattedName().getValue());
                    }

                    // Only contacts that have at least one phone number are listed
                    if (telephones.size() != 0) {
                        // Only the first telephone is kept; any other numbers on the card are not
                        // restored.
                        contactItem.setPhone(telephones.get(0).getText());
                        contactList.add(contactItem);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissProgressDialog();
            // The adapter gets the same list object that ContactsRestoreTask later reads.
            ContactsAdapter contactsAdapter = new ContactsAdapter(RestoreContactActivity.this, contactList);
            contactsRecycler.setAdapter(contactsAdapter);
        }
    }

    private void loadContacts() {
        try {
            new ContactsLoadTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; ContactsRestoreTask's onPostExecute also goes through here
        // after a restore.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == restoreFab) {
            showRestoreDialog();
        }
    }

    private class ContactsRestoreTask extends AsyncTask<String, String, String> {
        Dialog restoreDialog;
        HoloCircleSeekBar progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built fresh for each run with a transparent, titleless window so the layout draws
            // its own frame; non-cancelable so the user waits for all inserts.
            restoreDialog = new Dialog(RestoreContactActivity.this);
            restoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            restoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            restoreDialog.setContentView(R.layout.dialog_contacts_restore);
            restoreDialog.setCancelable(false);

            progressBar = restoreDialog.findViewById(R.id.holoCircleSeekbar);
            restoreDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Each contact is inserted on its own; a failure is printed and the loop goes on, and
            // that contact still counts toward progress.
            for (int i = 0; i < contactList.size(); i++) {
                try {
                    insertContact(contactList.get(i).getName(), contactList.get(i).getPhone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Progress is sent as the 1-based count of contacts processed, converted to a
                // string.
                publishProgress(i + 1 + "");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Turns the count into a percentage with integer division: 3 of 7 done gives 300 / 7 =
            // 42, and the last update always gives 100. An empty list publishes nothing, so the
            // division never sees zero.
            int completed = Integer.parseInt(values[0]);
            progressBar.setMax(100);
            int progress = (completed * 100) / contactList.size();
            progressBar.setValue(progress);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissDialog();

            // With an empty list the dialog just closes, and the screen stays open with no
            // message.
            if (contactList.size() > 0) {
                Toast.makeText(RestoreContactActivity.this, "Contacts Restore Successfully!!", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }

        /**
         * Called only from onPostExecute, after onPreExecute has created the dialog.
         */
        private void dismissDialog() {

            if (restoreDialog.isShowing()) {
                if (restoreDialog != null) {
                    restoreDialog.dismiss();
                }
            }
        }
    }


    private void dismissProgressDialog() {
        // The null and showing checks let onDestroy call this even if the load task never created
        // the dialog or already dismissed it.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Confirmation dialog centered at 90% of the screen width; a width of 1000 gives (int)(1000 *
     * 0.90) = 900. Don't only dismisses, and Allow dismisses and starts a new ContactsRestoreTask.
     */
    private void showRestoreDialog() {
        final Dialog dialog = new Dialog(RestoreContactActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.restore_contact_alert_dialog);
        dialog.setCancelable(false);
        TextView allowButton = dialog.findViewById(R.id.tvAllow);
        TextView dontButton = dialog.findViewById(R.id.tvDont);

        dontButton.setOnClickListener(v -> dialog.dismiss());

        allowButton.setOnClickListener(v -> {
            dialog.dismiss();
            new ContactsRestoreTask().execute();
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.90);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(lp.gravity);
        window.setLayout(lp.width, lp.height);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_contacts);
        ActivityHelper.setupWindow(RestoreContactActivity.this);
        backButton = findViewById(R.id.ivBack);
        restoreFab = findViewById(R.id.extended_fab);
        contactsRecycler = findViewById(R.id.rvRestore);

        // A one-column grid, which lays the contacts out as a single vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(RestoreContactActivity.this, 1);
        contactsRecycler.setLayoutManager(layoutManager);

        restoreFab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Started after the recycler and its layout manager are set, so onPostExecute can attach
        // the adapter.
        loadContacts();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the loading dialog does not outlive the activity's
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
