/*
 * Plays one video whose path arrives in the "video_file" intent extra, with media controls and a
 * toast when playback ends. Ad behaviour is driven by status strings read from static fields on
 * BlankFragment. An ad status of "1" turns ads on. A banner status of "1" or "2" then picks one of
 * two AdsCall banner loaders, and the back status picks one of two interstitials for the back
 * press.
 */
package com.selleno.applock.vault.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.vault.utils.TitleToolbar;

public class VideoPlayActivity extends AppCompatActivity {
    TitleToolbar toolbar;
    VideoView videoView;
    String sadstatus,backadstatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_video_play);
        // These strings must be non-null here and in onBackPressed, since equals is called on
        // them.
        sadstatus = BlankFragment.s17_adstatus;
        String bannerstatus = BlankFragment.s17_bannerstatus;
        backadstatus = BlankFragment.s17_backadstatus;
        if (sadstatus.equals("1")){
            AdsCall adscall = new AdsCall();
            if (bannerstatus.equals("1")) {
                adscall.first_fbbanner(VideoPlayActivity.this, getWindow().getDecorView().findViewById(android.R.id.content),R.id.banner_container,R.id.ad_view_container,R.id.admobad,R.id.startappbannerlayout);
            }else if (bannerstatus.equals("2")){
                adscall.first_admobbanner(VideoPlayActivity.this,getWindow().getDecorView().findViewById(android.R.id.content),R.id.banner_container,R.id.ad_view_container,R.id.admobad,R.id.startappbannerlayout);
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.video));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controls over the video view.
        mediaController.setAnchorView(videoView);
        String filepath = getIntent().getStringExtra("video_file");
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(filepath));
        videoView.requestFocus();
        // Playback is requested at once; VideoView starts it when the media is ready.
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Toast.makeText(getApplicationContext(), "Video over", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * When ads are on and the back status is "1" or "2", the back press is handed to AdsCall and
     * this method does not call finish itself. Any other status, or ads off, finishes directly.
     */
    @Override
    public void onBackPressed() {
        AdsCall adscall = new AdsCall();
        if (sadstatus.equals("1")){
            if (backadstatus.equals("1")){
                adscall.back_first_fbinter(VideoPlayActivity.this);
            }else if (backadstatus.equals("2")){
                adscall.back_first_admobinter(VideoPlayActivity.this);
            }else {
                finish();
            }
        }else {
            finish();
        }

    }
}
