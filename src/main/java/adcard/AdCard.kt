package adcard

import android.app.Activity
import android.content.Context

/**
 * The maker's cross-promotion card. Its cards come from the maker's server, which this build
 * cannot reach: it keeps the settings and event parameters it is given and has no card to show.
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

    /** A card can show once one has been loaded for this app; none is, without the server. */
    @JvmStatic
    fun isAvailable(activity: Activity): Boolean = false

    @JvmStatic
    fun setEventParam(key: String, value: Any?) {
        eventParams[key] = value
    }

    /** Shows the loaded card over the activity; without one there is nothing to show. */
    @JvmStatic
    fun show(activity: Activity) {
    }
}
