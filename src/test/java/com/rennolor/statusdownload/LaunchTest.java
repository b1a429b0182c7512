/*
 * Robolectric tests of the splash screen's startup. It reads settings from the properties file
 * named by the "firebase.remote.config" system property, posts to a more-apps endpoint served by a
 * MockWebServer, keeps only apps that are not installed, builds an interstitial once config
 * applies, and opens the home screen after five seconds. The splash writes its results into static
 * fields of Activity_Splash and Ads, so setUp saves them and points More_Url at the mock server.
 * tearDown restores them, clears the property and the app list, and stops the server, so no test
 * sees another's values.
 */
package com.rennolor.statusdownload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rennolor.statusdownload.Activity.Activity_Home;
import com.rennolor.statusdownload.Activity.Activity_Splash;
import com.rennolor.statusdownload.Activity.Ads;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Saved copies of the static splash settings, put back in tearDown because those statics
     * outlive a single test.
     */
    private String moreUrl, url, gInter, gNative;
    private int rate;

    @Before
    public void setUp() throws Exception {
        server.start();
        moreUrl = Activity_Splash.More_Url;
        url = Activity_Splash.URL;
        gInter = Activity_Splash.google_intrestial;
        gNative = Activity_Splash.google_native;
        rate = Activity_Splash.Unity_Ads_show_rate;
        // server.url("/") is the base with a trailing slash; the request path asserted below is
        // /console/api/api.php, so the splash appends its path to this base.
        Activity_Splash.More_Url = server.url("/").toString();
        // Cleared so the null or non-null checks on admobINter reflect only this test's launch.
        Ads.admobINter = null;
    }

    @After
    public void tearDown() throws Exception {
        // Without this, a later test that writes no config would still find the previous file, and
        // the "without config source" case would not fail its fetch.
        System.clearProperty("firebase.remote.config");
        Activity_Splash.More_Url = moreUrl;
        Activity_Splash.URL = url;
        Activity_Splash.google_intrestial = gInter;
        Activity_Splash.google_native = gNative;
        // These two fields are not saved in setUp; both are reset to the saved google_native
        // value.
        Activity_Splash.google_native_home = gNative;
        Activity_Splash.google_native_banner = gNative;
        Activity_Splash.Unity_Ads_show_rate = rate;
        // The splash adds to this static list, so it is emptied for the next test.
        Activity_Splash.use_app_List.clear();
        server.shutdown();
    }

    /**
     * Writes the given key=value text to a temp file and points the system property at it, so the
     * splash's config fetch reads these values; deleteOnExit removes the file when the JVM exits.
     */
    private void config(String text) throws Exception {
        File file = File.createTempFile("remote", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes());
        System.setProperty("firebase.remote.config", file.getPath());
    }

    @Test
    public void splashAppliesConfigKeepsUninstalledAppsAndOpensHomeAfterFiveSeconds() throws Exception {
        // Six keys, each set to a value distinct from what the other tests leave behind.
        config("Unity_Ads_show_rate=42\ngoogle_intrestial=gi\ngoogle_native=gn\n"
                + "google_native_home=gh\ngoogle_native_banner=gb\nURL=http://127.0.0.1:9/v\n");
        // Two apps come back; "Have" is marked installed below, so only "Want" should remain in
        // the list.
        server.enqueue(new MockResponse().setBody("{\"DATA\":["
                + "{\"ID\":1,\"Name\":\"Have\",\"PackageName\":\"com.example.have\",\"Icon\":\"\"},"
                + "{\"ID\":2,\"Name\":\"Want\",\"PackageName\":\"com.example.want\",\"Icon\":\"\"}],\"MESSAGE\":\"ok\"}"));
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.have";
        shadowOf(context.getPackageManager()).installPackage(installed);

        // setup() drives the activity through create, start and resume, which starts the config
        // fetch and the more-apps request.
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        // Returns null if no request arrives within five seconds, which would make the method
        // checks below fail.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The list is filled only after the response is parsed, not during setup, so the
        // assertions wait until it is non-empty.
        Host.runUntil(() -> !Activity_Splash.use_app_List.isEmpty());

        assertEquals("POST", request.getMethod());
        assertEquals("/console/api/api.php", request.getPath());
        // The body is form-encoded, so it is URL-decoded before comparing, turning the encoded
        // space back into one.
        assertEquals("account_name=mia solution", URLDecoder.decode(request.getBody().readUtf8(), "UTF-8"));
        assertEquals(1, Activity_Splash.use_app_List.size());
        assertEquals("com.example.want", Activity_Splash.use_app_List.get(0).getPackageName());
        assertEquals(42, Activity_Splash.Unity_Ads_show_rate);
        assertEquals("gi", Activity_Splash.google_intrestial);
        assertEquals("gn", Activity_Splash.google_native);
        assertEquals("gh", Activity_Splash.google_native_home);
        assertEquals("gb", Activity_Splash.google_native_banner);
        assertEquals("http://127.0.0.1:9/v", Activity_Splash.URL);
        // The interstitial exists here because config applied; the test without a config source
        // expects it to stay null.
        assertNotNull(Ads.admobINter);

        // At 4900 ms nothing has started yet; the next 100 ms reach 5000 ms and the delayed start
        // fires, pinning the delay between 4900 and 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Home.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after starting home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutConfigSourceTheFetchFailsAndFieldsKeepTheirValues() throws Exception {
        // Preset values let the test tell whether a failed fetch overwrote them.
        Activity_Splash.URL = "http://127.0.0.1:9/kept";
        Activity_Splash.google_intrestial = "kept";
        Activity_Splash.Unity_Ads_show_rate = 7;
        // A response is queued so the more-apps request has something to read.
        server.enqueue(new MockResponse().setBody("{\"DATA\":[]}"));

        Robolectric.buildActivity(Activity_Splash.class).setup();
        Host.idle();

        assertEquals("http://127.0.0.1:9/kept", Activity_Splash.URL);
        assertEquals("kept", Activity_Splash.google_intrestial);
        assertEquals(7, Activity_Splash.Unity_Ads_show_rate);
        // With no config applied, no interstitial is created.
        assertNull(Ads.admobINter);
    }

    @Test
    public void configWithoutShowRateKeepsTheRateAndAppliesTheRest() throws Exception {
        // The config has no Unity_Ads_show_rate key.
        config("google_intrestial=gi\nURL=http://127.0.0.1:9/v\n");
        Activity_Splash.Unity_Ads_show_rate = 7;
        server.enqueue(new MockResponse().setBody("{\"DATA\":[]}"));

        Robolectric.buildActivity(Activity_Splash.class).setup();
        Host.idle();

        // The missing key leaves the preset 7 in place instead of replacing it.
        assertEquals(7, Activity_Splash.Unity_Ads_show_rate);
        assertEquals("gi", Activity_Splash.google_intrestial);
        assertEquals("http://127.0.0.1:9/v", Activity_Splash.URL);
        assertNotNull(Ads.admobINter);
    }

    @Test
    public void offlineNoMoreAppsRequestIsMade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);

        Robolectric.buildActivity(Activity_Splash.class).setup();
        Host.idle();

        // Waiting 300 ms and getting null shows that no request reached the server.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertTrue(Activity_Splash.use_app_List.isEmpty());
    }
}
