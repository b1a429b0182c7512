/*
 * Tests the rating dialog and the exit dialog, each shown over a bare AppCompatActivity. In the
 * rating dialog, clicking a star lights it and all before it, and the last click wins. Submit
 * stores "rateus" in the default shared preferences and dismisses the dialog. With four stars it
 * also opens the store listing; with three it does not. Later stores nothing. In the exit dialog,
 * Yes finishes the activity and No only dismisses, and the ad area is hidden at once offline or
 * collapses after the ad load fails.
 */
package com.rennolor.statusdownload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateAndExitTest {

    private AppCompatActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // A plain AppCompatActivity hosts the dialogs.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private RateUS_Dialog rate() {
        RateUS_Dialog dialog = new RateUS_Dialog(activity);
        dialog.show();
        // Idling runs work posted during show before any star is clicked.
        Host.idle();
        return dialog;
    }

    /**
     * Checks that the first n stars use ic_star and the rest ic_star_blur, by the resource each
     * drawable was created from; with n=4, stars 1-4 are lit and star 5 is blurred.
     */
    private void assertLit(RateUS_Dialog dialog, int n) {
        int[] ids = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
        for (int i = 0; i < 5; i++) {
            int expected = i < n ? R.drawable.ic_star : R.drawable.ic_star_blur;
            assertEquals("star " + (i + 1), expected, shadowOf(((ImageView) dialog.findViewById(ids[i])).getDrawable()).getCreatedFromResId());
        }
    }

    // Job 10: four stars and Submit store the flag and open the store page.
    @Test
    public void rateWithFourStarsOpensStorePage() {
        RateUS_Dialog dialog = rate();
        dialog.findViewById(R.id.star_4).performClick();
        assertLit(dialog, 4);
        dialog.findViewById(R.id.tv_submit).performClick();

        assertTrue(prefs.getBoolean("rateus", false));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Four stars open the listing; the next test shows three stars do not.
        assertEquals("https://play.google.com/store/apps/details?id=com.rennolor.statusdownload", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fewerStarsAfterMoreUnlightAndSubmitWithoutStorePage() {
        RateUS_Dialog dialog = rate();
        dialog.findViewById(R.id.star_5).performClick();
        assertLit(dialog, 5);
        // Clicking star 3 after star 5 unlights stars 4 and 5.
        dialog.findViewById(R.id.star_3).performClick();
        assertLit(dialog, 3);
        dialog.findViewById(R.id.tv_submit).performClick();

        // The flag is stored even though no store page opens.
        assertTrue(prefs.getBoolean("rateus", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void laterStoresNothing() {
        RateUS_Dialog dialog = rate();
        dialog.findViewById(R.id.star_5).performClick();
        dialog.findViewById(R.id.tv_later).performClick();

        // contains() is false, so Later writes no value at all, not even false.
        assertFalse(prefs.contains("rateus"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    private ExitBottom_Dialog_Activity exit() {
        ExitBottom_Dialog_Activity dialog = new ExitBottom_Dialog_Activity(activity);
        // Unlike rate(), this does not idle, so tests can see the dialog's state right after show,
        // before posted work runs.
        dialog.show();
        return dialog;
    }

    // Job 11: Yes finishes the activity.
    @Test
    public void exitYesFinishes() {
        ExitBottom_Dialog_Activity dialog = exit();
        Host.idle();
        dialog.findViewById(R.id.tv_yes).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitNoOnlyClosesDialog() {
        ExitBottom_Dialog_Activity dialog = exit();
        Host.idle();
        dialog.findViewById(R.id.tv_no).performClick();
        Host.idle();
        assertFalse(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitAdAreaHidesAtOnceOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ExitBottom_Dialog_Activity dialog = exit();
        // GONE is seen without idling, so the offline check runs during show.
        assertEquals(View.GONE, dialog.findViewById(R.id.lytTempBig).getVisibility());
    }

    @Test
    public void exitAdAreaCollapsesWhenLoadFails() {
        ExitBottom_Dialog_Activity dialog = exit();
        // Online, the ad area is visible right after show; once idling lets the load fail, the
        // area and its placeholder are both gone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lytTempBig).getVisibility());
        Host.idle();
        assertEquals(View.GONE, dialog.findViewById(R.id.lytTempBig).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.fl_adplaceholder).getVisibility());
    }
}
