/*
 * Holds one shared AdMob interstitial and chooses between it and Unity Ads each time an
 * interstitial is requested. defineAdmobInter must run first, as the splash does after Remote
 * Config succeeds, or displayInterAds can only show Unity.
 */
package com.rennolor.statusdownload.Activity;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class Ads {

    /**
     * Replaced by each defineAdmobInter call; stays null until the first call.
     */
    public static InterstitialAd admobINter;

    /**
     * Creates a new interstitial for the current Activity_Splash.google_intrestial and starts
     * loading it; the listener reloads a fresh one after every close.
     */
    public static void defineAdmobInter(final Context context) {
        Log.d("i----", "init");

        admobINter = new InterstitialAd(context);
        admobINter.setAdUnitId(Activity_Splash.google_intrestial);
        admobINter.loadAd(new AdRequest.Builder().build());

        admobINter.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("i----", "close");
                // Building a new ad after each close means the next display request has a freshly
                // loaded ad.
                defineAdmobInter(context);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("i----", "faild---" + errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("i----", "loaded");

            }
        });


    }

    public static void displayInterAds(Context context) {


        // Draw from 0 to 99; with a rate of 25, a draw of 10 shows Unity and a draw of 60 goes to
        // AdMob.
        int chance = new Random().nextInt(100);
        Log.e("h-----", "........displayInterAds...333...." + chance);

        if (chance < Activity_Splash.Unity_Ads_show_rate) {
            Unity_Ads.Unity_show(context);
            Log.e("h-----", "........displayInterAds...1111...." + Activity_Splash.Unity_Ads_show_rate);
            Log.e("h-----", "........displayInterAds...2222...." + chance);
            System.out.println("Unity Ads Show percnerter---" + Activity_Splash.Unity_Ads_show_rate + "--" + chance);

        } else {
            Log.e("h-----", "........admobINter.show()...444....");
            // If the interstitial is missing or still loading, nothing is shown for this request.
            if (admobINter != null && admobINter.isLoaded()) {
                admobINter.show();
            }
        }


    }
}
