/*
 * Screen that reads its ad and link flags from static strings on BlankFragment and wires five
 * controls: start, back, rate, share and the web link rows filled by WebCall.webBtn. Leaving the
 * screen, forward to LauncherActivity or back to MainActivity2, goes through one choice. When the
 * master flag and the matching interstitial flag pick a network, the target intent is handed to
 * AdsCall instead of being started here. Banner and native slots are filled once in onCreate.
 * Every flag is compared with equals, so each must be non-null before this activity is created.
 */
package com.selleno.applock.allmain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.LauncherActivity;
import com.selleno.applock.R;

public class MainActivity3 extends AppCompatActivity {

    /**
     * Kept as fields because onBackPressed reads them after onCreate returns; the other flags are
     * locals used only by onCreate and its listeners.
     */
    String sadstatus, backadstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        // "1" in sadstatus is the master switch: any other value skips every ad branch below, and
        // the web links too, since WebCall.webBtn checks the same value.
        sadstatus = BlankFragment.s3_adstatus;
        String interstatus = BlankFragment.s3_interstatus;
        String bannerstatus = BlankFragment.s3_bannerstatus;
        String nativestatus = BlankFragment.s3_nativestatus;
        String webadstatus = BlankFragment.s3_webadstatus;
        backadstatus = BlankFragment.s3_backadstatus;
        final Activity activity = this;

        LinearLayout start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(activity, LauncherActivity.class);
                AdsCall adsCall = new AdsCall();
                // "1" and "2" pick which AdsCall method gets the intent, and in those branches
                // this listener neither starts LauncherActivity nor finishes. Any other value, for
                // example "0", starts it directly and finishes this screen.
                if (sadstatus.equals("1")){
                    if (interstatus.equals("1")){
                        adsCall.exit_first_fbinter(activity, itt);
                    }
                    else if (interstatus.equals("2")){
                        adsCall.exit_first_admobinter(activity, itt);
                    }
                    else {
                        startActivity(itt);
                        finish();
                    }
                }
                else {
                    startActivity(itt);
                    finish();
                }
            }
        });

        LinearLayout back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the on-screen back control takes the same ad and
                // navigation path as the system back key.
                onBackPressed();
            }
        });

        if (sadstatus.equals("1")){
            AdsCall adsCall = new AdsCall();
            // Banner and native choices are independent: "1" or "2" picks the AdsCall method, and
            // any other value leaves that slot unfilled. Both calls get the content view and the
            // container ids to search within it.
            if (bannerstatus.equals("1")){
                adsCall.first_fbbanner(this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
            else if (bannerstatus.equals("2")){
                adsCall.first_admobbanner(this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
            if (nativestatus.equals("1")){
                adsCall.first_fbnative(this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            }
            else if (nativestatus.equals("2")){
                adsCall.first_admobnative(this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            }
        }

        WebCall.webBtn(this, getWindow().getDecorView().findViewById(android.R.id.content), sadstatus, webadstatus);

        LinearLayout rate = findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                try {
                    // The market scheme needs an app that handles it; when none resolves,
                    // startActivity throws ActivityNotFoundException and the same details page is
                    // opened over http instead.
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        LinearLayout share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent Shareint = new Intent(Intent.ACTION_SEND);
                    Shareint.setType("text/plain");
                    Shareint.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n\nDownload from here :\n" + "http://play.google.com/store/apps/details?id=" + getPackageName());
                    // Any exception while building or starting the chooser only shows a toast, and
                    // the screen stays where it is.
                    startActivity(Intent.createChooser(Shareint, "Share via"));
                } catch (Exception e) {
                    Toast.makeText(MainActivity3.this, "Something problem please try again!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MainActivity3.this, MainActivity2.class);
        AdsCall adsCall = new AdsCall();
        if (sadstatus.equals("1")){
            if (backadstatus.equals("1")){
                adsCall.exit_first_fbinter(this, intent);
            }
            else if (backadstatus.equals("2")){
                adsCall.exit_first_admobinter(this, intent);
            }
            else {
                startActivity(intent);
                finish();
            }
        }
        else {
            startActivity(intent);
            finish();
        }
    }
}
