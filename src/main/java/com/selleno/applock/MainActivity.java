/*
 * Main screen after unlocking. It shows a battery-saver fragment, a navigation drawer and,
 * depending on ad status strings read from BlankFragment, a banner. On creation it also installs
 * home-screen shortcuts once, makes sure the lock service runs, sets up the alarm through
 * BackgroundManager, and on API 23+ opens the device maker's auto-start settings once. Drawer
 * items and the Back key start other screens either directly or through AdsCall, choosing between
 * two ad variants by the values "1" and "2". The first-run flags live in two files: "autostart" in
 * MyPreferences and "isAppInstalled" in the default preferences.
 */
package com.selleno.applock;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.allmain.MainActivity3;
import com.selleno.applock.lo.patterntheme.PthemeActivity;
import com.selleno.applock.lo.pintheme.PinthemeActivity;
import com.selleno.applock.masteer.activity.BoostActivity;
import com.selleno.applock.masteer.activity.CleanActivity;
import com.selleno.applock.masteer.activity.CoolActivity;
import com.selleno.applock.masteer.fragment.fmBatterySaveMain;
import com.selleno.applock.vault.app.MyApp;
import com.selleno.applock.wa.WallpapeActivity;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;
    /**
     * Copies of BlankFragment's static ad settings, taken in onCreate. sadstatus "1" turns ads on;
     * the other three pick a variant with "1" or "2".
     */
    String sadstatus, backadstatus, interstatus;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    SharedPreferences appPreferences;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act);

        // These statics must already be non-null, since equals is called on them here, in main and
        // in onBackPressed.
        sadstatus = BlankFragment.s9_adstatus;
        backadstatus = BlankFragment.s9_backadstatus;
        interstatus = BlankFragment.s9_interstatus;
        String s9_bannerstatus = BlankFragment.s9_bannerstatus;




        // A banner appears only when ads are on. A banner status other than "1" or "2" shows none.
        // Both calls get the content view and the same four container ids.
        if (sadstatus.equals("1")) {
            AdsCall AdsCall = new AdsCall();
            if (s9_bannerstatus.equals("1")) {
                AdsCall.first_fbbanner(MainActivity.this,
                        this.getWindow().getDecorView()
                                .findViewById(android.R.id.content),
                        R.id.banner_container, R.id.ad_view_container,
                        R.id.admobad, R.id.startappbannerlayout);
            } else if (s9_bannerstatus.equals("2")) {

                AdsCall.first_admobbanner(MainActivity.this,
                        this.getWindow().getDecorView()
                                .findViewById(android.R.id.content),
                        R.id.banner_container, R.id.ad_view_container,
                        R.id.admobad, R.id.startappbannerlayout);



            }
        }
        // Runs before the preference fields below are set; it reads its own flag from the default
        // preferences, not from MyPreferences.
        addShourcut();
        // replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new fmBatterySaveMain()).commit();

        sp = getApplication().getSharedPreferences("MyPreferences", MODE_PRIVATE);
        editor = sp.edit();


        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the home button, which the drawer toggle below turns into the drawer icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.app_name,R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));
        // syncState makes the icon match whether the drawer is open; it is called after the
        // listener is added.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Without a nav_view in the layout, no listener is set and drawer items do nothing.
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }
        // The service starts only when not already running, but the alarm is set up again on every
        // onCreate.
        if (!BackgroundManager.getInstance().init(MyApp.getAppContext()).isServiceRunning(lockServic.class))
        {
            BackgroundManager.getInstance().init(MyApp.getAppContext()).startService(lockServic.class);
        }
        BackgroundManager.getInstance().init(MyApp.getAppContext()).startAlarmManager();
        // autostart defaults to true, so on API 23+ the auto-start screen opens on the first run
        // and the flag is then stored as false. Below API 23 the flag is never cleared and the
        // screen never opens.
        if ((sp.getBoolean("autostart", true)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            addAutoStartupswitch();
            editor.putBoolean("autostart", false);
            editor.commit();
        }
    }
        /**
         * Opens a screen picked in the drawer. With ads on and interstatus "1" or "2", the intent
         * is handed to AdsCall instead of being started here; otherwise it is started directly.
         * This activity is not finished on either path.
         */
        public void main(final Intent intent) {
        if (sadstatus.equals("1")) {
            AdsCall AdsCall = new AdsCall();
            if (interstatus.equals("1")) {
                AdsCall.first_fbinter(MainActivity.this, intent);
            } else if (interstatus.equals("2")) {
                AdsCall.first_admobinter(MainActivity.this, intent);
            } else {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, Back only closes it.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else {

            // Back leads to MainActivity3 rather than out of the app. On the ad paths AdsCall
            // receives the intent and this method does not call finish; only the direct paths
            // finish here.
            Intent intent = new Intent(MainActivity.this, MainActivity3.class);
            AdsCall AdsCall = new AdsCall();
            if (sadstatus.equals("1")) {
                if (backadstatus.equals("1")) {
                    AdsCall.exit_first_fbinter(MainActivity.this, intent);
                } else if (backadstatus.equals("2")) {
                    AdsCall.exit_first_admobinter(MainActivity.this, intent);
                } else {
                    startActivity(intent);
                    finish();
                }
            } else {
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Theme and wallpaper items go through main, so they may show an interstitial; rate and
        // share start directly.
        if (id == R.id.layoutTheme) {
            main(new Intent(this, PthemeActivity.class));

            drawerLayout.closeDrawers();
            return true;

        }else if(id == R.id.pinlock){
            main(new Intent(this, PinthemeActivity.class));

            drawerLayout.closeDrawers();
            return true;
        }
        else if(id == R.id.wall){
            main(new Intent(this, WallpapeActivity.class));

            drawerLayout.closeDrawers();
            return true;
        }
         else if (id == R.id.rate) {
            // The market: scheme needs an installed store app. Without one, the store's web page
            // opens instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            drawerLayout.closeDrawers();
            return true;
        } else if (id == R.id.share) {
            Intent mShareIntent = new Intent(Intent.ACTION_SEND);
            mShareIntent.setType("text/plain");
            // The subject is empty; the text carries a localized message and the store link built
            // from this package name.
            mShareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            mShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.do_you) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            // A chooser titled with the app name lists the apps that accept plain text.
            startActivity(Intent.createChooser(mShareIntent, getResources().getString(R.string.app_name)));
            drawerLayout.closeDrawers();
            return true;
        }
        // Unmatched ids also return true, which marks the tapped item as selected.
        return  true;
    }
    public void onDestroy() {


        super.onDestroy();
    }

    /**
     * This method will direct user to the app installed in the device which manages auto-run
     * Activity which Manages auto-start tab.
     */
    private void addAutoStartupswitch() {
        try {
            Intent intent = new Intent();
            // The maker name is lowercased to match the case labels. An unmatched maker leaves the
            // intent with no component or action.
            String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
            Log.d("DeviceModel", android.os.Build.MODEL.toString());
            switch (manufacturer) {
                case "xiaomi":
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    break;
                case "oppo":
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    break;
                case "vivo":
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    break;
                case "letv":
                    intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
                    break;
                case "honor":
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    break;
                case "oneplus":
                    intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
                    break;
            }

            // Starts the settings screen only when an activity resolves for the intent, so a
            // device without that component does not hit ActivityNotFoundException.
            if (getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so onCreate carries on.
            Log.e("exc" , String.valueOf(e));
        }
    }
    /**
     * Method checks if the app  is opened first time
     * Creates shortcut of the app on Home screen
     * Creates shortcuts of the clean, boost and cool screens
     */
    private void addShourcut() {
        //Adding shortcut for MainActivity on Home screen
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as false, so the first run adds the shortcuts.
        boolean isAppInstalled = appPreferences.getBoolean("isAppInstalled", false);

        if (!isAppInstalled) {
            //Adding shortcut for MainActivity on Home screen
            Intent shortcutIntent = new Intent(getApplicationContext(),
                    MainActivity.class);
            // Each shortcut pairs a target intent marked ACTION_MAIN with an outer intent holding
            // that target, a label and an icon.
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                            R.drawable.icon));
            // The launcher install-shortcut broadcast; launchers that listen for it add the icon.
            addIntent
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);

            //Adding shortcut for junkclean
            Intent cleanIntent = new Intent(getApplicationContext(), CleanActivity.class);
            // Same steps for the clean, boost and cool screens, each with its own label and icon.
            cleanIntent.setAction(Intent.ACTION_MAIN);
            Intent addcleanIntent = new Intent();
            addcleanIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, cleanIntent);
            addcleanIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.junk_clean_nav));
            addcleanIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                            R.drawable.ic_clean_trash_info));
            addcleanIntent
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addcleanIntent);

            //Adding shortcut for boost
            Intent boostIntent = new Intent(getApplicationContext(), BoostActivity.class);
            boostIntent.setAction(Intent.ACTION_MAIN);
            Intent addboostIntent = new Intent();
            addboostIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, boostIntent);
            addboostIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.phone_boost_nav));
            addboostIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                            R.drawable.ic_memory_boost_info));
            addboostIntent
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addboostIntent);

            //Adding shortcut for Cool
            Intent coolIntent = new Intent(getApplicationContext(), CoolActivity.class);
            coolIntent.setAction(Intent.ACTION_MAIN);
            Intent addcoolIntent = new Intent();
            addcoolIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, coolIntent);
            addcoolIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.phone_cool_nav));
            addcoolIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                            R.drawable.ic_temperature_info));
            addcoolIntent
                    .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addcoolIntent);

        // This is inside the first-run branch. The flag is set after all four broadcasts, so later
        // runs skip them.
        SharedPreferences.Editor appData = appPreferences.edit();
        appData.putBoolean("isAppInstalled", true);
        // commit writes synchronously, so the flag is stored before onCreate continues.
        appData.commit();

    }

    }

}
