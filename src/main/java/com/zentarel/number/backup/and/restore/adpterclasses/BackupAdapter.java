/*
 * Binds one list row per saved contact-backup file. Rows are read from the static backupFiles and
 * backupItems lists of ContactsBackupListActivity, matched by position. A tap stores that backup
 * in ActivityHelper's static fields and then opens ContactsBackupDetailsActivity.
 */
package com.zentarel.number.backup.and.restore.adpterclasses;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.number.backup.and.restore.ContactsBackupDetailsActivity;
import com.zentarel.number.backup.and.restore.ContactsBackupListActivity;
import com.zentarel.number.backup.and.restore.R;

import java.io.File;
import java.util.ArrayList;

import utils.ActivityHelper;
import models.BackupEntry;

public class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.BackupViewHolder> {
    private Activity activity;

    public class BackupViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView dateText;
        TextView countText;
        TextView titleText;

        public BackupViewHolder(View view) {
            super(view);

            nameText = view.findViewById(R.id.tvName);
            dateText  = view.findViewById(R.id.tvDate);
            countText = view.findViewById(R.id.tvCount);
            titleText = view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Only the activity is stored; the two lists passed in are not kept, and rows come from
     * ContactsBackupListActivity's static lists.
     */
    public BackupAdapter(Activity activity,ArrayList<File> backupFiles, ArrayList<BackupEntry> backupItems) {
        this.activity=activity;

    }

    public native String stringDataFromJNI();

    @Override
    public void onBindViewHolder(BackupViewHolder vh, int position) {
        bindView(vh,position);
    }
     public void bindView(BackupViewHolder vh, final int position){

        String path=ContactsBackupListActivity.backupFiles.get(position).getAbsolutePath();
        // Keeps the text after the last slash, so "/dir/file.vcf" becomes "file.vcf".
        String fileName=path.substring(path.lastIndexOf("/")+1);

        try {
            // Rows are numbered from one, so position 0 shows "Contact Backup 1".
            vh.titleText.setText("Contact Backup "+(position+1));
            // The native library supplies the part of the file name that is stripped to leave the date
            vh.dateText.setText("Date : "+fileName.replace(stringDataFromJNI(),""));
            // backupItems is indexed by the same position as backupFiles, so it must be at least
            // as long; otherwise the exception is caught and logged, and the remaining texts keep
            // their old values.
            vh.countText.setText("Count : "+ ContactsBackupListActivity.backupItems.get(position).getContactCount());
            vh.nameText.setText("Name : "+ ContactsBackupListActivity.backupItems.get(position).getContactNames());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A new listener is set on every bind, so it uses the position of the latest bind.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Remember the chosen backup for the details screen
                ActivityHelper.selectedFile=ContactsBackupListActivity.backupFiles.get(position);
                // Also records the position in ActivityHelper.selectedPosition as part of the
                // lookup.
                ActivityHelper.contactCount=ContactsBackupListActivity.backupItems.get(ActivityHelper.selectedPosition=position).getContactCount();
                // Read back from the view, so the stored value keeps the "Date : " prefix.
                ActivityHelper.backupDate =  vh.dateText.getText().toString();

                Intent intent = new Intent(activity, ContactsBackupDetailsActivity.class);
                activity.startActivity(intent);
            }
        });


    }
    @Override
    public int getItemCount() {
        // The row count follows backupFiles only.
        return ContactsBackupListActivity.backupFiles.size();
    }

    @Override
    public BackupAdapter.BackupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is not attached here because RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contacts_backup_item,viewGroup,false);

        return new BackupViewHolder(view);
    }




}
