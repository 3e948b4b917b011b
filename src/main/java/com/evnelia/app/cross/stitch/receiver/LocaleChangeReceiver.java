/*
 * Handles system broadcasts. On a locale change it records the new language and country in
 * AppConfig and reloads the language configuration, preferring the copy under files/config and
 * falling back to the bundled asset. On shutdown it stores a shutdown flag in shared preferences,
 * and the time-change and new_pic branches are empty.
 */
package com.evnelia.app.cross.stitch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.util.JsonFileLoader;
import com.evnelia.app.cross.stitch.util.Init;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;

import java.io.File;
import java.util.Locale;

import com.evnelia.app.cross.stitch.AppConfig;

import org.json.JSONObject;

public class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            // For a default locale of English (United States) this yields lng "en" and cty "US";
            // the case calls fix the format whatever Locale returns.
            AppConfig.lng = Locale.getDefault().getLanguage().toLowerCase();
            AppConfig.cty = Locale.getDefault().getCountry().toUpperCase();

            File dir = new File(context.getFilesDir(), "config");
            File file = new File(dir, "language.json");
            // The asset is copied only when no local copy exists, so a file already written to
            // files/config is kept and read instead.
            if (!file.exists()) {
                FileHelper.copyAssetToFile(context, "language.json", "config");
            }
            JSONObject json = JsonFileLoader.loadJsonFile(file);
            if (json != null) {
                Init.parseJson(json, false, context);
            } else {
                JSONObject assetJson = JsonFileLoader.loadJsonAsset(context, "language.json");
                Init.parseJson(assetJson, true, context);
            }
        } else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
        } else if (intent.getAction().equals("com.cross.stitch.joy.new_pic")) {
            //new pic
        } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            // Stored as the boolean true under "shutdown"; nothing here clears it.
            SharedPreferencesUtil.setSharePreferValue(context, "shutdown", true);
        }
    }
}
