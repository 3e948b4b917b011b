package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here). Its
 * remote side is a local JSON file, named by the system property {@value #SOURCE_FILE_PROPERTY}:
 * one object of key to value, where a value that is no JSON string is read as its JSON text
 * ({"gift": {"coins": 10}} gives "gift" the string {"coins":10}). fetchAndActivate reads the file
 * and makes its values the active ones; without the property, or with a file that can't be read
 * or parsed, the fetch fails and the active values stay.
 */
public class FirebaseRemoteConfig {
    public static final String SOURCE_FILE_PROPERTY = "firebase.remoteconfig.file";
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activeValues = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** The result is true when the active values changed. */
    public synchronized Task<Boolean> fetchAndActivate() {
        Map<String, String> fetched;
        try {
            fetched = fetch();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(activeValues);
        activeValues.clear();
        activeValues.putAll(fetched);
        return Tasks.forResult(changed);
    }

    private static Map<String, String> fetch() throws Exception {
        String path = System.getProperty(SOURCE_FILE_PROPERTY);
        if (path == null) {
            throw new IOException("no remote config source: system property " + SOURCE_FILE_PROPERTY + " is not set");
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }

    public synchronized String getString(String key) {
        return getValue(key).asString();
    }

    /** A key without an active value reads as "" from the STATIC source. */
    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        String value = activeValues.get(key);
        return value == null
                ? new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
                : new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
    }
}
