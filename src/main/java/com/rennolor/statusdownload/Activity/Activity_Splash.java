/*
 * Shows a full-screen splash for five seconds, then opens Activity_Home and finishes. While it
 * waits, it starts Unity Ads and, when a network is connected, requests a remote app list, keeping
 * only entries whose package is not installed in the static use_app_List. It also fetches Firebase
 * Remote Config, which overwrites the static ad unit IDs, the Unity show rate and URL, and then
 * builds the AdMob interstitial. Other classes read these static fields, so their values depend on
 * whether those asynchronous calls have finished.
 */
package com.rennolor.statusdownload.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.rennolor.statusdownload.Activity.Data.APIClient;
import com.rennolor.statusdownload.Activity.Data.APIInterface;
import com.rennolor.statusdownload.Activity.Data.MoreAppList;
import com.rennolor.statusdownload.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Splash extends Activity {
    /**
     * Screen height in pixels, set once in onCreate; static so other screens can read it.
     */
    public static int mheight;
    public Dialog builder;
    public APIInterface apiInterface;
    /**
     * Entries from the remote list whose package is not installed; replaced with an empty list on
     * each onCreate and filled later by the network callback.
     */
    public static List<MoreAppList.DATum> use_app_List = new ArrayList<>();
    public ProgressBar progress_circular;

    /**
     * Defaults used until a Remote Config fetch succeeds; the fetch replaces URL and the four
     * google_* IDs, while More_Url and the fb_* values are not changed in this class.
     */
    public static String More_Url = "http://203.0.113.10/";
    public static String URL = "http://203.0.113.20:2525/videostatus";
    public static String google_intrestial = "/6499/example/interstitial--";
    public static String google_native = "/6499/example/native--";
    public static String google_native_home = "/6499/example/native--";
    public static String google_native_banner = "/6499/example/native--";
    public static String fb_intertitial = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID--";
    public static String fb_native = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID--";
    public static String fb_native_home = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID--";
    public static String fb_native_banner = "CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID--";
    /**
     * Percent chance, compared in Ads.displayInterAds against Random.nextInt(100), that Unity is
     * shown instead of AdMob: 0 never picks Unity, 100 always does, 30 picks it when the draw is
     * 0..29.
     */
    public static int Unity_Ads_show_rate = 0;
    /**
     * Set only after a successful fetch.
     */
    public boolean firebase_ads;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;


    public Handler handler;

    /**
     * Posts the jump to Activity_Home on the current thread's looper after 5000 ms; onDestroy
     * removes the pending callback through the same handler.
     */
    public void Handler() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Activity_Splash.this, Activity_Home.class));
                finish();
            }
        }, 5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 1080x2340 portrait display stores 2340.
        mheight = displayMetrics.heightPixels;

        // Unity_init casts its argument to Activity, so an Activity must be passed here.
        Unity_Ads.Unity_init(Activity_Splash.this);
        setContentView(R.layout.activity_splash);

        use_app_List = new ArrayList<>();

        // When offline, no client is built and use_app_List stays empty for this launch.
        if (isOnline()) {

            apiInterface = APIClient.More_getClient().create(APIInterface.class);
            LoadAppData();

        }


        builder = new Dialog(Activity_Splash.this);
        builder.setContentView(R.layout.ads_progress);
        // Non-cancelable, so the back key cannot dismiss this dialog.
        builder.setCancelable(false);
        progress_circular = builder.findViewById(R.id.progress_circular);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // A zero minimum fetch interval makes every launch fetch fresh values
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The listener is bound to this activity, so the Tasks API drops it when the activity
        // stops, and a fetch finishing after that changes nothing.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(Activity_Splash.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values stay invisible to getString until they are activated.
                    mFirebaseRemoteConfig.activateFetched();
                    firebase_ads = true;
                    // Always true at this point, because the flag was set on the line above.
                    if (firebase_ads == true) {

                        // An unset or non-numeric rate keeps the current one.
                        try {
                            Unity_Ads_show_rate = Integer.parseInt("" + mFirebaseRemoteConfig.getString("Unity_Ads_show_rate"));
                        } catch (NumberFormatException e) {
                            Log.e("h----", "Unity_Ads_show_rate---" + e);
                        }
                        Log.e("h----", "Unity_Ads_show_rate---" + mFirebaseRemoteConfig.getString("Unity_Ads_show_rate"));

                        // The "" prefix turns each remote value into a new string that replaces
                        // the default ad unit ID.
                        google_intrestial = "" + mFirebaseRemoteConfig.getString("google_intrestial");
                        Log.e("fi----", "google_intrestial---" + mFirebaseRemoteConfig.getString("google_intrestial"));
                        google_native = "" + mFirebaseRemoteConfig.getString("google_native");
                        Log.e("fi----", "google_native---" + mFirebaseRemoteConfig.getString("google_native"));
                        google_native_home = "" + mFirebaseRemoteConfig.getString("google_native_home");
                        Log.e("fi----", "google_native_home---" + mFirebaseRemoteConfig.getString("google_native_home"));
                        google_native_banner = "" + mFirebaseRemoteConfig.getString("google_native_banner");
                        Log.e("fi----", "google_native_banner---" + mFirebaseRemoteConfig.getString("google_native_banner"));


                        URL = "" + mFirebaseRemoteConfig.getString("URL");
                        Log.e("fi----", "URL---" + mFirebaseRemoteConfig.getString("URL"));
                    }

                    // Runs after the IDs are replaced, so the interstitial uses the fetched
                    // google_intrestial; after a failed fetch no interstitial is created here.
                    Ads.defineAdmobInter(Activity_Splash.this);
                }

            }
        });
        // The timer starts whether or not the fetch or the list request has finished.
        Handler();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early drops the pending start of the home screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * True only when an active network exists and is connected; no active network gives null and
     * false.
     */
    public boolean isOnline() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * Unlike isOnline, also accepts a network that is still connecting, and returns false if
     * reading the connectivity service throws.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Enqueues the request asynchronously; Retrofit on Android delivers onResponse and onFailure
     * on the main thread, where the package checks run.
     */
    private void LoadAppData() {

        Log.e(">>>>hhh.....", "....AppList.....LoadAppData...................");
        Call<MoreAppList> call = apiInterface.doGetAppList("mia solution");
        call.enqueue(new Callback<MoreAppList>() {
            @Override
            public void onResponse(Call<MoreAppList> call, Response<MoreAppList> response) {
                Log.e(">>>>hhh.....", "....AppList.....response.code()... :: " + response.code());
                // Any other status, including other 2xx codes, is only logged and adds nothing to
                // the list.
                if (response.code() == 200) {
                    Log.e(">>>>hhh.....", "....AppList...response :: " + response);
                    MoreAppList catList = response.body();
                    Log.e(">>>>hhh.....", "....AppList.....catList :: " + catList);

                    if (catList != null) {
                        List<MoreAppList.DATum> app_list = catList.getDATA();

                        if (!app_list.isEmpty()) {

                            // Appends to the shared static list, so an entry that appears twice in
                            // the response is added twice.
                            for (int j = 0; j < app_list.size(); j++) {
                                boolean b = appInstalledOrNot(app_list.get(j).getPackageName());
                                if (!b) {
                                    use_app_List.add(app_list.get(j));
                                }

                            }

                            for (int j = 0; j < use_app_List.size(); j++) {
                                Log.e(">>>>hhh.....", "....use_app_List...00..app_List :: " + use_app_List.get(j).getName());
                            }

                        }
                    }
                } else {
                    Log.e(">>>>hhh.....", "....AppList...response :: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<MoreAppList> call, Throwable t) {
                // On a network or parsing failure the list stays as it was.
                call.cancel();
                Log.e(">>>>hhh.....", ".........AppList..........onFailure...call :: " + call);
                Log.e(">>>>hhh.....", "..........AppList..........onFailure........t :: " + t);

            }
        });

    }


}
