/*
 * Runs a phone-cooling screen. While rotate, ripple and snow animations play, a background
 * AsyncTask stops the background processes of user apps that are not locked, and sends each
 * stopped app's icon back to the UI thread, where it flies into one of four containers in turn.
 * When the first rotation ends, a done icon and text animate in. When that finishes, loadResult
 * swaps in the result panel and saves the current time through SharePreferenceUtils. The scan and
 * the on-screen sequence run independently, so the result appears on the animation's schedule, not
 * when the task ends.
 */
package com.selleno.applock.masteer.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selleno.applock.R;
import com.selleno.applock.allmain.AdsCall;
import com.selleno.applock.allmain.BlankFragment;
import com.selleno.applock.masteer.Utilsb.SharePreferenceUtils;
import com.selleno.applock.masteer.Utilsb.Utils;
import com.selleno.applock.masteer.model.TaskInfo;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CoolActivity extends AppCompatActivity {

    private LinearLayout lrScan;
    private FrameLayout.LayoutParams layoutParams;
    ImageView rocketImage,rocketImage2, rocketImageOut;

    /**
     * First row of arrGravitys. Its length (3) also sets the range of the random column picked in
     * onProgressUpdate, so every row must have at least that many entries.
     */
    public int[] arrGravity1 = new int[]{Gravity.CENTER_HORIZONTAL | Gravity.TOP, Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.LEFT | Gravity.BOTTOM};
    /**
     * One row per scan container, indexed by curIndex, with three placements for a new icon inside
     * that container. Example: curIndex 2 and column 0 place the icon at RIGHT|TOP of the third
     * container.
     */
    public int[][] arrGravitys = new int[][]{arrGravity1, {Gravity.LEFT | Gravity.TOP, Gravity.CENTER_HORIZONTAL | Gravity.TOP, Gravity.RIGHT | Gravity.CENTER_VERTICAL}, {Gravity.RIGHT | Gravity.TOP, Gravity.RIGHT | Gravity.CENTER_VERTICAL, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM}, {Gravity.RIGHT | Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, Gravity.LEFT | Gravity.CENTER_VERTICAL}};
    /**
     * Next container to receive an icon. It cycles 0, 1, 2, 3, 0 in onProgressUpdate, so it is
     * always a valid index for both chargeBoostContainers and arrGravitys.
     */
    public int curIndex = 0;
    public PackageManager mPackageManager;
    /**
     * Filled in intView. onProgressUpdate adds icons to these containers.
     */
    public FrameLayout[] chargeBoostContainers = new FrameLayout[4];
    public Animation ivDoneAnim;
    public ImageView ivDone;
    public TextView tvResult;

    private ViewGroup parentAds;
    ActivityManager mActivityManager;


    /**
     * Ad switches copied from BlankFragment in onCreate, where "1" turns ads on. They must be
     * non-null by then, because equals is called on them directly.
     */
    String sadstatus,backadstatus,interstatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_cooler);

        sadstatus = BlankFragment.s27_adstatus;
        String s27_bannerstatus = BlankFragment.s27_bannerstatus;
        backadstatus = BlankFragment.s27_backadstatus;
        // A banner is shown only when the ad switch is "1". The banner status then picks one of
        // two AdsCall banner loaders, and any other value shows no banner. Both loaders get the
        // content root and the same four container ids.
        if (sadstatus.equals("1")) {
            AdsCall adsCall = new AdsCall();
            if (s27_bannerstatus.equals("1")){
                adsCall.first_fbbanner(CoolActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }else if (s27_bannerstatus.equals("2")){
                adsCall.first_admobbanner(CoolActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), R.id.banner_container, R.id.ad_view_container, R.id.admobad, R.id.startappbannerlayout);
            }
        }


        // Started before intView, yet the containers are ready in time. Progress updates reach the
        // main thread only after onCreate has returned, and by then the containers have been
        // found.
        new LoadRunningTask().execute();

        intView();
        View decorView = getWindow().getDecorView();
        // The light flags draw dark status and navigation icons so they show on the white bars set
        // below.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        Window w = this.getWindow();
        w.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        w.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
    }

    /**
     * Looks up the views, starts the rotate, outward-rotate, ripple and snow animations, and wires
     * the two listeners that drive the done sequence. It must run after setContentView.
     */
    public void intView() {


        lrScan = findViewById(R.id.lrScan);
        parentAds = findViewById(R.id.fmResult);

        chargeBoostContainers[0] = findViewById(R.id.fm_scan_container_1);
        chargeBoostContainers[1] = findViewById(R.id.fm_scan_container_2);
        chargeBoostContainers[2] = findViewById(R.id.fm_scan_container_3);
        chargeBoostContainers[3] = findViewById(R.id.fm_scan_container_4);

        rocketImage = findViewById(R.id.ivScan);
        rocketImage2 = findViewById(R.id.ivScan2);
        rocketImageOut = findViewById(R.id.ivDoneHoloCirular);
        tvResult = findViewById(R.id.clean_up_done_tv_result);
        ivDone = findViewById(R.id.clean_done_iv_done);
        ivDoneAnim = AnimationUtils.loadAnimation(this, R.anim.ic_done_anim);
        int iconSize = (int) getResources().getDimension(R.dimen.icon_size);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = iconSize;
        layoutParams.width = iconSize;
        layoutParams.gravity = Gravity.CENTER;
        // Only this first rotate animation leads to the done sequence, through anmRotate.
        // rocketImage2 gets its own, separately loaded instance.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rote_charge_anim);
        rocketImage.startAnimation(animation);
        animation.start();


        rocketImage2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rote_charge_anim));
        animation.start();


        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.rote_charge_anim_out);
        rocketImageOut.startAnimation(animationOut);
        animationOut.start();

        initRippleBackgound();
        tvResult.setVisibility(View.VISIBLE);
        // The listener is attached after the animation has started. The end callback still reaches
        // it as long as the animation ends after this call.
        animation.setAnimationListener(new anmRotate());
        ivDoneAnim.setAnimationListener(new anmDone());
        findViewById(R.id.iv_bg_snow).startAnimation(AnimationUtils.loadAnimation(this, R.anim.snow_fall));
        // MULTIPLY tints the drawable by multiplying each pixel with the given color.
        ivDone.setColorFilter(getResources().getColor(R.color.color_white), PorterDuff.Mode.MULTIPLY);
        rocketImageOut.setColorFilter(getResources().getColor(R.color.text_phone_cooler), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Starts the ripple behind the scan and pops rocketImageOut in over 400 ms. Both scale axes go
     * from 0 to 1.2 and then settle at 1.0 together, which gives a slight overshoot.
     */
    private void initRippleBackgound() {
        ((RippleBackground) findViewById(R.id.charge_boost_ripple_background)).startRippleAnimation();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ArrayList<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(rocketImageOut, "ScaleX", 0.0f, 1.2f, 1.0f));
        animatorList.add(ObjectAnimator.ofFloat(rocketImageOut, "ScaleY", 0.0f, 1.2f, 1.0f));
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Final step, reached from anmDone. It zooms out the scan layout, fades and slides up the
     * result panel, and then records the time of this cooling run.
     */
    public void loadResult() {
        lrScan.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in));
        lrScan.setVisibility(View.GONE);
        getWindow().setStatusBarColor(Color.rgb(42, 195, 255));
        getWindow().setNavigationBarColor(Color.rgb(42, 195, 255));
        // Alpha is set to 0 before the panel becomes visible, so it does not flash fully opaque
        // before the fade to 1 starts.
        parentAds.setAlpha(0f);
        parentAds.setVisibility(View.VISIBLE);
        parentAds.animate().alpha(1f).start();
        parentAds.startAnimation(AnimationUtils.loadAnimation(this, R.anim.downtoup));

        // Two separate keys are written, and each call reads the clock on its own.
        SharePreferenceUtils.getInstance(this).setCoolerTime(System.currentTimeMillis());
        SharePreferenceUtils.getInstance(this).setCoolerTimeMain(System.currentTimeMillis());


    }

    /**
     * Attached to the first rotate animation. When it ends, the scan icon group is hidden and the
     * done check and its text animate in.
     */
    class anmRotate implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            rocketImageOut.setImageResource(R.drawable.rocket_12);
            ((View) rocketImage.getParent()).setVisibility(View.GONE);
            ivDone.setVisibility(View.VISIBLE);
            ivDone.startAnimation(ivDoneAnim);
            tvResult.setText(getResources().getString(R.string.done));
            // The same Animation instance runs on both ivDone and tvResult. Its end is what
            // triggers anmDone.
            tvResult.startAnimation(ivDoneAnim);
        }
    }

    /**
     * Listener of ivDoneAnim. Its end moves the screen on to the result panel.
     */
    class anmDone implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            loadResult();
        }
    }

    /**
     * Progress values are app icons, one per process kill, each shown by onProgressUpdate.
     * BoostActivity and BatterySaverActivity run this scan too.
     */
    public static class KillRunningTask extends AsyncTask<Void, Drawable,  Void> {

        int temp = 0;
        private final Context context;
        private final PackageManager mPackageManager;
        private final ActivityManager mActivityManager;

        /**
         * Runs on the UI thread when the task is created. It fills the fields that
         * doInBackground reads.
         */
        public KillRunningTask(Context context) {
            this.context = context;
            mPackageManager = context.getPackageManager();
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        @Override
        public Void doInBackground(Void... voids) {

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            ArrayList<String> processNameList = new ArrayList<String>();

            // Up to Lollipop (API 21), the running process list is used, and each process name is
            // looked up as a package name. A name that is not a package, such as one with a ':'
            // suffix, makes getApplicationInfo throw, and the catch below skips it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                for (final ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                    try {

                        // A null package manager ends the whole scan, not just this item.
                        if (mPackageManager == null) {
                            return null;
                        }
                        final String pkgName = appProcess.processName;
                        ApplicationInfo appInfo = mPackageManager.getApplicationInfo(pkgName, 0);
                        // The check uses contains, not equals, so any package whose name includes
                        // this app's package name is skipped too.
                        if (appInfo == null || pkgName.contains(context.getPackageName()))  {
                            continue;
                        }
                        if (appInfo == null || !Utils.isUserApp(appInfo)) {
                            continue;
                        }
                        // Apps for which Utils.checkLockedItem returns true are left running.
                        if (Utils.checkLockedItem(context, pkgName)) {
                            continue;
                        }

                        TaskInfo taskInfo = new TaskInfo(context, appInfo);

                        // Kill task
                        mActivityManager.killBackgroundProcesses(taskInfo.getAppinfo().packageName);

                        // update icon app

                        Drawable drawable = mPackageManager.getApplicationIcon(taskInfo.getPackageName());

                        if (drawable!=null) {
                            // Hands the icon to onProgressUpdate on the UI thread.
                            publishProgress(drawable);
                        }

                        try {
                            // Spaces out the icons so they animate one at a time. With 10 apps
                            // stopped, the scan spends at least 1.5 s sleeping.
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception ex) {
                        // A failure for one process only skips that process.
                        continue;

                    }

                }

            } else {

                // For API 22 to 25, candidates come from running services. A package with several
                // running services is visited once per service, so its icon is published that many
                // times.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(Integer.MAX_VALUE);
                    for (ActivityManager.RunningServiceInfo srvProc : procList) {
                        try {
                            if (mPackageManager == null) {
                                return null;
                            }
                            PackageInfo packageInfo = mPackageManager.getPackageInfo(srvProc.service.getPackageName(), PackageManager.GET_ACTIVITIES);
                            if (null == packageInfo) {
                                continue;
                            }
                            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageInfo.packageName, 0);
                            if (appInfo == null || packageInfo.packageName.contains(context.getPackageName()))  {
                                continue;
                            }

                            if (appInfo == null || !Utils.isUserApp(appInfo)) {
                                continue;
                            }
                            if (Utils.checkLockedItem(context, packageInfo.packageName)) {
                                continue;
                            }

                            TaskInfo taskInfo = new TaskInfo(context, appInfo);
                            // Kill task
                            mActivityManager.killBackgroundProcesses(taskInfo.getAppinfo().packageName);

                            // update icon app

                            Drawable drawable = mPackageManager.getApplicationIcon(taskInfo.getPackageName());

                            if (drawable!=null) {
                                publishProgress(drawable);
                            }

                            try {
                                Thread.sleep(150);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            continue;
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // For API 26 and up, every installed package is scanned, and only those that
                    // declare at least one service are stopped. GET_SERVICES fills info.services;
                    // this loop reads no data from the other flags.
                    List<PackageInfo> infos = mPackageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES
                            | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES
                            | PackageManager.GET_PROVIDERS | PackageManager.GET_INSTRUMENTATION
                            | PackageManager.GET_INTENT_FILTERS | PackageManager.GET_SIGNATURES
                            | PackageManager.GET_GIDS | PackageManager.GET_DISABLED_COMPONENTS
                            | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS);

                    for (Iterator<PackageInfo> i = infos.iterator(); i.hasNext(); ) {
                        final PackageInfo info = i.next();
                        if (mPackageManager == null) {
                            return null;
                        }

                        // Only NameNotFoundException is caught here, unlike the two loops above.
                        // Any other exception propagates out of doInBackground.
                        try {
                            ApplicationInfo packageInfo= mPackageManager.getApplicationInfo(info.packageName,0);
                            ServiceInfo services[] = info.services;
                            if (services != null && services.length > 0 && !info.packageName.contains(context.getPackageName()) && packageInfo!=null && (Utils.isUserApp(packageInfo))){
                                if (!Utils.checkLockedItem(context, info.packageName)) {
                                    TaskInfo taskInfo = new TaskInfo(context, packageInfo);
                                    // Kill task
                                    mActivityManager.killBackgroundProcesses(taskInfo.getAppinfo().packageName);
                                    Drawable drawable = mPackageManager.getApplicationIcon(taskInfo.getPackageName());

                                    if (drawable!=null) {
                                        publishProgress(drawable);
                                    }

                                    try {
                                        Thread.sleep(150);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
            return null;
        }
    }

    /**
     * Shows each stopped app's icon flying into one of the four containers.
     */
    private class LoadRunningTask extends KillRunningTask {

        /**
         * Binds the task to this activity, so the package manager and activity manager come from
         * it.
         */
        private LoadRunningTask() {
            super(CoolActivity.this);
        }


        @Override
        public void onProgressUpdate(Drawable... values) {
            super.onProgressUpdate(values);
            Random random = new Random();
            // Draws 0, 1 or 2, since the bound is (3 - 1) + 1 = 3 and the offset is 0. Example:
            // curIndex 1 with a draw of 2 gives RIGHT|CENTER_VERTICAL.
            final int random1 = random.nextInt((arrGravity1.length - 1) + 1) + 0;
            int iconSize = (int) CoolActivity.this.getResources().getDimension(R.dimen.icon_size);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.height = iconSize;
            layoutParams.width = iconSize;
            layoutParams.gravity = arrGravitys[curIndex][random1];
            Animation scaleAnim;
            // Each container has its own item animation, chosen by curIndex before it is advanced.
            if (curIndex == 0) {
                scaleAnim = AnimationUtils.loadAnimation(CoolActivity.this, R.anim.anim_item_boost_1);
            } else if (curIndex == 1) {
                scaleAnim = AnimationUtils.loadAnimation(CoolActivity.this, R.anim.anim_item_boost_2);
            } else if (curIndex == 2) {
                scaleAnim = AnimationUtils.loadAnimation(CoolActivity.this, R.anim.anim_item_boost_3);
            } else if (curIndex == 3) {
                scaleAnim = AnimationUtils.loadAnimation(CoolActivity.this, R.anim.anim_item_boost_4);
            } else {
                scaleAnim = AnimationUtils.loadAnimation(CoolActivity.this, R.anim.anim_item_boost_0);
            }
            ImageView imageView = new ImageView(CoolActivity.this);
            // The view stays in its container after the animation and is only hidden, so children
            // build up over a long scan.
            chargeBoostContainers[curIndex].addView(imageView, layoutParams);
            // Wraps after the fourth container: 3 becomes 0, so icons go to containers 1, 2, 3, 4,
            // 1 and onward.
            curIndex++;
            if (curIndex >= chargeBoostContainers.length) {
                curIndex = 0;
            }
           imageView.setImageDrawable(values[0]);
            imageView.startAnimation(scaleAnim);
            // The listener is set after start. Its end callback hides the icon once its flight
            // finishes.
            scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });


        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }


        /**
         * Exposes the protected publishProgress, so code holding this task can push an icon
         * through onProgressUpdate.
         */
        public void doPublishProgress(Drawable drawable) {
            publishProgress(drawable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onBackPressed() {
        AdsCall adsCall = new AdsCall();
        if (sadstatus.equals("1")) {
            if (backadstatus.equals("1")) {
                adsCall.back_first_fbinter(CoolActivity.this);
            } else if (backadstatus.equals("2")) {
                adsCall.back_first_admobinter(CoolActivity.this);
            } else {
                finish();
            }
        }else{
            finish();
        }

    }

}
