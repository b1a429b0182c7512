// Replacement for Firebase Remote Config: fetch() reads key=value pairs (java.util.Properties)
// from the file path or URL that the system property "firebase.remote.config" names, and
// activateFetched() makes them what getString answers. Without the setting, or when the source
// can't be read, the fetch task fails and nothing changes.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String SOURCE_PROPERTY = "firebase.remote.config";

    private static FirebaseRemoteConfig instance;
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        String source = System.getProperty(SOURCE_PROPERTY);
        if (source == null) {
            return Tasks.forException(new IOException("No remote config source: set " + SOURCE_PROPERTY));
        }
        try (InputStream in = source.contains("://") ? new URL(source).openStream() : new FileInputStream(new File(source))) {
            Properties properties = new Properties();
            properties.load(in);
            fetched = properties;
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
