/*
 * Builds the home screen: a horizontal strip of other apps from Activity_Splash.use_app_List, and
 * a three-tab pager that gets its adapter only once the online video list request has finished.
 * LoadOnlineVideos fetches Activity_Splash.URL through OkHttp off the main thread and parses the
 * JSON array into the static onlineVideos_main. Both the response and failure callbacks then post
 * setSections to the UI thread, so the tabs appear whether or not the list loaded. Back presses
 * show a rating dialog until the "rateus" preference is true, and from then on the exit dialog.
 */
package com.rennolor.statusdownload.Activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rennolor.statusdownload.ExitBottom_Dialog_Activity;
import com.rennolor.statusdownload.Fragment.Fragment_Download;
import com.rennolor.statusdownload.Fragment.Fragment_OnlineStatus;
import com.rennolor.statusdownload.Fragment.Fragment_WhatsApp;
import com.rennolor.statusdownload.Model.OnlineVideo;
import com.rennolor.statusdownload.R;
import com.rennolor.statusdownload.RateUS_Dialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Activity_Home extends AppCompatActivity {

    /**
     * Set in onCreate, so it points at the most recently created home instance; HomeTest checks it
     * is the activity that the splash started.
     */
    public static Activity_Home activityHome;
    /**
     * Shared with the sections; each load first resets it to an empty list, and only a successful,
     * non-null parse replaces it.
     */
    public static ArrayList<OnlineVideo> onlineVideos_main = new ArrayList<>();

    public TabLayout home_tablayout;
    public ViewPager home_viewpager;
    public RecyclerView more_recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activityHome = this;

        home_tablayout = findViewById(R.id.home_tablayout);
        home_viewpager = findViewById(R.id.home_viewpager);
        more_recyclerview = findViewById(R.id.more_recyclerview);

        more_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Reads the splash's app list when the home screen is created, so that list must already
        // be filled; HomeTest sets it before building the activity.
        more_recyclerview.setAdapter(new More_Adapter(this, Activity_Splash.use_app_List, 1));

        // Called after the views are found, because its callbacks end in setSections, which uses
        // home_viewpager and home_tablayout.
        LoadOnlineVideos();
    }

    /**
     * Fragment_OnlineStatus reads onlineVideos_main once, so the sections are built only after the
     * list has loaded, or has failed to and stays empty.
     */
    private void LoadOnlineVideos() {
        // A fresh empty list before each request, so a failed or malformed response leaves the
        // sections with no videos.
        onlineVideos_main = new ArrayList<>();
        Request request = new Request.Builder().url(Activity_Splash.URL).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; on a 500 it is read and then ignored.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    try {
                        // Malformed text such as an HTML page makes Gson throw JsonParseException,
                        // which is caught below, so the sections are still built.
                        ArrayList<OnlineVideo> videos = new Gson().fromJson(body, new TypeToken<ArrayList<OnlineVideo>>() {
                        }.getType());
                        // Gson returns null for an empty body; the check keeps onlineVideos_main a
                        // list instead of null.
                        if (videos != null) {
                            onlineVideos_main = videos;
                        }
                    } catch (JsonParseException e) {
                        Log.e(">>>>hhh.....", "....onlineVideos.....bad list :: " + e);
                    }
                }
                // The OkHttp callback runs on a worker thread, and views may only change on the
                // main thread, hence runOnUiThread.
                runOnUiThread(() -> setSections());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(">>>>hhh.....", "....onlineVideos.....onFailure :: " + e);
                // A connection failure takes the same path as a bad response: log, then build the
                // sections with whatever the list holds, here empty.
                runOnUiThread(() -> setSections());
            }
        });
    }

    private void setSections() {
        // The response can arrive after the user has left the screen; a finishing activity gets no
        // pager adapter.
        if (isFinishing()) {
            return;
        }
        home_viewpager.setAdapter(new SectionAdapter(getSupportFragmentManager()));
        // Takes each tab's text from the adapter's getPageTitle, so the tab count and titles
        // follow tabTitle.
        home_tablayout.setupWithViewPager(home_viewpager);
    }

    public class SectionAdapter extends FragmentPagerAdapter {
        /**
         * Its length is the page count, and its order must match the cases in getItem: 0 WhatsApp,
         * 1 Online, 2 Downloads.
         */
        public String[] tabTitle = {"WhatsApp", "Online", "Downloads"};

        public SectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            // With three pages, position 2 reaches the default branch, which gives the downloads
            // fragment.
            switch (position) {
                case 0:
                    return new Fragment_WhatsApp();
                case 1:
                    return new Fragment_OnlineStatus();
                default:
                    return new Fragment_Download();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }
    }

    @Override
    public void onBackPressed() {
        // The flag defaults to false, so a first back press shows the rating dialog; once "rateus"
        // is true, back shows the exit dialog.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rateus", false)) {
            new ExitBottom_Dialog_Activity(this).show();
        } else {
            new RateUS_Dialog(this).show();
        }
    }
}
