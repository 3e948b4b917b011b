/*
 * Wraps the Play Billing client: it connects when built, loads current purchases, purchase history
 * and prices for a fixed array of BillingItem, starts purchase flows and routes their results.
 * Purchases from a query, from the purchase-update callback or from an already-owned launch all
 * pass through handlePurchase. That method matches each purchase to one item, then consumes,
 * acknowledges or confirms it and reports to an OnBillingListener. Results are kept in
 * companion-level SpValueNotifier flags that the static getters read, and a debug property and
 * debug-panel switches can override some of them. One pending launch is held in mBillingItem and
 * mBillingListener until onPurchasesUpdated clears them, and build must run before the static
 * wrapper methods do anything.
 */
package com.ixtafen.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ixtafen.debugger.DebuggerDataManager
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.SingleListener
import com.ixtafen.sp_state_notifier.SpValueNotifier
import com.ixtafen.util.DebugProp
import com.ixtafen.util.MemoryHandler
import com.yifants.sdk.purchase.GIAPConfig
import com.yifants.sdk.purchase.GooglePurchase
import com.yifants.sdk.purchase.VerifyHelper

import java.text.DecimalFormat

/**
 * Holds one connection to Play Billing for the items in billingItemArray; an item whose inappOrSub
 * is true is treated as a one-time product, and false as a subscription. billingListener is not
 * stored: it is only handed to the first purchase queries after the initial connection succeeds.
 * enableVerify decides whether VerifyHelper is set up here and whether verifyPurchase sends
 * anything.
 */
class BillingHelperGoogle(
    private val context: Context,
    internal val billingItemArray: Array<BillingItem>,
    private var enableVerify: Boolean = false,
    billingListener: OnBillingListener?,
    private val verifyCallback: VerifyCallback? = null
) {
    private val TAG = "GoogleBilling"
    /**
     * Set in init when any item has inappOrSub true; it guards the in-app queries this class
     * starts on its own, so no request is made for a type with no items.
     */
    private var existInapps = false
    /**
     * Set in init when any item has inappOrSub false; it guards the subscription queries in the
     * same way.
     */
    private var existSubs = false
    private val mClient: BillingClient
    /**
     * Items seen in purchase history by checkBillingHistory, read by launchGoogleSubscribePage;
     * entries are objects from billingItemArray, so an item found in several records is held once.
     */
    private val purchasedHistorySet = HashSet<BillingItem>()
    /**
     * Listener of the purchase flow in progress; it is set only when launchBillingFlow gets OK or
     * ITEM_ALREADY_OWNED, and cleared by onPurchasesUpdated or removeBillingListener. A second
     * launch before the callback overwrites it.
     */
    private var mBillingListener: OnBillingListener? = null
    /**
     * Item of the same pending flow, used to log pay_cancel and to narrow the purchases in
     * onPurchasesUpdated to its sku.
     */
    private var mBillingItem: BillingItem? = null
    /**
     * True from the startConnection call in init until either connection callback; while it is
     * set, launchBillingFlow refuses to start and updateSkuInfo requests nothing.
     */
    private var isConnecting = false

    /**
     * Master debug switch: when on, isSubscribeUser, isVip and isNoAd read debugSub or debugVip
     * instead of the stored flags; its value at construction is also passed to GIAPConfig when
     * verification is enabled.
     */
    private val debugConfig: BoolValueInfo
    private val debugSub: BoolValueInfo
    private val debugVip: BoolValueInfo
    /**
     * Debug-panel group, nullable because it is read back from DebuggerDataManager.
     * billingDebugArray holds one child group per item at the same index as billingItemArray; row
     * 0 of a child is the state row and row 1 the purchased-before row, which later code reads
     * with get(0) and get(1). Every debug update goes through ?. or a null check, so nothing is
     * written when the group is null.
     */
    private val billingDebug: Group?
    private val billingDebugArray: Array<Group?>
    /**
     * One object serves as the purchase-update listener of mClient and as the verify listener of
     * VerifyHelper.
     */
    private val listeners: PurchaseListeners

    /**
     * Process-wide state: the notifiers hold purchase flags that outlive any one instance, and the
     * getters below combine them with the debug overrides.
     */
    companion object {
        @JvmStatic
        var subscribingNotifier: SpValueNotifier<Boolean> = SpValueNotifier("isSubscribeUser", false)
        @JvmStatic
        var inappedNotifier: SpValueNotifier<Boolean> = SpValueNotifier("isInapped", false)
        @JvmStatic
        var noAdNotifier: SpValueNotifier<Boolean> = SpValueNotifier("isNoAd", false)
        @JvmStatic
        var vipNotifier: SpValueNotifier<Boolean> = SpValueNotifier("isVip", false)
        @JvmStatic
        var giftedNotifier: SpValueNotifier<Boolean> = SpValueNotifier("isGifted", false)
        @JvmStatic
        var subscribedNotifier: SpValueNotifier<Boolean> = SpValueNotifier("isSubscribed", false)
        @JvmStatic
        var purchasedNotifier: SpValueNotifier<Boolean> = SpValueNotifier("isPurchased", false)
        /**
         * Forced result read from a debug property in build; when non-null it wins over the stored
         * flags in every getter, though the debug switches, where a getter checks them, come
         * first. Null means the stored flags are used.
         */
        private var allPurchased: Boolean? = null
        /**
         * Set by build; while it is null the static wrappers do nothing and launchBillingFlow2
         * returns false.
         */
        var instance: BillingHelperGoogle? = null
        /**
         * Fallback listener: onPurchaseConfirmed and onSubscribeConfirm use it when no listener
         * was passed to them.
         */
        @JvmStatic
        val singleBillListener: SingleListener<OnBillingListener> = SingleListener()

        /**
         * Creates the helper and stores it in instance, replacing any earlier one; the new helper
         * starts connecting at once. The debug property is read first, so allPurchased is already
         * set when the new instance exists.
         */
        @JvmStatic
        fun build(
            context: Context,
            billingSkuArray: Array<BillingItem>,
            enableVerify: Boolean = false,
            billingListener: OnBillingListener? = null,
            verifyCallback: VerifyCallback? = null
        ) {
            // 调试属性可强制指定全部已购买/未购买
            val property = DebugProp.getProperty(context, "gproperty.billing")?.trim()
            // Example: a property of " TRUE " trims to TRUE and gives true; "false" gives false; a
            // missing property or any other text gives null.
            allPurchased = if ("true".equals(property, ignoreCase = true)) {
                true
            } else if ("false".equals(property, ignoreCase = true)) {
                false
            } else {
                null
            }
            instance = BillingHelperGoogle(
                context,
                billingSkuArray,
                enableVerify,
                billingListener,
                verifyCallback
            )
        }

        /**
         * Returns true only when instance exists and its launchBillingFlow returned true.
         */
        @JvmStatic
        fun launchBillingFlow2(
            activity: Activity, commodity: BillingItem, subOfferId: String? = null,
            billingListener: OnBillingListener?
        ): Boolean = instance?.launchBillingFlow(activity, commodity, subOfferId, billingListener) == true

        /**
         * Runs queryBilling with no billing listener, so consumable purchases found are not
         * consumed and onUnSubscribe is not sent; the flag updates in handlePurchase still happen.
         */
        @JvmStatic
        fun queryBilling2(productType: String, listener: OnQueryListener<List<Purchase>>? = null) {
            instance?.queryBilling(productType, null, listener)
        }

        /**
         * Same query, but billingListener receives the purchase callbacks, including onConsume and
         * onUnSubscribe.
         */
        @JvmStatic
        fun queryBilling3(
            productType: String,
            billingListener: OnBillingListener,
            listener: OnQueryListener<List<Purchase>>? = null
        ) {
            instance?.queryBilling(productType, billingListener, listener)
        }

        @JvmStatic
        fun queryHistoryPurchase2(
            productType: String, onQueryListener: OnQueryListener<List<PurchaseHistoryRecord>>? = null
        ) {
            instance?.queryHistoryPurchase(productType, onQueryListener)
        }

        @JvmStatic
        fun querySkuDetails2(productType: String, listener: OnQueryListener<List<ProductDetails>>? = null) {
            instance?.querySkuDetails(productType, listener)
        }

        /**
         * Refreshes purchases, history and prices for both types, and only while the current
         * instance is connected.
         */
        @JvmStatic
        fun updateSku() {
            instance?.updateSkuInfo()
        }

        /**
         * Order of precedence: the master switch with debugSub, then allPurchased, then the stored
         * subscribing flag. Example: master switch off and allPurchased null give
         * subscribingNotifier.value.
         */
        @JvmStatic
        val isSubscribeUser: Boolean
            get() = if (instance?.debugConfig?.value == true) {
                instance?.debugSub?.value == true
            } else {
                allPurchased ?: subscribingNotifier.value
            }

        @JvmStatic
        val isVip: Boolean
            get() = if (instance?.debugConfig?.value == true) {
                instance?.debugVip?.value == true
            } else {
                allPurchased ?: vipNotifier.value
            }

        /**
         * Only allPurchased and the stored flag apply here, with no debug switch; the same holds
         * for isGifted, isSubscribed and isPurchased.
         */
        @JvmStatic
        val isInapped: Boolean
            get() = allPurchased ?: inappedNotifier.value

        @JvmStatic
        val isGifted: Boolean
            get() = allPurchased ?: giftedNotifier.value

        /**
         * With the master switch on this reads the vip switch, the same one isVip uses.
         */
        @JvmStatic
        val isNoAd: Boolean
            get() = if (instance?.debugConfig?.value == true) {
                instance?.debugVip?.value == true
            } else {
                allPurchased ?: noAdNotifier.value
            }

        @JvmStatic
        val isSubscribed: Boolean
            get() = allPurchased ?: subscribedNotifier.value

        @JvmStatic
        val isPurchased: Boolean
            get() = allPurchased ?: purchasedNotifier.value

        /**
         * Tells whether the free trial counts as used. It is false when any subscription item
         * lists an offer whose first price phase costs 0 micros, as filled in by
         * ProductDetailsListener. Before prices arrive offerPriceMap is null, so the answer is
         * true.
         */
        @JvmStatic
        val isTrialed: Boolean
            get() {
                if (allPurchased != null) {
                    return allPurchased!!
                }
                if (instance != null) {
                    for (billingItem in instance!!.billingItemArray) {
                        //是否订阅商品
                        if (!billingItem.inappOrSub) {
                            billingItem.offerPriceMap?.let { offerPriceMap ->
                                offerPriceMap.forEach {
                                    // 存在免费价格的折扣，视为未试用
                                    if (it.value.priceAmountMicros == 0L) {
                                        return false
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when there is no instance or no subscription item has a zero-priced
                // offer.
                return true
            }
    }

    /**
     * Builds the debug panel, sets up verification, logs the items and records which types exist,
     * then creates the client and starts connecting. existInapps and existSubs are set before
     * startConnection, so the connection callback can rely on them.
     */
    init {
        DebuggerDataManager["GP_billing"] = Group("GP内购:7.0.1")
        billingDebug = DebuggerDataManager["GP_billing"]
        billingDebug?.add(BoolValueInfo("内购日志", false, "billingLog", null, LogEnableToggle))
        // The master switch is created before debugSub and debugVip because their callbacks read
        // its value.
        debugConfig = BoolValueInfo("强制修改内购(总)", false, "gp_billing_switch", BillingSwitchChange)
        billingDebug?.add(debugConfig)
        // The callback returns the requested value after a toast when the master switch is on;
        // otherwise it shows a dialog asking for the master switch first and returns the opposite
        // of the request. With a null context no message is shown.
        debugSub = BoolValueInfo("订阅", false, "gp_billing_sub_switch", SubSwitchChange,
            { context, value, _ ->
                if (!debugConfig.value) {
                    context?.let {
                        AlertDialog.Builder(it).setMessage("需先开启\"强制修改内购(总)\"方可启用").show()
                    }
                    !value
                } else {
                    context?.let {
                        Toast.makeText(it, "已修改为${if (value) "" else "非"}订阅状态", Toast.LENGTH_SHORT).show()
                    }
                    value
                }
            })
        billingDebug?.add(debugSub)
        // Same rule as debugSub, for the vip switch read by isVip and isNoAd.
        debugVip = BoolValueInfo("vip", false, "gp_billing_vip_switch", VipSwitchChange,
            { context, value, _ ->
                if (!debugConfig.value) {
                    context?.let {
                        AlertDialog.Builder(it).setMessage("需先开启\"强制修改内购(总)\"方可启用").show()
                    }
                    !value
                } else {
                    context?.let {
                        Toast.makeText(it, "已修改为${if (value) "" else "非"}vip内购状态", Toast.LENGTH_SHORT).show()
                    }
                    value
                }
            })
        billingDebug?.add(debugVip)
        // One child group per item, titled with its sku; every entry is null when billingDebug is
        // null.
        billingDebugArray = arrayOfNulls<Group>(billingItemArray.size).apply {
            for (i in indices) {
                this[i] = billingDebug?.let { debug ->
                    Group(billingItemArray[i].sku).also { debug.add(it) }
                }
            }
        }

        // Created before the verify setup below, which registers it with VerifyHelper.
        listeners = PurchaseListeners()
        // Verification is configured once here; the debug flag is taken from the master switch's
        // value at this moment, so toggling the switch later does not reach GIAPConfig through
        // this code.
        if (enableVerify) {
            GIAPConfig.setDebugAble(debugConfig.value)
            GIAPConfig.setMaxVerifyTime(12)
            VerifyHelper.getInstance().init(context)
            VerifyHelper.getInstance().setOnVerifyPurchaseListener(listeners)
        }
        // The pattern appends a literal dollar sign: a price of 4.5 is shown as 4.50$.
        val format = DecimalFormat("0.00$")
        BillingLog.info(TAG, "初始化")
        for (i in billingItemArray.indices) {
            val item = billingItemArray[i]
            // The two flags limit the later queries to the product types that are present.
            if (item.inappOrSub) {
                existInapps = true
            } else {
                existSubs = true
            }
            val group = billingDebugArray[i]
            // Rows are added in a fixed order because later code addresses them by index.
            group?.run {
                if (item.inappOrSub) {
                    // The chain callback of this in-app state row calls consumeBilling with the
                    // context it receives; subscription rows have none.
                    add(SimpleInfo("内购状态", "待查询", chain = { consumeBilling(it, item) }))
                    add(SimpleInfo("购买过", "待查询"))
                    add(SimpleInfo("默认价格", format.format(item.price)))
                    add(SimpleInfo("是否可消耗", if (item.consume) "是" else "否"))
                    val builder = StringBuilder()
                    if (item.isGift) {
                        builder.append("一次性礼包，")
                    }
                    if (item.isNoAd) {
                        builder.append("附带无广告")
                    }
                    if (builder.isNotEmpty()) {
                        add(SimpleInfo("其他", builder.toString()))
                    }
                    BillingLog.info(TAG, "内购商品", item.sku, if (item.consume) "可消耗" else "不可消耗", builder.toString())
                } else {
                    add(SimpleInfo("订阅状态", "待查询"))
                    add(SimpleInfo("购买过", "待查询"))
                    add(SimpleInfo("默认价格", format.format(item.price)))
                    add(SimpleInfo("可试用", if (item.isTrial) "是" else "否"))
                    BillingLog.info(TAG, "订阅商品", item.sku, item.sku, if (item.isTrial) "可试用" else "不可试用")
                }
            }
        }
        // 1. 创建一个BillingClient对象
        mClient = BillingClient.newBuilder(context).enablePendingPurchases()
            .setListener(listeners)
            .build()

        // 2. 启动连接到Google Play服务
        isConnecting = true
        // A successful first connection triggers the full refresh; if the service disconnects
        // later, this listener does not reconnect, and launchBillingFlow opens a new connection
        // when it finds the client not ready.
        mClient.startConnection(object : BillingClientStateListener {
            // 链接broken
            override fun onBillingServiceDisconnected() {
                BillingLog.error(TAG, "连接服务失败")
                isConnecting = false
            }

            // 链接上了
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                isConnecting = false
                // On success each present product type gets three independent async queries:
                // current purchases with the constructor's billingListener, history, and product
                // details. They may finish in any order, so flags and debug rows are written by
                // several callbacks.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    BillingLog.info(TAG, "连接服务成功")
                    if (existInapps) {
                        queryBilling(BillingClient.ProductType.INAPP, billingListener)
                        queryHistoryPurchase(BillingClient.ProductType.INAPP)
                        querySkuDetails(BillingClient.ProductType.INAPP)
                    }
                    if (existSubs) {
                        queryBilling(BillingClient.ProductType.SUBS, billingListener)
                        queryHistoryPurchase(BillingClient.ProductType.SUBS)
                        querySkuDetails(BillingClient.ProductType.SUBS)
                    }
                } else {
                    BillingLog.error(TAG, "连接服务失败", billingResult.responseCode)
                }
            }
        })

    }

    /**
     * Debug-panel action: looks up current in-app purchases and consumes the first purchased one
     * that contains commodity.sku, whatever the item's consume flag. Afterwards it marks the rows
     * as not owned but bought before and posts a toast; a failed query does nothing.
     */
    private fun consumeBilling(context: Context, commodity: BillingItem) {
        mClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchaseList.forEach { purchase ->
                    if (purchase.products.contains(commodity.sku)) {
                        // Looked up again by sku, so the check uses the registered item even for a
                        // different object with the same sku.
                        val billingEnum: BillingItem? = billingItemArray.firstOrNull { it.sku == commodity.sku }
                        if (billingEnum != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            if (billingEnum.inappOrSub) {
                                //可以被消耗的商品
                                val consume = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken).build()
                                // The consume result is not inspected: rows and toast are updated
                                // on any response.
                                mClient.consumeAsync(consume) { _, _ ->
                                    val group = billingDebugArray[billingItemArray.indexOf(commodity)] ?: return@consumeAsync
                                    group.title = commodity.sku + "--未拥有"
                                    (group[0] as SimpleInfo).value = "未拥有"
                                    (group[1] as SimpleInfo).value = "是"
                                    MemoryHandler.post(ConsumeSuccessToast(context, commodity))
                                }
                                // The labeled return ends the whole query callback, so at most one
                                // purchase is consumed per call.
                                return@queryPurchasesAsync
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the item with this sku as bought at some time and raises the matching stored flags;
     * unknown skus are ignored. Flags are only set to true here. Example: a non-consumable gift
     * item with isNoAd raises inapped, gifted, noAd and vip; a subscription raises only
     * subscribed.
     */
    private fun checkBillingHistory(sku: String) {
        var findBillingItem: BillingItem? = null
        for (billingItem in billingItemArray) {
            if (billingItem.sku == sku) {
                findBillingItem = billingItem
                break
            }
        }
        if (findBillingItem == null) return
        findBillingItem.purchased = true
        purchasedHistorySet.add(findBillingItem)
        val index = billingItemArray.indexOf(findBillingItem)
        (billingDebugArray[index]?.get(1) as? SimpleInfo)?.value = "是"
        if (findBillingItem.inappOrSub) {
            inappedNotifier.value = true
            if (findBillingItem.isGift) {
                giftedNotifier.value = true
            }
            if (findBillingItem.isNoAd) {
                noAdNotifier.value = true
            }
            // Only non-consumable one-time items grant vip.
            if (!findBillingItem.consume) {
                vipNotifier.value = true
            }
        } else {
            subscribedNotifier.value = true
        }
    }

    private inner class PurchaseListeners : PurchasesUpdatedListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener,
        VerifyHelper.VerifyPurchaseListener {

        /**
         * Routes the result of a purchase flow. OK and ITEM_ALREADY_OWNED fall through to the
         * handling below; USER_CANCELED logs pay_cancel and tells the pending listener; any other
         * code just drops the pending flow. The pending item and listener are cleared on every
         * path, so each launch gets at most one result here.
         */
        override fun onPurchasesUpdated(billingResult: BillingResult, purchaseList: List<Purchase>?
        ) {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    mBillingItem?.let {
                        EwEventSDK.getYiFanPlatform().logEvent(
                            context, "pay_cancel", mapOf(
                                "item_type" to it.productType,
                                "item_id" to it.sku,
                                "price_set" to it.price
                            )
                        )
                    }
                    BillingLog.error(TAG, "内购失败回调", "Purchase fails", mBillingListener)
                    mBillingListener?.onBillingMessage(R.string.billing_msg_error_buy_fail)
                    mBillingItem = null
                    mBillingListener = null
                    return
                }
                else -> {
                    mBillingItem = null
                    mBillingListener = null
                    return
                }
            }
            var billingEnum: BillingItem? = null
            var billingListener: OnBillingListener? = null
            // Only an OK result is tied to the pending launch; for ITEM_ALREADY_OWNED billingEnum
            // and billingListener stay null, so the returned purchases are handled like a plain
            // query, without a listener.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                billingEnum = mBillingItem
                billingListener = mBillingListener
            }
            if (purchaseList == null || purchaseList.isEmpty()) {
                BillingLog.error(TAG, "内购失败回调", "Purchase fails", mBillingListener)
                mBillingListener?.onBillingMessage(R.string.billing_msg_error_buy_fail)
            } else {
                // Example: a pending item with sku A and purchases for A and B keeps only the A
                // purchase; with no pending item the whole list is passed on.
                val targetList = if (null == billingEnum) purchaseList else purchaseList.filter {purchase ->
                    purchase.products.contains(billingEnum.sku)
                }
                handlePurchase(targetList, billingEnum = billingEnum, billingListener = billingListener)
            }
            mBillingItem = null
            mBillingListener = null
        }

        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        }

        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                }
            }
        }

        /**
         * Forwards a verified purchase to verifyCallback by matching productId to an item sku.
         * When a callback is set and no item matches, it returns before the log line.
         */
        override fun onVerifyFinish(googlePurchase: GooglePurchase?) {
            if (verifyCallback != null) {
                val billingItem = billingItemArray.find { googlePurchase?.productId == it.sku} ?: return
                verifyCallback.onVerified(billingItem)
            }
            BillingLog.info(TAG, "内购验证完成", googlePurchase?.toString())
        }

        override fun onVerifyError(code: Int, purchase: GooglePurchase?) {
            BillingLog.error(TAG, "内购验证错误", code, purchase?.toString())
        }

    }

    /**
     * Linear search by sku; returns the first match or null.
     */
    fun getBillingItem(productId: String): BillingItem? {
        for (commodity in billingItemArray) {
            if (productId == commodity.sku) {
                return commodity
            }
        }
        return null
    }

    // 启动购买流程
    fun launchBillingFlow(activity: Activity, commodity: BillingItem, subOfferId: String? = null, billingListener: OnBillingListener?): Boolean {
        // Checks, in order: a connection still being set up, a client that is not ready, then the
        // item's offer token, product details and subscription support. Each refusal logs
        // pay_error, sends a message to billingListener and returns false. true means the flow was
        // shown or the item was already owned; the purchase outcome itself arrives later through
        // onPurchasesUpdated.
        BillingLog.info(TAG, "发起内购", commodity.sku, "订阅折扣id[${subOfferId}]")
        //内购开始
        val trackMap = mapOf(
            "item_type" to commodity.productType,
            "item_id" to commodity.sku,
            "price_set" to commodity.price
        )
        EwEventSDK.getYiFanPlatform().logEvent(activity, "pay_start", trackMap)
        if (isConnecting) {
            BillingLog.error(TAG, "发起内购", "服务连接中")
            //内购异常
            EwEventSDK.getYiFanPlatform().logEvent(activity, "pay_error", trackMap)
            BillingLog.error(TAG, "内购失败回调", "Please try after a while.", billingListener)
            billingListener?.onBillingMessage(R.string.billing_msg_error_try_soon)
            return false
        }
        if (!mClient.isReady) {
            BillingLog.error(TAG, "发起内购", "服务未连接(重试中...)")
            // Reconnects in the background and on success refreshes only prices; this call still
            // fails at once, so the caller has to try again after the client is ready.
            mClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    BillingLog.error(TAG, "发起内购", "连接服务失败")
                    isConnecting = false
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready.
                        BillingLog.info(TAG, "发起内购", "连接服务成功")
                        if (existInapps) {
                            querySkuDetails(BillingClient.ProductType.INAPP)
                        }
                        if (existSubs) {
                            querySkuDetails(BillingClient.ProductType.SUBS)
                        }
                    } else {
                        BillingLog.error(TAG, "发起内购", "连接服务失败", billingResult.responseCode)
                    }
                    isConnecting = false
                }
            })
            //内购异常
            EwEventSDK.getYiFanPlatform().logEvent(activity, "pay_error", trackMap)
            BillingLog.error(TAG, "内购失败回调", "Unable to connect to Google Play", billingListener)
            billingListener?.onBillingMessage(R.string.billing_msg_error_play_store_not_installed)
            return false
        }
        // Resolves commodity to the registered item by identity or sku, since only registered
        // items carry the productDetails and offer tokens written by ProductDetailsListener.
        val commodityDetails = let {
            var info: BillingItem? = null
            for (i in billingItemArray.indices) {
                val item = billingItemArray[i]
                if (item == commodity || item.sku == commodity.sku) {
                    info = item
                    break
                }
            }
            info
        }
        // Offer token choice: a subOfferId found in offsetTokenMap wins, otherwise the item's
        // default offerToken is used. Example: subOfferId "x" with no entry for "x" falls back to
        // the default; a null default then makes the launch fail below.
        val skuDetails = commodityDetails?.productDetails

        // 优先使用订阅折扣的offerToken，否则使用默认的offerToken
        val offerToken = subOfferId?.let { offerId ->
            commodityDetails?.offsetTokenMap?.get(offerId)?.also {
                //使用订阅折扣
                BillingLog.info(TAG, "使用[${commodity.sku}]订阅折扣id[${offerId}]->[${it}]")
            }
        } ?: commodityDetails?.offerToken

        // One-time products skip the feature check; subscriptions need the SUBSCRIPTIONS feature
        // to report OK.
        if (offerToken != null && skuDetails != null && commodityDetails != null &&
            (commodityDetails.inappOrSub || mClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingClient.BillingResponseCode.OK)) {
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails)
                .setOfferToken(offerToken).build()
            val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(arrayListOf(productDetailsParams)).build()
            // Launch the billing flow
            val responseCode = mClient.launchBillingFlow(activity, billingFlowParams).responseCode
            when (responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    BillingLog.info(TAG, "发起内购", "成功")
                    // Stored only after the flow was shown, so onPurchasesUpdated can match the
                    // result to this item and listener.
                    mBillingListener = billingListener
                    mBillingItem = commodityDetails
                    return true
                }

                // Already owned: the pending pair is stored too, and current purchases of the same
                // product type are fetched, so the owned purchase goes through handlePurchase with
                // this listener without a new payment.
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    BillingLog.info(TAG, "发起内购", "成功(已拥有)")
                    mBillingListener = billingListener
                    mBillingItem = commodityDetails
                    //已拥有该商品
                    val params = QueryPurchasesParams.newBuilder().setProductType(skuDetails.productType).build()
                    mClient.queryPurchasesAsync(params) { billingResult1: BillingResult, purchaseList: List<Purchase> ->
                        if (billingResult1.responseCode == BillingClient.BillingResponseCode.OK) {
                            val targetList = purchaseList.filter { purchase ->
                                purchase.products.contains(commodityDetails.sku)
                            }
                            if (targetList.isEmpty()) return@queryPurchasesAsync
                            handlePurchase(targetList, billingEnum = commodityDetails, billingListener = billingListener)
                        }
                    }
                    return true
                }
                else -> {
                    BillingLog.error(TAG, "发起内购", "失败", responseCode)
                }
            }
        } else {
            BillingLog.error(TAG, "发起内购", "失败", "offerToken[${offerToken}]", "productDetails[${skuDetails?.name}]", "订阅支持[${mClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode.let { if (it == BillingClient.BillingResponseCode.OK) "支持" else "不支持${it}" }}]")
        }
        //内购异常
        EwEventSDK.getYiFanPlatform().logEvent(activity, "pay_error", trackMap)
        BillingLog.error(TAG, "内购失败回调", "Failed to initiate payment", billingListener)
        billingListener?.onBillingMessage(R.string.billing_msg_error_fail_init_buy)
        return false
    }

    /**
     * Opens the Play subscription page for this app, adding the sku only when exactly one
     * subscription item is in purchasedHistorySet. Example: history with subscriptions A and B
     * first sets A, then on B clears it and stops, so no sku is passed; one-time items are
     * skipped.
     */
    fun launchGoogleSubscribePage(context: Context) {
        BillingLog.info(TAG, "调起GP订阅管理页面")
        val intent = Intent(Intent.ACTION_VIEW)
        //当只有一项订阅时传递商品id
        var skuExtra = ""
        for (billingItem in purchasedHistorySet) {
            if (!billingItem.inappOrSub) {
                //订阅项目
                if (skuExtra.isNotEmpty()) {
                    skuExtra = ""
                    break
                }
                skuExtra = "&sku=${billingItem.sku}"
            }
        }
        intent.data =
            Uri.parse("https://play.google.com/store/account/subscriptions?package=${context.packageName}${skuExtra}")
        context.startActivity(intent)
    }


    /**
     * Fetches active purchases of one type and hands them to handlePurchase, which resets that
     * type's debug rows first and, for subscriptions only, reconciles the subscribing flag. The
     * optional listener gets the full list or the failure message.
     */
    fun queryBilling(
        productType: String, billingListener: OnBillingListener?, listener: OnQueryListener<List<Purchase>>? = null) {
        BillingLog.info(TAG, "查询当前已购买的内购信息", productType)
        // 查询已购买的物品
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        mClient.queryPurchasesAsync(params) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                handlePurchase(purchaseList, productType != BillingClient.ProductType.INAPP, productType == BillingClient.ProductType.INAPP, billingEnum = null, billingListener = billingListener)
                listener?.onQueryResponse(Result.success(purchaseList))
            } else {
                listener?.onQueryResponse(Result.failure(Throwable(billingResult.debugMessage)))
            }
        }
    }

    /**
     * Shared path for every purchase list. Each purchase is matched to at most one item, by
     * billingEnum when given, else by sku against billingItemArray, and only PURCHASED purchases
     * go on. One-time products are consumed, acknowledged or confirmed; subscriptions are
     * acknowledged or confirmed. checkSub and checkInapp are set only by queryBilling and mark the
     * list as complete for that type.
     */
    private fun handlePurchase(
        purchaseList: List<Purchase>,
        checkSub: Boolean = false,
        checkInapp: Boolean = false,
        billingEnum: BillingItem? = null,
        billingListener: OnBillingListener? = null
    ) {
        // Any non-empty list raises the purchased flag, whatever the states of its purchases; it
        // is not cleared here.
        if (!purchasedNotifier.value && purchaseList.isNotEmpty()) {
            purchasedNotifier.value = true
        }
        // Without a target item, rows of the checked types are reset to not owned first; rows for
        // purchases found below are set again, so items absent from the list stay reset.
        if (billingEnum == null) {
            billingDebug?.run {
                for (i in billingItemArray.indices) {
                    val item = billingItemArray[i]
                    // Example: a SUBS query sets only checkSub, so only subscription rows are
                    // reset.
                    if (item.inappOrSub && checkInapp || !item.inappOrSub && checkSub) {
                        billingDebugArray[i]?.run {
                            title = item.sku + "--未拥有"
                            (get(0) as SimpleInfo).value = "未拥有"
                        }
                    }
                }
            }
        }
        BillingLog.info(TAG, "当前生效商品查询返回", "共计${purchaseList.size}项信息")
        // Becomes true only for an already acknowledged subscription; the end of the method uses
        // it to decide whether the user is still subscribing.
        var containSubsItem = false
        for (purchase in purchaseList) {
            // 每个购买只处理第一个匹配的商品
            for (sku in purchase.products) {
                // With a target item, products of other skus in the same purchase are skipped.
                if (billingEnum != null && billingEnum.sku != sku) {
                    continue
                }
                // 0.预匹配商品
                var matchedCommodity: BillingItem? = billingEnum
                // A product with no matching item is skipped and the next product of the purchase
                // is tried.
                if (matchedCommodity == null) {
                    // 0.1 通过sku匹配
                    for (commodity in billingItemArray) {
                        if (commodity.sku == sku) {
                            matchedCommodity = commodity
                            break
                        }
                    }
                }
                // 0.2 找不到
                val findCommodity = matchedCommodity ?: continue
                // 验证状态
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {}

                    // A pending payment stops work on this purchase; only a targeted flow reports
                    // failure to its listener.
                    Purchase.PurchaseState.PENDING -> {
                        BillingLog.info(TAG, "已内购商品查询返回", "用户发起购买，却没完成支付流程[${sku}]")
                        if (billingEnum != null) {
                            BillingLog.error(TAG, "内购失败回调", "Purchase fails", billingListener)
                            billingListener?.onBillingMessage(R.string.billing_msg_error_buy_fail)
                        }
                        break
                    }

                    else -> {
                        // Any other state also abandons the purchase without touching flags.
                        BillingLog.error(TAG, "内购查询返回", "错误[${sku}--${purchase.purchaseState}]")
                        break
                    }
                }
                BillingLog.info(TAG, "当前生效商品查询返回", "已购买[${sku}]")
                // pay_ok is logged only for the purchase matching a launched item, not for
                // purchases found by plain queries.
                if (billingEnum != null && billingEnum.sku == sku) {
                    //内购成功
                    EwEventSDK.getYiFanPlatform().logEvent(
                        context, "pay_ok", mapOf(
                            "item_type" to billingEnum.productType,
                            "item_id" to billingEnum.sku,
                            "price_set" to billingEnum.price,
                            "order_id" to (purchase.orderId ?: "")
                        )
                    )
                }
                if (findCommodity.inappOrSub) { // 2. 内购
                    // 是否确认
                    if (purchase.isAcknowledged) {
                        // An acknowledged consumable that is still returned has not been consumed,
                        // so it is offered to the listener again; without a listener it is left as
                        // is. An acknowledged non-consumable is only confirmed again, with no new
                        // acknowledge call.
                        if (findCommodity.consume) {
                            if (billingListener != null) {
                                onConsume(purchase, findCommodity, billingListener)
                            }
                        } else {
                            onPurchaseConfirmed(findCommodity, billingListener)
                        }

                    } else {
                        // This entitlement can now be granted.
                        // 是否可消耗
                        if (findCommodity.consume) {
                            // 通知用户可以消耗，并挂接回调，回调的消耗成功后，会通知google server消耗
                            if (billingListener != null) {
                                // Consumption also counts as acknowledgement for Play, so
                                // unacknowledged consumables need no separate acknowledge;
                                // onConsume decides whether consumption happens.
                                onConsume(purchase, findCommodity, billingListener)
                            }
                        } else {
                            // 发起内购成功
                            onPurchase(purchase, findCommodity, billingListener)
                        }
                    }
                    // Consumables keep the not-owned state row because they are used up;
                    // non-consumables get a bought title and state.
                    val index = billingItemArray.indexOf(findCommodity)
                    billingDebugArray[index]?.run {
                        (get(1) as SimpleInfo).value = "是"
                        if (!findCommodity.consume) {
                            title = findCommodity.sku + "--已购买"
                            (get(0) as SimpleInfo).value = "已购买(点击消耗)"
                        }
                    }
                } else { // 4. 订阅
                    val index = billingItemArray.indexOf(findCommodity)
                    billingDebugArray[index]?.run {
                        title = findCommodity.sku + "--已订阅"
                        (get(0) as SimpleInfo).value = "已订阅"
                        (get(1) as SimpleInfo).value = "是"
                    }
                    // Acknowledged subscriptions are confirmed at once and counted as active;
                    // unacknowledged ones are acknowledged first and confirmed later in
                    // SubscribeAcknowledger, so they do not count toward containSubsItem in this
                    // pass.
                    if (purchase.isAcknowledged) {
                        onSubscribeConfirm(findCommodity, billingListener)
                        containSubsItem = true
                    } else {
                        // This entitlement can now be granted.
                        // 发起订阅
                        onSubscribe(purchase, findCommodity, billingListener)
                    }
                }
                // Each processed purchase also marks its item in the history state; the break then
                // ends work on this purchase.
                checkBillingHistory(sku)
                break
            }
        }
        // Only a complete subscription query may clear the subscribing flag. onSubscribeConfirm
        // has already set the flag for any counted item, so a mismatch means the flag is true
        // while no acknowledged subscription was found; it is then cleared and onUnSubscribe is
        // sent. Example: stored true, empty query: the flag becomes false and the listener is
        // told.
        if (checkSub) {
            if (containSubsItem != subscribingNotifier.value) {
                subscribingNotifier.value = false
                BillingLog.info(TAG, "用户变为非订阅回调", "onUnSubscribe", billingListener)
                billingListener?.onUnSubscribe()
            }
        }
    }

    /**
     * Asks the listener first; only when it returns true is the purchase consumed, with the result
     * handled by ConsumeResponseListener2. When it returns false the purchase stays unconsumed and
     * is returned again by later queries.
     */
    private fun onConsume(purchase: Purchase, billingEnum: BillingItem, billingListener: OnBillingListener): Boolean {
        //消耗回调
        BillingLog.info(TAG, "可消耗商品确认(回调)", "onConsume", billingListener)
        return if (billingListener.onConsume(billingEnum)) {

            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            mClient.consumeAsync(consumeParams, ConsumeResponseListener2(purchase, billingEnum, billingListener))

            BillingLog.info(TAG, "可消耗商品确认(消耗)", billingEnum.sku)
            true
        } else {
            BillingLog.info(TAG, "可消耗商品确认(不消耗)", billingEnum.sku)
            false
        }
    }

    /**
     * Carries the purchase and listener for one consumeAsync call; on OK it confirms to the
     * listener, then sends the purchase for verification, and other codes produce no callback.
     */
    private inner class ConsumeResponseListener2(
        private val purchase: Purchase,
        private val billingEnum: BillingItem,
        private val billingListener: OnBillingListener) :
        ConsumeResponseListener {
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
            // Handle the result of the consumption and update your application.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // 确认消耗的商品
                BillingLog.info(TAG, "可消耗商品已确认(回调)", "onConsumeConfirm", billingListener)
                billingListener.onConsumeConfirm(billingEnum)
                verifyPurchase(purchase)
            }
        }
    }

    /**
     * The listener hears onPurchase before Play is told; Play refunds purchases left
     * unacknowledged, and the confirmed callback only follows a successful acknowledge.
     */
    private fun onPurchase(purchase: Purchase, billingEnum: BillingItem, billingListener: OnBillingListener?) {
        // 通知购买成功
        billingListener?.onPurchase(billingEnum)

        // 不可消耗且未确认的商品，要通知GP，必须确认
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        mClient.acknowledgePurchase(acknowledgePurchaseParams, PurchaseAcknowledger(purchase, billingEnum, billingListener))
        BillingLog.info(TAG, "不可消耗商品已确认", billingEnum.sku)
    }

    /**
     * On OK, confirms the item and starts verification; other codes leave the purchase
     * unacknowledged, so a later query sees isAcknowledged false and acknowledges again.
     */
    private inner class PurchaseAcknowledger(private val purchase: Purchase, private val billingEnum: BillingItem, private val billingListener: OnBillingListener?) :
        AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                onPurchaseConfirmed(billingEnum, billingListener)
                verifyPurchase(purchase)
            }
        }
    }

    /**
     * Grants vip and marks the item owned now; the callback goes to the given listener or, failing
     * that, to singleBillListener, so purchases found by queries without a listener still reach a
     * registered global one.
     */
    private fun onPurchaseConfirmed(billingEnum: BillingItem, billingListener: OnBillingListener?) {
        // 确认购买
        vipNotifier.value = true
        billingEnum.ownNow = true
        val listener = billingListener ?: singleBillListener.listener
        BillingLog.info(TAG, "不可消耗商品已确认(回调)", billingEnum.sku, "onPurchased", listener)
        listener?.onPurchased(billingEnum)
    }

    /**
     * Acknowledges a new subscription; confirmation waits for SubscribeAcknowledger.
     */
    private fun onSubscribe(purchase: Purchase, billingEnum: BillingItem, billingListener: OnBillingListener?) {
        // 确认购买
        val subsParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        mClient.acknowledgePurchase(subsParams, SubscribeAcknowledger(purchase, billingEnum, billingListener))
        BillingLog.info(TAG, "已订阅", billingEnum.sku)
    }

    /**
     * Same pattern as PurchaseAcknowledger, for subscriptions.
     */
    private inner class SubscribeAcknowledger(private val purchase: Purchase, private val billingEnum: BillingItem, private val billingListener: OnBillingListener?) :
        AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                onSubscribeConfirm(billingEnum, billingListener)
                verifyPurchase(purchase)
            }
        }
    }

    /**
     * onSubscribe is sent only when the subscribing flag goes from false to true, so repeated
     * queries of the same active subscription do not send it again; the subscribed flag is set
     * every time.
     */
    private fun onSubscribeConfirm(billingEnum: BillingItem, billingListener: OnBillingListener?) {
        // 订阅回调
        billingEnum.ownNow = true
        if (!subscribingNotifier.value) {
            subscribingNotifier.value = true
            val listener = billingListener ?: singleBillListener.listener
            BillingLog.info(TAG, "订阅确认(回调)", billingEnum.sku, "onSubscribe", listener)
            listener?.onSubscribe(billingEnum)
        } else {
            BillingLog.info(TAG, "订阅确认", billingEnum.sku)
        }
        subscribedNotifier.value = true
    }

    // 验证内购
    private fun verifyPurchase(purchase: Purchase) {
        // Does nothing unless verification was enabled at construction. For each product of the
        // purchase it sends type, price data, order id, token and time to VerifyHelper. Because
        // forEach is inline, the returns inside it leave verifyPurchase itself: an unknown sku or
        // an item without priceInfo also ends verification of the remaining products.
        if (!enableVerify) return
        purchase.products.forEach { sku ->
            BillingLog.info(TAG, "内购验证", sku)
            var productDetails: BillingItem? = null
            for (commodity in billingItemArray) {
                if (commodity.sku == sku) {
                    productDetails = commodity
                    break
                }
            }
            if (productDetails == null) return
            val productType = productDetails.productType
            // priceInfo is written by ProductDetailsListener, so a purchase handled before prices
            // arrive is not verified.
            val priceInfo = productDetails.priceInfo ?: return
            val orderId = purchase.orderId
            val purchaseToken = purchase.purchaseToken
            val purchaseTime = purchase.purchaseTime
            VerifyHelper.getInstance().verifyPurchase(productType, sku, priceInfo.price, priceInfo.priceAmountMicros, priceInfo.priceCurrencyCode, orderId, purchaseToken, purchaseTime, null)
        }
    }

    /**
     * History records include purchases that are no longer active; each of their products marks
     * the matching item through checkBillingHistory.
     */
    fun queryHistoryPurchase(productType: String, onQueryListener: OnQueryListener<List<PurchaseHistoryRecord>>? = null) {
        // 查询历史购买记录
        BillingLog.info(TAG, "查询历史商品信息", productType)
        mClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build(), PurchaseHistoryListener(productType, onQueryListener))
    }

    private inner class PurchaseHistoryListener(private val productType: String, private val listener: OnQueryListener<List<PurchaseHistoryRecord>>?) :
        PurchaseHistoryResponseListener {
        override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecordList: List<PurchaseHistoryRecord>?) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Rows of this type are first set to not bought, then the records set them back
                // for items found, so the row follows this response alone.
                for (i in billingItemArray.indices) {
                    val item = billingItemArray[i]
                    if (productType == item.productType) {
                        (billingDebugArray[i]?.get(1) as? SimpleInfo)?.value = "否"
                    }
                }
                if (purchaseHistoryRecordList != null) {
                    // A null list leaves the flags unchanged but is still reported as success with
                    // null.
                    if (!purchasedNotifier.value && purchaseHistoryRecordList.isNotEmpty()) {
                        purchasedNotifier.value = true
                    }
                    for (history in purchaseHistoryRecordList) {
                        for (product in history.products) {
                            BillingLog.info(TAG, "查询到历史已失效购买记录", product)
                            checkBillingHistory(product)
                        }
                    }
                }
                listener?.onQueryResponse(Result.success(purchaseHistoryRecordList))
            } else {
                listener?.onQueryResponse(Result.failure(Throwable(billingResult.debugMessage)))
            }
        }
    }

    /**
     * Requests details only for items of this type, using each item's prepared product entry. With
     * no items of the type it returns at once and the listener is not called.
     */
    fun querySkuDetails(productType: String, listener: OnQueryListener<List<ProductDetails>>? = null) {
        // 查询产品详情
        BillingLog.info(TAG, "查询商品价格等信息", productType)
        val queryProductDetailsParamsList = ArrayList<QueryProductDetailsParams.Product>()
        for (i in billingItemArray.indices) {
            val commodity = billingItemArray[i]
            if (productType == commodity.productType) {
                queryProductDetailsParamsList.add(commodity.product)
            }
        }
        if (queryProductDetailsParamsList.isEmpty()) return
        val params = QueryProductDetailsParams.newBuilder().setProductList(queryProductDetailsParamsList).build()
        mClient.queryProductDetailsAsync(params, ProductDetailsListener(listener))
    }

    /**
     * Copies Play's product details onto the matching items: productDetails, priceInfo, the
     * default offerToken and, for subscriptions, the per-offer token and price maps read by
     * launchBillingFlow and isTrialed. Items without returned details keep earlier values. The
     * listener is called once and then dropped.
     */
    private inner class ProductDetailsListener(private var listener: OnQueryListener<List<ProductDetails>>?) : ProductDetailsResponseListener {
        override fun onProductDetailsResponse(
            billingResult: BillingResult,
            productDetails: List<ProductDetails>
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (details in productDetails) {
                    // A one-time product has a single purchase offer; if it is missing, the item
                    // keeps the new details but its price and token stay as before.
                    if ("inapp" == details.productType) {
                        //在Others中查询商品
                        var findCommodity: BillingItem? = null
                        for (item in billingItemArray) {
                            if (item.sku == details.productId) {
                                findCommodity = item
                                break
                            }
                        }
                        if (findCommodity != null) {
                            //将INJAP.Details保存一份
                            findCommodity.productDetails = details
                            // 获取商品的详细信息
                            val skuDetails = details.oneTimePurchaseOfferDetails?.apply {
                                BillingLog.info(TAG, "查询到的可购买商品信息", findCommodity.sku, formattedPrice)
                            } ?: continue
                            findCommodity.priceInfo = ProducePriceInfo(
                                BillingClient.ProductType.INAPP,
                                skuDetails.formattedPrice, skuDetails.priceAmountMicros,
                                skuDetails.priceCurrencyCode
                            )
                            // The default token stored here is what launchBillingFlow uses for
                            // one-time products, which have no offer ids.
                            findCommodity.offerToken = skuDetails.zza()
                        }
                    } else {
                        var findCommodity: BillingItem? = null
                        for (commodity in billingItemArray) {
                            if (commodity.sku == details.productId) {
                                findCommodity = commodity
                                break
                            }
                        }
                        if (findCommodity != null) {
                            //将INJAP.Details保存一份
                            findCommodity.productDetails = details
                            // Every offer of the subscription is visited; a null or empty offer
                            // list leaves price and token unchanged.
                            val offerDetailList = details.subscriptionOfferDetails.takeIf { it?.isNotEmpty() == true }
                            if (offerDetailList != null) { // 只在第一项中查询价格
                                for (offerDetails in offerDetailList) {
                                    val offerToken = offerDetails.offerToken
                                    val pricingPhases = offerDetails.pricingPhases.pricingPhaseList
                                    val offerId = offerDetails.offerId
                                    // An offer without an id is a base plan; its first pricing
                                    // phase becomes the item's price and its token the default. If
                                    // several offers have no id, the last one processed wins.
                                    if (offerId == null) {
                                        // 基础方案：获取第一项价格
                                        if (pricingPhases.isNotEmpty()) {
                                            val pricingPhase = pricingPhases[0] ?: continue
                                            BillingLog.info(TAG, "查询到商品信息", findCommodity.sku, pricingPhase.formattedPrice)
                                            findCommodity.priceInfo = ProducePriceInfo(
                                                BillingClient.ProductType.SUBS, pricingPhase.formattedPrice,
                                                pricingPhase.priceAmountMicros, pricingPhase.priceCurrencyCode)
                                            findCommodity.offerToken = offerToken
                                        }
                                        continue
                                    }
                                    // Named offers go into maps keyed by offer id, created on
                                    // first use; entries are only added or overwritten.
                                    val offsetTokenMap = findCommodity.offsetTokenMap ?: HashMap<String, String>().also {
                                        findCommodity.offsetTokenMap = it
                                    }
                                    offsetTokenMap[offerId] = offerToken
                                    val offerPriceMap = findCommodity.offerPriceMap ?: HashMap<String, ProducePriceInfo>().also {
                                        findCommodity.offerPriceMap = it
                                    }
                                    // Only the first phase of an offer is recorded. Example: an
                                    // offer that is free for its first phase and then paid is
                                    // stored with priceAmountMicros 0, which makes isTrialed
                                    // return false.
                                    if (pricingPhases.isNotEmpty()) {
                                        val pricingPhase = pricingPhases[0] ?: continue
                                        BillingLog.info(TAG, "查询到折扣商品信息", findCommodity.sku, offerId, pricingPhase.formattedPrice)
                                        offerPriceMap[offerId] = ProducePriceInfo(
                                            BillingClient.ProductType.SUBS, pricingPhase.formattedPrice,
                                            pricingPhase.priceAmountMicros, pricingPhase.priceCurrencyCode)
                                    }
                                }
                            }
                        }
                    }
                }
                listener?.onQueryResponse(Result.success(productDetails))
            } else {
                listener?.onQueryResponse(Result.failure(Throwable(billingResult.debugMessage)))
            }
            listener = null
        }

    }

    /**
     * Clears the pending listener only if it is the same object, so an older caller cannot remove
     * a later launch's listener; the pending item stays set.
     */
    fun removeBillingListener(billingListener: OnBillingListener) {
        // 删除回调
        if (billingListener == mBillingListener) {
            mBillingListener = null
        }
    }

    /**
     * Full refresh without a billing listener; while the client is connecting or not ready,
     * nothing is requested and nothing is retried.
     */
    fun updateSkuInfo() {
        if (!isConnecting && mClient.isReady) {
            if (existInapps) {
                queryBilling(BillingClient.ProductType.INAPP, null)
                queryHistoryPurchase(BillingClient.ProductType.INAPP)
                querySkuDetails(BillingClient.ProductType.INAPP)
            }
            if (existSubs) {
                queryBilling(BillingClient.ProductType.SUBS,  null)
                queryHistoryPurchase(BillingClient.ProductType.SUBS)
                querySkuDetails(BillingClient.ProductType.SUBS)
            }
        }
    }

    /**
     * Debug reset: consumes each purchased in-app purchase of a registered item, whatever its
     * consume flag, and clears six stored flags, leaving the subscribing flag as is. The flags are
     * cleared as soon as the consume requests are sent, not when they finish, and consume results
     * are not inspected.
     */
    fun consumeBilling() {
        //重置所有状态
        mClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult, purchaseList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                purchaseList.forEach { purchase ->
                    for (sku in purchase.products) {
                        val billingEnum: BillingItem? = billingItemArray.firstOrNull { it.sku == sku }
                        if (billingEnum != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            if (billingEnum.inappOrSub) {
                                //可以被消耗的商品
                                val consume = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken).build()
                                mClient.consumeAsync(consume) { _, _ ->
                                }
                                // Ends the product loop after the first consumed product, since
                                // the purchase token consumes the whole purchase.
                                break
                            }
                        }
                    }
                }
                // Reached only when the query succeeded; a failed query changes no flags.
                vipNotifier.value = false
                noAdNotifier.value = false
                inappedNotifier.value = false
                giftedNotifier.value = false
                subscribedNotifier.value = false
                purchasedNotifier.value = false
            }
        }
    }
}
