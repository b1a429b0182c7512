// The start of the app, not a test: it does the host's part. It starts the replacement server
// (stubs/server) on 127.0.0.1:8321, mounts the device's storage with the sample files of
// stubs/statuses in the status folder, launches Activity_Splash under Robolectric with
// stubs/remote-config.properties, lets the splash's five seconds pass, and prints what the home
// screen then shows. Run with: mvn -B -q test -Pstart
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rennolor.statusdownload.Activity.Activity_Home;
import com.rennolor.statusdownload.Activity.Activity_Splash;
import com.rennolor.statusdownload.Fragment.Fragment_OnlineStatus;
import com.rennolor.statusdownload.Fragment.Fragment_WhatsApp;
import com.rennolor.statusdownload.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final String PORT = "8321";

    @Test
    public void start() throws Exception {
        Process server = new ProcessBuilder("java", "stubs/server/ReplacementServer.java", PORT).redirectErrorStream(true).start();
        try {
            System.out.println(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            FileUtils.copyDirectory(new File("stubs/statuses"), new File(Environment.getExternalStorageDirectory(), "Whatsapp/Media/.Statuses"));
            System.setProperty("firebase.remote.config", "stubs/remote-config.properties");
            Activity_Splash.More_Url = "http://127.0.0.1:" + PORT + "/";

            Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
            runUntil(() -> !Activity_Splash.use_app_List.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent home_intent = shadowOf(splash).getNextStartedActivity();
            Activity_Home home = Robolectric.buildActivity(Activity_Home.class, home_intent).setup().get();
            runUntil(() -> home.home_viewpager.getAdapter() != null);

            System.out.println("Sections:");
            for (int i = 0; i < home.home_tablayout.getTabCount(); i++) {
                System.out.println("  " + home.home_tablayout.getTabAt(i).getText());
            }
            for (Fragment section : home.getSupportFragmentManager().getFragments()) {
                if (section instanceof Fragment_WhatsApp) {
                    for (Fragment tab : section.getChildFragmentManager().getFragments()) {
                        System.out.println("Saved statuses, " + tab.getClass().getSimpleName() + ":");
                        printNames(tab.getView().findViewById(R.id.wp_recyclerview));
                    }
                } else if (section instanceof Fragment_OnlineStatus) {
                    System.out.println("Online categories:");
                    Fragment_OnlineStatus online = (Fragment_OnlineStatus) section;
                    for (int i = 0; i < online.tablayout.getTabCount(); i++) {
                        System.out.println("  " + online.tablayout.getTabAt(i).getText());
                    }
                }
            }
            System.out.println("More apps:");
            printNames(home.more_recyclerview);
        } finally {
            server.destroy();
        }
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void printNames(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.vid_name);
            if (name == null) {
                name = list.getChildAt(i).findViewById(R.id.rv_textView);
            }
            System.out.println("  " + name.getText());
        }
    }
}
