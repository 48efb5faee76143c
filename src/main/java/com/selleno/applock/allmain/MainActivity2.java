/*
 * Reads its ad flags once from BlankFragment's static fields and uses them in three places: the
 * start button, the banner and native slots filled at creation, and the back handler. A flag of
 * "1" asks Facebook first, "2" asks AdMob first, and any other value skips the ad. sadstatus must
 * be "1" for any ad to show at all. WebCall.webBtn gets the same sadstatus together with the
 * web-link flag.
 */
package com.selleno.applock.allmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;

/**
 * Screen 2 of the start-up, opened by BlankFragment: a start button that goes on to
 * MainActivity3, a back that leaves, plus ad and web-link slots. Every ad choice comes from the
 * s2_* status strings read from BlankFragment in onCreate.
 */
public class MainActivity2 extends AppCompatActivity {

    /**
     * These two are kept as fields because the click handler and onBackPressed read them after
     * onCreate returns; the other flags are used only inside onCreate.
     */
    String sadstatus, backadstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // These strings must be set before this screen opens, because equals is called on each of
        // them directly.
        sadstatus = BlankFragment.s2_adstatus;
        String interstatus = BlankFragment.s2_interstatus;
        String bannerstatus = BlankFragment.s2_bannerstatus;
        String nativestatus = BlankFragment.s2_nativestatus;
        String webadstatus = BlankFragment.s2_webadstatus;
        backadstatus = BlankFragment.s2_backadstatus;
        final Activity activity = this;

        LinearLayout start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(activity, MainActivity3.class);
                AdsCall adsCall = new AdsCall();
                // Example: sadstatus "1" with interstatus "2" shows an AdMob interstitial first,
                // falls back to Facebook, then starts MainActivity3 and finishes this screen. With
                // no ad, the same start and finish happen at once.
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
                // The back button reuses onBackPressed, so both ways out pass through the same ad
                // choice.
                onBackPressed();
            }
        });

        if (sadstatus.equals("1")){
            AdsCall adsCall = new AdsCall();
            if (bannerstatus.equals("1")){
                // The content view is passed as root, so the slot ids are looked up under this
                // screen's layout.
                adsCall.first_fbbanner(this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
            else if (bannerstatus.equals("2")){
                adsCall.first_admobbanner(this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
            // The native slot is chosen independently of the banner, so both can be filled.
            if (nativestatus.equals("1")){
                adsCall.first_fbnative(this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            }
            else if (nativestatus.equals("2")){
                adsCall.first_admobnative(this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            }
        }

        WebCall.webBtn(this, getWindow().getDecorView().findViewById(android.R.id.content), sadstatus, webadstatus);
    }

    /**
     * Back leaves this screen, behind an interstitial when backadstatus asks for one.
     */
    @Override
    public void onBackPressed() {
        AdsCall adsCall = new AdsCall();
        if (sadstatus.equals("1")){
            if (backadstatus.equals("1")){
                adsCall.back_first_fbinter(this);
            }
            else if (backadstatus.equals("2")){
                adsCall.back_first_admobinter(this);
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }
}
