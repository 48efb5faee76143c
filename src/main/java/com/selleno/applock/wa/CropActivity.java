/*
 * Lets the user crop an image, passed in by URI, to the screen's shape and saves the result as the
 * app background. onCreate copies ad status codes from BlankFragment, shows a banner when enabled,
 * sets up a custom action bar title and loads the image into a CropImageView locked to the
 * screen's aspect ratio. The menu and back handlers read those same codes to choose between an
 * AdsCall interstitial method and a plain finish(). The done action compresses the crop to JPEG,
 * Base64-encodes it and stores it in SharedPreferences.
 */
package com.selleno.applock.wa;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;

import java.io.ByteArrayOutputStream;

public class CropActivity extends AppCompatActivity {
    private CropImageView cropImageView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Status codes are read in onCreate and checked by the menu and back handlers, so those
     * handlers rely on onCreate having run. In every check, "1" and "2" each pick a different
     * AdsCall method.
     */
    String sadstatus,interstatus,backadstatus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single editor from the private "MyPreferences" file is kept so the done action can
        // write the cropped image.
        preferences=getApplication().getSharedPreferences("MyPreferences",MODE_PRIVATE);
        editor=preferences.edit();
        setContentView(R.layout.crop_activity);
        sadstatus=BlankFragment.s35_adstatus;
        interstatus=BlankFragment.s35_interstatus;
        String bannerstatus=BlankFragment.s35_bannerstatus;
        backadstatus=BlankFragment.s35_backadstatus;
        // A banner is requested only when sadstatus is "1". bannerstatus then picks between the
        // two AdsCall banner methods, and any other value shows no banner.
        if (sadstatus.equals("1"))
        {
            AdsCall adsCall=new AdsCall();
            if (bannerstatus.equals("1")) {
                adsCall.first_fbbanner(CropActivity.this, getWindow().getDecorView().findViewById(android.R.id.content),
                        R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
            else if (bannerstatus.equals("2")) {
                adsCall.first_admobbanner(CropActivity.this, getWindow().getDecorView().findViewById(android.R.id.content),
                        R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
        }
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.texttittle, null);
        TextView title = (TextView) v.findViewById(R.id.tl);
        title.setText(getString(R.string.theme));
        getSupportActionBar().setCustomView(v);
         // The image location arrives as the string extra "imageUri" and is parsed back into a
         // Uri.
         Uri uri = Uri.parse(getIntent().getExtras().getString("imageUri"));
        cropImageView = findViewById(R.id.CropImageView);
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Both system bar heights are added to the display height so the ratio reflects the screen
        // with the bars included. For example, with a width of 1080, a heightPixels of 2160, a
        // status bar of 63 and a navigation bar of 126, the ratio becomes 1080:2349.
        int height = displayMetrics.heightPixels +getStatusBarHeight() +getNvaigationBarHeight();
        int width = displayMetrics.widthPixels;
        cropImageView.setImageUri(uri);
        // The fixed-ratio flag is set before the ratio itself, so the crop window keeps the
        // screen's proportions.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(width,height);
    }

    /**
     * getIdentifier returns 0 when the platform dimension is not found, so the method then returns
     * a height of 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Uses the same lookup as getStatusBarHeight, but for the navigation bar; it returns 0 when
     * the dimension is absent.
     */
    public int getNvaigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // If ads are off, or interstatus is neither "1" nor "2", the activity finishes
            // directly; otherwise the matching AdsCall back method is called instead of finish().
            case android.R.id.home:
                AdsCall adsCall = new AdsCall();
                if (sadstatus.equals("1")) {
                    if (interstatus.equals("1")) {
                        adsCall.back_first_fbinter(CropActivity.this);
                    }
                    else if (interstatus.equals("2")) {
                        adsCall.back_first_admobinter(CropActivity.this);
                    }
                    else{
                        finish();
                    }
                }
                else{
                    finish();
                }
                break;
            case R.id.done:
                // The crop is stored as JPEG at quality 80, then Base64-encoded with the DEFAULT
                // flag, which inserts line breaks, under the key "bgg".
                Bitmap bitmap = cropImageView.getCroppedImage();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] byteArray = stream.toByteArray();
                String ci = Base64.encodeToString(byteArray, Base64.DEFAULT);
                editor.putString("bgg",ci);
                editor.commit();
                // "bg" is set to 0 after the image is saved, and each commit writes synchronously
                // before the ad or finish step runs.
                editor.putInt("bg",0);
                editor.commit();
                AdsCall adsCall1 = new AdsCall();
                if (sadstatus.equals("1")) {
                    if (interstatus.equals("1")) {
                        adsCall1.back_first_fbinter(CropActivity.this);
                    }
                    else if (interstatus.equals("2")) {
                        adsCall1.back_first_admobinter(CropActivity.this);
                    }
                    else{
                        finish();
                    }
                }
                else{
                    finish();
                }
                break;
            // The interstitial is optional, but the 90-degree rotation runs whether or not an ad
            // method is called.
            case R.id.rotate:
                if (sadstatus.equals("1")) {
                    AdsCall adsCall2 = new AdsCall();
                    if (interstatus.equals("1")) {
                        adsCall2.toptab_first_fbinter(CropActivity.this);
                    }
                 else if (interstatus.equals("2")) {
                        adsCall2.toptab_first_admobinter(CropActivity.this);
                    }
                }
                cropImageView.rotateImage(90);
                break;
        }
        return true;
    }


    /**
     * Back presses are gated by backadstatus rather than interstatus, so the two back paths can
     * behave differently.
     */
    @Override
    public void onBackPressed() {
        AdsCall adsCall = new AdsCall();
        if (sadstatus.equals("1")) {
            if (backadstatus.equals("1")) {
                adsCall.back_first_fbinter(CropActivity.this);
            }
            else if (backadstatus.equals("2")) {
                adsCall.back_first_admobinter(CropActivity.this);
            }
            else{
                finish();
            }
        }
        else{
            finish();
        }
    }


    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
