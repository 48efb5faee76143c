/*
 * Vault home screen with four tiles leading to the image, audio, video and file screens. Ad
 * behaviour comes from status strings in BlankFragment's static fields. When the ad switch is "1",
 * banner and native ads load on create, and each navigation and the back press may go through an
 * AdsCall interstitial. Otherwise navigation calls startActivity directly and the back press calls
 * finish. Values "1" and "2" pick one of two ad calls.
 */
package com.selleno.applock.vault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.vault.app.BaseActivity;
import com.selleno.applock.vault.audios.AudiosActivity;
import com.selleno.applock.vault.files.FilesActivity;
import com.selleno.applock.vault.image.ImagesActivity;
import com.selleno.applock.vault.video.VideoActivity;

public class HomeActivity extends BaseActivity {

    LinearLayout image,videos,audios,files;
    /**
     * Kept as fields because opnactivity and onBackPressed read them after onCreate.
     */
    String  sadstatus, interstatus, backadstatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_home_laoyut);


        // Statuses are copied once per onCreate and must be non-null, since each is compared with
        // equals below.
        sadstatus = BlankFragment.s12_adstatus;
        interstatus = BlankFragment.s12_interstatus;
        String s12_bannerstatus = BlankFragment.s12_bannerstatus;
        String s12_nativestatus = BlankFragment.s12_nativestatus;
        backadstatus = BlankFragment.s12_backadstatus;

        // With sadstatus other than "1", no banner or native ad loads, whatever the other statuses
        // say.
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            // "1" calls first_fbbanner and "2" calls first_admobbanner, each given the content
            // root view and the same four container ids. Any other value shows no banner.
            if (s12_bannerstatus.equals("1"))
                adsCall.first_fbbanner(HomeActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            else if (s12_bannerstatus.equals("2"))
                adsCall.first_admobbanner(HomeActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            // The native ad is chosen the same way, independently of the banner choice.
            if (s12_nativestatus.equals("1"))
                adsCall.first_fbnative(HomeActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            else if (s12_nativestatus.equals("2"))
                adsCall.first_admobnative(HomeActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
        }
        initViews();
    }


    public void initViews() {

        image = findViewById(R.id.image);
        audios = findViewById(R.id.audios);
        videos = findViewById(R.id.videos);
        files = findViewById(R.id.files);


        // Each tile builds an explicit intent for its screen and passes it to opnactivity rather
        // than starting it directly.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opnactivity(new Intent(HomeActivity.this, ImagesActivity.class));
            }
        });

        audios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opnactivity(new Intent(HomeActivity.this, AudiosActivity.class));
            }
        });


        videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opnactivity(new Intent(HomeActivity.this, VideoActivity.class));
            }
        });

        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opnactivity(new Intent(HomeActivity.this, FilesActivity.class));
            }
        });

    }

    /**
     * Every navigation from this screen goes through here. With ads on, the interstitial call
     * receives the target intent. For example, interstatus "2" hands it to first_admobinter, while
     * an unknown value starts the intent at once.
     */
    public void opnactivity(Intent intent) {
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            if (interstatus.equals("1")) {
                adsCall.first_fbinter(HomeActivity.this, intent);
            } else if (interstatus.equals("2")) {
                adsCall.first_admobinter(HomeActivity.this, intent);
            } else {
                startActivity(intent);
            }
        } else
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {


        // Created even when ads are off, but used only when sadstatus is "1".
        AdsCall a = new AdsCall();
        if (sadstatus.equals("1")) {
            // "1" or "2" hands the exit to AdsCall. Any other value, or ads off, just finishes.
            if (backadstatus.equals("1"))
                a.back_first_fbinter(HomeActivity.this);
            else if (backadstatus.equals("2"))
                a.back_first_admobinter(HomeActivity.this);
            else
                finish();
        } else finish();
    }

}
