/*
 * Collects a new unlock pattern in two drawings and saves its hash only when both match. The
 * grid's listener forwards each finished drawing to patternDrawn, which uses firstPattern to tell
 * the first drawing from the confirmation.
 */
package com.selleno.applock.lo.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.Emailsave;
import com.selleno.applock.R;

import java.util.List;

/**
 * Sets or changes the unlock pattern: drawn once, then again to confirm, at least 4 cells. Saves
 * "pass" (LockPatternUtils.patternToSha1) and LockType 1. On first run (LockSetup false) it goes
 * on to Emailsave; otherwise it closes and the caller (Settings) is shown again.
 */
public class InsertPatternActivity extends AppCompatActivity {

    private LockPatternView lockPatternView;
    private TextView prompt;
    /**
     * Hash of the first drawing, null until one of 4 or more cells is drawn.
     */
    private String firstPattern;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_pattern);
        prompt = findViewById(R.id.patternPrompt);
        lockPatternView = findViewById(R.id.lock_pattern_view);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent motionEvent) {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Only finished drawings matter here; start, clear and cell events are ignored.
                patternDrawn(pattern);
            }
        });
    }

    private void patternDrawn(List<LockPatternView.Cell> pattern) {
        // A short drawing changes no state, so during confirmation the first drawing is still
        // kept; for example 3 cells only show the too-short prompt.
        if (pattern.size() < 4) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            prompt.setText(R.string.pattern_too_short);
            return;
        }
        String hash = LockPatternUtils.patternToSha1(pattern);
        if (firstPattern == null) {
            firstPattern = hash;
            // The grid is cleared at once so the confirmation starts on an empty grid.
            lockPatternView.clearPattern();
            prompt.setText(R.string.confirm_pattern);
        } else if (!firstPattern.equals(hash)) {
            // A mismatch starts over from the first drawing.
            firstPattern = null;
            // The red wrong pattern stays until the next touch starts a new first drawing.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            prompt.setText(R.string.pattern_mismatch);
        } else {
            SharedPreferences sp = getSharedPreferences("MyPreferences", MODE_PRIVATE);
            // commit writes synchronously, so the saved pattern is on disk before the next screen
            // reads it or this one closes.
            sp.edit().putString("pass", hash).putInt("LockType", 1).commit();
            // LockSetup is only read here; while it is false every saved pattern leads on to
            // Emailsave.
            if (!sp.getBoolean("LockSetup", false)) {
                startActivity(new Intent(this, Emailsave.class));
            }
            finish();
        }
    }
}
