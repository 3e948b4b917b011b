/*
 * Reacts to system time or date change broadcasts by marking the cached time as uncalibrated and
 * then, if the runtime cache exists and the calibration policy allows it, starting a new
 * calibration at once.
 */
package com.zenratra.sdk.dataacqu.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.Logger;
import runtime.SdkRuntime;
import time.CalibrationPolicy;
import time.TimeCalibrator;

/**
 * 系统时间监听，
 * 处理用户修改时间的情况
 */

public class DateTimeChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        // 捕获时间修改的广播
        if (mIntent != null && (Intent.ACTION_TIME_CHANGED.equals(mIntent.getAction())
        		|| Intent.ACTION_DATE_CHANGED.equals(mIntent.getAction()))) {
            Logger.debug(" syster date time has change! ");

            //设置为false，代表时间需要重新校准
            if(SdkRuntime.cacheUtils!=null)SdkRuntime.cacheUtils.putBoolean("is_calibration_time", false);

            // The "is_calibration_time" flag set to false above is also read by the network
            // receiver, so a calibration skipped here can still be retried once the network comes
            // back.
            if(SdkRuntime.cacheUtils!=null){
                if(CalibrationPolicy.isAllowed(mContext)){
                    Logger.debug("time calibration is start ");
                    TimeCalibrator.calibrate();//时间校准
                }
            }
        }
    }
}
