/*
 * Checks the pattern lock screen under Robolectric. A pattern is first stored through the shared
 * setPattern helper, then the PatternWithFingerprint activity is built and a pattern is drawn on
 * it by touch twice. The wrong pattern must leave the screen open and start nothing, while the
 * matching one must finish the screen and start MainActivity.
 */
package com.selleno.applock.lo;

import static com.selleno.applock.lo.view.InsertPatternActivityTest.draw;
import static com.selleno.applock.lo.view.InsertPatternActivityTest.nextStarted;
import static com.selleno.applock.lo.view.InsertPatternActivityTest.setPattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selleno.applock.MainActivity;
import com.selleno.applock.R;
import com.selleno.applock.lo.view.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternWithFingerprintTest {

    @Test
    public void rightPatternOpensHomeAndWrongOneStays() {
        setPattern(0, 4, 8, 5);
        // Takes the intent that setPattern's activity started off the queue, so the later
        // nextStarted calls see only what the lock screen starts.
        nextStarted();
        Activity activity = Robolectric.buildActivity(PatternWithFingerprint.class).setup().get();
        LockPatternView view = activity.findViewById(R.id.lock_pattern_view2);

        draw(view, 0, 4, 8, 7);
        assertFalse(activity.isFinishing());
        assertNull(nextStarted());

        draw(view, 0, 4, 8, 5);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
