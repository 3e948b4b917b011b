package adcard

import android.app.Activity
import android.content.Context
import standin.ads.AdScreen

/**
 * Stand-in for the maker's cross-promotion card (an ad service). Its cards come from the maker's
 * server, which this build cannot reach: it keeps the settings and event parameters it is given,
 * has a card once started, and shows it as the plain ad page of the ad stand-ins.
 */
object AdCard {
    var debug = false
        private set
    var appId: String? = null
        private set
    var channel: String? = null
        private set
    val eventParams = mutableMapOf<String, Any?>()

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun init(context: Context, appId: String, channel: String) {
        this.appId = appId
        this.channel = channel
    }

    /** A card can show once the service was started for this app. */
    @JvmStatic
    fun isAvailable(activity: Activity): Boolean = appId != null

    @JvmStatic
    fun setEventParam(key: String, value: Any?) {
        eventParams[key] = value
    }

    /** Shows the card over the activity, as the plain ad page. */
    @JvmStatic
    fun show(activity: Activity) {
        AdScreen.open(activity, "AdCard", null, null)
    }
}
