/*
 * No network here: every write succeeds at once and listeners never get onCancelled, unlike the
 * library, where security rules or failed reads can cancel them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database, not served
 * here): one JSON-like tree in memory (maps of String, Long, Double, Boolean), kept in the JSON
 * file named by the system property {@value #FILE_PROPERTY} when it is set (read at the first
 * getInstance, written after every change). Writes apply at once; value listeners hear the
 * current value when added and again whenever a write changes it, on the main thread as Firebase
 * does.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static FirebaseDatabase instance;
    final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final File file;

    private FirebaseDatabase(File file) {
        this.file = file;
        if (file != null && file.exists()) {
            try {
                root.putAll(fromJson(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            // No FirebaseApp or database URL is needed here; the library's getInstance throws when
            // the default app was never initialized.
            String name = System.getProperty(FILE_PROPERTY);
            instance = new FirebaseDatabase(name == null ? null : new File(name));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return DataSnapshot.copy(node);
    }

    synchronized void write(String path, Object value) {
        List<Object> before = new ArrayList<>();
        for (Object[] l : listeners) {
            before.add(read((String) l[0]));
        }
        String[] keys = keys(path);
        if (keys.length == 0) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
        } else {
            put(root, keys, 0, value);
        }
        save();
        List<Object[]> current = new ArrayList<>(listeners);
        for (int i = 0; i < current.size(); i++) {
            Object now = read((String) current.get(i)[0]);
            if (!Objects.equals(before.get(i), now)) {
                post(current.get(i), now);
            }
        }
    }

    /** Sets keys[i..] below node; a null value or an emptied map is removed, as Firebase keeps no empty nodes. */
    private static void put(Map<String, Object> node, String[] keys, int i, Object value) {
        if (i == keys.length - 1) {
            if (value == null) {
                node.remove(keys[i]);
            } else {
                node.put(keys[i], value);
            }
            return;
        }
        Object child = node.get(keys[i]);
        if (!(child instanceof Map)) {
            if (value == null) {
                return;
            }
            child = new LinkedHashMap<String, Object>();
            node.put(keys[i], child);
        }
        put((Map<String, Object>) child, keys, i + 1, value);
        if (((Map<?, ?>) child).isEmpty()) {
            node.remove(keys[i]);
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean once) {
        Object[] entry = {path, listener};
        if (!once) {
            listeners.add(entry);
        }
        post(entry, read(path));
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(l -> l[1] == listener);
    }

    private void post(Object[] entry, Object value) {
        new Handler(Looper.getMainLooper()).post(() ->
                ((ValueEventListener) entry[1]).onDataChange(new DataSnapshot((String) entry[0], value)));
    }

    /**
     * Paths split on every slash without checks, so "a//b" yields an empty key here; the library
     * drops empty segments and rejects bad keys.
     */
    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private void save() {
        if (file == null) {
            return;
        }
        try {
            Files.write(file.toPath(), new JSONObject(root).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                value = fromJson((JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONObject indexed = new JSONObject();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    indexed.put("" + i, ((JSONArray) value).get(i));
                }
                value = fromJson(indexed);
            }
            map.put(key, DataSnapshot.toTreeValue(value));
        }
        return map;
    }
}
