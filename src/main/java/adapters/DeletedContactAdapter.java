/*
 * Shows deleted contacts with a checkbox per row. The tick state lives in
 * DeletedContactListActivity's static selectedContacts and selectedPositions lists, not in the
 * adapter. setContacts swaps the list by reference, and the rows change only after a notify call.
 * Each bind first restores a recycled checkbox from selectedPositions and then wires a listener
 * that adds to or removes from both lists together.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.number.backup.and.restore.DeletedContactListActivity;
import com.zentarel.number.backup.and.restore.R;

import java.util.ArrayList;

import models.DeletedContact;

/**
 * Rows of the deleted contacts. Ticking a row adds the contact and its position to
 * DeletedContactListActivity's selection lists; unticking removes both.
 */
public class DeletedContactAdapter extends RecyclerView.Adapter<DeletedContactAdapter.DeletedViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before setContacts is called.
     */
    private ArrayList<DeletedContact> contacts = new ArrayList<>();

    public void setContacts(ArrayList<DeletedContact> contacts) {
        this.contacts = contacts;
    }

    static class DeletedViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView numberText;
        final CheckBox selectBox;

        DeletedViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvName);
            numberText = view.findViewById(R.id.tvNumber);
            selectBox = view.findViewById(R.id.cbSelect);
        }
    }

    @Override
    public DeletedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeletedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.deleted_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DeletedViewHolder holder, int position) {
        DeletedContact contact = contacts.get(position);
        holder.nameText.setText(contact.name);
        holder.numberText.setText(contact.number);
        // The old listener is cleared before setChecked. Otherwise restoring a recycled row's
        // state would fire the listener of the row the view showed before and add or remove the
        // wrong contact.
        holder.selectBox.setOnCheckedChangeListener(null);
        // Positions are matched by value. For example, row 1 shows ticked when selectedPositions
        // holds the Integer 1.
        holder.selectBox.setChecked(DeletedContactListActivity.selectedPositions.contains(position));
        holder.selectBox.setOnCheckedChangeListener((box, checked) -> {
            if (checked) {
                DeletedContactListActivity.selectedContacts.add(contact);
                DeletedContactListActivity.selectedPositions.add(position);
            } else {
                DeletedContactListActivity.selectedContacts.remove(contact);
                // Integer.valueOf makes remove drop the element equal to position rather than the
                // element at that index. With positions [2, 0], unticking row 0 removes the 0;
                // without the boxing, remove(0) would drop the 2.
                DeletedContactListActivity.selectedPositions.remove(Integer.valueOf(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }
}
