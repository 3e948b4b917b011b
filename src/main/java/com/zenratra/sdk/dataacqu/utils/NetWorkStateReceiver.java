/*
 * Listens for connectivity changes and, when an active network is available, repeats work that may
 * have failed while offline. Time calibration is retried only if both the cached
 * "is_calibration_time" flag and the calibrator report no calibration. A fid is requested only if
 * none is held and its status is not -1, using the cached app id and device id. One shared
 * instance is created by getInstance and attached by register. Any exception in handling is
 * printed and logged rather than thrown.
 */
package com.zenratra.sdk.dataacqu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import core.FidManager;
import core.Logger;
import runtime.SdkRuntime;
import time.TimeCalibrator;

public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * receiver.
     */
    private static volatile NetWorkStateReceiver instance;

    public static NetWorkStateReceiver getInstance() {
        if (instance == null) {
            synchronized (NetWorkStateReceiver.class) {
                if (instance == null) {
                    instance = new NetWorkStateReceiver();
                }
            }
        }
        return instance;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers the shared singleton, not this object, so every call attaches the same
        // receiver to the given context.
        context.registerReceiver(getInstance(), filter);
    }

    @Override
    public void onReceive(Context mContext, Intent intent) {
        try {
            // A broadcast with a null action throws here and ends in the catch block below.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.debug(" Network state has change! ");
                ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    Logger.debug(" Network state is available! ");
                    if (SdkRuntime.cacheUtils != null) {
                        //网络变化，需要重新校准时间
                        if (!SdkRuntime.cacheUtils.getBoolean("is_calibration_time") && !TimeCalibrator.isCalibrated()) {
                            Logger.debug(" calibration time is null,need to calibration time");
                            TimeCalibrator.calibrate();//时间校准
                        }
                        //网络恢复，需要重新获取fid
                        if (!FidManager.hasFid() && FidManager.fidStatus!=-1) {
                            Logger.debug(" fid is null,need to get fid");
                            //fid为null，则需要重新获取
                            String appid = SdkRuntime.cacheUtils.getString("EAS_APP_ID");
                            String did = SdkRuntime.cacheUtils.getString("_did");
                            String time = TimeCalibrator.getCalibratedTime(SystemClock.elapsedRealtime())/1000 + "";
                            // The last three arguments are passed as two empty strings and null.
                            FidManager.requestFid(time, appid, did,"","", null);

                        }
                    } else {
                        Logger.debug(" cacheUtils is null! ");
                    }
                }
            }
        } catch (Exception e) {
            // The error is both printed and logged, and the broadcast ends without retrying.
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
    }
}
