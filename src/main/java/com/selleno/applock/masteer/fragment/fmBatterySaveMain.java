/*
 * Builds a home screen with shortcut tiles to the boost, clean, cool, app-manager, settings and
 * battery-optimize screens, a collapsible button row, and a searchable list of launcher apps
 * filled by a background task. Every navigation goes through main(), which either starts the
 * target directly or hands it to an ad helper, depending on status strings copied from
 * BlankFragment in onCreateView. Actions that need usage access, overlay or system-write rights
 * are stored in callables, the matching settings screen is opened, and the action is replayed from
 * onActivityResult or onResume once the right is granted. onCreateView also starts BatteryService
 * and registers a receiver for battery broadcasts, which onDestroy unregisters.
 */
package com.selleno.applock.masteer.fragment;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selleno.applock.R;
import com.selleno.applock.SettingMainActivity;
import com.selleno.applock.ad.ApplicationListAdapter;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.filemanager.MainActivity;
import com.selleno.applock.masteer.BatteryMode.BatteryInfo;
import com.selleno.applock.masteer.Utilsb.BatteryPref;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.Utilsb.Utils;
import com.selleno.applock.masteer.activity.AppManagerActivity;
import com.selleno.applock.masteer.activity.BatterySaverActivity;
import com.selleno.applock.masteer.activity.BoostActivity;
import com.selleno.applock.masteer.activity.CleanActivity;
import com.selleno.applock.masteer.activity.CleanResultActivity;
import com.selleno.applock.masteer.activity.CoolActivity;
import com.selleno.applock.masteer.activity.PermissionActivity;
import com.selleno.applock.masteer.service.BatteryService;
import com.selleno.applock.masteer.task.TaskCount;
import com.selleno.applock.util.AppInfo;
import com.selleno.applock.vault.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Implements View.OnClickListener so all six shortcut tiles share the single onClick switch, keyed
 * by view id.
 */
public class fmBatterySaveMain extends Fragment implements View.OnClickListener {
    public LinearLayout btnOptimize;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinearLayout lrBoost;
    private LinearLayout lrClean;
    private LinearLayout lrCool;
    private LinearLayout lrSettings;
    private TaskCount mTaskCount;
    private LinearLayout lrManager;

    /**
     * Holds the action waiting on a permission screen; each request clears it first, so it carries
     * at most one callable, and callListener replays it after the user returns.
     */
    private List<Callable<Void>> callables = new ArrayList<>();
    /**
     * Request code for the write-settings screen; onActivityResult handles only 1000 and 1001, so
     * the return from this screen is picked up in onResume through the stored status flag.
     */
    public static final int WRITE_PERMISSION_REQUEST = 5000;

    /**
     * The list shown by the adapter; filter clears and refills this same instance, because the
     * adapter was built around it in LoadData.onPreExecute. It is null until that method runs.
     */
    public List<AppInfo> list;
    /**
     * Full, unfiltered copy of the loaded apps that filter rebuilds list from; it holds the same
     * AppInfo objects as list.
     */
    public List<AppInfo> searchApps;
    public RecyclerView.Adapter mAdapter;
    public RecyclerView mRecyclerView;
    public ProgressDialog progressDialog;

    /**
     * Copied from BlankFragment in onCreateView and read by main(), so main() depends on
     * onCreateView having run; the value "1" turns ads on.
     */
    String sadstatus;
    String interstatus;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and the search item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu,  @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menusearch, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_search);
        SearchView actionView = (SearchView) menuItem.getActionView();
        actionView.setFocusable(false);
        EditText et = actionView.findViewById(R.id.search_src_text);
        et.setTextColor(getResources().getColor(R.color.black));
        et.setHintTextColor(getResources().getColor(R.color.black));
        ImageView v = actionView.findViewById(R.id.search_button);
        v.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_search));
        actionView.setQueryHint(getResources().getString(R.string.search));
        // Filters on every keystroke; both callbacks return false so the SearchView keeps its
        // default handling, and submitting adds nothing beyond the live filtering.
        actionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String name1) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                filter(newText);
                return false;
            }
        });
    }
    /**
     * Lowercases the query with the default locale, empties list, then refills it from searchApps:
     * an empty query restores every app, otherwise app names containing the query as a substring
     * are kept. For example "MA" becomes "ma" and keeps both "Maps" and "Gmail".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(searchApps);
        } else {
            for (AppInfo wp : searchApps) {
                if (wp.getAppName().toLowerCase().contains(charText.toLowerCase())) {
                    list.add(wp);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        // Final refresh; it also covers the empty-query case and the case where nothing matched,
        // so the list shows as empty.
        mAdapter.notifyDataSetChanged();
    }



    /**
     * Needs the tile fields set by intView first, or each call here throws; onCreateView keeps
     * that order.
     */
    public void intEvent() {
        lrBoost.setOnClickListener(this);
        lrClean.setOnClickListener(this);
        lrCool.setOnClickListener(this);
        lrSettings.setOnClickListener(this);
        btnOptimize.setOnClickListener(this);
        lrManager.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lrManager: {
                main(new Intent(getActivity(), AppManagerActivity.class));
                break;
            }
            case R.id.lrBoost:
                main(new Intent(getActivity(), BoostActivity.class));
                break;
            case R.id.lrClean: {
                try {
                    // Clean is gated on usage access: with access the callable runs at once,
                    // otherwise the usage-access settings screen opens with code 1001 and the
                    // callable runs after the user returns with access granted.
                    askPermissionUsageSetting(new Callable() {
                        @Override
                        public Object call() {
                            try {
                                // The outcome of checkShouldDoing with key 3 decides the target:
                                // false opens the result screen directly, true opens the clean
                                // screen.
                                if (!Utils.checkShouldDoing(getActivity(), 3)) {
                                    main(new Intent(getActivity(), CleanResultActivity.class));
                                } else {
                                    main(new Intent(getActivity(), CleanActivity.class));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.lrCool:
                main(new Intent(getActivity(), CoolActivity.class));
                break;
            case R.id.lrSettings: {
                main(new Intent(getActivity(), SettingMainActivity.class));
                break;
            }
            case R.id.btnOptimize: {
                // Optimize opens the saver screen only when system write permission is already
                // held; otherwise writePermission starts the grant flow, and onResume finishes the
                // navigation once the grant succeeds.
                if (Utils.checkSystemWritePermission(getActivity())) {
                    main(new Intent(getActivity(), BatterySaverActivity.class));
                } else {
                    writePermission();
                }
                break;
            }

            default:
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_home, container, false);
        sadstatus = BlankFragment.s10_adstatus;
        interstatus = BlankFragment.s10_interstatus;
        String nativestatus = BlankFragment.s10_nativestatus;

        // Native ads load only when adstatus is "1"; nativestatus "1" or "2" picks the loader, and
        // any other value loads no native ad.
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            if (nativestatus.equals("1")) {
                adsCall.first_fbnative(getActivity(), view, R.id.fbnativead_container, R.id.admobnativead_container,R.id.startappnative);
            } else if (nativestatus.equals("2")) {
                adsCall.first_admobnative(getActivity(), view, R.id.fbnativead_container, R.id.admobnativead_container,R.id.startappnative);

            }
        }



        view.findViewById(R.id.vault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               main(new Intent(getActivity(), HomeActivity.class));
            }
        });
        view.findViewById(R.id.filemanag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main(new Intent(getActivity(), MainActivity.class));

            }
        });
        final LinearLayout btnlay = view.findViewById(R.id.btnlay);
        final ImageView arrow = view.findViewById(R.id.arrow);
        // Toggles the extra button row and swaps the arrow icon so it points the way the row will
        // move next.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnlay.getVisibility() == View.VISIBLE) {
                    btnlay.setVisibility(View.GONE);
                    arrow.setImageResource(R.drawable.ic_arrowdown);
                } else {
                    btnlay.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.ic_arrowup);
                }

            }
        });
        // Non-cancelable, so the list cannot be touched while loading; LoadData shows it before
        // the query and dismisses it one second after the load finishes.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Loading Apps...");
        progressDialog.setMessage("Please Wait...");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewAppLockList);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // execute() runs onPreExecute synchronously on this thread, so mRecyclerView must already
        // be assigned here; the adapter is attached before the layout manager is set on the next
        // line.
        new LoadData().execute();
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Field lookup must come before intEvent, which sets listeners on these fields.
        intView(view);
        intData(view);
        intEvent();
        return view;
    }

    public void intView(View view) {
        btnOptimize = view.findViewById(R.id.btnOptimize);
        lrBoost = view.findViewById(R.id.lrBoost);
        lrClean = view.findViewById(R.id.lrClean);
        lrCool = view.findViewById(R.id.lrCool);
        lrSettings = view.findViewById(R.id.lrSettings);
        lrManager = view.findViewById(R.id.lrManager);
    }

    /**
     * Starts BatteryService in the foreground and then registers the receiver for its battery
     * broadcasts.
     */
    public void intData(View view) {
        Intent batteryService = new Intent(getActivity(), BatteryService.class);
        ContextCompat.startForegroundService(getActivity(), batteryService);
        mRegisterReceiver();
    }

    public void mRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens only for this custom action, so other battery broadcasts never reach the
        // receiver.
        filter.addAction("ACTION_MAX_BATTERY_CHANGED_SEND");
        getActivity().registerReceiver(receiver, filter);
    }


    /**
     * On Android Q and later it first requires overlay permission; the deferred callable then
     * relaunches the host activity's class through main() when write permission is held, or opens
     * the system permission menu otherwise. On M through P, when writing is not allowed, it stores
     * a flag, opens the write-settings screen and also starts PermissionActivity on top. Below M
     * it does nothing.
     */
    public void writePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                checkdrawPermission(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        if (Utils.checkSystemWritePermission(getActivity())) {
                            main(new Intent(getActivity(), getActivity().getClass()));
                        } else {
                            Utils.openAndroidPermissionsMenu(getActivity());
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(getActivity())) {
                    // This flag tells onResume that a write-settings grant is pending, so the
                    // Optimize tap can finish after the user comes back.
                    SharePreferenceUtils.getInstance(getActivity()).setStatusPer(true);
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + getActivity().getPackageName())), WRITE_PERMISSION_REQUEST);
                    main(new Intent(getActivity(), PermissionActivity.class));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the pending flag is set and the grant is now present, the flag is cleared before
        // navigating, so BatterySaverActivity opens only once per grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SharePreferenceUtils.getInstance(getActivity()).getStatusPer()) {
                if (Settings.System.canWrite(getActivity())) {
                    SharePreferenceUtils.getInstance(getActivity()).setStatusPer(false);
                    main(new Intent(getActivity(), BatterySaverActivity.class));
                }
            }
        }

        // Asks for a fresh battery update on every resume, then cancels any running TaskCount
        // before a new one may start.
        Intent intent = new Intent();
        intent.setAction("ACTION_MAX_BATTERY_NEED_UPDATE");
        getActivity().sendBroadcast(intent);
        cancleUIUPdate();
        // A new TaskCount runs only when checkShouldDoing with key 5 is true; its result callback
        // is empty.
        if (Utils.checkShouldDoing(getActivity(), 5)) {
            mTaskCount = new TaskCount(getActivity(), new TaskCount.OnTaskCountListener() {
                @Override
                public void OnResult(int runningApp) {

                }
            });
            mTaskCount.execute();
        }
    }

    // Computes the remaining charge or discharge time for the received battery info
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_MAX_BATTERY_CHANGED_SEND")) {
                BatteryInfo batteryInfo = intent.getParcelableExtra("battery_info_key");
                int time = 0;
                // A full battery counts as charging, so it takes the charging-time branch and not
                // the remaining-time branch.
                boolean isCharging = (batteryInfo.status == BatteryManager.BATTERY_STATUS_CHARGING
                        || batteryInfo.status == BatteryManager.BATTERY_STATUS_FULL);
                if (isCharging) {
                    // EXTRA_PLUGGED is read from this broadcast's extras with -1 as the default;
                    // any value other than USB, including -1, uses the AC charging time.
                    batteryInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    if (batteryInfo.plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                        time = BatteryPref.initilaze(context).getTimeChargingUsb(context, batteryInfo.level);
                    } else {
                        time = BatteryPref.initilaze(context).getTimeChargingAc(context, batteryInfo.level);
                    }
                    // The result is split into whole hours and leftover minutes, for example 135
                    // gives hourleft 2 and minleft 15.
                    batteryInfo.hourleft = time / 60;
                    batteryInfo.minleft = time % 60;
                } else {
                    time = BatteryPref.initilaze(context).getTimeRemainning(context, batteryInfo.level);
                    batteryInfo.hourleft = time / 60;
                    batteryInfo.minleft = time % 60;
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that mRegisterReceiver registered with.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancleUIUPdate();
    }

    /**
     * Cancels only a task that is still RUNNING and clears the field only in that case; a finished
     * task stays referenced until onResume replaces it.
     */
    public void cancleUIUPdate() {
        if (mTaskCount != null) {
            if (mTaskCount.getStatus() == AsyncTask.Status.RUNNING) {
                mTaskCount.cancel(true);
                mTaskCount = null;
            }
        }
    }

    /**
     * Replaces the pending action, then on M and later without overlay permission opens the
     * overlay settings screen with code 1000 and defers the action; otherwise it calls the action
     * at once. Exceptions from an immediate call go to the caller.
     */
    public void checkdrawPermission(Callable<Void> callable) throws Exception {
        callables.clear();
        callables.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 1000);
            } else {
                callable.call();
            }
        } else {
            callable.call();
        }
    }

    /**
     * Same pattern as checkdrawPermission but for usage access, with code 1001; before Lollipop
     * the action always runs at once.
     */
    public void askPermissionUsageSetting(Callable<Void> callable) throws Exception {
        callables.clear();
        callables.add(callable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isUsageAccessAllowed(getActivity())) {
                startActivityForResult(
                        new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                        1001);
            } else {
                callable.call();
            }
        } else {
            callable.call();
        }
    }

    // Checks whether the app has been granted usage stats access
    public static final boolean isUsageAccessAllowed(Context context) {
        // Before Lollipop there is no usage-stats app-op, so access is reported as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                    context.getPackageName());
            // MODE_DEFAULT falls back to the manifest permission check; any other mode, or any
            // Throwable from the lookup, reports no access.
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            } else if (mode == AppOpsManager.MODE_DEFAULT) {
                return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Runs every stored action and logs each failure on its own so the loop continues; the list is
     * not cleared here, so the action stays stored until the next request clears it.
     */
    private void callListener() {
        for (Callable<Void> callable : callables) {
            try {
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; the permission is checked again directly, and the stored
        // action runs only if it is now granted.
        switch (requestCode) {
            case 1000:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(getActivity())) {
                        callListener();
                    }
                }
                break;
            case 1001:
                if (isUsageAccessAllowed(getActivity())) {
                    callListener();
                }
                break;
        }
    }


    /**
     * Loads the launchable apps off the main thread; onPreExecute builds fresh lists and a new
     * adapter, and onPostExecute refreshes the adapter and hides the dialog.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {
        private LoadData() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            list = new ArrayList<>();
            searchApps = new ArrayList<>();
            mAdapter = new ApplicationListAdapter(list, getActivity());
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Resolves the current home launcher so its package can be left out of the list.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String currentHomePackage = resolveInfo.activityInfo.packageName;
            final PackageManager packageManager = getActivity().getPackageManager();
            final Intent main = new Intent(Intent.ACTION_MAIN, null);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> pkgAppsList = getActivity().getPackageManager().queryIntentActivities(main, 0);
            // Sorts by label with case-sensitive String.compareTo, so uppercase labels come first:
            // "Zoom" sorts before "calendar".
            Collections.sort(pkgAppsList, new Comparator<ResolveInfo>() {
                public int compare(ResolveInfo source, ResolveInfo destination) {
                    return source.loadLabel(packageManager).toString().compareTo(
                            destination.loadLabel(packageManager).toString());
                }
            });
            for (ResolveInfo info1 : pkgAppsList) {
                // Skips this app's own package and the home launcher; every other launcher entry
                // is added.
                if (!info1.activityInfo.applicationInfo.packageName.equals(getActivity().getPackageName())) {
                    if (!info1.activityInfo.applicationInfo.packageName.equals(currentHomePackage)) {
                        AppInfo applicationInf = new AppInfo();
                        applicationInf.setAppName(info1.activityInfo.loadLabel(getActivity().
                                getPackageManager()).toString());
                        applicationInf.setPackageName(info1.activityInfo.packageName);
                        applicationInf.setAppIcon((info1.activityInfo.applicationInfo.loadIcon(packageManager)));
                        // The same AppInfo object goes into both lists, so filter moves references
                        // between them without copying.
                        list.add(applicationInf);
                        searchApps.add(applicationInf);

                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void feed) {
            super.onPostExecute(feed);
            mAdapter.notifyDataSetChanged();
            // Dismisses the dialog one second after the data is ready instead of at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 1000);
        }
    }

    /**
     * Routes every navigation: with ads on, interstatus "1" or "2" passes the intent to the
     * matching interstitial helper, and any other value or ads off starts the activity directly.
     */
    public void main(final Intent intent) {
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            if (interstatus.equals("1")) {
                adsCall.first_fbinter(getActivity(), intent);
            } else if (interstatus.equals("2")) {
                adsCall.first_admobinter(getActivity(), intent);
            } else {
                getActivity().startActivity(intent);
            }
        } else {
            getActivity().startActivity(intent);
        }
    }
}
