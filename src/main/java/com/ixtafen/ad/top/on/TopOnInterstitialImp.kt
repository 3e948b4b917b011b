/*
 * Pairs a TopOn interstitial with an optional TopOn native ad that is shown in a dialog as a
 * substitute. Both start loading at construction, and hasAdImp reports true if either one is
 * ready. show picks the interstitial, the native dialog, or, when both are ready, the one with the
 * higher eCPM. Interstitial callbacks go to the AdInterstitial hooks with the network name from
 * TopOnHelper, while the native and video callbacks do nothing.
 */
package com.ixtafen.ad.top.on

import androidx.fragment.app.FragmentActivity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.ixtafen.ad.base.AdInterstitial
import com.ixtafen.ad.base.util.Log
import com.ixtafen.ad.top.on.custom.InterstitialDialog

class TopOnInterstitialImp(activity: FragmentActivity, private val unitId: String, nativeId: String?) : AdInterstitial(activity),
    ATInterstitialListener, ATNativeNetworkListener {
    private var interstitialAd: ATInterstitial = ATInterstitial(activity, unitId)
    /**
     * Null when nativeId is null, which turns off the native path in hasAdImp, show and
     * destroyInterstitial.
     */
    private var nativeAd = nativeId?.let { TopOnNativeImp(activity, it, -1, -1) }

    init {
        // Set so native network events reach this object, whose native callbacks are empty.
        nativeAd?.extraListener = this
        interstitialAd.setAdListener(this)
        interstitialAd.load()
    }

    override fun destroyInterstitial(activity: FragmentActivity?) {
        // Releases only the native ad and detaches this listener; the interstitial object is left
        // as it is.
        nativeAd?.destroyNative()
        nativeAd?.extraListener = null
    }

    override fun hasAdImp(): Boolean {
        return hasRealInterstitial() || nativeAd?.hasAd() == true
    }

    override fun innerResetInterstitial(activity: FragmentActivity) {
        // A new object replaces the old one, so the listener must be set again before load.
        interstitialAd = ATInterstitial(activity, unitId)
        interstitialAd.setAdListener(this)
        interstitialAd.load()
    }

    override fun onInterstitialAdClicked(unit: ATAdInfo?) {
        val sdk = TopOnHelper.get(unit?.networkFirmId)
        onAdClicked(sdk)
        Log.i?.info("TopOnInterstitial", "\u5e7f\u544a\u88ab\u70b9\u51fb", sdk)
    }

    override fun onInterstitialAdClose(unit: ATAdInfo?) {
        val sdk = TopOnHelper.get(unit?.networkFirmId)
        onAdClose(sdk)
        Log.i?.info("TopOnInterstitial", "\u5e7f\u544a\u5173\u95ed", sdk)
        unit?.let {
            // Interstitial revenue is reported on close, from the closed ad's info.
            onAdRevenue(sdk, it.publisherRevenue.toDouble(), it.currency, it.networkPlacementId, it)
        }
    }

    override fun onInterstitialAdLoadFail(error: AdError?) {
        onAdLoadFailed()
        Log.i?.info("TopOnInterstitial", "\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25", error?.code, error?.desc)
    }

    override fun onInterstitialAdLoaded() {
        onAdLoaded()
        Log.i?.info("TopOnInterstitial", "\u5e7f\u544a\u52a0\u8f7d\u6210\u529f")
    }

    override fun onInterstitialAdShow(unit: ATAdInfo?) {
        val sdk = TopOnHelper.get(unit?.networkFirmId)
        onAdShow(sdk)
        Log.i?.info("TopOnInterstitial", "\u5e7f\u544a\u5c55\u793a", sdk)
    }

    /**
     * The three video callbacks are required by ATInterstitialListener and ignored here.
     */
    override fun onInterstitialAdVideoEnd(unit: ATAdInfo?) {

    }

    override fun onInterstitialAdVideoError(error: AdError?) {

    }

    override fun onInterstitialAdVideoStart(unit: ATAdInfo?) {

    }

    /**
     * ATNativeNetworkListener callbacks are empty; the native ad's readiness is read through hasAd
     * instead.
     */
    override fun onNativeAdLoadFail(error: AdError?) {

    }

    override fun onNativeAdLoaded() {

    }

    override fun reloadAd() {
        interstitialAd.load()
    }

    override fun show(activity: FragmentActivity?) {
        // Nothing is shown without an activity, since both display paths need it.
        if (activity == null) return
        val ad = nativeAd
        if (hasRealInterstitial() && ad?.hasAd() == true) {
            // Show whichever of the two ready ads has the higher eCPM
            val eCpm = interstitialAd.checkAdStatus()?.atTopAdInfo?.ecpm ?: 0.0
            val eCpmN = ad.nativeAd.checkAdStatus()?.atTopAdInfo?.ecpm ?: 0.0
            // A tie goes to native, e.g. 2.5 vs 2.5, and also when both eCPMs are missing (0.0).
            if (eCpm > eCpmN) {
                interstitialAd.show(activity)
            } else {
                showNative(activity)
            }
        } else if (hasRealInterstitial()) {
            interstitialAd.show(activity)
        } else {
            // Reached whenever the interstitial isn't ready, whether or not the native ad has one;
            // showNative returns early only when there is no native object.
            showNative(activity)
        }
    }

    /**
     * Both the SDK's ready flag and its status check must report ready.
     */
    private fun hasRealInterstitial() = interstitialAd.isAdReady && interstitialAd.checkAdStatus()?.isReady == true

    private fun showNative(activity: FragmentActivity) {
        val ad = nativeAd ?: return
        InterstitialDialog(activity, ad).show(activity.supportFragmentManager)
        // The native ad is reloaded right after the dialog opens, so a later show can use a fresh
        // ad.
        ad.reloadAd()
    }

}
