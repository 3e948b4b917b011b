/*
 * Reads JSON objects from app assets or from files, and flattens a localized JSON table into a map
 * from integer id to one display string. Both loaders read the whole text as UTF-8 and return null
 * on any failure instead of throwing.
 */
package com.evnelia.app.cross.stitch.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonFileLoader {

    /**
     * Each top-level key must be an integer string and each value an object. The text comes from
     * item[key] when it is a string, else from item[key][fallbackKey], else from a "def" entry.
     * Example with key "fr": {"3":{"def":"Hello"}} puts 3 -> "Hello" into result.
     */
    public static void fillLocalizedMap(JSONObject json, Map<Integer, String> result, String key, String fallbackKey) {
        try {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                JSONObject item = json.getJSONObject(k);
                final String text;
                // isNull is true both for a missing key and for JSON null, so either falls back to
                // "def".
                if (item.isNull(key)) {
                    text = item.getString("def");
                } else {
                    final Object text1 = item.get(key);
                    if (text1 instanceof String) {
                        text = (String) text1;
                    } else {
                        // A non-string value is assumed to be a nested object keyed the same way,
                        // with its own "def".
                        JSONObject desc = (JSONObject) text1;
                        if (desc.isNull(fallbackKey)) {
                            text = desc.getString("def");
                        } else {
                            text = desc.getString(fallbackKey);
                        }
                    }
                }
                // Entries are added one by one, so a JSONException on a later key leaves the
                // earlier ones in result. Integer.parseInt throws NumberFormatException for a
                // non-numeric key, which this catch does not handle.
                result.put(Integer.parseInt(k), text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset is missing, unreadable or not a JSON object; the exception is
     * only printed.
     */
    public static JSONObject loadJsonAsset(Context context, String assetPath) {
        InputStream inS = null;
        InputStreamReader inSR = null;
        BufferedReader read = null;

        try {
            inS = context.getAssets().open(assetPath);
            inSR = new InputStreamReader(inS, "UTF-8");
            read = new BufferedReader(inSR);
            StringBuilder json = new StringBuilder();
            String jsonStr;
            // readLine strips line terminators, so lines are joined with no separator before
            // parsing.
            while ((jsonStr = read.readLine()) != null) {
                json.append(jsonStr);
            }

            return new JSONObject(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own, and close errors are ignored, so one failing close
            // does not stop the others.
            if (inS != null)
                try {
                    inS.close();
                } catch (IOException e) {
                }
            if (inSR != null)
                try {
                    inSR.close();
                } catch (IOException e) {
                }
            if (read != null)
                try {
                    read.close();
                } catch (IOException e) {
                }
        }
        return null;
    }

    /**
     * Same as loadJsonAsset but reads from a file on disk; null is returned on any failure.
     */
    public static JSONObject loadJsonFile(File file) {
        FileInputStream inS = null;
        InputStreamReader inSR = null;
        BufferedReader read = null;

        try {
            inS = new FileInputStream(file);
            inSR = new InputStreamReader(inS, "UTF-8");
            read = new BufferedReader(inSR);
            StringBuilder json = new StringBuilder();
            String jsonStr;
            while ((jsonStr = read.readLine()) != null) {
                json.append(jsonStr);
            }

            return new JSONObject(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inS != null)
                try {
                    inS.close();
                } catch (IOException e) {
                }
            if (inSR != null)
                try {
                    inSR.close();
                } catch (IOException e) {
                }
            if (read != null)
                try {
                    read.close();
                } catch (IOException e) {
                }
        }
        return null;

    }
}
