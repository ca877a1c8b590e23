/*
 * Static helpers that place Google Mobile Ads views into a layout and keep an interstitial ad
 * loaded. Banner and native ads are appended as the last child of a container and start loading at
 * once. containBottomAdView prevents a second ad when the last child already is one. setBanner
 * uses the first child of the activity's content frame as the container. The interstitial is
 * loaded on creation and again after each close, so showInterstitialAd can show it whenever
 * isLoaded reports true.
 */
package com.priratix.filecopypaste.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdMobUtils {

    private static String LOG_TAG = AdMobUtils.class.getName();

    public static AdView setBanner(Activity activity, String unitId) {
        // The content frame's first child is the layout the activity set as its content. If the
        // frame is empty, getChildAt returns null and setBannerToContainer only logs.
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup contentView = (ViewGroup) root.getChildAt(0);
        return setBannerToContainer(activity, contentView, unitId);
    }

    // Return AdView added to container (not added if already exist)
    public static AdView setBannerToContainer(Activity activity, ViewGroup container,
                                      String unitId) {
        // Returns null when the container is null or already ends with an ad, so callers must
        // handle null.
        AdView adView = null;
        if (container != null) {
            if (!containBottomAdView(container)) {
                adView = new AdView(activity);
                adView.setAdUnitId(unitId);
                // Full width with automatic height makes the banner span the container and choose
                // its own height.
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT));

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // addView appends, so the ad becomes the last child. This is exactly what
                // containBottomAdView checks on the next call, so repeated calls add no second ad.
                container.addView(adView);
            }
        } else {
            Log.e(LOG_TAG, "Not found container.");
        }
        return adView;
    }

    public static NativeExpressAdView setNativeAdToContainer(Activity activity, ViewGroup container,
                                                      String unitId, int heightDP) {
        // Returns null for a null container, or when a banner or native ad is already last, just
        // like setBannerToContainer.
        NativeExpressAdView adView = null;
        if (container != null) {
            if (!containBottomAdView(container)) {
                adView = new NativeExpressAdView(activity);
                adView.setAdUnitId(unitId);
                // Unlike the banner, the height here comes from the caller in dp. For example,
                // heightDP 80 gives a full-width ad 80 dp tall.
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, heightDP));

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                container.addView(adView);
            }
        } else {
            Log.e(LOG_TAG, "Not found container.");
        }
        return adView;
    }

    /**
     * Only the last child is checked, for a banner or a native ad. An ad elsewhere in the
     * container does not count.
     */
    private static boolean containBottomAdView(ViewGroup container) {
        int count = container.getChildCount();
        if (count == 0) {
            return false;
        } else {
            View view = container.getChildAt(count - 1);
            if (view instanceof AdView || view instanceof NativeExpressAdView) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static InterstitialAd setInterstitialAd(Context context, String unitId) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        loadInterstitialAd(interstitialAd);

        // Reloading in onAdClosed starts the next load as soon as one ad is dismissed, so a later
        // show call can find a loaded ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd(interstitialAd);
            }
        });

        return interstitialAd;
    }

    public static void loadInterstitialAd(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public static void showInterstitialAd(InterstitialAd interstitialAd) {
        // Nothing happens while the ad is still loading or has failed to load. The request is not
        // remembered for later.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
