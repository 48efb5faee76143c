/*
 * Binds a list of AppInfo rows to item_applock views and lets each row's switch lock or unlock its
 * app. On bind, a row takes its switch state from SharedPreference.getLocked. The switch listener
 * writes each toggle back through addLocked or removeLocked, so the stored preferences are the
 * only record of locked state. The list passed in is kept by reference, and its size is the item
 * count.
 */
package com.selleno.applock.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selleno.applock.R;
import com.selleno.applock.SharedPreference;
import com.selleno.applock.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's list of apps: icon, name, package and a lock switch. The switch adds the
 * package to or removes it from the locked apps in SharedPreference.
 */
public class ApplicationListAdapter extends RecyclerView.Adapter<ApplicationListAdapter.ViewHolder> {

    private final List<AppInfo> installedApps;
    private final Activity context;
    private final SharedPreference sharedPreference;

    public ApplicationListAdapter(List<AppInfo> appInfoList, Activity context) {
        this.installedApps = appInfoList;
        this.context = context;
        // SharedPreference has no fields of its own; every call reads or writes the default
        // preferences through the activity passed with it.
        this.sharedPreference = new SharedPreference();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView applicationIcon;
        public TextView applicationName;
        public TextView packageName;
        public SwitchCompat lockSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            applicationIcon = itemView.findViewById(R.id.applicationIcon);
            applicationName = itemView.findViewById(R.id.applicationName);
            packageName = itemView.findViewById(R.id.applicationPackage);
            lockSwitch = itemView.findViewById(R.id.lockSwitch);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_applock, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // appInfo is final so that the listener below captures this row's app; a later bind
        // replaces that listener for the app the recycled view shows next.
        final AppInfo appInfo = installedApps.get(position);
        holder.applicationIcon.setImageDrawable(appInfo.getAppIcon());
        holder.applicationName.setText(appInfo.getAppName());
        holder.packageName.setText(appInfo.getPackageName());
        // The listener is dropped while the recycled row takes this app's state, so binding
        // writes nothing.
        holder.lockSwitch.setOnCheckedChangeListener(null);
        holder.lockSwitch.setChecked(isLocked(appInfo.getPackageName()));
        holder.lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedPreference.addLocked(context, appInfo.getPackageName());
                } else {
                    sharedPreference.removeLocked(context, appInfo.getPackageName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return installedApps.size();
    }

    /**
     * Reads all preferences on every call, so each bound row scans the whole store once.
     */
    private boolean isLocked(String packageName) {
        ArrayList<String> locked = sharedPreference.getLocked(context);
        return locked != null && locked.contains(packageName);
    }
}
