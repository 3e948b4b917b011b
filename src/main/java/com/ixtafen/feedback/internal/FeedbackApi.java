/*
 * Talks to the feedback service in two jobs: sending one report and fetching the tree of feedback
 * categories. Sending first posts the app id and secret as JSON to the auth path and takes
 * data.access_token from the reply. It then posts the request's multipart body to the feedback
 * path with that token as a Bearer header, and reports true only if that second reply is HTTP 200,
 * has a body, parses as JSON and carries no "error" object. Fetching reads
 * apps/<appId>/feedback.json and walks three levels, items, their children and those children's
 * leaves, each with an id, an input flag and a locale-to-text map. JSON and HTTP failures give
 * false, or an empty or partial list, instead of throwing.
 */
package com.ixtafen.feedback.internal;

import android.util.Log;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class FeedbackApi {

    static boolean submitFeedback(FeedbackHttpClient client, FeedbackRequest request, boolean includeEmail, String identifier) throws IOException {
        Checks.require("identifier", identifier);
        // 1. auth
        String url = client.url("v2/auth");
        String json = "{" +
                "\"app_id\": \"" + request.getAppId() + "\"," +
                "\"app_secret\": \"" + request.getAppSecret() + "\"" +
                "}";
        // The auth reply's status code is not examined; a null body is the only early exit, and an
        // error status that has a body is judged by the JSON checks below.
        FeedbackHttpClient.HttpResponse response = client.postJson(url, json);
        if (response.body == null) {
            return false;
        }
        final String accessToken;
        try {
            JSONObject root = new JSONObject(response.body);
            // An "error" object wins over any data: its status (0 when absent) and message are
            // logged and the call reports false.
            JSONObject error = root.optJSONObject("error");
            if (error != null) {
                Log.i("feedback", "【auth】error:code=" + error.optInt("status", 0) + ",message=" + error.optString("message"));
                return false;
            }
            JSONObject data = root.getJSONObject("data");
            // A missing "data" object or "access_token" string throws JSONException, which the
            // catch turns into false.
            accessToken = data.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The anonymous ArrayMap subclass fills itself with the one Authorization header, carrying
        // the token from the auth step.
        response = client.postBody(client.url("v2/feedback"), request.toRequestBody(includeEmail, identifier), new ArrayMap<String, String>() {
            {
                put("Authorization", "Bearer " + accessToken);
            }
        });
        // Unlike the auth step, any status other than 200 ends here, even when a body came back.
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            return false;
        }
        json = response.body;
        if (json == null) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject error = root.optJSONObject("error");
            if (error != null) {
                Log.i("feedback", "【feedback】error:code=" + error.optInt("status", 0) + ",message=" + error.optString("message"));
                return false;
            }
            Log.i("feedback", "【feedback】body=" + response.body);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the reply body is not valid JSON.
        return false;
    }

    /**
     * Top-level items keep their input flag as given; unlike the lower levels, an id of "others"
     * does not turn input on. A JSONException partway leaves the items already added in out, so
     * callers can receive a partial list.
     */
    private static void parseItems(List<FeedbackItem> out, JSONArray roots) throws JSONException {
        for (int i = 0; i < roots.length(); i++) {
            JSONObject d = roots.getJSONObject(i);
            String id = d.getString("id");
            boolean input = d.optBoolean("input");
            FeedbackItem menu = new FeedbackItem(id, input);
            putLocales(menu.getLocales(), d.getJSONObject("locales"));
            out.add(menu);
            // "children" is optional; without it no nested parse happens for this item.
            if (d.has("children")) {
                parseChildren(menu, d.getJSONArray("children"));
            }
        }
    }

    private static void parseChildren(FeedbackItem parent, JSONArray children) throws JSONException {
        for (int i = 0; i < children.length(); i++) {
            JSONObject d = children.getJSONObject(i);
            String id = d.getString("id");
            boolean input = d.optBoolean("input");
            // A child takes free text when its id is exactly "others" or its input flag is set,
            // e.g. {"id":"others"} with no input key gives true.
            FeedbackItem.Child type = new FeedbackItem.Child(id, "others".equals(id) || input);
            putLocales(type.getLocales(), d.getJSONObject("locales"));
            parent.getChildren().add(type);
            if (d.has("children")) {
                parseLeaves(type, d.getJSONArray("children"));
            }
        }
    }

    /**
     * Leaves are the deepest level, so any "children" they carry are ignored; they follow the same
     * "others" rule as children.
     */
    private static void parseLeaves(FeedbackItem.Child parent, JSONArray children) throws JSONException {
        for (int i = 0; i < children.length(); i++) {
            JSONObject d = children.getJSONObject(i);
            String id = d.getString("id");
            boolean input = d.optBoolean("input");
            FeedbackItem.Leaf section = new FeedbackItem.Leaf(id, "others".equals(id) || input);
            putLocales(section.getLocales(), d.getJSONObject("locales"));
            parent.getChildren().add(section);
        }
    }

    /**
     * Copies every key of the locales object into out, so a key already in the map is overwritten.
     */
    private static void putLocales(Map<String, String> out, JSONObject root) throws JSONException {
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            out.put(key, root.getString(key));
        }
    }

    static List<FeedbackItem> fetchItems(FeedbackHttpClient client, String appId) throws IOException {
        return fetchItemsFromUrl(client, appId, "feedback.json");
    }

    /**
     * With appId "abc" the address is client.url("apps/abc") + "/feedback.json". Any status but
     * 200, or a null body, yields an empty list; a malformed body yields what parsed before the
     * failure.
     */
    private static List<FeedbackItem> fetchItemsFromUrl(FeedbackHttpClient client, String appId, String fileName) throws IOException {
        FeedbackHttpClient.HttpResponse response = client.get(client.url("apps/" + appId) + "/" + fileName);
        ArrayList<FeedbackItem> items = new ArrayList<>();
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            return items;
        }
        String json = response.body;
        if (json == null) {
            return items;
        }
        try {
            parseItems(items, new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
