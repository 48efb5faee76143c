/*
 * Holds the helpers other tests import statically: the app's MyPreferences store, the next
 * activity the application started, touch-drawing a pattern, and setting a pattern through
 * InsertPatternActivity. It also tests setting a pattern, which takes two matching draws. A draw
 * that is too short or does not match shows a prompt and stores nothing. A confirmed pattern
 * writes a 40-character pass, sets LockType to 1 and, on first run, goes on to Emailsave.
 */
package com.selleno.applock.lo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selleno.applock.Emailsave;
import com.selleno.applock.LauncherActivity;
import com.selleno.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InsertPatternActivityTest {

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Pops the next intent started anywhere in the application, or returns null when none is left,
     * so each call uses up one intent.
     */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Draws the cells (0 to 8, row by row) by touch, as a finger would. */
    public static void draw(LockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        // Runs one step past the last cell. Step 0 is the down event and the extra step is the up
        // event, placed over the last cell by the Math.min clamp. For 0,4,8 this gives down at 0,
        // moves to 4 and 8, and up at 8. An empty cells array throws, because index -1 is read.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            // Gives cell centres on a 3x3 grid. Cell 5 is column 2, row 1, so x is 2.5/3 of the
            // width and y is 1.5/3 of the height.
            float x = (cell % 3 + 0.5f) * view.getWidth() / 3, y = (cell / 3 + 0.5f) * view.getHeight() / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    /** Sets the pattern through InsertPatternActivity, drawing it twice. */
    public static Activity setPattern(int... cells) {
        Activity activity = Robolectric.buildActivity(InsertPatternActivity.class).setup().get();
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        draw(view, cells);
        draw(view, cells);
        return activity;
    }

    @Test
    public void firstRunSetsPatternThenAsksForTheAnswer() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(InsertPatternActivity.class.getName(), nextStarted().getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(InsertPatternActivity.class).setup().get();
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view);
        TextView prompt = activity.findViewById(R.id.patternPrompt);
        // A three-cell draw is rejected as too short, while the four-cell draw below is taken as
        // the first entry.
        draw(view, 0, 1, 2);
        assertEquals(activity.getString(R.string.pattern_too_short), prompt.getText().toString());
        draw(view, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.confirm_pattern), prompt.getText().toString());
        draw(view, 0, 3, 6, 7);
        assertEquals(activity.getString(R.string.pattern_mismatch), prompt.getText().toString());
        assertNull(prefs().getString("pass", null));

        draw(view, 0, 1, 2, 5);
        draw(view, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        // The stored pass is a 40-character string, not the four raw cells.
        assertEquals(40, prefs().getString("pass", "").length());
        assertEquals(1, prefs().getInt("LockType", 6));
        assertEquals(Emailsave.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changeFromSettingsReturnsThere() {
        // With LockSetup already true, saving a new pattern finishes the screen without starting
        // Emailsave.
        prefs().edit().putBoolean("LockSetup", true).putString("pass", "old").commit();
        assertTrue(setPattern(4, 5, 8, 7).isFinishing());
        assertFalse("old".equals(prefs().getString("pass", "old")));
        assertNull(nextStarted());
    }
}
