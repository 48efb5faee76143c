/*
 * Collects a new 4-digit PIN twice on the PIN pad and saves it only when both entries match. Digit
 * keys feed digitTyped, which appends to userEntered, fills the matching dot and at 4 digits
 * compares against firstPin; the delete key trims userEntered and empties its dot.
 */
package com.selleno.applock.lo.view;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selleno.applock.R;

/**
 * Sets or resets the 4-digit PIN on the PIN pad layout: typed once, then again to confirm. Saves
 * "pin" and LockType 0, then closes; the exit key closes without saving.
 */
public class SetPinActivitySample extends AppCompatActivity {

    /**
     * Key i types the digit i, so the order must run from button0 to button9.
     */
    private static final int[] DIGIT_KEYS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    private ImageView[] pinBoxArray;
    private TextView title;
    /**
     * Digits typed so far, 0 to 4 long; its length is also the number of filled dots.
     */
    private String userEntered = "";
    /**
     * The first entry, null until 4 digits are typed.
     */
    private String firstPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin);
        title = findViewById(R.id.pinTitle);
        title.setText(R.string.enter_new_pin);
        pinBoxArray = new ImageView[]{findViewById(R.id.pinBox0), findViewById(R.id.pinBox1),
                findViewById(R.id.pinBox2), findViewById(R.id.pinBox3)};

        for (int i = 0; i < DIGIT_KEYS.length; i++) {
            final String digit = String.valueOf(i);
            findViewById(DIGIT_KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    digitTyped(digit);
                }
            });
        }
        findViewById(R.id.buttonDeleteBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userEntered.length() > 0) {
                    userEntered = userEntered.substring(0, userEntered.length() - 1);
                    // After trimming, the length is the index of the dot just freed; e.g. 3 digits
                    // become 2 and pinBox2 is emptied.
                    pinBoxArray[userEntered.length()].setImageResource(R.drawable.empty_dot);
                }
            }
        });
        findViewById(R.id.buttonExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void digitTyped(String digit) {
        userEntered = userEntered + digit;
        // The new digit's dot is at length minus one, so the first digit fills pinBox0.
        pinBoxArray[userEntered.length() - 1].setImageResource(R.drawable.filled_dot);
        if (userEntered.length() < 4) {
            return;
        }
        if (firstPin == null) {
            firstPin = userEntered;
            title.setText(R.string.confirm_pin);
        } else if (firstPin.equals(userEntered)) {
            // commit writes synchronously before the screen closes; the return skips the reset
            // below.
            getSharedPreferences("MyPreferences", MODE_PRIVATE).edit()
                    .putString("pin", userEntered).putInt("LockType", 0).commit();
            finish();
            return;
        } else {
            // A mismatch starts over from the first entry.
            firstPin = null;
            title.setText(R.string.pin_mismatch);
            title.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        }
        // Both the first entry and a mismatch end here, so every new entry starts from four empty
        // dots.
        userEntered = "";
        for (ImageView box : pinBoxArray) {
            box.setImageResource(R.drawable.empty_dot);
        }
    }
}
