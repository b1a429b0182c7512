/*
 * Tests Fragment_OnlineStatus, which builds its tabs from the static
 * Activity_Home.onlineVideos_main: an "All" tab, then one tab per category in first-seen order.
 * Each tab page is a child fragment whose "catInt" argument is "0" for All or the category_id, and
 * its grid holds that category's videos plus, in long lists, an ad row. Tapping a row stores that
 * grid's list as JSON in shared preferences and opens Activity_VideoPlay with the row's position.
 * Further tests cover the empty list and Activity_VideoSearch.filter, and tearDown resets the
 * static list between tests.
 */
package com.rennolor.statusdownload;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennolor.statusdownload.Activity.Activity_Home;
import com.rennolor.statusdownload.Activity.Activity_VideoPlay;
import com.rennolor.statusdownload.Activity.Activity_VideoSearch;
import com.rennolor.statusdownload.Fragment.Fragment_OnlineStatus;
import com.rennolor.statusdownload.Model.OnlineVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineStatusTest {

    @After
    public void tearDown() {
        // The video list is static, so each test starts from an empty list.
        Activity_Home.onlineVideos_main = new ArrayList<>();
    }

    /**
     * Builds a bare video with only title, category id and category name set, using the model's
     * field name categoty as it stands.
     */
    private static OnlineVideo video(String title, String id, String category) {
        OnlineVideo v = new OnlineVideo();
        v.title = title;
        v.thumb = "";
        v.category_id = id;
        v.categoty = category;
        return v;
    }

    /** Hosts the online section over a1 (A), b1 (B), a2 (A), with the pager on tab A. */
    private static Fragment_OnlineStatus online() {
        // a1 and a2 share id "1" and category A and b1 is "2"/B, so tabs come out All, A, B, and
        // the order follows the list.
        Activity_Home.onlineVideos_main = new ArrayList<>(Arrays.asList(
                video("a1", "1", "A"), video("b1", "2", "B"), video("a2", "1", "A")));
        Fragment_OnlineStatus online = Host.show(new Fragment_OnlineStatus());
        // Item 1 is tab A; with ViewPager's default offscreen limit of one, pages 0 and 2 are kept
        // too, so grid() can find all three pages.
        online.viewPager.setCurrentItem(1);
        Host.idle();
        return online;
    }

    private static RecyclerView grid(Fragment_OnlineStatus online, String id) {
        for (Fragment f : online.getChildFragmentManager().getFragments()) {
            // Every child fragment must have arguments, or this lookup throws before reaching the
            // AssertionError.
            if (id.equals(f.getArguments().getString("catInt"))) {
                return f.getView().findViewById(R.id.status_recyclerview);
            }
        }
        throw new AssertionError("no page for category " + id);
    }

    private static Set<String> titles(RecyclerView grid) {
        // Comparing the adapter count with the number of distinct titles fails if a title repeats
        // or the count differs from the titles found.
        Set<String> titles = new HashSet<>(Host.names(grid));
        assertEquals(grid.getAdapter().getItemCount(), titles.size());
        return titles;
    }

    @Test
    public void tabsAreAllThenCategoriesInFirstSeenOrderEachGridHoldingItsCategory() {
        Fragment_OnlineStatus online = online();

        // Two categories plus All gives three tabs.
        assertEquals(3, online.tablayout.getTabCount());
        assertEquals("All", online.tablayout.getTabAt(0).getText().toString());
        assertEquals("A", online.tablayout.getTabAt(1).getText().toString());
        assertEquals("B", online.tablayout.getTabAt(2).getText().toString());
        assertEquals(View.GONE, online.nodata.getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("a1", "b1", "a2")), titles(grid(online, "0")));
        assertEquals(new HashSet<>(Arrays.asList("a1", "a2")), titles(grid(online, "1")));
        assertEquals(new HashSet<>(Arrays.asList("b1")), titles(grid(online, "2")));

        // the same fragment's view made again, as on return from the back stack
        online.getParentFragmentManager().beginTransaction().detach(online).commitNow();
        online.getParentFragmentManager().beginTransaction().attach(online).commitNow();
        assertEquals(3, online.tablayout.getTabCount());
        assertEquals("All", online.tablayout.getTabAt(0).getText().toString());
        assertEquals("B", online.tablayout.getTabAt(2).getText().toString());
    }

    @Test
    public void aLongGridShowsEveryVideoBesideTheAdRow() {
        Activity_Home.onlineVideos_main = new ArrayList<>();
        Set<String> titles = new HashSet<>();
        // Twelve videos, all in category A.
        for (int i = 0; i < 12; i++) {
            Activity_Home.onlineVideos_main.add(video("v" + i, "1", "A"));
            titles.add("v" + i);
        }
        RecyclerView grid = grid(Host.show(new Fragment_OnlineStatus()), "0");
        // 13 items: the 12 videos plus one ad row.
        assertEquals(13, grid.getAdapter().getItemCount());
        assertEquals(titles, new HashSet<>(Host.names(grid)));
    }

    @Test
    public void tapOnGridRowPlaysThatVideoFromTheStoredList() {
        Fragment_OnlineStatus online = online();
        // Row 1 of the A grid is tapped; its title is read from the view rather than assumed,
        // since the order within the grid is not asserted.
        View row = grid(online, "1").getChildAt(1);
        String title = ((TextView) row.findViewById(R.id.vid_name)).getText().toString();

        row.performClick();

        Intent play = shadowOf(online.getActivity()).getNextStartedActivity();
        assertEquals(Activity_VideoPlay.class.getName(), play.getComponent().getClassName());
        // The online path sends 2 here, while the saved-video tap in SavedStatusesTest sends 3.
        assertEquals(2, play.getIntExtra("activity_var", 0));
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE)
                .getString("MyObject", null);
        List<OnlineVideo> stored = new Gson().fromJson(json, new TypeToken<List<OnlineVideo>>() {
        }.getType());
        // Two entries, not three: only the tapped grid's category A videos are stored, so
        // video_position indexes that list.
        assertEquals(2, stored.size());
        // A matching title shows the position and the stored list agree.
        assertEquals(title, stored.get(play.getIntExtra("video_position", -1)).getTitle());
    }

    @Test
    public void emptyListShowsNoDataAndNoTabs() {
        Activity_Home.onlineVideos_main = new ArrayList<>();
        Fragment_OnlineStatus online = Host.show(new Fragment_OnlineStatus());
        assertEquals(View.VISIBLE, online.getView().findViewById(R.id.nodata).getVisibility());
        // An empty list gives no tabs at all, not even All.
        assertEquals(0, online.tablayout.getTabCount());
    }

    @Test
    public void searchKeepsTitlesContainingQueryIgnoringCaseAndOuterSpaces() {
        List<OnlineVideo> videos = Arrays.asList(video("Happy Birthday", "1", "A"), video("Sad song", "2", "B"),
                video("birthday party", "1", "A"), video("Love", "3", "C"));
        Activity_VideoSearch search = new Activity_VideoSearch(RuntimeEnvironment.getApplication());

        // "  BIRTHDAY " trimmed and lowercased becomes "birthday", which is found in two titles,
        // returned in input order.
        List<OnlineVideo> found = search.filter(videos, "  BIRTHDAY ");
        assertEquals(2, found.size());
        assertEquals("Happy Birthday", found.get(0).getTitle());
        assertEquals("birthday party", found.get(1).getTitle());
        // The query is matched as one substring, so "song sad" does not match "Sad song" even
        // though both words appear.
        assertTrue(search.filter(videos, "song sad").isEmpty());
    }
}
