/*
 * Wraps a Smaato unified-bidding interstitial as an interstitial adapter. loadAd initialises the
 * SDK if needed, sets the age, resolves the placement and asks for a prebid. On a bid,
 * prebidListener starts Interstitial.loadAd with eventListener and runs the same scoring pass over
 * interstitial platforms, writing the bid into the smaato entries' score; an error is reported to
 * adsListener instead. eventListener stores the loaded InterstitialAd and keeps ready/loading in
 * step, show() displays the stored ad, and onAdClosed cleans and drops it, so each showing needs a
 * new loadAd.
 */
package com.ew.sdk.nads.ad.smaato;

import android.util.SparseArray;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.LogUtils;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.ub.UBBid;
import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UnifiedBidding;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaatoBiddingInterstital extends InterstitialAdAdapter {

    String placementId;
    /**
     * Set by onAdLoaded and cleared on failure or close; while it is null, show() does nothing.
     */
    InterstitialAd interstitialAd;

    private UnifiedBidding.PrebidListener prebidListener = new UnifiedBidding.PrebidListener() {
        @Override
        public void onPrebidResult(final UBBid ubBid, final UBBidRequestError error) {
            if (ubBid != null) {
                double bidPrice = ubBid.bidPrice;
                if (LogUtils.isDebug()) {
                    LogUtils.debug("SmaatoBiddingInterstital_ubBid: " + bidPrice);
                }

                // The loaded ad comes back through eventListener.onAdLoaded, not as a return
                // value.
                Interstitial.loadAd(placementId, eventListener);

                ArrayList<AdsData> adDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_INTERSTITIAL_HASH);
                ArrayList<AdBase> cacheAds = new ArrayList<AdBase>(4);
                ArrayList<AdBase> loadingAds = new ArrayList<AdBase>(4);
                ArrayList<AdBase> otherAds = new ArrayList<AdBase>(4);

                CopyOnWriteArrayList<AdBase> failAds = null;
                // When failMap has no interstitial entry failAds stays null, and the failure check
                // below is skipped.
                SparseArray<CopyOnWriteArrayList<AdBase>> failMap = AdManager.getInstance().failMap;
                if (SparseArrayUtils.containsKey(failMap, AdType.TYPE_INTERSTITIAL_HASH)) {
                    failAds = failMap.get(AdType.TYPE_INTERSTITIAL_HASH);
                }

                AdCacheManager.getInstance().chooseAds("interstitial", adDatas, loadingAds, cacheAds, otherAds);

                // 产生新的List(广告平台数据结构)
                ArrayList<AdsData> adDataNews = new ArrayList<>();
                for (AdsData data : adDatas) {
                    if (data.name.equals("smaato")) {
                        // Mutates the shared config entry, so smaato's score stays at the latest
                        // bid (bid 0.9 gives score 0.9).
                        data.score = bidPrice;
                    }
                    // 排除失败列表中的广告
                    if (failAds != null && failAds.contains(data)) {
                        LogUtils.logAd("SmaatoBiddingInterstital", "排除中", data.name, "interstitial", null, "排除广告加载失败的平台....  score:" + data.score + "  优先级为：" + data.current_priority);
                        continue;
                    }
                    //排除 正在loading 中的
                    if (loadingAds.contains(data)) {
                        LogUtils.logAd("SmaatoBiddingInterstital", "排除中", data.name, "interstitial", null, "排除正在loding的....  score:" + data.score + "  优先级为：" + data.current_priority);
                        continue;
                    }

                    // 1、判断是否有出价更高的广告商
                    if (bidPrice < data.score) {
                        // With a bid of 0.9, a score of 1.5 is kept and 0.4 is not; smaato's own
                        // entry equals the bid and is not added here.
                        adDataNews.add(data);
                    }

                    AdsData inputData = (AdsData) SmaatoBiddingInterstital.this.adData;
                    // Zero-scored platforms are added only if their priority is above this
                    // adapter's entry.
                    if (data.score == 0.00) {
                        //若优先级高于当前的广告商，则直接加进来
                        if (data.current_priority > inputData.current_priority) {
                            adDataNews.add(data);
                        }
                    }

                    if (cacheAds.contains(data)) {
                        LogUtils.logAd("SmaatoBiddingInterstital", "checkFBidding", data.name, "interstitial", null, "缓存成功的广告平台....  score:" + data.score + "  优先级为：" + data.current_priority);
                    }
                }

            } else if (error != null) {
                // There is no load gate in this class, so resetting the flags is enough for the
                // next loadAd to run.
                SmaatoBiddingInterstital.this.ready = false;
                SmaatoBiddingInterstital.this.loading = false;
                adsListener.onAdError(adData, error.error.toString(), null);
            }
        }


    };

    EventListener eventListener = new EventListener() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // Keeps the callback's ad so show() can display it later.
            SmaatoBiddingInterstital.this.interstitialAd = interstitialAd;
            ready = true;
            loading = false;
            adsListener.onAdLoaded(adData);
        }

        @Override
        public void onAdFailedToLoad(InterstitialAd interstitialAd, InterstitialError interstitialError) {
            SmaatoBiddingInterstital.this.interstitialAd = null;
            ready = false;
            loading = false;
            adsListener.onAdError(adData, interstitialError.getDescription(), null);
        }

        @Override
        public void onAdImpression(InterstitialAd interstitialAd) {
            adsListener.onAdImpression(adData);
        }

        @Override
        public void onAdClicked(InterstitialAd interstitialAd) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdClosed(InterstitialAd interstitialAd) {
            // The ad is cleaned before the reference is dropped, and isReady stays false until a
            // new load completes.
            interstitialAd.clean();
            SmaatoBiddingInterstital.this.interstitialAd = null;
            SmaatoBiddingInterstital.this.ready = false;
            SmaatoBiddingInterstital.this.loading = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onAdStartLoad(InterstitialAd interstitialAd) {
            SmaatoBiddingInterstital.this.ready = false;
            SmaatoBiddingInterstital.this.loading = true;
            adsListener.onAdStartLoad(adData);
        }
    };

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // Lazy SDK init, the same as in the banner adapter.
        if (!SmaatoSDK.isInitSmatto) {
            SmaatoSDK.init();
        }
        AdManager.getInstance().smaatoSetAge();

        placementId = SmaatoSDK.getPlacementId(((AdBase)adData).adId);
        try {
            // Each call sends a new prebid; nothing here checks for a load already in progress.
            UnifiedBidding.prebidInterstitial(placementId, prebidListener);

            // Reported before the bid outcome; onAdStartLoad from the SDK follows if a load
            // starts.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (interstitialAd != null) {
                ((AdBase)adData).page= page;
                // Shown on PluginContext.activity after the page has been recorded on adData.
                interstitialAd.showAd(PluginContext.activity);
            }
        } catch (Exception e) {
            // A failed show is only logged; ready and the stored ad are unchanged.
            LogUtils.logException(e);
        }
    }

    @Override
    public String getName() {
        return "smaato";
    }
}
