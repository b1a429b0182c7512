/*
 * Tests the status-folder fragments over files made in a status folder. The video fragment lists
 * only .mp4 files, and the image fragment lists a set of image endings. Each row's download button
 * saves a byte-for-byte copy into a downloads folder and then turns into a share button. Tapping a
 * video stores the list as JSON in shared preferences and opens Activity_VideoPlay. Tapping an
 * image opens openimageactivity with the whole list as a JSON extra. Further tests cover unmounted
 * storage, cell heights in long lists, and a file deleted before it is saved.
 */
package com.rennolor.statusdownload;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rennolor.statusdownload.Activity.Activity_VideoPlay;
import com.rennolor.statusdownload.Activity.openimageactivity;
import com.rennolor.statusdownload.Fragment.Fragment_Whatsapp_Image;
import com.rennolor.statusdownload.Fragment.Fragment_Whatsapp_Video;
import com.rennolor.statusdownload.Model.OnlineVideo;
import com.rennolor.statusdownload.Model.StatusImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 and 4: the status folder's videos and images, saved, shared and opened. */
@RunWith(RobolectricTestRunner.class)
public class SavedStatusesTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the same storage setup before making its files.
        Host.storageAsOnDevice();
    }

    @Test
    public void videosListMp4OnlyDownloadThenShareAndTapPlays() throws Exception {
        File status = Host.statusFolder();
        // b.jpg is the wrong type and c.mp4.txt only contains ".mp4", so neither should be listed.
        File video = Host.file(status, "a.mp4", "video bytes", 100);
        Host.file(status, "b.jpg", "image", 100);
        Host.file(status, "c.mp4.txt", "text", 100);
        Fragment_Whatsapp_Video fragment = Host.show(new Fragment_Whatsapp_Video());
        RecyclerView list = fragment.wp_recyclerview;
        // Only a.mp4 is listed.
        assertEquals(1, list.getAdapter().getItemCount());

        downloadThenShare(list, video, Host.downloads("Video"), "Video save sucessfully...!");

        Host.row(list, 0).performClick();
        Intent play = Host.started();
        assertEquals(Activity_VideoPlay.class.getName(), play.getComponent().getClassName());
        // Tapping row 0 passes position 0 into the stored list.
        assertEquals(0, play.getIntExtra("video_position", -1));
        // Saved videos send 3, while the online grid sends 2.
        assertEquals(3, play.getIntExtra("activity_var", -1));
        // The "[]" default makes a missing entry parse as an empty array, so the length check
        // fails plainly.
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("yourPrefsKey", 0).getString("MyObject", "[]");
        OnlineVideo[] stored = new Gson().fromJson(json, OnlineVideo[].class);
        assertEquals(1, stored.length);
        // The stored link is the absolute path of the status file.
        assertEquals(video.getAbsolutePath(), stored[0].getStatus_link());
    }

    @Test
    public void imagesListTheirEndingsDownloadThenShareAndTapOpensViewer() throws Exception {
        File status = Host.statusFolder();
        for (String name : new String[]{"a.jpg", "b.JPG", "c.jpeg", "d.png", "e.gif", "f.PNG", "g.webp", "h.mp4"}) {
            Host.file(status, name, name, 100);
        }
        Fragment_Whatsapp_Image fragment = Host.show(new Fragment_Whatsapp_Image());
        HashSet<String> names = new HashSet<>();
        for (StatusImage image : fragment.ImageArray) {
            names.add(image.getImageFileName());
        }
        // The listed set is exactly these five, so f.PNG, g.webp and h.mp4 are left out.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.JPG", "c.jpeg", "d.png", "e.gif")), names);

        RecyclerView list = fragment.wp_recyclerview;
        // The first file is taken from ImageArray, because the listing order is not asserted by
        // name.
        File first = new File(fragment.ImageArray.get(0).getImageFilePath());
        downloadThenShare(list, first, Host.downloads("Image"), "Image save sucessfully...!");

        Host.row(list, 0).performClick();
        Intent open = Host.started();
        assertEquals(openimageactivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("key", -1));
        assertEquals(0, open.getIntExtra("pos", -1));
        StatusImage[] sent = new Gson().fromJson(open.getStringExtra("image_array"), StatusImage[].class);
        // All five images are sent, not just the tapped one, with pos pointing into them.
        assertEquals(5, sent.length);
        assertEquals(first.getAbsolutePath(), sent[0].getImageFilePath());
    }

    @Test
    public void unmountedStorageListsNothingAndSaysSo() throws Exception {
        Host.file(Host.statusFolder(), "a.mp4", "video", 100);
        // The state is changed after the file exists but before the fragment is shown, so the
        // listing sees unmounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Fragment_Whatsapp_Video fragment = Host.show(new Fragment_Whatsapp_Video());
        // Nothing is listed, not even an ad row.
        assertEquals(0, fragment.wp_recyclerview.getAdapter().getItemCount());
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longListsShowEveryStatusBesideTheAdRowInCellsFrom380To420High() throws Exception {
        File status = Host.statusFolder();
        HashSet<String> videos = new HashSet<>(), images = new HashSet<>();
        // Twenty-four videos and twenty-four images share one folder, so each fragment must pick
        // out its own type.
        for (int i = 0; i < 24; i++) {
            videos.add(Host.file(status, "v" + i + ".mp4", "video", 100).getName());
            images.add(Host.file(status, "i" + i + ".jpg", "image", 100).getName());
        }
        RecyclerView list = Host.show(new Fragment_Whatsapp_Video()).wp_recyclerview;
        assertEquals(videos, new HashSet<>(Host.names(list)));
        // 25 = 24 videos plus one ad row.
        assertEquals(25, list.getAdapter().getItemCount());
        for (int i = 0; i < 25; i++) {
            View relll = Host.row(list, i).findViewById(R.id.relll);
            // The ad row has no relll view, so it is the one row skipped.
            if (relll == null) {
                continue; // the ad row
            }
            int height = relll.getLayoutParams().height;
            // The layout height must fall in 380..420, and the measured height must equal it,
            // showing the layout applied that value.
            assertTrue("cell " + i + " is " + height + " high", height >= 380 && height <= 420);
            assertEquals(height, relll.getHeight());
        }

        list = Host.show(new Fragment_Whatsapp_Image()).wp_recyclerview;
        assertEquals(images, new HashSet<>(Host.names(list)));
    }

    @Test
    public void aStatusGoneBeforeItsSaveLeavesNoCopyAndSaysSo() throws Exception {
        File video = Host.file(Host.statusFolder(), "a.mp4", "video", 100);
        RecyclerView list = Host.show(new Fragment_Whatsapp_Video()).wp_recyclerview;
        // The file is deleted after the list is built, so the row still exists but its source is
        // gone.
        video.delete();
        Host.row(list, 0).findViewById(R.id.download).performClick();
        assertEquals("Video save failed...!", ShadowToast.getTextOfLatestToast());
        // The failed save leaves no partial copy behind.
        assertFalse(new File(Host.downloads("Video"), "a.mp4").exists());
    }

    /** Row 0 shows download; a click saves a copy of source, then the button shares through the provider. */
    private static void downloadThenShare(RecyclerView list, File source, File folder, String toast) throws Exception {
        ImageView button = Host.row(list, 0).findViewById(R.id.download);
        // Before saving, the button shows the download icon.
        assertEquals(R.drawable.download, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        File copy = new File(folder, source.getName());
        // The copy is named like the source and lies in the given folder, with identical bytes.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));

        // Idling lets the list rebind the row, so the button is looked up again instead of reusing
        // the old view.
        Host.idle();
        button = Host.row(list, 0).findViewById(R.id.download);
        // After the save, the same button shows the share icon, and a click shares the file.
        assertEquals(R.drawable.ic_share, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        Host.assertSharesThroughProvider(Host.started(), source.getName());
    }

}
