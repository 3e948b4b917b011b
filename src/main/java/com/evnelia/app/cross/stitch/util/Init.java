/*
 * Runs app startup work and a clock check that fill static fields in AppConfig. initFirst, in the
 * main process only, stores the saved version and the device locale, then on a thread pool reads
 * language.json from the app's files directory, copying it from assets first if it is missing. If
 * that copy cannot be read, the bundled asset is parsed instead. parseJson fills the localized and
 * English group and category maps and the order array, falling back once to the asset on a JSON
 * error. checkTime asks a server for its time and flags a large local clock offset.
 */
package com.evnelia.app.cross.stitch.util;

import android.app.ActivityManager;
import android.content.Context;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.ixtafen.img_loader.thread.Priority;
import com.ixtafen.img_loader.thread.ThreadPoolHelper;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Init {
    private static final String TAG = "Init";

    /**
     * Other processes of the app skip all of this. The language file is parsed asynchronously, so
     * AppConfig's maps may still be empty when this method returns, and CoinManager.loadCoins runs
     * without waiting for them.
     */
    public static void initFirst(final CrossStitchApp app, String version) {
        if (isMainProcess(app)) {
            AppConfig.FirebaseVersion = SharedPreferencesUtil.getSharePrefer(app).getInt("version", 0);
            // Lowercase language and uppercase country match the key forms that
            // JsonUtil.parseJsonToMap looks up.
            AppConfig.lng = Locale.getDefault().getLanguage().toLowerCase();
            AppConfig.cty = Locale.getDefault().getCountry().toUpperCase();
            ThreadPoolHelper.Companion.executeTask(() -> {
                File file = new File(app.getFilesDir(), "config");
                File config = new File(file, "language.json");
                // On first run the bundled asset is copied into files/config, so later runs read
                // that copy.
                if (!config.exists()) {
                    FileHelper.copyAssetToFile(app, "language.json", "config");
                }
                JSONObject json = JsonUtil.readJson(config);
                // readJson returns null on any read or parse failure; the fallback passes true so
                // a failure there is not retried again.
                if (json != null) {
                    Init.parseJson(json, false, app);
                } else {
                    Init.parseJson(JsonUtil.readJson(app, "language.json"), true, app);
                }
            }, Priority.RUN_NOW);
            CoinManager.loadCoins();
        }
    }

    /**
     * initFirst set means json already came from the bundled asset; with it false, a JSONException
     * triggers one retry using the asset, and with it true the error is only logged, so recursion
     * stops after one level.
     */
    public static void parseJson(JSONObject json,boolean initFirst,Context context){
        try {
            AppConfig.lngVersion = json.getInt("version");
            String order = json.getString("order");
            JSONObject groupJson = json.getJSONObject("group");
            JSONObject categoryJson = json.getJSONObject("category");

            HashMap<Integer, String> group = new HashMap<>();
            // Each map setter runs as soon as its map is built, so an exception partway leaves the
            // earlier maps already replaced.
            JsonUtil.parseJsonToMap(groupJson, group, AppConfig.lng,AppConfig.cty);
            AppConfig.setGroupMap(group);

            HashMap<Integer, String> category = new HashMap<>();
            JsonUtil.parseJsonToMap(categoryJson, category, AppConfig.lng,AppConfig.cty);
            AppConfig.setCategoryMap(category);

            // The same group and category objects are parsed again with "en"/"US" to build English
            // copies.
            HashMap<Integer, String> groupEn = new HashMap<>();
            JsonUtil.parseJsonToMap(groupJson, groupEn, "en","US");
            AppConfig.setGroupEnMap(groupEn);

            HashMap<Integer, String> categoryEn = new HashMap<>();
            JsonUtil.parseJsonToMap(categoryJson, categoryEn, "en","US");
            AppConfig.setCategoryEnMap(categoryEn);

            // order is a comma-separated list of ints, so "3,1,2" becomes {3, 1, 2}.
            String[] orderStr = order.split(",");
            AppConfig.order = new int[orderStr.length];
            for (int i = 0; i < orderStr.length; i++) {
                AppConfig.order[i] = Integer.parseInt(orderStr[i]);
            }
        } catch (JSONException e) {
            if(!initFirst){
                Init.parseJson(JsonUtil.readJson(context,"language.json"), true,context);
            }else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the running process with this pid and reports whether its name equals the package
     * name; a missing service, no process list or no match returns false.
     */
    private static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager==null){
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if (appProcessInfo.pid == pid) {
                return context.getPackageName().equals(appProcessInfo.processName);
            }
        }
        return false;
    }

    /**
     * The response body is expected to be epoch milliseconds; AppConfig.timeError is set only on a
     * parsable reply, and a network failure leaves it unchanged.
     */
    public static void checkTime() {
        AsyncHttpClient client=new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.get("https://app-backend.example/time", new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                long remoteTime = 0L;
                try {
                    remoteTime = Long.parseLong(responseString);
                } catch (NumberFormatException e) {
                    // The overridden onFailure is empty, so an unparsable body also leaves
                    // timeError as it was.
                    onFailure(statusCode, headers, (String) null, null);
                    return;
                }
                long localTime = System.currentTimeMillis();
                // The threshold 1,800,000 ms is 30 minutes; local 10,000,000 against remote
                // 7,000,000 differs by 3,000,000 and sets the flag.
                if (Math.abs(localTime - remoteTime) > 1800000L) {
                    AppConfig.timeError=true;
                } else {
                    AppConfig.timeError=false;
                }
            }
        });
    }
}
