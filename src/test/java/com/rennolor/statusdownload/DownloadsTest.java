/*
 * Robolectric tests of the downloaded videos and images lists, run against real files in the
 * emulated storage. Host writes files with chosen modified times, so the newest-first order can be
 * checked by name. Each row's popup menu is driven through its window: menu opens it and clicks an
 * item by id, and answer presses a button on the delete dialog. Opening checks the intent extras,
 * and the video player and image viewer are then built from the started intent to see which file
 * they show.
 */
package com.rennolor.statusdownload;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rennolor.statusdownload.Activity.Activity_VideoPlay;
import com.rennolor.statusdownload.Activity.openimageactivity;
import com.rennolor.statusdownload.Fragment.Fragment_Down_Image;
import com.rennolor.statusdownload.Fragment.Fragment_Down_Video;
import com.rennolor.statusdownload.Fragment.Fragment_Whatsapp_Image;
import com.rennolor.statusdownload.Model.StatusImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5, 6, 8 and 9: the saved videos and images, their menus, the player and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a new storage folder, so the FileProvider root cache is cleared and
        // Download placed under the external root before any share.
        Host.storageAsOnDevice();
    }

    @Test
    public void videosNewestFirstMenuOpenPlaysAndShareChooses() throws Exception {
        File folder = Host.downloads("Video");
        // The times are in seconds: 1000, 3000 and 2000 give the order new, mid, old.
        Host.file(folder, "old.mp4", "o", 1000);
        Host.file(folder, "new.mp4", "n", 3000);
        Host.file(folder, "mid.mp4", "m", 2000);
        RecyclerView list = Host.show(new Fragment_Down_Video()).wp_recyclerview;
        assertEquals(Arrays.asList("new.mp4", "mid.mp4", "old.mp4"), Host.names(list));

        // Opening the second row sends video_position 1 and activity_var 1 to the player.
        menu(list, 1, R.id.open);
        Intent play = Host.started();
        assertEquals(Activity_VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("video_position", -1));
        assertEquals(1, play.getIntExtra("activity_var", -1));

        // Row 2 is old.mp4, shared as a content link through the app's provider.
        menu(list, 2, R.id.share);
        Host.assertSharesThroughProvider(Host.started(), "old.mp4");
    }

    @Test
    public void deleteAsksFirstCancelKeepsOkRemovesFileAndRow() throws Exception {
        File folder = Host.downloads("Video");
        File old = Host.file(folder, "old.mp4", "o", 1000);
        File mid = Host.file(folder, "mid.mp4", "m", 2000);
        File fresh = Host.file(folder, "new.mp4", "n", 3000);
        RecyclerView list = Host.show(new Fragment_Down_Video()).wp_recyclerview;

        menu(list, 0, R.id.delete);
        // Cancel leaves both the file and all three rows in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(fresh.exists());
        assertEquals(Arrays.asList("new.mp4", "mid.mp4", "old.mp4"), Host.names(list));

        menu(list, 0, R.id.delete);
        // OK deletes the newest file and removes its row, leaving mid and old.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(fresh.exists());
        assertEquals(Arrays.asList("mid.mp4", "old.mp4"), Host.names(list));

        // the rows behind the deleted one moved up, and their menus act on their new places
        menu(list, 0, R.id.delete);
        // Row 0 is now mid.mp4, so this deletes mid and keeps old, which proves the menus follow
        // the rows after the move.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(mid.exists());
        assertTrue(old.exists());
        assertEquals(Arrays.asList("old.mp4"), Host.names(list));
    }

    @Test
    public void imagesNewestFirstMenuOpensViewerDeletesAndShares() throws Exception {
        File folder = Host.downloads("Image");
        Host.file(folder, "old.png", "o", 1000);
        File fresh = Host.file(folder, "new.jpg", "n", 3000);
        RecyclerView list = Host.show(new Fragment_Down_Image()).wp_recyclerview;
        assertEquals(Arrays.asList("new.jpg", "old.png"), Host.names(list));

        menu(list, 1, R.id.open);
        Intent open = Host.started();
        assertEquals(openimageactivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets key 1, position 1 and the full list of two images as JSON.
        assertEquals(1, open.getIntExtra("key", -1));
        assertEquals(1, open.getIntExtra("pos", -1));
        assertEquals(2, new Gson().fromJson(open.getStringExtra("image_array"), StatusImage[].class).length);

        menu(list, 0, R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(fresh.exists());
        assertEquals(Arrays.asList("old.png"), Host.names(list));

        // After the delete, row 0 is old.png.
        menu(list, 0, R.id.share);
        Host.assertSharesThroughProvider(Host.started(), "old.png");
    }

    @Test
    public void aSavedJpgStatusIsListedWithTheDownloadedImages() throws Exception {
        // A status with an upper-case .JPG extension, saved with the row's download button into
        // the downloads image folder, must appear in that list.
        Host.file(Host.statusFolder(), "b.JPG", "jpg", 100);
        Fragment_Whatsapp_Image statuses = Host.show(new Fragment_Whatsapp_Image());
        Host.row(statuses.wp_recyclerview, 0).findViewById(R.id.download).performClick();
        assertTrue(new File(Host.downloads("Image"), "b.JPG").exists());

        RecyclerView list = Host.show(new Fragment_Down_Image()).wp_recyclerview;
        assertEquals(Arrays.asList("b.JPG"), Host.names(list));
    }

    @Test
    public void tappingTheThirdDownloadedVideoPlaysThatFile() throws Exception {
        File folder = Host.downloads("Video");
        // Times 3000, 2000, 1000 and 500 put c.mp4 at row 2.
        Host.file(folder, "a.mp4", "a", 3000);
        Host.file(folder, "b.mp4", "b", 2000);
        File third = Host.file(folder, "c.mp4", "c", 1000);
        Host.file(folder, "d.mp4", "d", 500);
        RecyclerView list = Host.show(new Fragment_Down_Video()).wp_recyclerview;

        Host.row(list, 2).performClick();
        // Builds the player from the intent the tap started and checks that it plays c.mp4's
        // absolute path.
        Activity_VideoPlay player = Robolectric.buildActivity(Activity_VideoPlay.class, Host.started()).setup().get();
        assertEquals(third.getAbsolutePath(), shadowOf(player.videoview).getVideoPath());
    }

    @Test
    public void tappingADownloadedImageShowsThatImage() throws Exception {
        File folder = Host.downloads("Image");
        // a.png and c.png hold text that cannot be decoded; only b.png is a real 40 by 10 picture.
        Host.file(folder, "a.png", "not an image", 3000);
        File wide = new File(folder, "b.png");
        ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB), "png", wide);
        // setLastModified takes milliseconds: 2000 seconds places b between a (3000) and c (1000).
        wide.setLastModified(2000 * 1000L);
        Host.file(folder, "c.png", "not an image", 1000);
        RecyclerView list = Host.show(new Fragment_Down_Image()).wp_recyclerview;
        assertEquals(Arrays.asList("a.png", "b.png", "c.png"), Host.names(list));

        Host.row(list, 1).performClick();
        ImageView shown = Robolectric.buildActivity(openimageactivity.class, Host.started()).setup().get().imageview;
        // Glide decodes off the main thread, so the looper is idled until a drawable arrives.
        Host.runUntil(() -> shown.getDrawable() != null);
        // fitted to the view, only the wide image keeps four times its height across
        assertEquals(4 * shown.getDrawable().getIntrinsicHeight(), shown.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void longListsShowEverySavedFileBesideTheAdRowAndTheLastRowPlaysTheLastFile() throws Exception {
        List<String> videos = new ArrayList<>(), images = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Times 2000 - i make v0 the newest, so the expected order is v0 to v11.
            Host.file(Host.downloads("Video"), "v" + i + ".mp4", "v", 2000 - i);
            Host.file(Host.downloads("Image"), "i" + i + ".png", "i", 2000 - i);
            videos.add("v" + i + ".mp4");
            images.add("i" + i + ".png");
        }
        RecyclerView list = Host.show(new Fragment_Down_Video()).wp_recyclerview;
        // Twelve files and the ad row make 13 items, and names skips the ad row.
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(videos, Host.names(list));
        Host.row(list, 12).performClick();
        // The last row, at position 12, maps to file index 11, because the ad row sits before it.
        assertEquals(11, Host.started().getIntExtra("video_position", -1));

        list = Host.show(new Fragment_Down_Image()).wp_recyclerview;
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(images, Host.names(list));
    }

    /** Clicks a row's more button, then the item of the popup menu it opens. */
    private static void menu(RecyclerView list, int position, int itemId) {
        Host.row(list, position).findViewById(R.id.more).performClick();
        // Idling lets the popup window appear before the window roots are read.
        Host.idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] roots = windows.getViewRootNames();
        // Walks the roots from the last one, where the newest window, the popup, is expected.
        for (int r = roots.length - 1; r >= 0; r--) {
            ListView menu = listIn(windows.getRootView(roots[r]));
            for (int i = 0; menu != null && i < menu.getCount(); i++) {
                Object item = menu.getItemAtPosition(i);
                // Menu list entries are MenuItems; a match on id is clicked, and the looper is
                // idled so the click's handler runs.
                if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                    menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
                    Host.idle();
                    return;
                }
            }
        }
        // No open window had a menu item with that id.
        throw new AssertionError("no popup menu item " + itemId);
    }

    /**
     * Depth-first search that returns the first ListView in the view tree, or null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs whatever the button press posted, such as the file delete and the list update.
        Host.idle();
    }

}
