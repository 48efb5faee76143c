/*
 * Chains ad requests as callbacks. Each network helper takes a Runnable that it runs on failure,
 * and the public methods nest these so the next network is asked only after the previous one
 * reports an error. For interstitials, after is handed both to the dismissal path and to the last
 * failure path, so the follow-up runs once on whichever path is taken. Nothing is stored between
 * calls; each request builds its own ad objects and listeners.
 */
package com.selleno.applock.allmain;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.selleno.applock.vault.app.MyApp;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

/**
 * The ad calls of every screen, with the unit ids BlankFragment holds. A method asks the network
 * its name gives first (fb: Facebook Audience Network, admob: Google AdMob) and then the other;
 * the startapp* slots take a StartApp banner last. Navigation runs when the interstitial is closed
 * or when no network fills it, so it never depends on an ad. A banner or native slot under root
 * shows only when an ad loads into it; the native slots take a rectangle-sized banner.
 */
public class AdsCall {

    private static final String TAG = "AdsCall";

    public void first_fbbanner(final Activity activity, final View root, int bannerContainer, final int adViewContainer, final int admobad, final int startappbannerlayout) {
        // Order here is the Facebook banner into bannerContainer, then AdMob into admobad shown
        // with adViewContainer, then StartApp into startappbannerlayout.
        fbSlot(activity, root, bannerContainer, BlankFragment.fbbanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50, new Runnable() {
            @Override
            public void run() {
                // startappSlot only builds the Runnable at this point; the StartApp request is
                // made only if AdMob fails too.
                admobSlot(activity, root, adViewContainer, admobad, BlankFragment.admobbanner, AdSize.BANNER, startappSlot(activity, root, startappbannerlayout));
            }
        });
    }

    public void first_admobbanner(final Activity activity, final View root, final int bannerContainer, int adViewContainer, int admobad, final int startappbannerlayout) {
        admobSlot(activity, root, adViewContainer, admobad, BlankFragment.admobbanner, AdSize.BANNER, new Runnable() {
            @Override
            public void run() {
                fbSlot(activity, root, bannerContainer, BlankFragment.fbbanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50, startappSlot(activity, root, startappbannerlayout));
            }
        });
    }

    public void first_fbnative(final Activity activity, final View root, int fbnativead_container, final int admobnativead_container, final int startappnative) {
        fbSlot(activity, root, fbnativead_container, BlankFragment.fbnative, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250, new Runnable() {
            @Override
            public void run() {
                // The AdMob native slot passes the same id as container and as slot, so show fills
                // that one view and makes it visible.
                admobSlot(activity, root, admobnativead_container, admobnativead_container, BlankFragment.admobnative, AdSize.MEDIUM_RECTANGLE, startappSlot(activity, root, startappnative));
            }
        });
    }

    /**
     * The reverse order: the AdMob rectangle first, then the Facebook 250-high rectangle, then
     * StartApp.
     */
    public void first_admobnative(final Activity activity, final View root, final int fbnativead_container, int admobnativead_container, final int startappnative) {
        admobSlot(activity, root, admobnativead_container, admobnativead_container, BlankFragment.admobnative, AdSize.MEDIUM_RECTANGLE, new Runnable() {
            @Override
            public void run() {
                fbSlot(activity, root, fbnativead_container, BlankFragment.fbnative, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250, startappSlot(activity, root, startappnative));
            }
        });
    }

    /** The caller stays; intent is started after the ad. */
    public void first_fbinter(Activity activity, Intent intent) {
        interstitial(activity, true, start(activity, intent, false));
    }

    public void first_admobinter(Activity activity, Intent intent) {
        interstitial(activity, false, start(activity, intent, false));
    }

    /** After the ad, intent is started and the caller finished. */
    public void exit_first_fbinter(Activity activity, Intent intent) {
        interstitial(activity, true, start(activity, intent, true));
    }

    public void exit_first_admobinter(Activity activity, Intent intent) {
        interstitial(activity, false, start(activity, intent, true));
    }

    /** After the ad, the caller is finished. */
    public void back_first_fbinter(Activity activity) {
        interstitial(activity, true, start(activity, null, true));
    }

    public void back_first_admobinter(Activity activity) {
        interstitial(activity, false, start(activity, null, true));
    }

    /** Only an interstitial; nothing follows it. */
    public void toptab_first_fbinter(Activity activity) {
        // With no intent and no finish, the follow-up does nothing, so only the ad is shown.
        interstitial(activity, true, start(activity, null, false));
    }

    public void toptab_first_admobinter(Activity activity) {
        interstitial(activity, false, start(activity, null, false));
    }

    /** From the start-up screen: intent is started after the ad. */
    public void sp_first_fbinter(Activity activity, Intent intent) {
        // Same chain as first_fbinter: Facebook, then AdMob, then the intent is started.
        interstitial(activity, true, start(activity, intent, false));
    }

    /** From the start-up screen: the app-open ad that MyApp keeps, then intent. */
    public void sp_first_openad(Activity activity, Intent intent) {
        // Unlike the interstitials, there is no second network here: AppOpenManager runs the
        // follow-up itself when its ad fails to load.
        MyApp.appOpenManager.showAdIfAvailable(activity, start(activity, intent, false));
    }

    /** What follows an interstitial: start intent when there is one, then finish when asked. */
    private static Runnable start(final Activity activity, final Intent intent, final boolean finish) {
        return new Runnable() {
            @Override
            public void run() {
                // A null intent, as the back_ and toptab_ methods pass, skips the start.
                if (intent != null) {
                    activity.startActivity(intent);
                }
                // Finishing comes after startActivity, so the next screen is already launched when
                // the caller goes.
                if (finish) {
                    activity.finish();
                }
            }
        };
    }

    /** One interstitial from fb or admob, falling back to the other; after runs once either way. */
    private void interstitial(final Activity activity, boolean fbFirst, final Runnable after) {
        // Example with fbFirst true and both networks failing: Facebook errors, AdMob is asked
        // with after as its failure action, AdMob errors, and after runs. If either network fills,
        // after runs when that ad is dismissed.
        if (fbFirst) {
            fbInterstitial(activity, after, new Runnable() {
                @Override
                public void run() {
                    // after is passed twice, as the dismissal action and as the failure action,
                    // since there is no third network to try.
                    admobInterstitial(activity, after, after);
                }
            });
        } else {
            admobInterstitial(activity, after, new Runnable() {
                @Override
                public void run() {
                    fbInterstitial(activity, after, after);
                }
            });
        }
    }

    private void fbInterstitial(Activity activity, final Runnable after, final Runnable failed) {
        // A new ad object is made for each call; it is loaded, shown straight from onAdLoaded, and
        // not kept anywhere.
        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(activity, BlankFragment.fbinter);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, so the wait before navigation includes the
                // load time.
                interstitialAd.show();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                after.run();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "fb interstitial: " + adError.getErrorMessage());
                // The failure Runnable is what moves the chain on; when Facebook has no fill, only
                // this call leads to AdMob or to the follow-up.
                failed.run();
            }
        });
        interstitialAd.loadAd();
    }

    private void admobInterstitial(final Activity activity, final Runnable after, final Runnable failed) {
        // AdMob loads through a static call with a callback, and the loaded ad gets its dismissal
        // callback before show so that closing it is heard.
        InterstitialAd.load(activity, BlankFragment.admobinter, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        after.run();
                    }
                });
                interstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "admob interstitial: " + loadAdError.getMessage());
                failed.run();
            }
        });
    }

    /**
     * The Facebook slot passes slot as both container and slot to show, so only that view is
     * filled and revealed.
     */
    private void fbSlot(Activity activity, final View root, final int slot, String placementId, com.facebook.ads.AdSize adSize, final Runnable failed) {
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, placementId, adSize);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                show(root, slot, slot, adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "fb banner: " + adError.getErrorMessage());
                failed.run();
            }
        });
        adView.loadAd();
    }

    /** container is shown with slot when an AdMob ad loads into slot (ad_view_container holds admobad). */
    private void admobSlot(Activity activity, final View root, final int container, final int slot, String adUnitId, AdSize adSize, final Runnable failed) {
        // The AdView is given its size and unit id before loadAd, because AdMob needs both set
        // before a request.
        final AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // For the banner, container differs from slot; for the native rectangle both are
                // the same id.
                show(root, container, slot, adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, "admob banner: " + loadAdError.getMessage());
                failed.run();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** The last try for a slot: a StartApp banner; when none loads the slot stays as it is. */
    private Runnable startappSlot(final Activity activity, final View root, final int slot) {
        return new Runnable() {
            @Override
            public void run() {
                new Banner(activity, new BannerListener() {
                    @Override
                    public void onReceiveAd(View banner) {
                        show(root, slot, slot, banner);
                    }

                    @Override
                    public void onFailedToReceiveAd(View banner) {
                        // There is no further fallback: the slot keeps whatever it held, and its
                        // visibility is left unchanged.
                        Log.d(TAG, "startapp banner: no fill");
                    }
                }).loadAd();
            }
        };
    }

    private static void show(View root, int container, int slot, View ad) {
        // slot must be a ViewGroup under root. Its old children are removed first, so a repeated
        // fill holds only one ad.
        ViewGroup slotView = root.findViewById(slot);
        slotView.removeAllViews();
        slotView.addView(ad);
        slotView.setVisibility(View.VISIBLE);
        // container is made visible as well, since the slot can sit inside a separate wrapper, as
        // admobad does inside ad_view_container.
        root.findViewById(container).setVisibility(View.VISIBLE);
    }
}
