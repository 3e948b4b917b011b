/*
 * Forwards banner show and hide requests from the AdBanner base class to the ads object. A
 * companion flag, shared by all instances, records whether a banner is currently shown.
 */
package com.ixtafen.ad.sdkx

import android.app.Activity
import android.view.ViewGroup
import com.ixtafen.ad.base.AdBanner
import com.ixtafen.ad.base.util.Log
import com.ixtafen.sdkx.ads

class SdkXBannerImp(activity: Activity) : AdBanner(activity) {

    companion object {
        /**
         * Set by showBannerImp and cleared by hideBannerImp; destroyBanner hides the banner but
         * leaves this flag unchanged.
         */
        internal var bannerShowing = false
    }

    override fun showBannerImp(container: ViewGroup?, gravity: Int) {
        Log.i?.info("展示banner")
        bannerShowing = true
        ads.showBanner(gravity)
    }

    override fun hideBannerImp(container: ViewGroup?) {
        Log.i?.info("隐藏banner")
        ads.hideBanner()
        bannerShowing = false
    }

    override fun destroyBanner() {
        Log.i?.info("隐藏(销毁)banner")
        ads.hideBanner()
    }

    override fun reloadAd() {

    }


}
