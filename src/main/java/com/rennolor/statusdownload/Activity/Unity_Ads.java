/*
 * Wraps Unity Ads with a start method called from the splash and a show method called from
 * Ads.displayInterAds for the "video" placement. A show request does nothing unless the SDK
 * reports the placement ready. The nested listener only logs SDK events.
 */
package com.rennolor.statusdownload.Activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class Unity_Ads {

    /**
     * Game ID passed to UnityAds.initialize.
     */
    public static String unityGameID = "YOUR_UNITY_GAME_ID";
    public static String surfacingId = "video";
    /**
     * False requests live ads rather than test ads.
     */
    public static Boolean testMode = Boolean.FALSE;

    public static void Unity_init(Context context) {

        UnityAdsListener unityAdsListener = new UnityAdsListener();
        // Debug mode makes the SDK write verbose logs.
        UnityAds.setDebugMode(true);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        UnityAds.initialize((Activity) context, unityGameID, unityAdsListener, testMode);


    }

    public static void Unity_show(final Context context) {


        Log.e("ContentValues", "req");
        Log.e("h----", "StartActivity-----DisplayInterstitialAd....");
        // When the placement is not ready, the request is skipped and no ad appears.
        if (UnityAds.isReady(surfacingId)) {

            Log.e("h----", "isReady....");
            UnityAds.show((Activity) context, surfacingId);

        }

    }


    /**
     * The private constructor means only Unity_Ads creates this listener.
     */
    public static class UnityAdsListener implements IUnityAdsListener {
        private UnityAdsListener() {
        }

        public void onUnityAdsReady(String placementId) {
            Log.e("h----", "StartActivity-----onUnityAdsReady....");
            Log.e("TAG", "onUnityAdsReady:................" + placementId);


        }

        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            Log.e("TAG", "onUnityAdsError:................" + message);
            Log.e("TAG", "onUnityAdsError:................" + unityAdsError);

        }

        public void onUnityAdsStart(String placementId) {
            Log.e("h----", "StartActivity-----onUnityAdsStart....");
            Log.e("TAG", "onUnityAdsStart:................" + placementId);

        }

        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            Log.e("TAG", "onUnityAdsFinish:................" + placementId);
            Log.e("TAG", "onUnityAdsFinish:................" + finishState);


        }
    }

}
