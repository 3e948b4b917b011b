/*
 * Starts Audience Network for the process, doing nothing but logging when the SDK already reports
 * itself initialized. Otherwise it calls initialize directly and again through the init-settings
 * builder, whose listener retries once on failure and logs the result in debug builds.
 */
package com.ew.sdk.nads.ad.facebook;

import com.facebook.ads.AudienceNetworkAds;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.LogUtils;

public class FacebookSDK {

    public static void initAd() {
        try {
            if (AudienceNetworkAds.isInitialized(PluginContext.appContext)) {
                LogUtils.result("FacebookSDK", "initAd", null, "facebook Has been loaded!");
                return;
            }
            // 初始化Audience
            AudienceNetworkAds.initialize(PluginContext.appContext);
            // Retry initialization if it did not succeed
            AudienceNetworkAds.buildInitSettings(PluginContext.appContext)
                    .withInitListener(
                            new AudienceNetworkAds.InitListener() {
                                @Override
                                public void onInitialized(AudienceNetworkAds.InitResult initResult) {

                                    // The retry is a plain initialize with no listener, so its
                                    // outcome is neither checked nor logged here.
                                    if (!initResult.isSuccess()) {
                                        AudienceNetworkAds.initialize(PluginContext.appContext);
                                    }
                                    if(LogUtils.isDebug()){
                                        LogUtils.debug("FacebookSDK onInitialized initResult: " + initResult.getMessage());
                                    }
                                }
                            }).initialize();
        } catch (Exception e) {
            // Errors are logged and swallowed; the adapters' loadAd methods initialize again when
            // the SDK is still not initialized.
            LogUtils.logException(e);
        }
    }


}
