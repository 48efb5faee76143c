/*
 * Activity that stores one non-empty text answer in the MyPreferences store. onCreate opens the
 * preferences and an editor, reads the s5 ad status strings from BlankFragment and may place
 * banner and native ads. A Save click writes the text, then either continues to LauncherActivity,
 * possibly through an interstitial call, or falls back to onBackPressed. The LockSetup flag in the
 * same preferences decides which of these two paths a save takes.
 */
package com.selleno.applock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;

/**
 * Saves the typed text under "Q". On the first run it also marks setup done, then opens
 * LauncherActivity; later it goes back.
 */
public class Emailsave extends AppCompatActivity {



    Button Save;
    EditText emailEditText;
    /**
     * Opened in onCreate before super.onCreate, and this one editor is reused for every write in
     * the click handler.
     */
    public SharedPreferences.Editor editor;
    /**
     * Copied from BlankFragment. sadstatus "1" enables ads, and interstatus and backadstatus then
     * choose a call with "1" or "2".
     */
    String sadstatus, interstatus, backadstatus;
    public SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        sp = getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        editor = sp.edit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email);
        sadstatus = BlankFragment.s5_adstatus;
        interstatus = BlankFragment.s5_interstatus;
        String bannerstatus = BlankFragment.s5_bannerstatus;
        String s5_nativestatus = BlankFragment.s5_nativestatus;

        backadstatus = BlankFragment.s5_backadstatus;
        // Banner and native each use "1" or "2" to pick a call, and other values place nothing.
        // All of these strings must be non-null for equals.
        if (sadstatus.equals("1")) {
            AdsCall ads = new AdsCall();
            if (bannerstatus.equals("1")) {
                ads.first_fbbanner(Emailsave.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            } else if (bannerstatus.equals("2")) {
                ads.first_admobbanner(Emailsave.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);

            }
            if (s5_nativestatus.equals("1")) {

                ads.first_fbnative(Emailsave.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);
            } else if (s5_nativestatus.equals("2")) {

                ads.first_admobnative(Emailsave.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.fbnativead_container, R.id.admobnativead_container, R.id.startappnative);

            }
        }


        emailEditText = findViewById(R.id.editText2);



        Save = findViewById(R.id.button1);

        Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String strg = emailEditText.getText().toString();
                // Only zero length is rejected, so text made only of spaces is still saved. The
                // shake animation marks the empty field instead of saving it.
                if (strg.isEmpty()) {
                    Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    emailEditText.startAnimation(animation1);
                } else {
                    // The first save also marks setup done and goes on. Once LockSetup is true,
                    // Save stores the new answer and then behaves like Back.
                    if (sp.getBoolean("LockSetup", false) == false) {
                        // Two separate commits write synchronously, first the answer and then the
                        // flag, each before the next step runs.
                        editor.putString("Q", strg);
                        editor.commit();
                        editor.putBoolean("LockSetup", true);
                        editor.commit();

                        // With ads on, interstatus "1" or "2" passes the intent to an exit
                        // interstitial call instead of starting it here. Every other combination
                        // starts LauncherActivity and finishes directly.
                        final Intent saveemail = new Intent(Emailsave.this, LauncherActivity.class);
                        AdsCall ads = new AdsCall();
                        if (sadstatus.equals("1")) {
                            if (interstatus.equals("1")) {
                                ads.exit_first_fbinter(Emailsave.this, saveemail);
                            } else if (interstatus.equals("2")) {
                                ads.exit_first_admobinter(Emailsave.this, saveemail);
                            } else {
                                startActivity(saveemail);
                                finish();
                            }
                        } else {
                            startActivity(saveemail);
                            finish();
                        }
                    } else {
                        editor.putString("Q", strg);
                        editor.commit();
                        // Reuses the Back handling, so a later save may also pass through a back
                        // interstitial call before finishing.
                        onBackPressed();
                    }

                }

            }


        });

    }
       @Override
    public void onBackPressed() {


        // With ads on, backadstatus "1" or "2" calls a back interstitial method instead of
        // finishing here. Otherwise the activity just finishes.
        AdsCall ads = new AdsCall();
        if (sadstatus.equals("1")) {
            if (backadstatus.equals("1")) {
                ads.back_first_fbinter(Emailsave.this);
            } else if (backadstatus.equals("2")) {
                ads.back_first_admobinter(Emailsave.this);
            } else {
                finish();
            }
        } else {
            finish();
        }

    }


}
