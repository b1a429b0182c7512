// Stand-in for the Unity Ads SDK: no ad ever fills.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    private UnityAds() {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    /** Stores nothing and reports nothing: no placement ever becomes ready. */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener,
            boolean testMode) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
