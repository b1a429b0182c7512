/*
 * Keeps one Facebook Audience Network interstitial in a static field; fbinter_init creates and
 * loads it, and fbinter_show displays it. fbinter_init has to run first, because fbinter_show
 * shows the ad only when the field is set and the ad reports itself loaded, and otherwise hands
 * off to Ads.displayInterAds. The listener only logs events, so a failed load leaves an unloaded
 * ad in the field and later show calls take the fallback path.
 */
package com.rennolor.statusdownload.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class fbAds {
    public static final String TAG = "f--";
    public static InterstitialAd interstitialAd;

    public static void fbinter_init(final Context context) {
        Log.e(TAG, "int");
        // Each call replaces the previous ad object; the placement id is read from
        // Activity_Splash.fb_intertitial at this point.
        interstitialAd = new InterstitialAd(context, Activity_Splash.fb_intertitial);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }


    public static void fbinter_show(final Context context) {
        Log.e(TAG, "req");

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            Log.e(TAG, "showt");
            // The dialog is indeterminate and not cancelable; the Handler is tied to the calling
            // thread's looper, so this must be called from a thread with a looper such as the main
            // thread.
            final ProgressDialog dialog = ProgressDialog.show(context, "Ads is Loading", "Please wait...", true);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Runs 2000 ms later without checking isAdLoaded again; the check before the
                    // delay is the only one.
                    interstitialAd.show();
                }
            }, 2000);
        } else {
            Log.e("hhhhhhhhhh", "google");
            Ads.displayInterAds(context);
        }
    }

}
