/*
 * Shows a lock screen for a package, given by the "pkgname" extra or the stored "pk" value, and
 * lets the user through with a PIN from SharedPreferences or with a fingerprint. onCreate resolves
 * the package icon, inflates the layout, sets up ads and the forgot-PIN dialog, then calls init()
 * to wire the keypad, whose digit presses build userEntered and fill the four pin boxes. A correct
 * PIN opens MainActivity, while a wrong one locks the keypad through LockKeyPadOperation until the
 * entry is cleared. Fingerprint listening is started in onResume and stopped in onPause, on
 * success or on exit, guarded by the shared fb flag.
 */
package com.selleno.applock.lo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.selleno.applock.FingerprintHandlerActivity;
import com.selleno.applock.MainActivity;
import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.lo.view.SetPinActivitySample;
import com.selleno.applock.util.StatusBarUtil;

import javax.crypto.Cipher;

/**
 * Activity state is shared between the lifecycle methods and the click listeners, so every
 * listener reads the same userEntered, pinBoxArray and keyPadLockedFlag fields.
 */
public class PinWithFingerprint extends AppCompatActivity {

    //Declare
    private FrameLayout button1, button2, button3, button4, button5, button6, button7, button8, button9,button0;
    private ImageView pinBox0, pinBox1, pinBox2, pinBox3;
    /**
     * Holds the digits typed so far, from "" up to four characters; its length is also the index
     * of the next pin box to fill.
     */
    public String userEntered;
    /**
     * Set in init(); index i shows whether digit i of userEntered has been typed, so the array
     * length of four caps the entry.
     */
    public ImageView[] pinBoxArray;
    /**
     * True only while this activity has started fingerprint authentication in the current resume;
     * it gates every helper.removeFingerPrint() call.
     */
    public Boolean fb = false;
    /**
     * Created anew in each onResume that passes all fingerprint checks, and stays null when
     * fingerprint is unavailable.
     */
    public FingerprintHandlerActivity helper;
    public ImageView av;
    public SharedPreferences pref;
    private Drawable icon = null;
    public SoundPool soundPool;
    /**
     * pinumbIds is indexed by the stored "PinType" value to pick one key background for all keypad
     * buttons; the default of 0 selects R.drawable.trans.
     */
    public int soundSP;protected Integer[] pinumbIds = {
            R.drawable.trans, R.drawable.circle_white_alpha,R.drawable.rectangle, R.drawable.triangle,
            R.drawable.hexa,R.drawable.pin5,
            R.drawable.pin6,R.drawable.pin7,R.drawable.pin8,R.drawable.pin9,R.drawable.pin10,R.drawable.pin11
    };
    private int currentApiVersion;
    public Vibrator vib;
    private String pkgName = null;
    /**
     * Copied from BlankFragment's static fields in onCreate; Exit() reads sadstatus and
     * backadstatus later, so onCreate must run before any exit path.
     */
    String interstatus,backadstatus,sadstatus;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every stored setting read below (pin, Q, bg, bgg, PinType, sound, vib, fp, pk) comes
        // from this one preferences file.
        pref = getApplication().getSharedPreferences("MyPreferences",
                Context.MODE_PRIVATE);
        // The intent extra takes priority; the stored "pk" is only a fallback, and its default ""
        // keeps pkgName non-null for the log and the icon lookup.
        pkgName = getIntent().getStringExtra("pkgname");
        if(pkgName==null) {
            pkgName = pref.getString("pk","");
        }
        Log.e("pk",pkgName);

        //Initialise
        try {
            // Must run before init(), because init() copies icon into the avatar view; an unknown
            // package leaves icon null, so no app image is shown.
            icon = getPackageManager().getApplicationIcon(pkgName);
            Log.e("app str", "icon");
        } catch (PackageManager.NameNotFoundException e) {
            icon = null;
            e.printStackTrace();
        }
        userEntered = "";

        //Show pin activity

        StatusBarUtil.setTransparent(PinWithFingerprint.this);

        // The layout is set before init() because every findViewById call there depends on it.
        setContentView(R.layout.pin);

        // These are string flags: "1" in sadstatus turns ads on, and bannerstatus "1" or "2"
        // chooses first_fbbanner or first_admobbanner; any other value shows no banner.
        sadstatus = BlankFragment.s8_adstatus;
        interstatus = BlankFragment.s8_interstatus;
        String bannerstatus = BlankFragment.s8_bannerstatus;
        backadstatus = BlankFragment.s8_backadstatus;
        if(sadstatus.equals("1")) {
            AdsCall adsCaller = new AdsCall();
            if(bannerstatus.equals("1")) {
                adsCaller.first_fbbanner(PinWithFingerprint.this,getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container,R.id.admobad,R.id.startappbannerlayout);
            }else if(bannerstatus.equals("2")) {
                adsCaller.first_admobbanner(PinWithFingerprint.this,getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container,R.id.admobad,R.id.startappbannerlayout);
            }
        }

        // Runs after the icon lookup and setContentView; the sound and vibrator are set up
        // afterwards, but init's listeners only use them on later clicks.
        init();
        // Allows one stream at a time; soundSP is the id that every click handler passes to
        // play(), and onDestroy releases the pool.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
        soundSP=soundPool.load(getApplicationContext(),R.raw.a,1);
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The forget icon opens a dialog where the typed text is compared with the stored "Q"
        // value; an empty or mismatching answer shakes the field.
        ImageView yesButton = (ImageView) findViewById(R.id.forget);
        yesButton.setVisibility(View.VISIBLE);

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PinWithFingerprint.this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.forgetpass, null);
                alertDialogBuilder.setView(dialogView);

                final EditText username = (EditText) dialogView.findViewById(R.id.editText2);
                Button btn = (Button) dialogView.findViewById(R.id.button1);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String usernamee = username.getText().toString();


                        if (usernamee.isEmpty()) {
                            username.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                        } else {
                            // A match opens SetPinActivitySample and finishes this screen, so the
                            // user can choose a PIN without entering the old one.
                            if(pref.getString("Q","").toString().equals(usernamee)) {

                                 Intent intent=new Intent(getApplicationContext(),SetPinActivitySample.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();

                            }else {
                              username.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
                            }

                        }

                    }

                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });




        // Stored so that onWindowFocusChanged can run the same API-level check without querying
        // Build again.
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {

            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            // This work only for android 4.4+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                getWindow().getDecorView().setSystemUiVisibility(flags);

                // Re-apply the immersive flags whenever the system bars come back
                final View decorView = getWindow().getDecorView();
                decorView
                        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // The system clears SYSTEM_UI_FLAG_FULLSCREEN when the bars
                                // reappear, so a zero bit is the signal to restore the full
                                // immersive flag set.
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                                    decorView.setSystemUiVisibility(flags);
                                }
                            }
                        });
            }

        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after the forget dialog closes, re-applies immersive mode,
        // which the dialog can otherwise leave dropped.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_FULLSCREEN
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }
    /**
     * Builds a home-screen intent; when ads are on and backadstatus is "1" or "2", the intent goes
     * to the matching AdsCall method instead of being started here, and every other case starts
     * home directly and finishes.
     */
    public void Exit () {
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdsCall adsCaller = new AdsCall();
        if(sadstatus.equals("1")) {
            if (backadstatus.equals("1")) {
                adsCaller.exit_first_fbinter(PinWithFingerprint.this, a);
            } else if (backadstatus.equals("2")) {
                adsCaller.exit_first_admobinter(PinWithFingerprint.this, a);
            } else {
                startActivity(a);
                finish();
            }
        }
        else
        {
            startActivity(a);
            finish();
        }
    }

    /**
     * Maps a keypad view id to its digit string, for example button7 gives "7"; any view id
     * outside the ten digit buttons gives null.
     */
    public String click(View v){

        if (v.getId() == R.id.button0) {
            return "0";
        }
        if (v.getId() == R.id.button1) {
            return "1";
        }
        if (v.getId() == R.id.button2) {
            return "2";
        }
        if (v.getId() == R.id.button3) {
            return "3";
        }
        if (v.getId() == R.id.button4) {
            return "4";
        }
        if (v.getId() == R.id.button5) {
            return "5";
        }
        if (v.getId() == R.id.button6) {
            return "6";
        }
        if (v.getId() == R.id.button7) {
            return "7";
        }
        if (v.getId() == R.id.button8) {
            return "8";
        }
        if (v.getId() == R.id.button9) {
            return "9";
        }
        return null;
    }

    @Override
    public void onBackPressed() {
                // A back press takes the same path as the exit button, so the locked app is not
                // shown and the user lands on the home screen.
                Exit ();
                super.onBackPressed();
    }

    @Override
    public void onResume() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reset on every resume so a failed check below leaves fb false and the later
            // removeFingerPrint calls are skipped.
            fb = false;
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);

            // The empty branches are deliberate fall-throughs: missing hardware, a missing
            // permission, no enrolled fingerprints or an insecure keyguard all leave the PIN as
            // the only way in.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {

            } else if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {

            } else if (!fingerprintManager.hasEnrolledFingerprints()) {

            } else if (!keyguardManager.isKeyguardSecure()) {

            } else {
                //Fingerprint is usable: start listening if enabled in settings

                if(pref.getBoolean("fp",true)){
                    // The "fp" setting defaults to true, so fingerprint is on unless the user
                    // turned it off.
                    helper = new FingerprintHandlerActivity(this);
                    helper.generateKey();
                    // startAuth is reached only after generateKey and a successful cipherInit, and
                    // fb becomes true only in that case.
                    if (helper.cipherInit()) {
                        helper.startAuth(fingerprintManager, new FingerprintManager.CryptoObject((Cipher) null));
                        fb = true;
                    }}
            }
        }
        super.onResume();
    }

    //Initial
    public void init() {

        //Get UI reference
        final ImageView bg_layout = (ImageView)this.findViewById(R.id.bg_layout);
        // The avatar shows the locked app's icon and is also the view that shakes after a wrong
        // PIN.
        av = (ImageView)findViewById(R.id.imageView1);

        try {
            av.setImageDrawable(icon);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // A "bg" value of 0 selects a custom image stored as Base64 text under "bgg"; decode or
        // load failures are caught and leave the default background.
        if (  pref.getInt("bg",1)==0)
        {
            try {
                byte[] decodedString = Base64.decode( pref.getString("bgg",""), Base64.DEFAULT);
                Bitmap decodedbitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                Glide.with(getApplicationContext()).load(decodedbitmap).thumbnail().into(bg_layout);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else{
            Integer[] pinbg = {
                    R.drawable.trans, R.drawable.gradient_one, R.drawable.gradient_two,
                    R.drawable.gradient_three, R.drawable.gradient_four, R.drawable.gradient_five, R.drawable.gradient_six,
                    R.drawable.gradient_seven, R.drawable.gradient_eight, R.drawable.gradient_nine, R.drawable.gradient_ten,
                    R.drawable.gradient_eleven, R.drawable.gradient_twelwe, R.drawable.gradient_thretin, R.drawable.gradient_fifteen
            };
            // Any other "bg" value indexes pinbg; the default of 1 selects gradient_one, and index
            // 0 is the transparent drawable.
            bg_layout.setImageResource(pinbg[ pref.getInt("bg",1)]);
        }





        //Delete button
        FrameLayout buttonDeleteBack = (FrameLayout) this.findViewById(R.id.buttonDeleteBack);
        buttonDeleteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sound and vibration default to on, and they play even while the keypad is
                // locked.
                if(pref.getBoolean("sound",true)) {
                    soundPool .play(soundSP, 1, 1, 0, 0, 1);
                }
                if(pref.getBoolean("vib",true)){
                    vib.vibrate(50);}
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_larger));
                // While locked, the delete key only gives feedback and leaves the entry as it is.
                if(!keyPadLockedFlag){
                    //Remove 1 character from userEntered
                    if(userEntered.length() > 0){
                        // After trimming, the new length is the index of the box to empty; for
                        // example "123" becomes "12" and box 2 is cleared.
                        userEntered = userEntered.substring(0, userEntered.length() - 1);
                        pinBoxArray[userEntered.length()].setImageResource(R.drawable.empty_dot);
                    }}}


        });

        //Initialise 4 pin
        pinBox0 = (ImageView)this.findViewById(R.id.pinBox0);
        pinBox1 = (ImageView)this.findViewById(R.id.pinBox1);
        pinBox2 = (ImageView)this.findViewById(R.id.pinBox2);
        pinBox3 = (ImageView)this.findViewById(R.id.pinBox3);
        pinBoxArray = new ImageView[4];
        pinBoxArray[0] = pinBox0;
        pinBoxArray[1] = pinBox1;
        pinBoxArray[2] = pinBox2;
        pinBoxArray[3] = pinBox3;



        //Initialise number button
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(pref.getBoolean("sound",true)) {
                    soundPool .play(soundSP, 1, 1, 0, 0, 1);
                }
                if(pref.getBoolean("vib",true)){
                    vib.vibrate(50);}

                // The lock set after a wrong PIN makes digit presses give sound and vibration
                // only, until LockKeyPadOperation clears it.
                if(!keyPadLockedFlag){
                    v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_larger));
                    //Increase size when characters less than 4
                    if(userEntered.length() < 4){
                        // Appending makes the new length one past the filled box; for example "12"
                        // plus "3" gives "123", so box index 2 is filled.
                        userEntered = userEntered+click(v);
                        pinBoxArray[userEntered.length()-1].setImageResource(R.drawable.filled_dot);

                        //Once the entry is as long as the stored PIN, check it (correct/incorrect)
                        if(userEntered.length() == pref.getString("pin","0000").length()){

                            // The entry is checked only once its length equals the stored PIN's
                            // length; with no stored PIN the default "0000" is used, so four
                            // digits trigger the check.
                            if(userEntered.equals( pref.getString("pin","0000"))){
                                //PIN code correct - successful
                                if(fb){
                                    // Fingerprint listening is stopped before leaving so it does
                                    // not stay active for a finished activity.
                                    helper.removeFingerPrint();}

                                // NEW_TASK is added because the intent is started from the
                                // application context.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                            else{

                                //Incorrect - lock keypad
                                av.startAnimation(AnimationUtils.loadAnimation(PinWithFingerprint.this, R.anim.shake));
                                //Lock pad
                                keyPadLockedFlag = true;
                                // The lock flag is set first, so any press during the background
                                // wait is ignored; the task then clears the boxes and the flag.
                                LockKeyPadOperation keypadOper = new LockKeyPadOperation();
                                keypadOper.execute("");
                            }}
                    }
                    //Reset
                    else{
                        // This branch runs when four digits are already entered and the keypad is
                        // unlocked; it clears the boxes and starts a new entry with the pressed
                        // digit as its first character.
                        pinBoxArray[0].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[1].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[2].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[3].setImageResource(R.drawable.empty_dot);
                        userEntered = "";
                        userEntered = userEntered+click(v);
                        Log.v("PinView", "User entered="+userEntered);
                        pinBoxArray[userEntered.length()-1].setImageResource(R.drawable.filled_dot);

                    }}}
        };
        button0 = (FrameLayout)this.findViewById(R.id.button0);
        button0 .setOnClickListener(listener);

        button1 = (FrameLayout)this.findViewById(R.id.button1);
        button1.setOnClickListener(listener);
        button2 = (FrameLayout)this.findViewById(R.id.button2);
        button2.setOnClickListener(listener);
        button3 = (FrameLayout)this.findViewById(R.id.button3);
        button3.setOnClickListener(listener);
        button4 = (FrameLayout)this.findViewById(R.id.button4);
        button4.setOnClickListener(listener);
        button5= (FrameLayout)this.findViewById(R.id.button5);
        button5.setOnClickListener(listener);
        button6 = (FrameLayout)this.findViewById(R.id.button6);
        button6.setOnClickListener(listener);
        button7 = (FrameLayout)this.findViewById(R.id.button7);
        button7.setOnClickListener(listener);
        button8 = (FrameLayout)this.findViewById(R.id.button8);
        button8.setOnClickListener(listener);
        button9 = (FrameLayout)this.findViewById(R.id.button9);
        button9.setOnClickListener(listener);







        //Exit button
        FrameLayout buttonExit = (FrameLayout) this.findViewById(R.id.buttonExit);
        buttonExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(pref.getBoolean("sound",true)) {
                    soundPool .play(soundSP, 1, 1, 0, 0, 1);
                }
                if(pref.getBoolean("vib",true)){
                    vib.vibrate(50);}
                // Stops fingerprint listening before Exit() sends the user home, the same as on a
                // successful PIN.
                if(fb){
                    helper.removeFingerPrint();
                }
                v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_larger));
                {
                    Exit();
                }

            }
        });

        // All twelve keys share one shape, read from "PinType" through pinumbIds each time; the
        // value must be between 0 and 11 to index the array.
        button0.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button1.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button2.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button3.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button4.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button5.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button6.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button7.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button8.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        button9.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        buttonDeleteBack.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
        buttonExit.setBackgroundResource(pinumbIds[pref.getInt("PinType",0)]);
    }



    /**
     * @desc lock the keypad for about one second after a wrong PIN, then clear the entry
     *
     */
    public boolean keyPadLockedFlag = false;
    /**
     * AsyncTask runs doInBackground off the UI thread and onPostExecute back on it, so the sleep
     * does not freeze the screen and the view updates are made on the UI thread.
     */
    private class LockKeyPadOperation extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
        };

        @Override
        public String doInBackground(String... params) {
            // Two sleeps of 500 ms give the lock period; an interrupt only cuts that sleep short,
            // and the reset still happens.
            for(int i = 0 ;i < 2; i++){
                try{
                    Thread.sleep(500);
                }
                catch(final InterruptedException ex){
                    ex.printStackTrace();
                }
            }
            return "Executed";
        };

        @Override
        public void onProgressUpdate(Void... values) {
        }
        @Override
        public void onPostExecute(String result) {
            // All four boxes are emptied, whatever length the wrong entry reached.
            pinBoxArray[0].setImageResource(R.drawable.empty_dot);
            pinBoxArray[1].setImageResource(R.drawable.empty_dot);
            pinBoxArray[2].setImageResource(R.drawable.empty_dot);
            pinBoxArray[3].setImageResource(R.drawable.empty_dot);
            userEntered = "";
            // Cleared last, after userEntered is empty, so the next press starts a fresh entry at
            // box 0.
            keyPadLockedFlag = false;
        }
    }
    @Override
    public void onPause()
    {
        // The fingerprint listening started in onResume ends here; onResume starts it again.
        if (fb) {
            helper.removeFingerPrint();
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // The pool created in onCreate is freed here; no click handler can play a sound after
        // this.
        soundPool.release();
        super.onDestroy();

    }
}
