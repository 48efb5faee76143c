/*
 * Builds the app lock's settings screen. Each option is restored from the private "MyPreferences"
 * store or from SharePreferenceUtils, and is written back as soon as the user changes it. onCreate
 * places banner and native ads according to the static status strings in BlankFragment and hides
 * the fingerprint switch when the device can't use it. It then wires the lock-type radio group,
 * the boolean switches and the battery and temperature rows. Nearly every change also calls
 * adsnointe, and moves to another screen go through setactivity, so an interstitial can appear
 * when ads are on. onResume re-reads "LockType" so the radios follow any change to it made while
 * another screen was on top.
 */
package com.selleno.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.lo.view.InsertPatternActivity;
import com.selleno.applock.lo.view.SetPinActivitySample;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;

public class SettingMainActivity extends AppCompatActivity implements View.OnClickListener {
    public SharedPreferences sp;
    /**
     * Copied from BlankFragment in onCreate and read again by adsnointe, setactivity and
     * onBackPressed. A sadstatus of "1" turns ads on, and interstatus or backadstatus then choose
     * between the "1" and "2" ad calls.
     */
    String sadstatus, interstatus, backadstatus;

    public TextView locktype;
    /**
     * Created from sp and shared by every listener below. Each listener commits right after its
     * put, so the value is saved before the next change.
     */
    public SharedPreferences.Editor editor;
    private RadioGroup lockTypeGroup;
    private RadioButton pattern;
    private RadioButton pin;
    /**
     * Switches for the battery and temperature rows. They have no listener of their own: onClick
     * on the enclosing rows flips the stored value and then sets the switch to match.
     */
    SwitchCompat swTemp, swKillApp, swCoolDown, swLowBattery, swBatteryFull;
    TextView tvTempertureDes;
    /**
     * Set to this in onCreate before intView and intData run, because intData and onClick pass it
     * to SharePreferenceUtils.getInstance.
     */
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // These static strings must already be non-null here, since equals is called on them
        // directly. sadstatus, interstatus and backadstatus are kept for later calls, so they fix
        // the ad behaviour for the life of this screen.
        sadstatus = BlankFragment.s25_adstatus;
        interstatus = BlankFragment.s25_interstatus;
        String bannerstatus = BlankFragment.s25_bannerstatus;
        String nativestatus = BlankFragment.s25_nativestatus;
        backadstatus = BlankFragment.s25_backadstatus;
        // Ads are placed only when sadstatus is "1". For banner and native alike, "1" picks the
        // first_fb call, "2" picks the first_admob call, and any other value places nothing of
        // that kind.
        if (sadstatus.equals("1")) {
            AdsCall m = new AdsCall();
            /**
             * BANNER ADS
             * */
            if (bannerstatus.equals("1")) {
                m.first_fbbanner(SettingMainActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            } else if (bannerstatus.equals("2")) {
                m.first_admobbanner(SettingMainActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);

            }

            /**
             * NATIVE ADS
             * */
            if (nativestatus.equals("1")) {
                m.first_fbnative(SettingMainActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            } else if (nativestatus.equals("2")) {
                m.first_admobnative(SettingMainActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);

            }

        }
        getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        sp = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        editor = sp.edit();
        // cb1 is the fingerprint switch. It is still given a stored state and a listener below
        // even when the branch that follows hides it.
        SwitchCompat cb1 = (SwitchCompat) findViewById(R.id.fp);

        // Fingerprint APIs exist from API 23 (M), so older devices hide the switch outright. A
        // device with a sensor but zero enrolled fingerprints takes the second branch and hides it
        // too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager =
                    (FingerprintManager) this.getSystemService(FINGERPRINT_SERVICE);

            // the service is absent on devices without fingerprint support
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {

                cb1.setVisibility(View.GONE);

            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                cb1.setVisibility(View.GONE);
            }
        } else {

            cb1.setVisibility(View.GONE);
        }
        activity = this;
        View decorView = getWindow().getDecorView();
        // The light-bar flags ask for dark icons, matching the bars being painted in the window
        // background colour just after.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.windowBackground));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.windowBackground));

        // intView must run before intData, because intData calls setChecked on the switch fields
        // that intView looks up; swapped, those fields would still be null.
        intView();
        intData();

        locktype = (TextView) findViewById(R.id.locktype);
        pin = (RadioButton) findViewById(R.id.second);
        pattern = (RadioButton) findViewById(R.id.first);
        lockTypeGroup = (RadioGroup) findViewById(R.id.rg);
        lockTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Pattern is saved as LockType 1 at once. PIN is saved as 0 only when a "pin"
                // string is already stored. Otherwise the PIN setup screen opens and LockType
                // keeps its old value, which onResume re-applies to the radios on return.
                if (checkedId == R.id.first) {
                    editor.putInt("LockType", 1);
                    editor.commit();
                    locktype.setText(getString(R.string.changepatt));
                    adsnointe();


                } else {
                    String passpin = sp.getString("pin", null);

                    if (passpin == null) {
                        setactivity(new Intent(SettingMainActivity.this, SetPinActivitySample.class));

                    } else {


                        editor.putInt("LockType", 0);
                        editor.commit();
                        locktype.setText(getString(R.string.changepin));
                        adsnointe();

                    }


                }
            }
        });
        // Goes by the stored type, not the radio state. A value of 1 opens the pattern screen; any
        // other value, including the default 6 for a missing key, opens the PIN screen.
        locktype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (sp.getInt("LockType", 6) == 1) {
                    setactivity(new Intent(SettingMainActivity.this, InsertPatternActivity.class));
                } else {
                    setactivity(new Intent(SettingMainActivity.this, SetPinActivitySample.class));
                }

            }
        });

        ((TextView) findViewById(R.id.sq)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setactivity(new Intent(SettingMainActivity.this, Emailsave.class));
            }
        });
        // cb21 and the vib switch further down both read and write the "vib" key, each defaulting
        // to true.
        SwitchCompat cb21 = (SwitchCompat) findViewById(R.id.checkBox1);
        // State is restored before the listener is attached, so loading it neither writes it back
        // nor calls adsnointe. Every switch below keeps the same order.
        cb21.setChecked(sp.getBoolean("vib", true));
        cb21.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("vib", true);
                    editor.commit();
                    adsnointe();


                } else {
                    editor.putBoolean("vib", false);
                    editor.commit();
                    adsnointe();

                }

            }
        });
        // Defaults to true when "fp" was never written, so the option shows as on the first time.
        cb1.setChecked(sp.getBoolean("fp", true));
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("fp", true);
                    editor.commit();
                    adsnointe();


                } else {
                    editor.putBoolean("fp", false);
                    editor.commit();
                    adsnointe();

                }

            }
        });
        SwitchCompat vib = (SwitchCompat) findViewById(R.id.vib);
        vib.setChecked(sp.getBoolean("vib", true));
        vib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("vib", true);
                    editor.commit();
                    adsnointe();


                } else {
                    editor.putBoolean("vib", false);
                    editor.commit();
                    adsnointe();

                }

            }
        });
        SwitchCompat sod = (SwitchCompat) findViewById(R.id.sound);
        sod.setChecked(sp.getBoolean("sound", true));
        sod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("sound", true);
                    editor.commit();
                    adsnointe();


                } else {
                    editor.putBoolean("sound", false);
                    editor.commit();
                    adsnointe();

                }

            }
        });

        SwitchCompat autolock = (SwitchCompat) findViewById(R.id.autolock);
        autolock.setChecked(sp.getBoolean("autolock", true));
        autolock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("autolock", true);
                    editor.commit();
                    adsnointe();


                } else {
                    editor.putBoolean("autolock", false);
                    editor.commit();
                    adsnointe();

                }

            }
        });
        SwitchCompat uninstall = (SwitchCompat) findViewById(R.id.unistall);
        // The key is spelled "unistall", so any other reader of this setting must use that exact
        // string.
        uninstall.setChecked(sp.getBoolean("unistall", true));
        uninstall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("unistall", true);
                    editor.commit();
                    adsnointe();


                } else {
                    editor.putBoolean("unistall", false);
                    editor.commit();
                    adsnointe();

                }

            }
        });
        SwitchCompat ld = (SwitchCompat) findViewById(R.id.ld);
        // Unlike the other switches, "screenlock" defaults to false, so it starts off until the
        // user turns it on.
        ld.setChecked(sp.getBoolean("screenlock", false));
        ld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("screenlock", true);
                    editor.commit();
                    adsnointe();


                } else {
                    editor.putBoolean("screenlock", false);
                    editor.commit();
                    adsnointe();

                }

            }
        });
        SwitchCompat recent = (SwitchCompat) findViewById(R.id.rt);

        recent.setChecked(sp.getBoolean("rt", true));
        recent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    editor.putBoolean("rt", true);
                    editor.commit();
                    adsnointe();


                } else {
                    editor.putBoolean("rt", false);
                    editor.commit();
                    adsnointe();

                }

            }
        });
        // The lock-type listener is already attached, so a check here that changes the group's
        // selection runs it. Checking pattern rewrites LockType 1 and calls adsnointe; checking
        // PIN with no stored "pin" opens PIN setup. A missing LockType reads as 6 and shows PIN.
        if (sp.getInt("LockType", 6) == 1) {
            pattern.setChecked(true);
            locktype.setText(getString(R.string.changepatt));
        } else {

            pin.setChecked(true);
            locktype.setText(getString(R.string.changepin));
        }


    }

    /**
     * Called after each settings change. With ads on, it asks AdsCall for an interstitial, using
     * the fb call for "1" and the admob call for "2", and in every other case it does nothing.
     * There is no callback, so the setting is already saved whether or not an ad appears.
     */
    public void adsnointe() {
        if (sadstatus.equals("1")) {
            AdsCall m = new AdsCall();
            if (interstatus.equals("1")) {
                m.toptab_first_fbinter(SettingMainActivity.this);
            } else if (interstatus.equals("2")) {
                m.toptab_first_admobinter(SettingMainActivity.this);
            }
        }
    }

    /**
     * With ads on and interstatus "1" or "2", the intent is handed to AdsCall instead of being
     * started here, so starting it is left to that call. In every other case it starts at once.
     */
    public void  setactivity(final Intent main){
        if(sadstatus.equals("1")){
            AdsCall m=new AdsCall();
            if(interstatus.equals("1")){
                m.first_fbinter(SettingMainActivity.this,main);
            }else if(interstatus.equals("2")){
                m.first_admobinter(SettingMainActivity.this,main);
            } else{
                startActivity(main);
            }}else{
            startActivity(main);
        }

    }
    /**
     * Mirrors setactivity. With ads on and backadstatus "1" or "2", finish is not called here and
     * closing is left to the AdsCall method; otherwise the screen closes directly.
     */
    @Override
    public void onBackPressed() {

        AdsCall m=new AdsCall();
        if(sadstatus.equals("1")){
            if(backadstatus.equals("1")){
                m.back_first_fbinter(SettingMainActivity.this);
            }else if(backadstatus.equals("2")){
                m.back_first_admobinter(SettingMainActivity.this);
            }else{
                finish();
            }
        }else{
            finish();
        }
    }


    /**
     * Runs on every resume, including a return from the PIN or pattern screens, so the radios and
     * the label follow the stored LockType. As in onCreate, a check that changes the selection
     * also runs the group's listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sp.getInt("LockType", 6) == 1) {
            pattern.setChecked(true);
            locktype.setText(getString(R.string.changepatt));

        } else {

            pin.setChecked(true);
            locktype.setText(getString(R.string.changepin));
        }
    }

    /**
     * Only the rows get click listeners, and taps on them reach onClick below. The switch fields
     * found here are the ones intData and onClick set.
     */
    public void intView() {
        findViewById(R.id.lrKillApp).setOnClickListener(this);
        findViewById(R.id.lrTemperture).setOnClickListener(this);
        findViewById(R.id.lrBatteryFull).setOnClickListener(this);
        findViewById(R.id.lrCoolDown).setOnClickListener(this);
        findViewById(R.id.lrLowPower).setOnClickListener(this);
        swKillApp = (SwitchCompat) findViewById(R.id.swKillApp);
        swLowBattery = (SwitchCompat) findViewById(R.id.swLowPower);
        swBatteryFull = (SwitchCompat) findViewById(R.id.swBatteryFull);
        swCoolDown = (SwitchCompat) findViewById(R.id.swCoolDown);
        swTemp = (SwitchCompat) findViewById(R.id.swTemp);
        tvTempertureDes = (TextView) findViewById(R.id.tvTempertureDes);
    }

    /**
     * Each row case reads the current value from SharePreferenceUtils, stores its opposite and
     * sets the matching switch. For example, a kill-app value of true becomes false and swKillApp
     * unchecks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lrBatteryFull:
                if (SharePreferenceUtils.getInstance(activity).getChargeFullReminder()) {
                    adsnointe();
                    SharePreferenceUtils.getInstance(activity).setChargeFullReminder(false);
                    swBatteryFull.setChecked(false);
                } else {
                    adsnointe();
                    SharePreferenceUtils.getInstance(activity).setChargeFullReminder(true);
                    swBatteryFull.setChecked(true);
                }
                break;
            case R.id.lr_back:
                finish();
                break;
            // A checked temperature switch means Celsius, so a stored true flips to false and
            // shows Fahrenheit. A broadcast with the action "update_notification_enable" follows
            // either way, so any receiver registered for that action learns of the change.
            case R.id.lrTemperture:
                adsnointe();
                if (SharePreferenceUtils.getInstance(activity).getTempFormat()) {
                    tvTempertureDes.setText(getString(R.string.fahrenheit));
                    swTemp.setChecked(false);
                    SharePreferenceUtils.getInstance(activity).setTempFormat(false);
                } else {
                    tvTempertureDes.setText(getString(R.string.celsius));
                    swTemp.setChecked(true);
                    SharePreferenceUtils.getInstance(activity).setTempFormat(true);
                }
                Intent intentV = new Intent();
                intentV.setAction("update_notification_enable");
                activity.sendBroadcast(intentV);
                break;
            case R.id.lrKillApp:
                adsnointe();
                if (SharePreferenceUtils.getInstance(activity).getKillApp()) {
                    swKillApp.setChecked(false);
                    SharePreferenceUtils.getInstance(activity).setKillApp(false);
                } else {
                    swKillApp.setChecked(true);
                    SharePreferenceUtils.getInstance(activity).setKillApp(true);
                }
                break;
            case R.id.lrCoolDown:
                adsnointe();
                if (SharePreferenceUtils.getInstance(activity).getCoolDownReminder()) {
                    SharePreferenceUtils.getInstance(activity).setCoolDownReminder(false);
                    swCoolDown.setChecked(false);
                } else {
                    SharePreferenceUtils.getInstance(activity).setCoolDownReminder(true);
                    swCoolDown.setChecked(true);
                }
                break;
            case R.id.lrLowPower:
                adsnointe();
                if (SharePreferenceUtils.getInstance(activity).getLowBatteryReminder()) {
                    SharePreferenceUtils.getInstance(activity).setLowBatteryReminder(false);
                    swLowBattery.setChecked(false);
                } else {
                    SharePreferenceUtils.getInstance(activity).setLowBatteryReminder(true);
                    swLowBattery.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the battery and temperature switches while they have no listeners, so nothing is
     * written back. A tempFormat of true shows Celsius and checks swTemp, matching what onClick
     * writes.
     */
    public void intData() {
        swKillApp.setChecked(SharePreferenceUtils.getInstance(activity).getKillApp());
        swBatteryFull.setChecked(SharePreferenceUtils.getInstance(activity).getChargeFullReminder());
        swLowBattery.setChecked(SharePreferenceUtils.getInstance(activity).getLowBatteryReminder());
        swCoolDown.setChecked(SharePreferenceUtils.getInstance(activity).getCoolDownReminder());
        if (SharePreferenceUtils.getInstance(activity).getTempFormat()) {
            tvTempertureDes.setText(getString(R.string.celsius));
            swTemp.setChecked(true);
        } else {
            tvTempertureDes.setText(getString(R.string.fahrenheit));
            swTemp.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so that results meant for fragments are still delivered before this
        // screen may close.
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only when request 230 finishes successfully.
        if (requestCode == 230 && resultCode == Activity.RESULT_OK) {
            activity.finish();
        }
    }


}
