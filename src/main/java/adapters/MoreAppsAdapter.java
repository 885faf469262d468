/*
 * Shows the more-apps entries as cells with the app's name. A tap starts an ACTION_VIEW intent for
 * that entry's link through the activity given to the constructor. The list is used by reference
 * and is not copied.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.number.backup.and.restore.R;

import java.util.ArrayList;

import models.MoreAppItem;

/**
 * Grid cells of the more-apps list; tapping a cell opens the app's link.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    private final Activity activity;
    private final ArrayList<MoreAppItem> apps;

    public MoreAppsAdapter(Activity activity, ArrayList<MoreAppItem> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        AppViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvAppName);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.more_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        MoreAppItem app = apps.get(position);
        holder.nameText.setText(app.getName());
        // A fresh click listener is set on every bind, replacing the one left by the entry this
        // recycled view showed before. A tap therefore always opens the link of the app now on
        // screen.
        holder.itemView.setOnClickListener(v ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink()))));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
