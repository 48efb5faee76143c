/*
 * Covers the theme pickers and the settings screen. Picking a PIN theme stores PinType; it
 * switches LockType to 0 only when a PIN exists, and otherwise sends the user to
 * SetPinActivitySample. Picking a pattern theme stores PatternType, sets LockType to 1 and changes
 * what the pattern view draws. The settings tests click each switch and row and check the stored
 * keys and the started activities. The last test changes the security answer, then shows that the
 * forgot-PIN dialog accepts only the new answer.
 */
package com.selleno.applock.lo;

import static com.selleno.applock.lo.view.InsertPatternActivityTest.nextStarted;
import static com.selleno.applock.lo.view.InsertPatternActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.selleno.applock.Emailsave;
import com.selleno.applock.R;
import com.selleno.applock.StartFlow;
import com.selleno.applock.SettingMainActivity;
import com.selleno.applock.lo.patterntheme.PthemeActivity;
import com.selleno.applock.lo.pintheme.PinthemeActivity;
import com.selleno.applock.lo.view.InsertPatternActivity;
import com.selleno.applock.lo.view.SetPinActivitySample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndSettingsTest {

    @Before
    public void setUp() {
        StartFlow.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Idles the main looper first so that any posted work that fills the grid has run. Then it
     * clicks the item at position, passing 0 as the item id.
     */
    static void choose(Activity activity, int grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        GridView gridView = activity.findViewById(grid);
        gridView.performItemClick(gridView, position, 0);
    }

    /**
     * Returns the class name of the next started activity, and throws when none was started.
     */
    static String started() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void pinThemeNeedsAPin() {
        Activity activity = Robolectric.buildActivity(PinthemeActivity.class).setup().get();
        choose(activity, R.id.gridpintheme, 3);
        // LockType stays at the unset default of 6 because no PIN is stored yet, so the user is
        // sent to set one.
        assertEquals(3, prefs().getInt("PinType", 0));
        assertEquals(6, prefs().getInt("LockType", 6));
        assertEquals(SetPinActivitySample.class.getName(), started());

        prefs().edit().putString("pin", "1234").commit();
        // With a PIN stored, the same pick switches straight to the PIN lock and starts nothing.
        choose(activity, R.id.gridpintheme, 5);
        assertEquals(5, prefs().getInt("PinType", 0));
        assertEquals(0, prefs().getInt("LockType", 6));
        assertNull(nextStarted());
    }

    @Test
    public void patternThemeSwitchesToPattern() {
        Activity activity = Robolectric.buildActivity(PthemeActivity.class).setup().get();
        choose(activity, R.id.gridptheme, 4);
        assertEquals(4, prefs().getInt("PatternType", 0));
        assertEquals(1, prefs().getInt("LockType", 6));
        // Robolectric's shadow Canvas records draw calls as text. The test checks that the pattern
        // view drew the drawable for theme 4.
        Canvas canvas = new Canvas();
        Robolectric.buildActivity(PatternWithFingerprint.class).setup().get().findViewById(R.id.lock_pattern_view2).draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains("drawable/pa4"));
    }

    @Test
    public void eachSwitchWritesTheKeyItsReaderReads() {
        prefs().edit().putInt("LockType", 1).commit();
        Activity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        // ids and keys are paired by index. Both checkBox1 and vib are expected to write the vib
        // key.
        int[] ids = {R.id.fp, R.id.checkBox1, R.id.vib, R.id.sound, R.id.autolock, R.id.unistall, R.id.ld, R.id.rt};
        String[] keys = {"fp", "vib", "vib", "sound", "autolock", "unistall", "screenlock", "rt"};
        for (int i = 0; i < ids.length; i++) {
            CompoundButton button = activity.findViewById(ids[i]);
            button.performClick();
            // The fallback is the opposite of the checked state, so the assertion passes only if
            // the key was written with the value the switch shows.
            assertEquals(keys[i], button.isChecked(), prefs().getBoolean(keys[i], !button.isChecked()));
        }
    }

    @Test
    public void lockTypeAndRows() {
        prefs().edit().putInt("LockType", 1).commit();
        Activity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        activity.findViewById(R.id.locktype).performClick();
        assertEquals(InsertPatternActivity.class.getName(), started());
        ((RadioButton) activity.findViewById(R.id.second)).setChecked(true);
        assertEquals(SetPinActivitySample.class.getName(), started());
        assertEquals(1, prefs().getInt("LockType", 6));

        // Once a PIN exists, choosing the PIN option stores LockType 0. The next started() check
        // shows that these toggles started nothing.
        prefs().edit().putString("pin", "1234").commit();
        ((RadioButton) activity.findViewById(R.id.first)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.second)).setChecked(true);
        assertEquals(0, prefs().getInt("LockType", 6));
        // The lock-type row now opens the PIN setter, because it follows the stored LockType.
        activity.findViewById(R.id.locktype).performClick();
        assertEquals(SetPinActivitySample.class.getName(), started());
        activity.findViewById(R.id.sq).performClick();
        assertEquals(Emailsave.class.getName(), started());
        activity.findViewById(R.id.lr_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void securityQuestionRowChangesTheAnswer() {
        // With LockSetup set to true, saving in Emailsave finishes the screen without starting
        // anything.
        prefs().edit().putBoolean("LockSetup", true).putString("pin", "1234").putString("Q", "rex").commit();
        Activity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.sq).performClick();
        // Builds Emailsave with the intent that settings started, so whatever that intent carries
        // reaches the screen.
        Activity save = Robolectric.buildActivity(Emailsave.class, nextStarted()).setup().get();
        EditText typed = save.findViewById(R.id.editText2);
        // An empty answer is refused and the stored answer is kept.
        save.findViewById(R.id.button1).performClick();
        assertNotNull(typed.getAnimation());
        assertEquals("rex", prefs().getString("Q", null));
        typed.setText("max");
        save.findViewById(R.id.button1).performClick();
        assertEquals("max", prefs().getString("Q", null));
        assertTrue(save.isFinishing());
        assertNull(nextStarted());

        PinWithFingerprint lock = Robolectric.buildActivity(PinWithFingerprint.class).setup().get();
        lock.findViewById(R.id.forget).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText answer = dialog.findViewById(R.id.editText2);
        // The old answer no longer opens anything; only the new one leads to SetPinActivitySample.
        answer.setText("rex");
        dialog.findViewById(R.id.button1).performClick();
        assertNull(nextStarted());
        answer.setText("max");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(SetPinActivitySample.class.getName(), started());
    }
}
