/*
 * Adapts a list of GroupItemAppManager groups to an expandable list: each group is one header row
 * and its ApplicationInfo items are its child rows. The list is held by reference, so the caller's
 * changes show after notifyDataSetChanged. Icons and labels are loaded from the PackageManager
 * each time a row is bound. Taps on a row and on its uninstall button go back to the
 * OnClickItemListener as group and child positions, and the caller maps them to an app.
 */
package com.selleno.applock.masteer.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selleno.applock.R;
import com.selleno.applock.masteer.model.GroupItemAppManager;
import com.selleno.applock.masteer.view.AnimatedExpandableListView;

import java.util.List;

/** Group rows show the title and total; child rows the app's icon, name and an uninstall button. */
public class AppManagerAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Callbacks get positions, not apps, as they were when the row was bound, so the caller must
     * resolve them against the same groups list.
     */
    public interface OnClickItemListener {
        void onUninstallApp(int groupPosition, int childPosition);

        void onClickItem(int groupPosition, int childPosition);
    }

    private final Context context;
    private final List<GroupItemAppManager> groups;
    private final OnClickItemListener listener;
    /**
     * Taken once from the context and reused for every icon and label load.
     */
    private final PackageManager pm;

    public AppManagerAdapter(Context context, List<GroupItemAppManager> groups, OnClickItemListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        this.pm = context.getPackageManager();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the group's items list, not its stored total, which is set separately.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false the list does not rely on them across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, so only the pair of positions identifies a row.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets the whole child row take clicks besides its uninstall button.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; only a null convertView inflates a new layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_app_manager, parent, false);
        }
        // The header shows the group's stored total, which is set apart from its item count.
        GroupItemAppManager group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tvGroupTitle)).setText(group.getTitle());
        ((TextView) convertView.findViewById(R.id.tvGroupTotal)).setText(String.valueOf(group.getTotal()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_manager, parent, false);
        }
        // loadIcon and loadLabel run on the UI thread for every bound row.
        ApplicationInfo app = groups.get(groupPosition).getItems().get(childPosition);
        ((ImageView) convertView.findViewById(R.id.ivAppIcon)).setImageDrawable(app.loadIcon(pm));
        ((TextView) convertView.findViewById(R.id.tvAppName)).setText(app.loadLabel(pm));
        // Listeners are replaced on every bind, so a recycled row reports the positions it shows
        // now, not those it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(groupPosition, childPosition);
            }
        });
        // The button has its own listener, so a tap on it reports onUninstallApp and not
        // onClickItem.
        convertView.findViewById(R.id.btnUninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUninstallApp(groupPosition, childPosition);
            }
        });
        return convertView;
    }
}
