/*
 * Shows the date and count that the backups list left in ActivityHelper's static fields. Restore
 * copies selectedFile into vcardFile, the field RestoreContactActivity reads, then starts that
 * screen. Those fields must be set before this screen opens, since no intent extras carry them.
 */
package com.zentarel.number.backup.and.restore;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import utils.ActivityHelper;

/**
 * Shows the backup chosen in the backups list and hands its file on to RestoreContactActivity.
 */
public class ContactsBackupDetailsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_backup_details);
        ActivityHelper.setupWindow(this);
        ((TextView) findViewById(R.id.tvDate)).setText(ActivityHelper.backupDate);
        ((TextView) findViewById(R.id.tvCount)).setText("Count : " + ActivityHelper.contactCount);
        findViewById(R.id.tvRestore).setOnClickListener(v -> {
            // The copy is made at tap time, so the restore screen gets the file chosen in the list
            // even if vcardFile held an earlier one.
            ActivityHelper.vcardFile = ActivityHelper.selectedFile;
            startActivity(new Intent(this, RestoreContactActivity.class));
        });
    }
}
