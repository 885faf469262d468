/*
 * Home menu that sends taps on three layouts to the backup, backup-list and deleted-contact
 * screens, and shows the stored last-backup text when there is one. Backup and deleted-contact
 * entries open the same ContactsBackupActivity and differ only by a boolean "ContactBackup" extra.
 * initViews runs once from onCreate. onResume then re-reads the preference each time the screen
 * returns to the foreground, so the label follows its current value.
 */
package com.zentarel.number.backup.and.restore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import utils.ActivityHelper;
import utils.PrefsHelper;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout backupLayout, myBackupLayout, deletedContactLayout;
    private TextView lastBackupText;

    private void initViews() {
        backupLayout = findViewById(R.id.llBackup);
        myBackupLayout = findViewById(R.id.llMyBackup);
        deletedContactLayout = findViewById(R.id.llDeletedContact);
        lastBackupText = findViewById(R.id.tvLastBackupDate);

        backupLayout.setOnClickListener(this);
        myBackupLayout.setOnClickListener(this);
        deletedContactLayout.setOnClickListener(this);

        // An empty stored value counts as no backup and leaves the label alone here; onResume
        // hides it in that case.
        if (!PrefsHelper.getPref(HomeActivity.this, PrefsHelper.lastBackupKey).equals("")) {
            lastBackupText.setVisibility(View.VISIBLE);
            lastBackupText.setText("Last backup : " + PrefsHelper.getPref(HomeActivity.this, PrefsHelper.lastBackupKey));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        // Views are matched by identity against the stored layouts; any other view returns early,
        // so a null intent never reaches the start call.
        if (v == backupLayout) {
            intent = new Intent(HomeActivity.this, ContactsBackupActivity.class);
            // true opens ContactsBackupActivity in backup mode; the deleted-contact entry below
            // reuses the same screen with false.
            intent.putExtra("ContactBackup", true);
        } else if (v == myBackupLayout) {
            intent = new Intent(HomeActivity.this, ContactsBackupListActivity.class);
        } else if (v == deletedContactLayout) {
            intent = new Intent(HomeActivity.this, ContactsBackupActivity.class);
            intent.putExtra("ContactBackup", false);
        } else {
            return;
        }

        ActivityHelper.startActivity(HomeActivity.this, intent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ActivityHelper.setupWindow(HomeActivity.this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate has already bound lastBackupText by now. The else branch both hides and clears
        // the label, so a preference that became empty does not leave old text showing.
        try {
            if (!PrefsHelper.getPref(HomeActivity.this, PrefsHelper.lastBackupKey).equals("")) {
                lastBackupText.setVisibility(View.VISIBLE);
                lastBackupText.setText("Last backup : " + PrefsHelper.getPref(HomeActivity.this, PrefsHelper.lastBackupKey));
            } else {
                lastBackupText.setVisibility(View.GONE);
                lastBackupText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
