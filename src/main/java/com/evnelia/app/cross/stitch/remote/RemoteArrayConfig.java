/*
 * Base for remote config entries holding a JSON array. load fetches the value for the subclass's
 * key from EwConfigSDK and hands the parsed array to onConfigParsed.
 */
package com.evnelia.app.cross.stitch.remote;

import com.ixtafen.config.EwConfigSDK;

import com.ixtafen.config.ConfigValue;

import org.json.JSONArray;

public abstract class RemoteArrayConfig {
    public final void load() {
        ConfigValue value = EwConfigSDK.getConfigValue(getConfigKey());
        // Values whose source is STATIC are skipped, as are empty strings, and any exception from
        // parsing or from onConfigParsed is swallowed.
        if (value.getSource() != EwConfigSDK.ValueSource.STATIC) {
            String data = value.getString();
            if (data.length() > 0) {
                try {
                    onConfigParsed(new JSONArray(data));
                } catch (Exception ignored) {
                }
            }
        }
    }

    public abstract String getConfigKey();

    public abstract void onConfigParsed(JSONArray json);
}
