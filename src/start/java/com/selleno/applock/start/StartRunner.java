/*
 * Runs the app's start-up as one Robolectric test and saves a picture of where it ends. It sets up
 * ConfigServer from the startup.ads property and launches the launcher activity. It then keeps
 * idling the main looper and launching whatever activity the front screen started, until 3 s pass
 * with no new start. launch() keeps the launched list as a back stack: it pauses, stops and, when
 * needed, destroys the activity below. front() reads that stack, and screen() draws the front
 * activity's decor view into a bitmap that is written as PNG.
 */
package com.selleno.applock.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selleno.applock.server.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (the host's part only, not a test): runs the config-server stand-in,
 * launches the manifest's launcher activity under Robolectric, then launches each activity that
 * the app starts, in turn, until nothing new starts for 3 s. It prints the activity in front and
 * saves that screen as target/start.png (Robolectric's native graphics). It sets no app state and
 * calls no app method itself. The stand-in answers with ads off; -Dstartup.ads=1 or 2 turns ads on
 * with every screen's ad status "1" and its other flags set to that value.
 *     mvn test -Dtest=StartRunner [-Dstartup.ads=1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * Controllers in launch order, oldest first. An entry is removed only when launch() destroys
     * it, so finished-but-kept entries are skipped by front().
     */
    private final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String ads = System.getProperty("startup.ads");
        // With no property, ads are off and the flag value is "0"; -Dstartup.ads=2 gives
        // settings(true, "2").
        ConfigServer.start().settings(ads != null, ads == null ? "0" : ads);
        Context context = RuntimeEnvironment.getApplication();
        launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

        // A quiet deadline that moves 3 s ahead on every launch, so the loop ends only after 3 s
        // in which nothing new was started.
        long rest = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < rest) {
            // Idling first runs work posted from other threads, such as a network reply, before
            // the started list is checked.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each start is launched
            // once. If no activity was ever launched, front() throws here.
            Intent next = shadowOf(front()).getNextStartedActivity();
            if (next != null) {
                launch(next);
                rest = System.currentTimeMillis() + 3000;
            } else {
                // Gives background threads time to post their results to the main looper.
                Thread.sleep(10);
            }
        }
        Activity front = front();
        System.out.println("Activity in front: " + front.getClass().getName());
        File png = new File("target/start.png");
        // Creates the target directory when it is missing, which FileOutputStream needs.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            screen(front).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    /**
     * Launches intent's activity in front of the current one, as the system would, and finishes
     * the current one when its manifest entry has noHistory; intents for other apps are only printed.
     */
    private void launch(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // resolveActivity gives null when nothing matches. Intents that resolve to another
        // package, such as a browser, are printed and skipped because only this app's classes can
        // be built.
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        if (component == null || !context.getPackageName().equals(component.getPackageName())) {
            System.out.println("Not launched (no activity of this app): " + intent);
            return;
        }
        System.out.println("Launching " + component.getClassName());
        // The newest entry is the one being covered, even if it has already finished itself.
        ActivityController<? extends Activity> previous = launched.isEmpty() ? null : launched.get(launched.size() - 1);
        if (previous != null) {
            // Same order as the system uses: the old screen pauses, the new one is created and
            // resumed, then the old one stops.
            previous.pause();
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        // setup() takes the new activity through create, start, post-create, resume and visible.
        launched.add(Robolectric.buildActivity(type, intent).setup());
        if (previous != null) {
            // Reads the covered activity's manifest entry; a noHistory screen is finished as soon
            // as another covers it.
            if ((context.getPackageManager().getActivityInfo(previous.get().getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                previous.get().finish();
            }
            previous.stop();
            // A finished screen is destroyed and dropped, so neither front() nor the next launch
            // treats it as the screen below.
            if (previous.get().isFinishing()) {
                previous.destroy();
                launched.remove(previous);
            }
        }
    }

    /** The newest launched activity that has not finished. */
    private Activity front() {
        // Walks from newest to oldest and returns the first that is not finishing.
        for (int i = launched.size() - 1; i >= 0; i--) {
            if (!launched.get(i).get().isFinishing()) {
                return launched.get(i).get();
            }
        }
        // When every entry is finishing, the newest is returned anyway.
        return launched.get(launched.size() - 1).get();
    }

    private static Bitmap screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A width of 0 means no layout pass ran. The view is then measured and laid out at the
        // display size, because createBitmap rejects a zero size.
        if (root.getWidth() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels;
            int h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        // The bitmap takes the decor view's laid-out size, and draw() paints the whole view tree
        // into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
