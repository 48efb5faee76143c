/*
 * Walks the first-run setup. Emailsave stores the security answer and hands off to
 * LauncherActivity. The launcher picks ApplockSetupActivity while overlay or usage access is
 * missing; otherwise it opens the lock screen that matches the stored LockType. Permissions are
 * faked through Robolectric's Settings and AppOpsManager shadows.
 */
package com.selleno.applock.lo;

import static com.selleno.applock.lo.view.InsertPatternActivityTest.nextStarted;
import static com.selleno.applock.lo.view.InsertPatternActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selleno.applock.ApplockSetupActivity;
import com.selleno.applock.Emailsave;
import com.selleno.applock.LauncherActivity;
import com.selleno.applock.MainActivity;
import com.selleno.applock.R;
import com.selleno.applock.StartFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    @Before
    public void setUp() {
        StartFlow.start();
    }

    /**
     * Builds the launcher and returns the class name of the first activity it started. If none was
     * started, nextStarted returns null and this call throws.
     */
    static String launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Sets this app's usage-stats app-op to mode: MODE_IGNORED denies usage access and
     * MODE_ALLOWED grants it.
     */
    static void usageAccess(Activity activity, int mode) {
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    @Test
    public void answerThenPermissionsThenHome() {
        Activity email = Robolectric.buildActivity(Emailsave.class).setup().get();
        EditText answer = email.findViewById(R.id.editText2);
        // Clicking with the answer field still empty must shake the field and leave LockSetup
        // unset.
        email.findViewById(R.id.button1).performClick();
        assertNotNull(answer.getAnimation());
        assertFalse(prefs().getBoolean("LockSetup", false));
        answer.setText("rex");
        email.findViewById(R.id.button1).performClick();
        assertEquals("rex", prefs().getString("Q", null));
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With both permissions denied, the setup screen must show both grant buttons.
        ShadowSettings.setCanDrawOverlays(false);
        usageAccess(email, AppOpsManager.MODE_IGNORED);
        assertEquals(ApplockSetupActivity.class.getName(), launch());
        Activity setup = Robolectric.buildActivity(ApplockSetupActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.button1).getVisibility());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.button2).getVisibility());

        // With both permissions granted, the grant buttons are hidden. Clicking button2 still
        // continues, because performClick does not check visibility.
        usageAccess(email, AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        setup = Robolectric.buildActivity(ApplockSetupActivity.class).setup().get();
        assertEquals(View.GONE, setup.findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.button2).getVisibility());
        setup.findViewById(R.id.button2).performClick();
        Intent started = nextStarted();
        // Intents without a component come first. The loop stops at the first explicit intent and
        // throws on null if none arrives.
        while (started.getComponent() == null) {
            started = nextStarted(); // the storage permission requests
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void launcherOpensTheLockOfTheStoredType() {
        ShadowSettings.setCanDrawOverlays(true);
        // LockSetup set to true and overlay access let the launcher go straight to a lock screen.
        // LockType 1 gives the pattern lock and 0 gives the PIN lock.
        prefs().edit().putBoolean("LockSetup", true).putInt("LockType", 1).commit();
        assertEquals(PatternWithFingerprint.class.getName(), launch());
        prefs().edit().putInt("LockType", 0).commit();
        assertEquals(PinWithFingerprint.class.getName(), launch());
    }
}
