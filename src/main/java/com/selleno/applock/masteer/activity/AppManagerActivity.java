/*
 * Lists the installed apps in two expandable groups, user apps and system apps, and lets the user
 * uninstall one or open its system details screen. onCreate reads ad flags from BlankFragment's
 * static strings and may show a banner, then builds the adapter over the shared mGroupItems list
 * before loadData asks ManagerConnect for the application list. The result is split into the two
 * groups inside a runnable posted 100 ms later on the main looper. An uninstall records the tapped
 * group and child positions so onActivityResult can drop that entry once the system reports
 * success. When the flags enable ads, back presses and detail taps are handed to AdsCall instead
 * of acting directly.
 */
package com.selleno.applock.masteer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.masteer.Utilsb.Utils;
import com.selleno.applock.masteer.adapter.AppManagerAdapter;
import com.selleno.applock.masteer.adapter.ManagerConnect;
import com.selleno.applock.masteer.model.GroupItemAppManager;
import com.selleno.applock.masteer.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before initAdapter and loadData, which both read it, so
     * that order must be kept.
     */
    private Context context;

    protected ProgressBar mProgressBarLoading;
    public AnimatedExpandableListView mRecyclerView;

    public int mPositionUninstall = 0;
    public List<GroupItemAppManager> mGroupItems = new ArrayList<>();
    public AppManagerAdapter mAdapter;
    /**
     * Group and child index of the app whose uninstall was last launched; onActivityResult removes
     * the entry at these indexes, so they must still point at it when the result arrives.
     */
    public int mGroupPosition;
    public int mChildPosition;
    /**
     * Bound to the main looper so the list-building runnable runs on the UI thread, where the
     * progress bar, adapter and list view are updated.
     */
    public Handler mHandlerLocal = new Handler(Looper.getMainLooper());
    Runnable runnableLocal;
    /**
     * Filled from BlankFragment in onCreate; "1" and "2" pick one of two ad paths and any other
     * value skips ads. They are compared with equals, so they must be non-null before a back press
     * or item tap.
     */
    String sadstatus,interstatus,backadstatus;
    public void onClick(View view) {
        if (view.getId() == R.id.lr_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // add backpress ads
        AdsCall adsCall=new AdsCall();
        // With ads on, backadstatus "1" or "2" passes the exit to AdsCall; any other value, or ads
        // off, finishes at once.
        if (sadstatus.equals("1")) {
            if (backadstatus.equals("1")) {
                adsCall.back_first_fbinter(AppManagerActivity.this);
            } else if (backadstatus.equals("2")) {
                adsCall.back_first_admobinter(AppManagerActivity.this);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_app_manager);

        // add top banner ads
        sadstatus = BlankFragment.s24_adstatus;
        interstatus = BlankFragment.s24_interstatus;
        String s24_bannerstatus = BlankFragment.s24_bannerstatus;
        String s24_nativestatus = BlankFragment.s24_nativestatus;
        backadstatus = BlankFragment.s24_backadstatus;
        // The banner type follows s24_bannerstatus; values other than "1" or "2" show no banner.
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            if (s24_bannerstatus.equals("1")) {
                adsCall.first_fbbanner(AppManagerActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container ,R.id.ad_view_container,R.id.admobad,R.id.startappbannerlayout);
            } else if (s24_bannerstatus.equals("2")) {
                adsCall.first_admobbanner(AppManagerActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container,R.id.ad_view_container,R.id.admobad,R.id.startappbannerlayout);
            }
        }

        context = this;
        // Dark bar icons, with the status and navigation bars tinted to the window background
        // color.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.windowBackground));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.windowBackground));
        this.mProgressBarLoading = findViewById(R.id.progressBarLoading);
        this.mRecyclerView = findViewById(R.id.recyclerView);
        // initAdapter must come first, because the load callback calls notifyDataSetChanged on
        // mAdapter and expands a group of the list view.
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        // The adapter gets mGroupItems itself, so the groups added in loadData and the removals in
        // onActivityResult appear after notifyDataSetChanged.
        this.mAdapter = new AppManagerAdapter(this.context, this.mGroupItems, new AppManagerAdapter.OnClickItemListener() {
            @Override
            public void onUninstallApp(int groupPosition, int childPosition) {
                mGroupPosition = groupPosition;
                mChildPosition = childPosition;
                mPositionUninstall = mChildPosition;
                Intent mIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                // EXTRA_RETURN_RESULT asks the uninstaller to report a result code, which comes
                // back to onActivityResult under request code 1.
                mIntent.setData(Uri.parse("package:" + mGroupItems.get(groupPosition).getItems().get(childPosition).packageName));
                mIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                startActivityForResult(mIntent, 1);
            }

            @Override
            public void onClickItem(int groupPosition, int childPosition) {
                // Entries with a null packageName are ignored, since no details URI can be built
                // for them.
                if (mGroupItems.get(groupPosition).getItems().get(childPosition).packageName != null) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + mGroupItems.get(groupPosition).getItems().get(childPosition).packageName));
                    // add ads on interstitial
                    if (sadstatus.equals("1")) {
                        AdsCall adsCall = new AdsCall();
                        // Same routing as onBackPressed: interstatus "1" or "2" hands the details
                        // intent to AdsCall, otherwise it is started directly.
                        if (interstatus.equals("1")) {
                            adsCall.first_fbinter(AppManagerActivity.this, intent);
                        } else if (interstatus.equals("2")) {
                            adsCall.first_admobinter(AppManagerActivity.this, intent);
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }

                }
            }
        });
        this.mRecyclerView.setAdapter(this.mAdapter);
    }

    private void loadData() {
        this.mProgressBarLoading.setVisibility(View.VISIBLE);
        ManagerConnect mManagerConnect = new ManagerConnect();
        mManagerConnect.getListManager(context, new ManagerConnect.OnManagerConnectListener() {
            @Override
            public void OnResultManager(final List<ApplicationInfo> list) {
                // Kept in a field so onDestroy can cancel it if the activity goes away during the
                // 100 ms delay.
                runnableLocal = new Runnable() {
                    @Override
                    public void run() {
                        mProgressBarLoading.setVisibility(View.GONE);
                        // An empty list only hides the progress bar and leaves mGroupItems with no
                        // groups.
                        if (list.size() != 0) {
                            //User
                            GroupItemAppManager mGroupItemAppManager = new GroupItemAppManager();
                            mGroupItemAppManager.setTitle(getString(R.string.user_app));
                            mGroupItemAppManager.setType(0);
                            ArrayList<ApplicationInfo> mListItemAppManager = new ArrayList<>();
                            int nUser = 0;
                            // nUser always equals the size of mListItemAppManager, since both
                            // change together.
                            for (ApplicationInfo item : list) {
                                // The user group takes the user apps but this app's own package;
                                // the system group below takes the system apps.
                                if (Utils.isUserApp(item) && !item.packageName.equals(getPackageName())) {
                                    nUser++;
                                    mListItemAppManager.add(item);
                                }
                            }
                            mGroupItemAppManager.setItems(mListItemAppManager);
                            mGroupItemAppManager.setTotal(nUser);
                            mGroupItems.add(mGroupItemAppManager);

                            //System
                            GroupItemAppManager mGroupItemAppManagerSystem = new GroupItemAppManager();
                            mGroupItemAppManagerSystem.setTitle(getString(R.string.system_app));
                            mGroupItemAppManagerSystem.setType(1);
                            ArrayList<ApplicationInfo> mListItemAppManagerSystem = new ArrayList<>();
                            int nSystem = 0;
                            // Example: five apps, three user apps including this one and two
                            // system apps, give a user group of 2 and a system group of 2; this
                            // app is in neither, because the system group takes only non-user
                            // apps.
                            for (ApplicationInfo item : list) {
                                if (!Utils.isUserApp(item)) {
                                    nSystem++;
                                    mListItemAppManagerSystem.add(item);
                                }
                            }
                            mGroupItemAppManagerSystem.setItems(mListItemAppManagerSystem);
                            mGroupItemAppManagerSystem.setTotal(nSystem);
                            mGroupItems.add(mGroupItemAppManagerSystem);

                            mAdapter.notifyDataSetChanged();
                            // Group 0 is the user group added first; it is expanded if collapsed
                            // and collapsed if already open.
                            if (mRecyclerView.isGroupExpanded(0)) {
                                mRecyclerView.collapseGroupWithAnimation(0);
                            } else {
                                mRecyclerView.expandGroupWithAnimation(0);
                            }

                        }
                    }
                };
                mHandlerLocal.postDelayed(runnableLocal, 100);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacks drops the pending list-building runnable so it does not touch views
        // after destruction.
        if (this.mHandlerLocal != null) {
            this.mHandlerLocal.removeCallbacks(this.runnableLocal);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful uninstall for request 1 changes the list; a cancel or failure leaves
        // it as is. The removal relies on the saved positions still matching the tapped entry.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            this.mGroupItems.get(this.mGroupPosition).getItems().remove(this.mChildPosition);
            this.mAdapter.notifyDataSetChanged();
        }
    }
}
