/*
 * Builds a pattern-lock screen inside a given RelativeLayout over another app, and removes it from
 * the WindowManager once the drawn pattern hashes to the stored value. The constructor inflates
 * the layout, shows the target app's icon and a background chosen from preferences, and wires the
 * listener into the pattern view. When the device and preferences allow, it also starts
 * fingerprint authentication through a second handler. The listener gives sound and vibration for
 * each added cell and hands each finished pattern to doCreatePattern, which checks it against the
 * "pass" preference. The shared preference keys "sound", "vib", "fp", "bg" and "pass" steer all of
 * this.
 */
package com.selleno.applock.lo;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.selleno.applock.FingerprintHandler;
import com.selleno.applock.R;
import com.selleno.applock.lo.view.LockPatternUtils;
import com.selleno.applock.lo.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

public class patterLockView {

    private Context context;
    public SoundPool soundPool;
    public int soundSP;
    public Vibrator vib;
    public SharedPreferences sp;
    private RelativeLayout rootView;
    private FingerprintHandler helper;
    private FingerprintHandler helper2;
    public LockPatternView lockPatternView;
    private ImageView av;
    /**
     * Holds a separate copy of the last pattern long enough to be checked, filled in
     * doCreatePattern.
     */
    private List<LockPatternView.Cell> lastPattern;
    private WindowManager wm;
    private String packageName;
    /**
     * Becomes true only after helper2 has started fingerprint authentication, and doCreatePattern
     * reads it to decide whether helper2 must be stopped on unlock.
     */
    private boolean fb = false;

    public patterLockView(RelativeLayout rootView, String packageName, Context context, WindowManager wm) {
        this.context = context;
        this.wm = wm;
        this.rootView = rootView;
        this.packageName = packageName;

        sp = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        View.inflate(this.context, R.layout.screen, rootView);
        // A single stream is enough for the short click sound, and load returns the sound id that
        // onPatternCellAdded passes to play.
        soundPool = new SoundPool(1,
                AudioManager.STREAM_MUSIC, 0);
        soundSP = soundPool.load(this.context, R.raw.a, 1);
        vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        av = rootView.findViewById(R.id.imageView1);

        // If the package is not installed, getApplicationIcon throws and the image view keeps
        // whatever the layout gave it.
        try {
            av.setImageDrawable(this.context.getPackageManager()
                    .getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ImageView bgv = rootView.findViewById(R.id.bg_layout);
        // A "bg" value of 0 selects a user image stored as Base64 text under "bgg"; any other
        // value, default 1, indexes the built-in array below. Decode or load failures are only
        // printed and leave bgv unchanged.
        if (sp.getInt("bg", 1) == 0) {
            try {
                byte[] imageAsBytes = Base64.decode(sp.getString("bgg", "")
                        .getBytes(), Base64.DEFAULT);

                Glide.with(this.context)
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
            // The index must lie in 0..14, the array's 15 entries, or this throws; for example
            // "bg" = 3 shows gradient_three. Entry 0 is not reached here because 0 takes the
            // branch above.
            bgv.setImageResource(mThumbIds[sp.getInt("bg", 1)]);

        }

        lockPatternView = (LockPatternView) rootView
                .findViewById(R.id.lock_pattern_view2);
       // With the view's own feedback turned off, vibration comes only from onPatternCellAdded and
       // only when the "vib" preference is on.
       lockPatternView.setTactileFeedbackEnabled(false);
       lockPatternView.setOnPatternListener(mPatternViewListener);

        // Turning vibration off in preferences also puts the pattern view into stealth mode.
        if (!sp.getBoolean("vib", true))
        {
            lockPatternView.setInStealthMode(true);
        }
        // Fingerprint setup needs API 23 or later, and each failing check in the chain below
        // leaves fb false so the pattern stays the only way in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fb = false;
            final KeyguardManager keyguardManager =
                    (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager =
                    (FingerprintManager) this.context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                // Device doesn't support fingerprint authentication
            } else if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.USE_FINGERPRINT)
                    != PackageManager.PERMISSION_GRANTED) {
                // User hasn't granted the fingerprint permission
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                // User hasn't enrolled any fingerprints to authenticate with
            } else if(!keyguardManager.isKeyguardSecure()){
                // No secure screen lock (pattern, PIN or password) is set
            }else {
                if (sp.getBoolean("fp", true)) {
                    // Everything is in place, fingerprint authentication can be set up

                    helper = new FingerprintHandler();

                    // The key has to be generated before cipherInit runs, and helper2 starts
                    // listening only when cipherInit succeeds.
                    helper.generateKey();

                    if (helper.cipherInit()) {

                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject((Cipher) null);

                        helper2 = new FingerprintHandler(this.context, packageName, sp, wm, rootView);
                        helper2.startAuth(fingerprintManager, cryptoObject);
                        fb = true;
                    }
                }
            }
        }
    }
    
    /**
     * Of the two onPatternCellAdded overloads, only the one that receives a MotionEvent plays the
     * sound and vibrates.
     */
    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Clears a red Wrong state left from the previous attempt as soon as a new stroke
            // begins.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent motionEvent) {

            if (sp.getBoolean("sound", true)) {
                soundPool.play(soundSP, (float)1.0, (float)1.0, 0, 0,
                        (float)1.0);
            }if (sp.getBoolean("vib", true)) {
                vib.vibrate(50); }


        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            doCreatePattern(pattern);
        }
    };

    /**
     * Patterns with fewer than four cells are marked wrong and never compared. Longer ones are
     * copied, hashed with patternToSha1 and compared with the "pass" preference. A match unlocks
     * the package and removes the overlay, and a mismatch shakes the icon and clears the drawing.
     */
    public void doCreatePattern(List<LockPatternView.Cell> pattern)
    {
        if (pattern.size() < 4)
        {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        } else
        {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            // The copy stays intact when pattern.clear() empties the listener's own list after a
            // mismatch.
            lastPattern = new ArrayList<>();
            lastPattern.addAll(pattern);

            if (LockPatternUtils.patternToSha1(lastPattern).equals(sp.getString("pass", "1"))){
                // pattern matches the stored one
                Log.e("pattern", "coorect");
                // Writing false under the package name plus "screen", for a package
                // "org.sample.app" the key "org.sample.appscreen", records the unlock for that
                // package.
                SharedPreferences.Editor e = sp.edit();
                e.putBoolean(packageName + "screen",
                        false).commit();
                e.apply();
                try {
                    // Fingerprint listening is stopped before the overlay is removed, and
                    // exceptions from either step are swallowed so the unlock path cannot crash
                    // here.
                    if (fb)
                        helper2.removeFingerPrint();
                    if (wm != null)
                        wm.removeView(rootView);
                    else
                        wm = null;
                } catch (Exception e1) {
                }
            }
            else{
                // On a mismatch the app icon shakes and the drawn pattern is cleared so that a new
                // attempt can start at once.
                av.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
                Log.e("pattern", "Wrong");
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lockPatternView.clearPattern();
                pattern.clear();
            }

        }
    }

}
