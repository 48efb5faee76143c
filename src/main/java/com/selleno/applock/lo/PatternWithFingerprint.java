/*
 * Unlock screen that checks a drawn pattern against the saved hash and, on API 23 and up, listens
 * for a fingerprint alongside it. onCreate loads the preferences, click sound, vibrator, the
 * locked app's icon and the background, then wires the grid to mPatternViewListener. onResume
 * starts fingerprint listening through FingerprintHandlerActivity when every condition holds, and
 * fb records that it did; onPause and a correct pattern stop it only when fb is set. A match hands
 * over to FingerprintHandlerActivity.nextmain; a mismatch shakes the icon and shows the grid in
 * Wrong mode.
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
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.selleno.applock.FingerprintHandlerActivity;
import com.selleno.applock.R;
import com.selleno.applock.lo.view.LockPatternUtils;
import com.selleno.applock.lo.view.LockPatternView;
import com.selleno.applock.util.StatusBarUtil;

import java.util.List;

import javax.crypto.Cipher;

/**
 * Pattern lock of the app itself. The pattern stored under "pass" opens MainActivity; a wrong one
 * shakes the icon and clears the grid. Fingerprint is used as PinWithFingerprint uses it.
 */
public class PatternWithFingerprint extends AppCompatActivity {

    public SharedPreferences pref;
    public LockPatternView lockPatternView;
    public ImageView av;
    public FingerprintHandlerActivity helper;
    /**
     * True only while helper is listening for a fingerprint; every removeFingerPrint call is
     * guarded by it.
     */
    public boolean fb = false;
    public SoundPool soundPool;
    public int soundSP;
    public Vibrator vib;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Package of the app being unlocked; its icon is shown above the grid.
        String pkgName = getIntent().getStringExtra("pkgname");
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.screen);
        // One stream is enough for the single click sound played per cell.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundSP = soundPool.load(getApplicationContext(), R.raw.a, 1);
        vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        av = findViewById(R.id.imageView1);
        // If the package is not found the icon view is left as it is and the screen still works.
        try {
            av.setImageDrawable(getPackageManager().getApplicationIcon(pkgName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Background as patterLockView shows it: "bg" 0 is the Base64 image under "bgg".
        ImageView bgv = findViewById(R.id.bg_layout);
        if (pref.getInt("bg", 1) == 0) {
            try {
                byte[] imageAsBytes = Base64.decode(pref.getString("bgg", "").getBytes(), Base64.DEFAULT);
                Glide.with(getApplicationContext())
                        .load(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length)).thumbnail().into(bgv);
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
            // Any other "bg" value indexes this list directly, so 1 picks gradient_one; the
            // default 1 applies when none was saved.
            bgv.setImageResource(mThumbIds[pref.getInt("bg", 1)]);
        }

        lockPatternView = findViewById(R.id.lock_pattern_view2);
        // The view's own haptic feedback is off because this screen vibrates itself, per the "vib"
        // setting, in onPatternCellAdded.
        lockPatternView.setTactileFeedbackEnabled(false);
        lockPatternView.setOnPatternListener(mPatternViewListener);
        if (!pref.getBoolean("vib", true)) {
            // With the "vib" setting off the grid is also put in stealth mode, so the chosen dots
            // and line stay hidden until a wrong pattern shows red.
            lockPatternView.setInStealthMode(true);
        }
    }

    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Resets the red state of a previous wrong attempt as a new drawing begins.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent motionEvent) {
            // Only this overload gives sound and vibration; the view calls both overloads for each
            // cell, so the feedback comes once per cell.
            if (pref.getBoolean("sound", true)) {
                soundPool.play(soundSP, 1, 1, 0, 0, 1);
            }
            if (pref.getBoolean("vib", true)) {
                vib.vibrate(50);
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // The drawing is hashed the same way InsertPatternActivity saved it; with no saved
            // pattern the default "1" matches no 40-digit hash, so no drawing unlocks.
            if (LockPatternUtils.patternToSha1(pattern).equals(pref.getString("pass", "1"))) {
                if (fb) {
                    // Fingerprint listening stops before leaving so it does not outlive this
                    // screen.
                    helper.removeFingerPrint();
                }
                new FingerprintHandlerActivity(PatternWithFingerprint.this).nextmain();
            } else {
                av.startAnimation(AnimationUtils.loadAnimation(PatternWithFingerprint.this, R.anim.shake));
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // The drawn cells go but Wrong mode stays, so every dot keeps a red ring until the
                // next touch.
                lockPatternView.clearPattern();
                // The list is the view's copy, so clearing it does not touch the grid.
                pattern.clear();
            }
        }
    };

    @Override
    public void onResume() {
        // Below API 23 (the Pattern subclass) there is no fingerprint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared on every resume, so if the setup below fails, neither onPause nor a correct
            // pattern touches helper.
            fb = false;
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            // Listening needs hardware, the permission, an enrolled finger, a secure lock screen
            // and the "fp" setting, which is on by default.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                    && fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure()
                    && pref.getBoolean("fp", true)) {
                helper = new FingerprintHandlerActivity(this);
                // The key is generated before cipherInit is tried; only when cipherInit succeeds
                // does listening start and fb become true.
                helper.generateKey();
                if (helper.cipherInit()) {
                    helper.startAuth(fingerprintManager, new FingerprintManager.CryptoObject((Cipher) null));
                    fb = true;
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The fingerprint listening started in onResume ends here; onResume starts it again.
        if (fb) {
            helper.removeFingerPrint();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Frees the sound loaded in onCreate.
        soundPool.release();
        super.onDestroy();
    }
}
