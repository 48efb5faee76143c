/*
 * Drives the PIN lock screen by clicking its digit buttons. A correct PIN opens MainActivity, and
 * a wrong PIN locks the keypad until the main looper runs. The exit key goes to the home screen,
 * key backgrounds follow the stored PIN theme, and a forgotten PIN is reset through the
 * security-question dialog and SetPinActivitySample. PINs and answers are written straight into
 * the preferences store that prefs returns, and each started intent is read back with nextStarted.
 */
package com.selleno.applock.lo;

import static com.selleno.applock.lo.view.InsertPatternActivityTest.nextStarted;
import static com.selleno.applock.lo.view.InsertPatternActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selleno.applock.MainActivity;
import com.selleno.applock.R;
import com.selleno.applock.StartFlow;
import com.selleno.applock.lo.view.SetPinActivitySample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PinWithFingerprintTest {

    /**
     * Maps each digit 0 to 9 to its key's view id by array index, so type can look up a button
     * with c - '0'.
     */
    static final int[] KEYS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    /**
     * Clicks one key per character. Characters must be '0' to '9': any other character gives an
     * index outside KEYS (for example 'a' gives 49) and throws.
     */
    static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    @Before
    public void setUp() {
        StartFlow.start();
        // Runs AsyncTask work inline on the calling thread, so anything a screen hands to an
        // AsyncTask is done before the test's next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void rightPinOpensHome() {
        prefs().edit().putString("pin", "1234").commit();
        PinWithFingerprint activity = Robolectric.buildActivity(PinWithFingerprint.class).setup().get();
        type(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPinLocksTheKeypadForAMoment() {
        prefs().edit().putString("pin", "1234").commit();
        PinWithFingerprint activity = Robolectric.buildActivity(PinWithFingerprint.class).setup().get();
        // Uses the same four digits as the stored 1234 but in another order, so only the order
        // makes the entry wrong.
        type(activity, "1243");
        assertTrue(activity.keyPadLockedFlag);
        assertNotNull(activity.av.getAnimation());
        // A key pressed while the keypad is locked is ignored, so userEntered stays 1243.
        type(activity, "5");
        assertEquals("1243", activity.userEntered);
        // Runs what is queued on the main looper. The flag is cleared and the entry emptied only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.keyPadLockedFlag);
        assertEquals("", activity.userEntered);
        assertNull(nextStarted());
    }

    @Test
    public void exitKeyGoesHome() {
        PinWithFingerprint activity = Robolectric.buildActivity(PinWithFingerprint.class).setup().get();
        activity.findViewById(R.id.buttonExit).performClick();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysUseTheChosenTheme() {
        // Theme 7 must give the key drawable pin7. Comparing constant states checks that both
        // drawables come from the same resource.
        prefs().edit().putInt("PinType", 7).commit();
        Activity activity = Robolectric.buildActivity(Pin.class).setup().get();
        assertSame(activity.getDrawable(R.drawable.pin7).getConstantState(),
                activity.findViewById(R.id.button5).getBackground().getConstantState());
    }

    @Test
    public void forgottenPinIsResetWithTheAnswer() {
        prefs().edit().putString("pin", "1234").putString("Q", "rex").commit();
        PinWithFingerprint lock = Robolectric.buildActivity(PinWithFingerprint.class).setup().get();
        lock.findViewById(R.id.forget).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText answer = dialog.findViewById(R.id.editText2);
        // A wrong answer leaves the dialog up: the field gets an animation and no activity is
        // started.
        answer.setText("max");
        dialog.findViewById(R.id.button1).performClick();
        assertNotNull(answer.getAnimation());
        assertNull(nextStarted());
        answer.setText("rex");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(SetPinActivitySample.class.getName(), nextStarted().getComponent().getClassName());

        SetPinActivitySample setPin = Robolectric.buildActivity(SetPinActivitySample.class).setup().get();
        // The new PIN is entered twice. A second entry that does not match (5670) must leave the
        // stored 1234 untouched.
        type(setPin, "5678");
        type(setPin, "5670");
        assertEquals("1234", prefs().getString("pin", null));
        // Two matching entries save the PIN and set LockType to 0, which the launcher maps to the
        // PIN lock. The default of 6 tells an unset value apart from 0.
        type(setPin, "5678");
        type(setPin, "5678");
        assertTrue(setPin.isFinishing());
        assertEquals(0, prefs().getInt("LockType", 6));

        // A fresh lock screen must accept the new PIN, which shows it was written where
        // PinWithFingerprint reads.
        PinWithFingerprint again = Robolectric.buildActivity(PinWithFingerprint.class).setup().get();
        type(again, "5678");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
