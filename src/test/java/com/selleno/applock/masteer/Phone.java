/*
 * Static helpers shared by the phone tools' tests. They give the application context, put fake
 * packages into Robolectric's package manager (with optional flags and a service), and poll a
 * condition while advancing the main looper's clock.
 */
package com.selleno.applock.masteer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers of the phone tools' tests: installed apps and waiting for background work. */
public class Phone {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package; flags are ApplicationInfo flags, service whether it declares one. */
    public static void install(String packageName, int flags, boolean service) {
        // The package and its service share one ApplicationInfo, so the flags set here apply to
        // both.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        if (service) {
            ServiceInfo serviceInfo = new ServiceInfo();
            serviceInfo.packageName = packageName;
            // The service name is built from the package name, so every fake package gets its own
            // service.
            serviceInfo.name = packageName + ".Work";
            serviceInfo.applicationInfo = info.applicationInfo;
            info.services = new ServiceInfo[]{serviceInfo};
        }
        shadowOf(context().getPackageManager()).installPackage(info);
        // Each package gets an icon so that screens which load app icons find one.
        shadowOf(context().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    /**
     * Polls up to 100 times, sleeping 20 ms and advancing the looper clock by 20 ms each time,
     * about two seconds in all. The final assert makes a timeout fail the test instead of
     * returning quietly.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
