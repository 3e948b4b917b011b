/*
 * Wraps a TopOn rewarded video behind AdVideo. The constructor creates, registers and loads an
 * ATRewardVideoAd. SDK callbacks go to the base class's load, show, click, reward, close and
 * revenue hooks. innerResetVideo swaps in a fresh ad object bound to another activity. Because
 * rewardedAd is replaced, readiness checks, reloads and shows all act on the new instance after
 * that.
 */
package com.ixtafen.ad.top.on

import android.app.Activity

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.ixtafen.ad.base.AdVideo
import com.ixtafen.ad.base.util.Log

class TopOnVideoImp(activity: Activity, private val unitId: String) : AdVideo(activity), ATRewardVideoListener {

    /**
     * Mutable so innerResetVideo can replace it; every other method reads the current instance.
     */
    private var rewardedAd: ATRewardVideoAd = ATRewardVideoAd(activity, unitId)

    init {
        rewardedAd.setAdListener(this)
        rewardedAd.load()
    }

    override fun destroyVideo() {

    }

    override fun hasAdImp(): Boolean {

        return rewardedAd.isAdReady
    }

    /**
     * The new instance must get this listener before load, or its callbacks would never reach this
     * class.
     */
    override fun innerResetVideo(activity: Activity) {

        rewardedAd = ATRewardVideoAd(activity, unitId)
        rewardedAd.setAdListener(this)
        rewardedAd.load()
    }

    override fun onReward(adInfo: ATAdInfo?) {
        val source = TopOnHelper.get(adInfo?.networkFirmId)
        Log.i?.info(TAG, "获得激励奖励", source)
        onAdReward(source)
    }

    override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
        val source = TopOnHelper.get(adInfo?.networkFirmId)
        Log.i?.info(TAG, "广告关闭", source, rewardedAd)
        onAdClose(source)
        // Close is always reported; revenue needs ad info and is skipped without it.
        adInfo ?: return
        onAdRevenue(source, adInfo.publisherRevenue, adInfo.currency, adInfo.networkPlacementId, adInfo)
    }

    override fun onRewardedVideoAdFailed(error: AdError?) {
        onAdLoadFailed()
        Log.i?.info(TAG, "广告加载失败", error?.code, error?.desc, rewardedAd)
    }

    override fun onRewardedVideoAdLoaded() {
        Log.i?.info(TAG, "广告加载成")
        onAdLoaded(null)
    }

    override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
        val source = TopOnHelper.get(adInfo?.networkFirmId)
        onAdClicked(source)
        Log.i?.info(TAG, "广告被点击", source)
    }

    override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
        Log.i?.info(TAG, "广告展示结束", TopOnHelper.get(adInfo?.networkFirmId))
    }

    /**
     * A playback failure is reported as a show failure, not a load failure, even though the log
     * text matches the load failure.
     */
    override fun onRewardedVideoAdPlayFailed(error: AdError?, adInfo: ATAdInfo?) {
        val source = TopOnHelper.get(adInfo?.networkFirmId)
        onAdShowFailed(source)
        Log.i?.info(TAG, "广告加载失败", source, error?.code, error?.desc)
    }

    override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
        val source = TopOnHelper.get(adInfo?.networkFirmId)
        Log.i?.info(TAG, "广告展示", source)
        onAdShow(source)
    }

    override fun reloadAd() {
        rewardedAd.load()
    }

    override fun showVideoImp() {
        // Uses the activity held by the base class, not the activity passed to innerResetVideo.
        rewardedAd.show(activity)
    }

    companion object {
        private const val TAG = "TopOnVideo"
    }
}
