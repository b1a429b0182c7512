/*
 * Robolectric tests of the ad helpers and of the ad row that Fragment_Status puts into its grid.
 * Interstitials are replaced by subclasses that report a chosen loaded state and count their
 * show() calls in a shared counter. setUp saves Fragment_OnlineStatus.onlineVideos before grid
 * replaces it. tearDown puts back that list and resets the other static ad and category state, so
 * one test's values cannot leak into the next.
 */
package com.rennolor.statusdownload;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.rennolor.statusdownload.Activity.Activity_Splash;
import com.rennolor.statusdownload.Activity.Ads;
import com.rennolor.statusdownload.Activity.fbAds;
import com.rennolor.statusdownload.Fragment.Fragment_OnlineStatus;
import com.rennolor.statusdownload.Fragment.Fragment_Status;
import com.rennolor.statusdownload.Model.OnlineVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private AppCompatActivity activity;
    private ArrayList<OnlineVideo> savedVideos;
    /**
     * Incremented by every counter() interstitial's show(); admobShows resets it before each run.
     */
    private int shows;

    /** An AdMob interstitial whose loaded state is given and whose show() is counted. */
    private InterstitialAd counter(final boolean loaded) {
        return new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return loaded;
            }

            @Override
            public void show() {
                shows++;
            }
        };
    }

    /**
     * Sets the Unity show rate, calls displayInterAds the given number of times and returns how
     * many of those calls reached the AdMob counter.
     */
    private int admobShows(int rate, int calls) {
        Activity_Splash.Unity_Ads_show_rate = rate;
        shows = 0;
        for (int i = 0; i < calls; i++) {
            Ads.displayInterAds(activity);
        }
        return shows;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        savedVideos = Fragment_OnlineStatus.onlineVideos;
    }

    @After
    public void tearDown() {
        Ads.admobINter = null;
        fbAds.interstitialAd = null;
        Activity_Splash.Unity_Ads_show_rate = 0;
        Fragment_OnlineStatus.onlineVideos = savedVideos;
        Fragment_Status.category_id = null;
    }

    // Job 14: the show rate splits calls between Unity and a loaded AdMob interstitial.
    @Test
    public void showRateSplitsBetweenUnityAndAdmob() {
        Ads.admobINter = counter(true);
        // Rate 100 sends none of 1000 calls to AdMob, and rate 0 sends all 1000.
        assertEquals(0, admobShows(100, 1000));
        assertEquals(1000, admobShows(0, 1000));
        int admob = admobShows(30, 1000);
        // At rate 30 about 700 of 1000 calls are expected to reach AdMob; the 600 to 800 band
        // allows for random variation.
        assertTrue("AdMob got " + admob + " of 1000 at rate 30", admob > 600 && admob < 800);
    }

    @Test
    public void admobShowsNothingWhenMissingOrNotLoaded() {
        Ads.admobINter = null;
        // A null interstitial must not throw; the count is not checked here.
        admobShows(0, 5);
        Ads.admobINter = counter(false);
        // An interstitial that reports not loaded must not have show() called.
        assertEquals(0, admobShows(0, 5));
    }

    @Test
    public void fbWithoutLoadedInterstitialFallsBackToDisplayInterAds() {
        Ads.admobINter = counter(true);
        Activity_Splash.Unity_Ads_show_rate = 0;
        fbAds.interstitialAd = null;
        // With no fb interstitial, the fb path falls back to displayInterAds, and at rate 0 that
        // is one AdMob show.
        fbAds.fbinter_show(activity);
        assertEquals(1, shows);

        // After init and idling, the next show is still expected to end at AdMob, taking the count
        // to 2.
        fbAds.fbinter_init(activity);
        Host.idle();
        fbAds.fbinter_show(activity);
        assertEquals(2, shows);
    }

    @Test
    public void defineAdmobInterSurvivesFailedLoad() {
        // The test expects the interstitial to exist right away, to report not loaded after the
        // looper idles, and displayInterAds then to return without error.
        Ads.defineAdmobInter(activity);
        assertNotNull(Ads.admobINter);
        Host.idle();
        assertFalse(Ads.admobINter.isLoaded());
        Ads.displayInterAds(activity);
    }

    /**
     * Makes count videos, all in category "7", publishes them as the online list and hosts a
     * status grid for that category.
     */
    private Fragment_Status grid(int count) {
        ArrayList<OnlineVideo> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            OnlineVideo video = new OnlineVideo();
            video.title = "v" + i;
            video.category_id = "7";
            video.categoty = "Love";
            videos.add(video);
        }
        Fragment_OnlineStatus.onlineVideos = videos;
        return Host.show(Fragment_Status.newInstance("7"));
    }

    /**
     * The ad row is the one whose view type equals randomNumber, so this also proves the row sits
     * at that same position.
     */
    private List<Integer> adPositions(Fragment_Status fragment) {
        List<Integer> positions = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = fragment.status_recyclerview.getAdapter();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            if (adapter.getItemViewType(p) == fragment.randomNumber) {
                positions.add(p);
            }
        }
        return positions;
    }

    @Test
    public void adRowSitsAtOneEvenPositionFrom4To10() {
        Fragment_Status fragment = grid(12);
        // the twelve videos and the ad row
        assertEquals(13, fragment.status_recyclerview.getAdapter().getItemCount());
        Set<Integer> seen = new HashSet<>();
        for (int draw = 0; draw < 200; draw++) {
            List<Integer> positions = adPositions(fragment);
            assertEquals(Arrays.asList(fragment.randomNumber), positions);
            seen.add(fragment.randomNumber);
            fragment.onActivityCreated(null);
        }
        assertEquals(new HashSet<>(Arrays.asList(4, 6, 8, 10)), seen);
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void adRowCollapsesWhenLoadFails() {
        Fragment_Status fragment = grid(12);
        RecyclerView rv = fragment.status_recyclerview;
        View row = rv.findViewHolderForAdapterPosition(fragment.randomNumber).itemView;
        // After a failed ad load, both the template view and the placeholder in that row are
        // expected to be GONE.
        assertEquals(View.GONE, row.findViewById(R.id.lytTempBig).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.fl_adplaceholder).getVisibility());
    }
}
