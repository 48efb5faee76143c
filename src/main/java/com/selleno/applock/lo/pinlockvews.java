/*
 * Builds a four-digit PIN lock screen inside a given RelativeLayout over another app, and removes
 * it from the WindowManager once the typed digits equal the "pin" preference. The constructor
 * inflates the layout, shows the target app's icon and a background chosen from preferences, and
 * styles and wires the ten digit buttons plus delete and exit. When the device and preferences
 * allow, it also starts fingerprint authentication through helper2. Digits build up in userEntered
 * while pinBoxArray shows one filled dot per digit, and the two must stay in step because every
 * handler indexes the dots by the entry's length. The preferences "sound" and "vib" gate the
 * feedback on every tap.
 */
package com.selleno.applock.lo;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.selleno.applock.FingerprintHandler;
import com.selleno.applock.MainActivity;
import com.selleno.applock.R;

import javax.crypto.Cipher;

public class pinlockvews  {

    /**
     * The digit and delete handlers act on the entry only while this flag is false.
     */
    boolean keyPadLockedFlag = false;
    /**
     * Becomes true only after helper2 starts fingerprint listening, and the unlock and exit paths
     * read it to stop helper2 first.
     */
    public boolean fb = false;
    public WindowManager wm;
    public SoundPool soundPool;
    public int soundSP;
    public FingerprintHandler helper2;
    /**
     * Holds the digits typed so far, at most four, and its length always equals the number of
     * filled dots.
     */
    public String userEntered;
    public SharedPreferences sp;
    public Vibrator vib;
    private RelativeLayout rv1;
    public ImageView av;
    /**
     * Holds four dot views, where index i shows whether digit i+1 has been typed.
     */
    public ImageView[] pinBoxArray;
    /**
     * Holds twelve button backgrounds chosen by the "PinType" preference, so that value must lie
     * in 0..11; the default 0 gives trans.
     */
    protected Integer[] pinumbIds = {
            R.drawable.trans, R.drawable.circle_white_alpha,
            R.drawable.rectangle, R.drawable.triangle, R.drawable.hexa, R.drawable.pin5
            ,R.drawable.pin6, R.drawable.pin7, R.drawable.pin8, R.drawable.pin9, R.drawable.pin10,
            R.drawable.pin11
    };

    public pinlockvews(final RelativeLayout rootView, final String packageName, final Context context, WindowManager windowManager) {
        userEntered = "";
        rv1 = rootView;
        this.wm = windowManager;
        sp = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        View.inflate(context, R.layout.pin, rv1); // inflating the pin layout

        soundPool = new SoundPool(1,
                AudioManager.STREAM_MUSIC, 0);

        soundSP = soundPool.load(context, R.raw.a, 1);

        vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        av = (ImageView) rv1.findViewById(R.id.imageView1);

        // If the package is missing, icon stays null and setImageDrawable(null) then leaves the
        // image view empty.
        Drawable icon = null;
        try {
            PackageManager manager = context.getPackageManager();
            icon = manager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try{
            av.setImageDrawable(icon);
        } catch (Exception e){
            e.printStackTrace();
        }

        ImageView bgv = rv1.findViewById(R.id.bg_layout);
        // A "bg" value of 0 loads a Base64 image from "bgg". Any other value, default 1, indexes
        // the 15 gradients and must lie in 0..14.
        if (sp.getInt("bg", 1) == 0) {
            try {
                byte[] imageAsBytes = Base64.decode(sp.getString("bgg", "")
                        .getBytes(), Base64.DEFAULT);

                Glide.with(context)
                        .load(BitmapFactory.decodeByteArray(imageAsBytes, 0,
                                imageAsBytes.length)).thumbnail().into(bgv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Integer[] mThumbIds = {R.drawable.trans, R.drawable.gradient_one,
                    R.drawable.gradient_two, R.drawable.gradient_three,
                    R.drawable.gradient_four, R.drawable.gradient_five,
                    R.drawable.gradient_six, R.drawable.gradient_seven,
                    R.drawable.gradient_eight, R.drawable.gradient_nine,
                    R.drawable.gradient_ten, R.drawable.gradient_eleven,
                    R.drawable.gradient_twelwe, R.drawable.gradient_thretin,
                    R.drawable.gradient_fifteen};
            bgv.setImageResource(mThumbIds[sp.getInt("bg", 1)]);

        }

        // The delete listener uses pinBoxArray, which is only assigned further down; this works
        // because clicks can arrive only after the constructor has finished.
        FrameLayout deltoButton = (FrameLayout) rootView.findViewById(R.id.buttonDeleteBack);

        deltoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sp.getBoolean("sound", true)) {
                    soundPool.play(soundSP, (float)1.0, (float)1.0, 0, 0,
                            (float)1.0);
                }
                if (sp.getBoolean("vib", true)) {
                    vib.vibrate(50);
                }
                Animation buttonClick = AnimationUtils.loadAnimation(context, R.anim.anim_larger);
                v.startAnimation(buttonClick);
                if(keyPadLockedFlag == false) {
                    // Drops the last digit and empties the dot at the new length, so "123" becomes
                    // "12" and pinBoxArray[2] goes empty. An empty entry is left as it is.
                    if(userEntered.length() > 0){
                        userEntered = userEntered.substring(0,userEntered.length()-1);
                        pinBoxArray[userEntered.length()].setImageResource(R.drawable.empty_dot);
                    }
                }
            }
        });

        pinBoxArray = new ImageView[4];

        pinBoxArray[0] = (ImageView) rootView.findViewById(R.id.pinBox0);

        pinBoxArray[1] =  (ImageView) rootView.findViewById(R.id.pinBox1);

        pinBoxArray[2] =  (ImageView) rootView.findViewById(R.id.pinBox2);

        pinBoxArray[3] =  (ImageView) rootView.findViewById(R.id.pinBox3);

        // One listener serves all ten digit buttons, and click maps the tapped view's id to its
        // digit.
        View.OnClickListener numberButtonsOL = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (sp.getBoolean("sound", true)) {
                    soundPool.play(soundSP, (float)1.0, (float)1.0, 0, 0,
                            (float)1.0);
                }
                if (sp.getBoolean("vib", true)) {
                vib.vibrate(50); }
                if(keyPadLockedFlag == false) {

                    Animation buttonClick = AnimationUtils.loadAnimation(context, R.anim.anim_larger);
                    v.startAnimation(buttonClick);
                    // Below four digits the tapped digit is appended and its dot filled; after
                    // taps 1, 2, 3 and 4 the entry is "1234" and pinBoxArray[3] is filled.
                    if(userEntered.length() < 4){

                        userEntered = userEntered+click(v);
                        pinBoxArray[userEntered.length()-1].setImageResource(R.drawable.filled_dot);
                        // The check runs once the entry length reaches the stored PIN's length
                        // (default "0000", four digits). A stored PIN longer than four digits is
                        // never reached, since the entry stops growing at four.
                        if(userEntered.length() == sp.getString("pin", "0000").length() ) {
                            if (userEntered.equals(sp.getString("pin", "0000"))) {
                                // correct PIN
                                if (packageName.equals(context.getPackageName())) {
                                    nextmain(context);
                                }

                                // Writing false under the package name plus "screen" records the
                                // unlock for that package.
                                SharedPreferences.Editor e = sp.edit();
                                e.putBoolean(packageName + "screen",
                                        false).commit();
                                e.apply();
                                // Fingerprint listening stops before the overlay is removed, and
                                // any exception from either step is swallowed.
                                try {
                                    if (fb)
                                        helper2.removeFingerPrint();
                                    if (wm != null)
                                        wm.removeView(rootView);
                                    else
                                        wm = null;
                                } catch (Exception e1) {
                                }

                            } else {
                                // wrong PIN: shake the icon and clear the dots shortly after
                                av.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));

                                int SPLASH_TIME_OUT = 500;
                                // Keeps the rejected entry so the delayed reset can tell whether
                                // it is still the one on screen.
                                final String wrong = userEntered;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A tap inside the delay took the restart branch and began
                                        // a new entry, which stays.
                                        if (!userEntered.equals(wrong)) {
                                            return;
                                        }
                                        pinBoxArray[0].setImageResource(R.drawable.empty_dot);
                                        pinBoxArray[1].setImageResource(R.drawable.empty_dot);
                                        pinBoxArray[2].setImageResource(R.drawable.empty_dot);
                                        pinBoxArray[3].setImageResource(R.drawable.empty_dot);
                                        userEntered = "";
                                    }
                                }, SPLASH_TIME_OUT);

                            }
                        }
                    }
                    else{
                        // A fifth tap, which can only happen while the 500 ms reset for a wrong
                        // PIN is pending, clears all dots and starts a new entry with the tapped
                        // digit.
                        pinBoxArray[0].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[1].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[2].setImageResource(R.drawable.empty_dot);
                        pinBoxArray[3].setImageResource(R.drawable.empty_dot);
                        userEntered = "";
                        userEntered = userEntered+click(v);
                        Log.v("PinView", "User entered length=" + userEntered.length());
                        pinBoxArray[userEntered.length()-1].setImageResource(R.drawable.filled_dot);
                    }
                }
            }
        };

        FrameLayout button0 = (FrameLayout) rootView.findViewById(R.id.button0);
        button0.setOnClickListener(numberButtonsOL);


        FrameLayout button1 = (FrameLayout) rootView.findViewById(R.id.button1);
        button1.setOnClickListener(numberButtonsOL);


        FrameLayout button2 = (FrameLayout) rootView.findViewById(R.id.button2);
        button2.setOnClickListener(numberButtonsOL);


        FrameLayout button3 = (FrameLayout) rootView.findViewById(R.id.button3);
        button3.setOnClickListener(numberButtonsOL);


        FrameLayout button4 = (FrameLayout) rootView.findViewById(R.id.button4);
        button4.setOnClickListener(numberButtonsOL);


        FrameLayout button5 = (FrameLayout) rootView.findViewById(R.id.button5);
        button5.setOnClickListener(numberButtonsOL);


        FrameLayout button6 = (FrameLayout) rootView.findViewById(R.id.button6);
        button6.setOnClickListener(numberButtonsOL);


        FrameLayout button7 = (FrameLayout) rootView.findViewById(R.id.button7);
        button7.setOnClickListener(numberButtonsOL);


        FrameLayout button8 = (FrameLayout) rootView.findViewById(R.id.button8);
        button8.setOnClickListener(numberButtonsOL);


        FrameLayout button9 = (FrameLayout) rootView.findViewById(R.id.button9);
        button9.setOnClickListener(numberButtonsOL);


        FrameLayout buttonExit= (FrameLayout) rootView.findViewById(R.id.buttonExit);

        // All digit, delete and exit buttons share the one background picked by "PinType".
        button0.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button1.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button2.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button3.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button4.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button5.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button6.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button7.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button8.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        button9.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        deltoButton.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);
        buttonExit.setBackgroundResource(pinumbIds[sp.getInt("PinType",
                0)]);

        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Exit acts only below Android 8.0 (API 26), and on newer versions the tap does
                // nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (sp.getBoolean("sound", true)) {
                        soundPool.play(soundSP, (float)1.0, (float)1.0, 0, 0,
                                (float)1.0);
                    }
                    if (sp.getBoolean("vib", true)){
                        vib.vibrate(50);}
                    Animation buttonClick = AnimationUtils.loadAnimation(context, R.anim.anim_larger);
                    v.startAnimation(buttonClick);
                    // Sends the user to the home screen, then stops fingerprint listening and
                    // removes the overlay without writing "<package>screen", so the app stays
                    // locked.
                    Exit(context);

                    try {
                        if (fb)
                            helper2.removeFingerPrint();
                        if (wm != null)
                            wm.removeView(rootView);
                        else
                            wm = null;
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Fingerprint setup needs API 23 or later, and each failing check leaves fb false so the
        // PIN stays the only way in. The local helper only generates the key and tests cipherInit
        // before helper2 starts listening.
        fb = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final KeyguardManager keyguardManager =
                    (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager =
                    (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                // Device doesn't support fingerprint authentication
            } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                // User hasn't granted the fingerprint permission
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                // User hasn't enrolled any fingerprints to authenticate with
            } else if(!keyguardManager.isKeyguardSecure()){
                // No secure screen lock (pattern, PIN or password) is set
            }else {
                if (sp.getBoolean("fp", true)) {
                    // Everything is in place, fingerprint authentication can be set up

                    FingerprintHandler helper = new FingerprintHandler();

                    helper.generateKey();

                    if (helper.cipherInit()) {

                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject((Cipher) null);

                        helper2 = new FingerprintHandler(context, packageName, sp, wm, rootView);
                        helper2.startAuth(fingerprintManager, cryptoObject);
                        fb = true;
                    }
                }
            }
        }
    }

    /**
     * Opens MainActivity, called only when the unlocked package is this app itself.
     */
    public void nextmain(final Context context) {
            Intent o = new Intent(context, MainActivity.class);
            // The context is the lock service's, so the activity needs a task of its own.
            o.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(o);
    }

    /**
     * Maps a digit button's id to that digit as text, and other ids give null. Only the ten digit
     * buttons use the listener that calls this.
     */
    public String click(View v) {
        if(v.getId() == R.id.button0) {
            return "0";
        }
        else if(v.getId() == R.id.button1) {
            return "1";
        }
        else if(v.getId() == R.id.button2) {
            return "2";
        }
        else if(v.getId() == R.id.button3) {
            return "3";
        }
        else if(v.getId() == R.id.button4) {
            return "4";
        }
        else if(v.getId() == R.id.button5) {
            return "5";
        }
        else if(v.getId() == R.id.button6) {
            return "6";
        }
        else if(v.getId() == R.id.button7) {
            return "7";
        }
        else if(v.getId() == R.id.button8) {
            return "8";
        }
        else if(v.getId() == R.id.button9) {
            return "9";
        }
        return null;
    }

    /**
     * Launches the home screen in a new task, sending the locked app to the background.
     */
    public void Exit(Context context)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
