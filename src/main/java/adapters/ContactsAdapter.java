/*
 * Binds the contacts read from a backup file to RecyclerView rows, each showing a name and a
 * phone. The list is held by reference and is not copied, so a change the caller makes shows only
 * after the adapter is notified. Rows are inflated through the given activity's layout inflater.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.number.backup.and.restore.R;

import java.util.ArrayList;

import models.ContactItem;

/**
 * Rows of the contacts that a backup file holds: name and phone.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    private final Activity activity;
    private final ArrayList<ContactItem> contacts;

    public ContactsAdapter(Activity activity, ArrayList<ContactItem> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView phoneText;

        ContactViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            phoneText = view.findViewById(R.id.tvPhone);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can attach the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        return new ContactViewHolder(activity.getLayoutInflater().inflate(R.layout.contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // RecyclerView binds only positions from 0 to getItemCount() - 1, so the lookup by
        // position stays inside the list.
        holder.nameText.setText(contacts.get(position).getName());
        holder.phoneText.setText(contacts.get(position).getPhone());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
