/*
 * Robolectric tests of the home screen, with one MockWebServer serving both the more-apps list and
 * the video list. setUp points Activity_Splash.More_Url and URL at the server and saves the old
 * values and the app list, and tearDown restores them and empties Activity_Home.onlineVideos_main.
 * The helper home builds the activity and waits for its pager adapter, which appears only once the
 * background request has ended and setSections has run. The tests cover the full splash-to-home
 * path, a failing server, a malformed list, and the more-apps row.
 */
package com.rennolor.statusdownload;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rennolor.statusdownload.Activity.Activity_Home;
import com.rennolor.statusdownload.Activity.Activity_Splash;
import com.rennolor.statusdownload.Activity.Data.MoreAppList;
import com.rennolor.statusdownload.Fragment.Fragment_OnlineStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Two apps in the DATA shape that MoreAppList parses; the empty icons mean no image has to
     * load.
     */
    static final String APPS = "{\"DATA\":[{\"ID\":1,\"Name\":\"Cutter\",\"PackageName\":\"com.example.cutter\",\"Icon\":\"\"},"
            + "{\"ID\":2,\"Name\":\"Frames\",\"PackageName\":\"com.example.frames\",\"Icon\":\"\"}]}";
    /**
     * Two videos in the categories Love (id 1) and Sad (id 3).
     */
    static final String VIDEOS = "[{\"title\":\"l1\",\"thumb\":\"\",\"status_link\":\"\",\"category_id\":\"1\",\"categoty\":\"Love\"},"
            + "{\"title\":\"s1\",\"thumb\":\"\",\"status_link\":\"\",\"category_id\":\"3\",\"categoty\":\"Sad\"}]";
    private final MockWebServer server = new MockWebServer();
    private String moreUrl, url;
    private List<MoreAppList.DATum> apps;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.clearProperty("firebase.remote.config");
        moreUrl = Activity_Splash.More_Url;
        url = Activity_Splash.URL;
        apps = Activity_Splash.use_app_List;
        Activity_Splash.More_Url = server.url("/").toString();
        // The /videostatus path lets the dispatcher tell the video list request from the more-apps
        // request.
        Activity_Splash.URL = server.url("/videostatus").toString();
    }

    @After
    public void tearDown() throws Exception {
        Activity_Splash.More_Url = moreUrl;
        Activity_Splash.URL = url;
        Activity_Splash.use_app_List = apps;
        // Activity_Home writes this shared list, so it is emptied to keep one test's videos out of
        // the next.
        Activity_Home.onlineVideos_main = new ArrayList<>();
        server.shutdown();
    }

    private static Activity_Home home(Intent intent) throws InterruptedException {
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class, intent).setup().get();
        // The adapter is set only from the posted OkHttp callback, so runUntil sleeps and idles
        // until it appears.
        Host.runUntil(() -> home.home_viewpager.getAdapter() != null);
        return home;
    }

    /**
     * The pager adds its fragments to the activity's manager, so the online section is found among
     * them by type.
     */
    private static Fragment_OnlineStatus online(Activity_Home home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_OnlineStatus) {
                return (Fragment_OnlineStatus) f;
            }
        }
        throw new AssertionError("no online section");
    }

    @Test
    public void homeFromSplashShowsSectionsOnlineTabsMoreAppsAndBackAsksRatingThenExit() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths starting with /videostatus get the video list, and every other path gets
                // the app list.
                return new MockResponse().setBody(request.getPath().startsWith("/videostatus") ? VIDEOS : APPS);
            }
        });
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // Waits for the splash to load the two apps, then moves the main looper clock on five
        // seconds before taking the activity the splash started.
        Host.runUntil(() -> Activity_Splash.use_app_List.size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity_Home home = home(shadowOf(splash).getNextStartedActivity());

        assertSame(home, Activity_Home.activityHome);
        assertEquals(3, home.home_tablayout.getTabCount());
        assertEquals("Online", home.home_tablayout.getTabAt(1).getText().toString());
        // Both videos were parsed into the shared list.
        assertEquals(2, Activity_Home.onlineVideos_main.size());
        Fragment_OnlineStatus online = online(home);
        // The online section shows three tabs for the two categories, with "Sad" third.
        assertEquals(3, online.tablayout.getTabCount());
        assertEquals("Sad", online.tablayout.getTabAt(2).getText().toString());
        assertEquals(2, home.more_recyclerview.getAdapter().getItemCount());
        TextView first = home.more_recyclerview.getChildAt(0).findViewById(R.id.rv_textView);
        assertEquals("Cutter", first.getText().toString());

        // No "rateus" flag yet, so back shows the rating dialog; once the flag is committed as
        // true, back shows the exit dialog.
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUS_Dialog);
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("rateus", true).commit();
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitBottom_Dialog_Activity);
    }

    @Test
    public void failingServerLeavesListEmptyAndOnlineSectionShowsNoData() throws Exception {
        // A 500 status with a valid body still leaves the list empty, because the body is parsed
        // only when the response succeeds.
        server.enqueue(new MockResponse().setResponseCode(500).setBody(VIDEOS));
        Activity_Home home = home(new Intent());
        assertTrue(Activity_Home.onlineVideos_main.isEmpty());
        assertEquals(View.VISIBLE, online(home).getView().findViewById(R.id.nodata).getVisibility());

        // With the server down, the request fails, and the sections are still built with an empty
        // list.
        server.shutdown();
        home = home(new Intent());
        assertTrue(Activity_Home.onlineVideos_main.isEmpty());
        assertEquals(View.VISIBLE, online(home).getView().findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void malformedListStillShowsSectionsWithNoData() throws Exception {
        // An HTML page fails to parse as JSON, yet the pager is still expected to get its adapter.
        server.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        Activity_Home home = home(new Intent());
        assertNotNull("sections never built", home.home_viewpager.getAdapter());
        assertEquals(View.VISIBLE, online(home).getView().findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void moreAppsRowShowsNameAndButtonOpensThatAppsStorePage() throws Exception {
        // Set before the activity is built, because onCreate reads this list once for the strip.
        Activity_Splash.use_app_List = new Gson().fromJson(APPS, MoreAppList.class).getDATA();
        // An empty but valid video list, so the video request ends quickly.
        server.enqueue(new MockResponse().setBody("[]"));
        Activity_Home home = home(new Intent());
        RecyclerView list = home.more_recyclerview;
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Frames", ((TextView) row.findViewById(R.id.rv_textView)).getText().toString());

        // The install button opens a VIEW intent for the Play Store details page of the row's
        // package, com.example.frames.
        row.findViewById(R.id.btn_ins).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.frames", store.getDataString());
    }
}
