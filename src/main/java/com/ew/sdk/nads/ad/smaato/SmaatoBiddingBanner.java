/*
 * Wraps a Smaato unified-bidding banner as a banner adapter for the ad manager. loadAd initialises
 * the SDK if needed and sets the age, then passes a canLoad gate before load() builds a fresh
 * BannerView and asks for a prebid. When a bid arrives, prebidListener starts the real banner load
 * on that view and runs a scoring pass over the configured banner platforms, writing the bid into
 * the smaato entries' score. eventListener turns banner callbacks into ready/loading/canLoad state
 * and adsListener events. getBannerView hands the view out and holds canLoad false for 45 seconds,
 * reporting a timeout if a load is still running then.
 */
package com.ew.sdk.nads.ad.smaato;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.LogUtils;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.ub.UBBannerSize;
import com.smaato.sdk.ub.UBBid;
import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UnifiedBidding;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaatoBiddingBanner extends BannerAdAdapter {
    String placementId;
    BannerView bannerView;
    /**
     * Gate read by loadAd: getBannerView sets it false; the 45-second timer, a prebid error, or a
     * load, failure or click callback sets it back to true.
     */
    boolean canLoad = true;

    /**
     * Called once per prebid with either a bid or an error; the bid path loads into the bannerView
     * that load() created just before the prebid request.
     */
    private UnifiedBidding.PrebidListener prebidListener = new UnifiedBidding.PrebidListener() {
        @Override
        public void onPrebidResult(final UBBid ubBid, UBBidRequestError error) {
            if (ubBid != null) {
                double bidPrice = ubBid.bidPrice;
                if (LogUtils.isDebug()) {
                    LogUtils.debug("SmaatoBiddingBanner_ubBid: " + bidPrice);
                }

                // Uses the placementId resolved in the latest load(); auto-reload is disabled, so
                // each new banner has to come through loadAd again.
                bannerView.loadAd(placementId, BannerAdSize.XX_LARGE_320x50);
                bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
                bannerView.setEventListener(eventListener);

                ArrayList<AdsData> adDatas = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);

                ArrayList<AdBase> cacheAds = new ArrayList<AdBase>(4);
                ArrayList<AdBase> loadingAds = new ArrayList<AdBase>(4);
                ArrayList<AdBase> otherAds = new ArrayList<AdBase>(4);
                CopyOnWriteArrayList<AdBase> failAds = null;
                // failAds stays null when failMap has no banner entry, and the failure check in
                // the loop is then skipped.
                SparseArray<CopyOnWriteArrayList<AdBase>> failMap = AdManager.getInstance().failMap;
                if (SparseArrayUtils.containsKey(failMap, AdType.TYPE_BANNER_HASH)) {
                    failAds = failMap.get(AdType.TYPE_BANNER_HASH);
                }

                // Sorts adDatas into the three lists; only loadingAds and cacheAds are read below.
                AdCacheManager.getInstance().chooseAds("banner", adDatas, loadingAds, cacheAds, otherAds);

                // 产生新的List(广告平台数据结构)
                ArrayList<AdsData> adDataNews = new ArrayList<>();
                for (AdsData data : adDatas) {
                    if (data.name.equals("smaato")) {
                        // Writes into the shared AdsData held by AdConfigService, so the smaato
                        // entry keeps this bid as its score after the callback (bid 1.2 gives
                        // score 1.2).
                        data.score = bidPrice;
                    }
                    // 排除失败列表中的广告
                    if (failAds != null && failAds.contains(data)) {
                        LogUtils.logAd("SmaatoBiddingBanner", "排除中", data.name, "banner", null, "排除广告加载失败的平台....  score:" + data.score + "  优先级为：" + data.current_priority);
                        continue;
                    }

                    //排除 正在loading 中的
                    if (loadingAds.contains(data)) {
                        LogUtils.logAd("SmaatoBiddingBanner", "排除中", data.name, "banner", null, "排除正在loding的....  score:" + data.score + "  优先级为：" + data.current_priority);
                        continue;
                    }

                    // 1、判断是否有出价更高的广告商
                    if (bidPrice < data.score) {
                        // Keeps platforms scoring above the bid: with a bid of 0.8, a score of 1.0
                        // is added and 0.5 is not; smaato's own entry now equals the bid, so this
                        // test does not add it.
                        adDataNews.add(data);
                    }

                    AdsData inputData = (AdsData) SmaatoBiddingBanner.this.adData;
                    // A zero score is the other way in: such a platform is added only if its
                    // current_priority is above this adapter's own entry.
                    if (data.score == 0.00) {
                        //若优先级高于当前的广告商，则直接加进来
                        if (data.current_priority > inputData.current_priority) {
                            adDataNews.add(data);
                        }
                    }
                    if (cacheAds.contains(data)) {
                        LogUtils.logAd("SmaatoBiddingBanner", "checkFBidding", data.name, "banner", null, "缓存成功的广告平台....  score:" + data.score + "  优先级为：" + data.current_priority);
                    }

                }
            } else if (error != null) {
                // On a failed prebid the gate is reopened as well, so the next loadAd goes
                // straight to load().
                SmaatoBiddingBanner.this.ready = false;
                SmaatoBiddingBanner.this.loading = false;
                SmaatoBiddingBanner.this.canLoad = true;
                adsListener.onAdError(adData, error.error.toString(), null);
            }

        }
    };

    BannerView.EventListener eventListener = new BannerView.EventListener() {
        @Override
        public void onAdLoaded(BannerView bannerView) {
            LogUtils.trace(this,"onBannerLoaded");
            // Resumes the view as soon as the banner loads.
            bannerView.onResume();
            SmaatoBiddingBanner.this.ready = true;
            SmaatoBiddingBanner.this.adsListener.onAdLoaded(SmaatoBiddingBanner.this.adData);
            SmaatoBiddingBanner.this.canLoad = true;
        }

        @Override
        public void onAdImpression(BannerView bannerView) {
            LogUtils.trace(this,"onBannerImpression");
            SmaatoBiddingBanner.this.adsListener.onAdImpression(SmaatoBiddingBanner.this.adData);


        }

        @Override
        public void onAdClicked(BannerView bannerView) {
            LogUtils.trace(this,"onBannerClicked");
            SmaatoBiddingBanner.this.loading = false;
            SmaatoBiddingBanner.this.adsListener.onAdClicked(SmaatoBiddingBanner.this.adData);
            SmaatoBiddingBanner.this.canLoad = true;
            // A click starts the next banner at once: canLoad is set first so loadAd gets past its
            // gate, and load() leaves the clicked view alone while it still has a parent.
            SmaatoBiddingBanner.this.loadAd();

        }

        // Both TTL callbacks only log; ready is left unchanged.
        @Override
        public void onTTLExpired(BannerView bannerView) {
            LogUtils.trace(this,"onBannerTTLExpired");

        }

        @Override
        public void onAdTTLExpired(BannerView bannerView) {
            LogUtils.trace(this,"onBannerAdTTLExpired");

        }

        @Override
        public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {
            LogUtils.trace(this,"onBannerAdFailedToLoad");

            SmaatoBiddingBanner.this.ready = false;
            SmaatoBiddingBanner.this.loading = false;
            // The error goes out before canLoad is reopened, so a retry triggered by the listener
            // inside this call is still blocked by the gate.
            SmaatoBiddingBanner.this.adsListener.onAdError(SmaatoBiddingBanner.this.adData, bannerError.getDescription(), null);
            SmaatoBiddingBanner.this.canLoad = true;

        }

        @Override
        public void onAdStartLoad(BannerView bannerView) {
            LogUtils.trace(this,"onBannerAdStartLoad");
            SmaatoBiddingBanner.this.ready = false;
            SmaatoBiddingBanner.this.loading = true;
            SmaatoBiddingBanner.this.adsListener.onAdStartLoad(SmaatoBiddingBanner.this.adData);

        }
    };


    /**
     * Clearing ready means isReady reports false until the next onAdLoaded. The Handler is bound
     * to the calling thread's Looper, so that thread needs one.
     */
    @Override
    public View getBannerView() {
        ready = false;
        loading = false;
        canLoad =false;
        // Allow loading again after 45 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // loading is true only if onAdStartLoad fired and no failure callback has come
                // within the 45000 ms; that case is reported as a timeout.
                if(loading){
                    adsListener.onAdError(adData, "time out !", null);
                }
                canLoad=true;
            }
        },45000);
        return bannerView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public void load() {
        // Placement is resolved from adId on every load.
        placementId = SmaatoSDK.getPlacementId(((AdBase) adData).adId);
        try {
            // A banner still on screen (a reload after a click, say) is left to its parent.
            if (bannerView != null && bannerView.getParent() == null) {
                bannerView.destroy();
            }
            // A new view per load, tied to PluginContext.activity.
            bannerView = new BannerView(PluginContext.activity);
            ViewGroup.LayoutParams layoutParams = null;
            // Style 0 gives 320x50 dp scaled by density (density 2 gives 640x100 px); otherwise
            // the 728 size gets width -1 (MATCH_PARENT) by 90 dp, and any other size gets 320x55
            // dp.
            if (AdConfigService.banner_style == 0) {
                layoutParams = new ViewGroup.LayoutParams((int) (320 * AdSize.density),
                        (int) (50 * AdSize.density));
            } else {
                switch (AdSize.adSize) {
                    case ADSIZE_UNIT_728:
                        layoutParams = new ViewGroup.LayoutParams(-1,
                                (int) (90 * AdSize.density));
                        break;
                    default:
                        layoutParams = new ViewGroup.LayoutParams((int) (320 * AdSize.density),
                                (int) (55 * AdSize.density));
                        break;
                }
            }
            bannerView.setLayoutParams(layoutParams);


            // The result arrives asynchronously in prebidListener.
            UnifiedBidding.prebidBanner(placementId, UBBannerSize.XX_LARGE_320x50, prebidListener);

            // Reported right after the request, before the bid outcome is known; the banner's own
            // onAdStartLoad reports again later.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            // Failures here are only logged: ready, loading and canLoad keep their values.
            LogUtils.error(e + " SmaatoBiddingBanner loadAd is Exception.");
        }
    }

    @Override
    public void loadAd() {
        if (!SmaatoSDK.isInitSmatto) {
            SmaatoSDK.init();
        }
        AdManager.getInstance().smaatoSetAge();

        // While a handed-out banner is within its 45 seconds, this call only re-inits and sets the
        // age.
        if (!canLoad){
            return;
        }
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerView.destroy();
    }

    @Override
    public String getName() {
        // Same literal that the prebid loop matches on data.name.
        return "smaato";
    }
}
