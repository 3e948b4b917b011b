/*
 * Wraps Google Play Billing for a fixed array of BillingItem products, keeps purchase flags in
 * notifiers shared through the companion, and mirrors each item's state into a debug panel.
 * Building an instance, normally through initialize, creates the debug rows and the BillingClient
 * and starts the connection. A successful setup queries owned purchases, purchase history and
 * product details for each product type present. launchPurchase stores the pending item and
 * listener, which onPurchasesUpdated uses and then clears. Every purchase result goes through
 * handlePurchaseList, which consumes, acknowledges or grants each item, raises flags through
 * markPurchasedSku and starts server verification when it is enabled.
 */
package com.ixtafen.billing

import android.app.Activity
import android.content.Context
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
import com.ixtafen.debugger.item.BoolValueInfo
import com.ixtafen.debugger.item.Group
import com.ixtafen.debugger.item.SimpleInfo
import com.ixtafen.event.EwEventSDK
import com.ixtafen.notifier.SingleListener
import com.ixtafen.sp_state_notifier.SpValueNotifier
import com.ixtafen.util.ConfigReader
import com.ixtafen.util.MainHandler
import com.yifants.sdk.purchase.GIAPConfig
import com.yifants.sdk.purchase.GooglePurchase
import com.yifants.sdk.purchase.VerifyHelper
import com.ixtafen.debugger.DebuggerDataManager
import java.text.DecimalFormat
import java.text.NumberFormat

/** Google Play Billing管理类 */
class BillingManager(
    private val context: Context,
    billingItemArray: Array<BillingItem>,
    /** 是否开启验证 */
    private val verifyEnabled: Boolean,
    /** 连接成功后查询已购商品时使用的回调 */
    listener: OnBillingListener?,
    /** 验证完成回调 */
    private val callback: VerifyCallback?,
) {

    /**
     * The companion holds the single instance and the notifiers shared by every instance, so isVip
     * and isSubscribed can be answered even before an instance exists.
     */
    companion object {

        /**
         * 单例内购管理对象
         */
        private var sharedInstance: BillingManager? = null

        /**
         * 是否为订阅用户
         */
        val subscribeUserState: SpValueNotifier<Boolean> = SpValueNotifier("isSubscribeUser", false)

        /**
         * 是否有 inapped 的商品状态
         */
        private val inappState: SpValueNotifier<Boolean> = SpValueNotifier("isInapped", false)

        /**
         * 是否去广告的商品状态
         */
        val noAdState: SpValueNotifier<Boolean> = SpValueNotifier("isNoAd", false)

        /**
         * 是否购买了不可消耗商品
         */
        private val vipState: SpValueNotifier<Boolean> = SpValueNotifier("isVip", false)

        /**
         * 是否赠送的商品状态
         */
        private val giftedState: SpValueNotifier<Boolean> = SpValueNotifier("isGifted", false)

        /**
         * 是否有 subscribed 的商品状态
         */
        private val subscribedState: SpValueNotifier<Boolean> =
            SpValueNotifier("isSubscribed", false)

        /**
         * 是否至少有一笔购买记录
         */
        val purchasedState: SpValueNotifier<Boolean> = SpValueNotifier("isPurchased", false)

        /**
         * Global fallback: grantNonConsumable and grantSubscription notify this notifier's
         * listener when no per-call listener is given.
         */
        private val notifier: SingleListener<OnBillingListener> = SingleListener()

        /**
         * 初始化
         */
        @JvmStatic
        fun initialize(
            context: Context,
            billingSkuArray: Array<BillingItem>,
            verifyEnabled: Boolean,
            listener: OnBillingListener?,
            callback: VerifyCallback?,
        ) {
            // The config value is trimmed and compared ignoring case, so " TRUE " gives true and
            // "false" gives false, while a missing or different value gives null, which means no
            // override.
            val override = ConfigReader.getString(context, "gproperty.billing")
                ?.trim()
                .run {
                    when {
                        "true".equals(this, true) -> true
                        "false".equals(this, true) -> false
                        else -> null
                    }
                }
            // Stored in the companion, so it outlives any single instance, and a later initialize
            // call replaces it.
            subscribeOverride = override
            // Building the manager starts the billing connection at once, and the new manager
            // replaces any earlier shared instance.
            this.setInstance(BillingManager(
                context,
                billingSkuArray,
                verifyEnabled,
                listener,
                callback
            ))
        }

        /**
         * 单例内购管理对象
         */
        val instance: BillingManager?
            get() = sharedInstance

        /**
         * 配置文件中的强制订阅覆写值
         */
        private var subscribeOverride: Boolean? = null

        /**
         * 全局vip标记
         */
        @JvmStatic
        val isVip: Boolean
            get() {
                // With the debug master switch on, the vip switch alone decides. Otherwise the
                // config override wins over the stored no-ad flag. Example: with override null and
                // noAdState true the result is true, and with override false it is false even when
                // noAdState is true.
                return if (instance?.forceSwitch?.value == true) {
                    instance?.vipSwitch?.value == true
                } else {
                    subscribeOverride ?: noAdState.value
                }
            }

        /**
         * 全局订阅标记
         */
        @JvmStatic
        val isSubscribed: Boolean
            get() {
                // Same order as isVip: the master switch and then the sub switch, else the
                // override, else the stored subscriber flag that grantSubscription sets and
                // handlePurchaseList clears.
                return if (instance?.forceSwitch?.value == true) {
                    instance?.subSwitch?.value == true
                } else {
                    subscribeOverride ?: subscribeUserState.value
                }
            }

        /**
         * 单例内购管理对象
         */
        fun setInstance(param: BillingManager) {
            // Plain replacement: initialize uses it, and a caller can also install an instance it
            // built directly.
            sharedInstance = param
        }

    }

    /**
     * 所有商品
     */
    private val items: Array<BillingItem> = billingItemArray

    /**
     * 当前内购回调
     */
    private var billingListener: OnBillingListener? = null

    /**
     * 待处理的商品
     */
    private var pendingItem: BillingItem? = null

    /**
     * 是否包含订阅商品
     */
    private var hasSubsItems = false

    /**
     * 是否包含内购
     */
    private var hasInappItems = false

    /**
     * 已拥有的商品集合
     */
    private val purchasedItems: MutableSet<BillingItem> = HashSet()

    /**
     * debug group
     */
    private val debugGroup: Group? = run {
        // Registers a fresh group under the key and reads it back. If DebuggerDataManager returns
        // nothing for the key, debugGroup is null and every later debug row is skipped.
        DebuggerDataManager.set("GP_billing", Group("GP内购:7.0.1"))
        DebuggerDataManager.get("GP_billing")?.apply {
            // Log toggle row: LogSwitchAction copies its value into BillingLog.logEnable.
            add(BoolValueInfo("内购日志", false, "billingLog", onValueChange = LogSwitchAction()))
        }
    }

    /**
     * 是否强制转换标记
     */
    private val forceSwitch: BoolValueInfo =
        BoolValueInfo("强制修改内购(总)", false, "gp_billing_switch", ForcedSwitchHint()).also {
            // Added to the panel only when the debug group exists. The switch object itself is
            // always created, because isVip and isSubscribed read it.
            debugGroup?.add(it)
        }

    /**
     * 订阅标记
     */
    private val subSwitch: BoolValueInfo =
        BoolValueInfo("订阅", false, "gp_billing_sub_switch", SubscribeSwitchHint()) { context: Context?, value: Boolean, _: Boolean ->
            if (!forceSwitch.value) {
                // While the master switch is off, the change is refused: a dialog explains why,
                // and the lambda answers with the inverse of the requested value.
                if (context != null) {
                    AlertDialog.Builder(context)
                        .setMessage("需先开启\"强制修改内购(总)\"方可启用")
                        .show()
                }
                !value
            } else {
                // With the master switch on, the requested value is accepted and confirmed with a
                // toast.
                if (context != null) {
                    Toast.makeText(context, "已修改为" + (if (value) "" else "非") + "订阅状态", Toast.LENGTH_SHORT).show()
                }
                value
            }
        }.also {
            debugGroup?.add(it)
        }

    /**
     * VIP标记
     */
    private val vipSwitch: BoolValueInfo =
        BoolValueInfo("vip", false, "gp_billing_vip_switch", VipSwitchHint()) { context: Context?, value: Boolean, _: Boolean ->
            if (!forceSwitch.value) {
                // Same rule as the subscription switch: the vip switch only takes effect while the
                // master switch is on.
                if (context != null) {
                    AlertDialog.Builder(context)
                        .setMessage("需先开启\"强制修改内购(总)\"方可启用")
                        .show()
                }
                !value
            } else {
                if (context != null) {
                    Toast.makeText(context, "已修改为" + (if (value) "" else "非") + "vip内购状态", Toast.LENGTH_SHORT).show()
                }
                value
            }
        }.also {
            debugGroup?.add(it)
        }

    /**
     * 每个商品的调试面板
     */
    private val itemInfos: Array<Group?> = Array(items.size) { i ->
        debugGroup?.let { group ->
            Group(items[i].sku).also { group.add(it) }
        }
    }

    /**
     * 购买状态及验证结果监听
     */
    private val purchaseListener: PurchaseListenerImpl = PurchaseListenerImpl()

    /**
     * 日志TAG
     */
    private val tag = "GoogleBilling"

    /**
     * This init block fills the per-item panels. It must stay below forceSwitch, itemInfos and
     * purchaseListener, because Kotlin runs property initializers and init blocks in declaration
     * order.
     */
    init {
        if (verifyEnabled) {
            // Verification reads the master switch to set the verifier's debug mode and registers
            // purchaseListener to receive verify results.
            GIAPConfig.setDebugAble(forceSwitch.value)
            GIAPConfig.setMaxVerifyTime(12)
            VerifyHelper.getInstance().init(context)
            VerifyHelper.getInstance().setOnVerifyPurchaseListener(purchaseListener)
        }
        // Panel prices use two decimals followed by a literal dollar sign, so 1.5 becomes "1.50$".
        val format: NumberFormat = DecimalFormat("0.00$")
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "初始化")
        }
        for (i in items.indices) {
            val item = items[i]
            // inappOrSub true marks a one-time product and false marks a subscription. These two
            // flags decide which product types are queried once the connection is set up.
            if (item.inappOrSub) {
                hasInappItems = true
            } else {
                hasSubsItems = true
            }
            // Items get no panel when the debug group is missing, but the type flags above are
            // still set.
            val info = itemInfos[i] ?: continue
            // Row order matters: index 0 is the ownership row and index 1 the purchased-before
            // row. handlePurchaseList, markPurchasedSku, queryInappPurchases and the history
            // listener all address these rows by position.
            if (item.inappOrSub) {
                // Tapping the ownership row of an in-app item consumes its current purchase
                // through queryInappPurchases.
                info.add(SimpleInfo("内购状态", "待查询", onClick = { ctx: Context ->
                    queryInappPurchases(ctx, item)
                }))
                info.add(SimpleInfo("购买过", "待查询"))
                info.add(SimpleInfo("默认价格", format.format(item.price)))
                info.add(SimpleInfo("是否可消耗", if (item.consume) "是" else "否"))
                val builder = StringBuilder()
                if (item.isGift) {
                    builder.append("一次性礼包，")
                }
                if (item.isNoAd) {
                    builder.append("附带无广告")
                }
                // The notes are shown only when at least one applies, so a gift that also removes
                // ads shows both phrases in one row.
                if (builder.isNotEmpty()) {
                    info.add(SimpleInfo("其他", builder.toString()))
                }
                if (BillingLog.i != null) {
                    BillingLog.debug(tag, "内购商品", item.sku,
                        if (item.consume) "可消耗" else "不可消耗",
                        builder.toString()
                    )
                }
            } else {
                info.add(SimpleInfo("订阅状态", "待查询"))
                info.add(SimpleInfo("购买过", "待查询"))
                info.add(SimpleInfo("默认价格", format.format(item.price)))
                info.add(SimpleInfo("可试用", if (item.isTrial) "是" else "否"))
                if (BillingLog.i != null) {
                    BillingLog.debug(tag, "订阅商品", item.sku, item.sku,
                        if (item.isTrial) "可试用" else "不可试用"
                    )
                }
            }
        }
    }

    /**
     * 内购客户端
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .enablePendingPurchases()
        .setListener(purchaseListener)
        .build()

    /**
     * 服务连接中
     */
    private var connecting = true

    /**
     * The connection starts only after billingClient exists. connecting begins true, either
     * callback clears it, and until then launchPurchase refuses to start a purchase.
     */
    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                if (BillingLog.i != null) {
                    BillingLog.error(tag, "连接服务失败")
                }
                connecting = false
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                connecting = false
                // A successful setup runs three independent async queries for each product type
                // present. The constructor's listener only receives owned-purchase results; the
                // other two queries update items, flags and panel rows.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (BillingLog.i != null) {
                        BillingLog.debug(tag, "连接服务成功")
                    }
                    if (hasInappItems) {
                        queryOwnedPurchases(BillingClient.ProductType.INAPP, listener)
                        queryPurchaseHistory(BillingClient.ProductType.INAPP)
                        queryProductDetails(BillingClient.ProductType.INAPP)
                    }
                    if (hasSubsItems) {
                        queryOwnedPurchases(BillingClient.ProductType.SUBS, listener)
                        queryPurchaseHistory(BillingClient.ProductType.SUBS)
                        queryProductDetails(BillingClient.ProductType.SUBS)
                    }
                } else if (BillingLog.i != null) {
                    BillingLog.error(tag, "连接服务失败", billingResult.responseCode)
                }
            }
        })
    }

    /*-----inner class-----*/
    private inner class PurchaseListenerImpl :
        PurchasesUpdatedListener,
        ConsumeResponseListener,
        AcknowledgePurchaseResponseListener,
        VerifyHelper.VerifyPurchaseListener {

        /*-----PurchasesUpdatedListener-----*/
        /**
         * 购买状态进行回调（此方法为主动购买调用）
         */
        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            list: List<Purchase>?,
        ) {
            val code = billingResult.responseCode
            if (code != BillingClient.BillingResponseCode.OK) {
                // A cancel logs pay_cancel with the pending item's type, sku and default price,
                // reports a buy failure and drops the pending purchase.
                if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                    pendingItem?.let { item ->
                        EwEventSDK.getEventPlatform().logEvent(context, "pay_cancel", mapOf(
                            "item_type" to item.productType,
                            "item_id" to item.sku,
                            "price_set" to item.price,
                        ))
                    }
                    if (BillingLog.i != null) {
                        BillingLog.error(tag, "内购失败回调", "Purchase fails", billingListener)
                    }
                    billingListener?.onBillingMessage(R.string.billing_msg_error_buy_fail)
                    pendingItem = null
                    billingListener = null
                    return
                }
                // Any other failure except ITEM_ALREADY_OWNED clears the pending state silently,
                // without a message to the listener.
                if (code != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    pendingItem = null
                    billingListener = null
                    return
                }
            }
            // 已拥有时不限定商品和回调
            val item: BillingItem?
            val listener: OnBillingListener?
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only a plain OK is tied to the purchase started by launchPurchase.
                // ITEM_ALREADY_OWNED handles every returned purchase with no listener, so grants
                // fall back to the shared notifier and consumables are not consumed.
                item = pendingItem
                listener = billingListener
            } else {
                item = null
                listener = null
            }
            if (list != null && list.isNotEmpty()) {
                // Example: pending sku "a" with purchases for "a" and "b" handles only "a". If
                // nothing matches, the empty filtered list makes handlePurchaseList do nothing.
                val purchases = if (item != null) {
                    list.filter { it.products.contains(item.sku) }
                } else {
                    list
                }
                handlePurchaseList(purchases, onlyitem = item, listener = listener)
            } else {
                // A null or empty purchase list reports a buy failure to the listener still stored
                // from launchPurchase.
                if (BillingLog.i != null) {
                    BillingLog.error(tag, "内购失败回调", "Purchase fails", billingListener)
                }
                billingListener?.onBillingMessage(R.string.billing_msg_error_buy_fail)
            }
            // Cleared on every path that reaches here, so the next launchPurchase starts fresh.
            pendingItem = null
            billingListener = null
        }

        /*-----AcknowledgePurchaseResponseListener-----*/
        override fun onAcknowledgePurchaseResponse(
            billingResult: BillingResult,
        ) {
            billingResult.responseCode
        }

        /**
         * Verification errors are only logged, and no callback is told.
         */
        override fun onVerifyError(request: Int, purchase: GooglePurchase?) {
            if (BillingLog.i != null) {
                BillingLog.error(tag, "内购验证错误", request, purchase?.toString())
            }
        }

        override fun onVerifyFinish(purchase: GooglePurchase?) {
            if (callback != null) {
                // A verified purchase is matched back to an item by product id. When a callback is
                // present, an unknown id returns early and also skips the log below.
                val item = items.find {
                    it.sku == purchase?.productId
                } ?: return
                callback.onVerified(item)
            }
            if (BillingLog.i != null) {
                BillingLog.debug(tag, "内购验证完成", purchase?.toString())
            }
        }

        /*-----ConsumeResponseListener-----*/
        override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        }

    }
/*-----PurchaseListenerImpl-----*/


    /**
     * 非可消耗商品确认回调
     */
    private inner class AcknowledgeNonConsumableListener(
        private val purchase: Purchase,
        private val item: BillingItem,
        private val listener: OnBillingListener?,
    ) : AcknowledgePurchaseResponseListener {
        /**
         * 非消耗类，广播并进行验证
         */
        override fun onAcknowledgePurchaseResponse(p0: BillingResult) {
            // Only a successful acknowledgment grants the item and starts verification. A failed
            // one is dropped without any listener call.
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                grantNonConsumable(item, listener)
                verifyPurchase2(purchase)
            }
        }
    }

    /**
     * 订阅商品确认回调
     */
    private inner class AcknowledgeSubscriptionListener(
        private val purchase: Purchase,
        private val item: BillingItem,
        private val listener: OnBillingListener?,
    ) : AcknowledgePurchaseResponseListener {
        /**
         * Same pattern for subscriptions: the grant, and any onSubscribe call, waits for a
         * successful acknowledgment.
         */
        override fun onAcknowledgePurchaseResponse(p0: BillingResult) {
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                grantSubscription(item, listener)
                verifyPurchase2(purchase)
            }
        }
    }

    /**
     * 历史购买查询回调
     */
    private inner class PurchaseHistoryListener(
        private val productType: String,
        private val callback: PurchaseStateCallback?,
    ) : PurchaseHistoryResponseListener {
        /**
         * 解析历史购买记录
         */
        override fun onPurchaseHistoryResponse(
            billingResult: BillingResult,
            list: List<PurchaseHistoryRecord>?,
        ) {
            // Row 1 of every item of this type is first reset to no, so only products still
            // present in the history end up marked yes.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // 先将该类别的商品全部标为未购买过
                for (i in items.indices) {
                    val item = items[i]
                    if (productType == item.productType) {
                        (itemInfos[i]?.get(1) as? SimpleInfo)?.value = "否"
                    }
                }
                if (list != null) {
                    // Any history record at all sets the shared purchased flag, and this listener
                    // never clears it.
                    if (!purchasedState.value && list.isNotEmpty()) {
                        purchasedState.value = true
                    }
                    for (record in list) {
                        for (sku in record.products) {
                            if (BillingLog.i != null) {
                                BillingLog.debug(tag, "查询到历史已失效购买记录", sku)
                            }
                            // Each product of each record goes through markPurchasedSku, so
                            // expired purchases also raise the in-app, gift, no-ad, vip or
                            // subscribed flags.
                            markPurchasedSku(sku)
                        }
                    }
                }
                // The callback gets the raw record list, which may be null even on success, or a
                // failure that wraps the debug message.
                callback?.onResult(Result.success(list))
            } else {
                callback?.onResult(Result.failure(Throwable(
                    billingResult.debugMessage
                )))
            }
        }
    }

    /**
     * 消耗商品确认回调
     */
    private inner class ConsumeListener(
        private val purchase: Purchase,
        private val item: BillingItem,
        private val billingListener: OnBillingListener,
    ) : ConsumeResponseListener {
        /**
         * Only an OK result calls onConsumeConfirm and starts verification. The purchase token
         * argument is not read.
         */
        override fun onConsumeResponse(p0: BillingResult, p1: String) {
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                if (BillingLog.i != null) {
                    BillingLog.debug(
                        tag, "可消耗商品已确认(回调)", "onConsumeConfirm",
                        billingListener
                    )
                }
                billingListener.onConsumeConfirm(item)
                verifyPurchase2(purchase)
            }
        }
    }

    /**
     * 商品信息请求回调
     */
    private inner class ProductDetailsListener(
        private var callback: PurchaseStateCallback?,
    ) : ProductDetailsResponseListener {
        /**
         * 商品信息查询成功后对商品信息进行赋值
         */
        override fun onProductDetailsResponse(
            p0: BillingResult,
            p1: MutableList<ProductDetails>,
        ) {
            // Each returned product is matched to an item by id, and unknown ids are skipped.
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                for (details in p1) {
                    // One-time products take their price and offer token from the single one-time
                    // offer. A product without that offer keeps its details but gets no price or
                    // token.
                    if (BillingClient.ProductType.INAPP == details.productType) {
                        val item = items.find { it.sku == details.productId }
                        if (item != null) {
                            item.productDetails = details
                            val offerDetails = details.oneTimePurchaseOfferDetails
                            if (offerDetails != null) {
                                if (BillingLog.i != null) {
                                    BillingLog.debug(tag, "查询到的可购买商品信息",
                                        item.sku, offerDetails.formattedPrice
                                    )
                                }
                                item.priceInfo = ProducePriceInfo(
                                    BillingClient.ProductType.INAPP,
                                    offerDetails.formattedPrice,
                                    offerDetails.priceAmountMicros,
                                    offerDetails.priceCurrencyCode,
                                )
                                item.offerToken = offerDetails.offerToken
                            }
                        }
                        continue
                    }
                    // For a subscription, every offer is scanned. The base plan, which has no
                    // offer id, sets the default price and token; launchPurchase uses these when
                    // it gets no known offer id.
                    val item = items.find { it.sku == details.productId } ?: continue
                    item.productDetails = details
                    val offers = details.subscriptionOfferDetails
                    if (offers == null || offers.isEmpty()) {
                        continue
                    }
                    for (offerDetails in offers) {
                        val offerToken = offerDetails.offerToken
                        val pricingPhaseList = offerDetails.pricingPhases.pricingPhaseList
                        val offerId = offerDetails.offerId
                        if (offerId == null) {
                            // 基础方案
                            pricingPhaseList.firstOrNull()?.let { pricingPhase ->
                                if (BillingLog.i != null) {
                                    BillingLog.debug(tag, "查询到商品信息",
                                        item.sku, pricingPhase.formattedPrice
                                    )
                                }
                                item.priceInfo = ProducePriceInfo(
                                    BillingClient.ProductType.SUBS,
                                    pricingPhase.formattedPrice,
                                    pricingPhase.priceAmountMicros,
                                    pricingPhase.priceCurrencyCode,
                                )
                                item.offerToken = offerToken
                            }
                            continue
                        }
                        // 折扣方案
                        val offerIds = item.offsetTokenMap ?: HashMap<String, String>().also {
                            item.offsetTokenMap = it
                        }
                        offerIds[offerId] = offerToken
                        val offerPrices = item.offerPriceMap ?: HashMap<String, ProducePriceInfo>().also {
                            item.offerPriceMap = it
                        }
                        pricingPhaseList.firstOrNull()?.let { pricingPhase ->
                            if (BillingLog.i != null) {
                                BillingLog.debug(tag, "查询到折扣商品信息",
                                    item.sku, offerId, pricingPhase.formattedPrice
                                )
                            }
                            offerPrices[offerId] = ProducePriceInfo(
                                BillingClient.ProductType.SUBS,
                                pricingPhase.formattedPrice,
                                pricingPhase.priceAmountMicros,
                                pricingPhase.priceCurrencyCode,
                            )
                        }
                    }
                }
                // The callback gets the raw details list on success, or the debug message wrapped
                // as a failure.
                callback?.onResult(Result.success(p1))
            } else {
                callback?.onResult(Result.failure(Throwable(p0.debugMessage)))
            }
            // The callback is dropped after one answer, so it fires at most once per listener
            // object.
            callback = null
        }
    }

    /**
     * 消耗所有已购买的内购商品，并重置购买状态
     */
    fun queryOwnedInapp() {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        billingClient.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in purchases) {
                    for (productId in purchase.products) {
                        val item = items.find { it.sku == productId }
                        // Only PURCHASED in-app purchases of known one-time items qualify; pending
                        // purchases and unknown products are skipped.
                        if (item != null
                            && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                            && item.inappOrSub
                        ) {
                            val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            // The consume result is not read, so neither the panel nor any
                            // listener hears about it.
                            billingClient.consumeAsync(consumeParams) { _, _ -> }
                            // The break sends one consume request per purchase even if the
                            // purchase lists several matching products.
                            break
                        }
                    }
                }
                // These flags are cleared right after the consume requests are sent, not when they
                // finish, and only when the query itself succeeded. subscribeUserState is left
                // unchanged.
                vipState.value = false
                noAdState.value = false
                inappState.value = false
                giftedState.value = false
                subscribedState.value = false
                purchasedState.value = false
            }
        }
    }

    fun getItems(): Array<BillingItem> {
        // Returns the live array, so later changes to its items are seen by this manager.
        return items
    }

    /**
     * 发起内购或订阅
     *
     * @param activity 传入当前activity对象
     * @param commodity 传入要购买的items商品
     * @param offerId 订阅折扣id
     * @param listener 内购回调
     * @return 内购是否触发成功，触发失败的原因，请查看log日志
     */
    fun launchPurchase(
        activity: Activity,
        commodity: BillingItem,
        offerId: String?,
        listener: OnBillingListener?,
    ): Boolean {
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "发起内购",
                commodity.sku,
                "订阅折扣id[${offerId}]"
            )
        }
        // Every attempt logs pay_start, and each failed path below logs pay_error with the same
        // type, sku and default price.
        val state = mapOf(
            "item_type" to commodity.productType,
            "item_id" to commodity.sku,
            "price_set" to commodity.price,
        )
        EwEventSDK.getEventPlatform().logEvent(activity, "pay_start", state)

        // While the first connection is still pending, the attempt fails at once with a try-soon
        // message.
        if (connecting) {
            if (BillingLog.i != null) {
                BillingLog.error(tag, "发起内购", "服务连接中")
            }
            EwEventSDK.getEventPlatform().logEvent(activity, "pay_error", state)

            if (BillingLog.i != null) {
                BillingLog.error(
                    tag, "内购失败回调", "Please try after a while.",
                    listener
                )
            }
            listener?.onBillingMessage(R.string.billing_msg_error_try_soon)
            return false
        }
        // When the client is not ready, one reconnect is started and this attempt still fails. The
        // reconnect only refreshes product details, not owned purchases, and it sets connecting to
        // false on either outcome.
        if (!billingClient.isReady) {
            if (BillingLog.i != null) {
                BillingLog.error(tag, "发起内购", "服务未连接(重试中...)")
            }
            // 未连接时重试连接一次
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    if (BillingLog.i != null) {
                        BillingLog.error(tag, "发起内购", "连接服务失败")
                    }
                    connecting = false
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (BillingLog.i != null) {
                            BillingLog.debug(tag, "发起内购", "连接服务成功")
                        }
                        if (hasInappItems) {
                            queryProductDetails(BillingClient.ProductType.INAPP)
                        }
                        if (hasSubsItems) {
                            queryProductDetails(BillingClient.ProductType.SUBS)
                        }
                    } else if (BillingLog.i != null) {
                        BillingLog.error(tag, "发起内购",
                            "连接服务失败",
                            billingResult.responseCode
                        )
                    }
                    connecting = false
                }
            })
            EwEventSDK.getEventPlatform().logEvent(activity, "pay_error", state)
            if (BillingLog.i != null) {
                BillingLog.error(
                    tag, "内购失败回调", "Unable to connect to Google Play",
                    listener
                )
            }
            listener?.onBillingMessage(R.string.billing_msg_error_play_store_not_installed)
            return false
        }
        // The item is looked up by identity or by sku, so a copy with the same sku resolves to the
        // managed item that holds the queried details.
        val item = items.find {
            it == commodity || it.sku == commodity.sku
        }
        val productDetails = item?.productDetails
        // A known offer id selects its discount token; otherwise the base token is used. Example:
        // offerId "intro" missing from offsetTokenMap falls back to item.offerToken. A null token,
        // as before any successful details query, makes the attempt fail.
        val offerToken = (if (offerId != null) {
            item?.offsetTokenMap?.get(offerId)?.also {
                if (BillingLog.i != null) {
                    BillingLog.debug(tag, "使用[${commodity.sku}]订阅折扣id[${offerId}]->[${it}]")
                }
            }
        } else {
            null
        }) ?: item?.offerToken
        // Token, details and item must all exist, and subscriptions also need the device to report
        // the subscription feature.
        if (offerToken != null && productDetails != null && item != null
            && (item.inappOrSub || billingClient.isFeatureSupported(
                BillingClient.FeatureType.SUBSCRIPTIONS
            ).responseCode == BillingClient.BillingResponseCode.OK)
        ) {
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
            val params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(
                    productParams,
                ))
                .build()

            /** 发起购买 */
            val responseCode = billingClient.launchBillingFlow(activity, params).responseCode

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                if (BillingLog.i != null) {
                    BillingLog.debug(tag, "发起内购", "成功")
                }
                // Stored only after Play accepts the launch, so onPurchasesUpdated can tie the
                // result to this item and listener.
                billingListener = listener
                pendingItem = item
                return true
            }
            // An already owned product is handled at once. Owned purchases of the same type that
            // contain this sku go through handlePurchaseList for this listener, and the call still
            // reports success.
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // 直接走查询已购流程，并将结果进行广播和验证
                if (BillingLog.i != null) {
                    BillingLog.debug(tag, "发起内购", "成功(已拥有)")
                }
                billingListener = listener
                pendingItem = item
                val queryParams = QueryPurchasesParams.newBuilder()
                    .setProductType(productDetails.productType)
                    .build()
                billingClient.queryPurchasesAsync(queryParams) { result, purchases ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        val owned = purchases.filter { it.products.contains(item.sku) }
                        if (owned.isNotEmpty()) {
                            handlePurchaseList(owned, onlyitem = item, listener = listener)
                        }
                    }
                }
                return true
            }
            if (BillingLog.i != null) {
                BillingLog.error(tag, "发起内购", "失败", responseCode)
            }
        } else if (BillingLog.i != null) {
            // The subscription support code is read again only to explain the failure in the log.
            val supportCode = billingClient.isFeatureSupported(
                BillingClient.FeatureType.SUBSCRIPTIONS
            ).responseCode
            BillingLog.error(tag, "发起内购", "失败",
                "offerToken[$offerToken]",
                "productDetails[${productDetails?.name}]",
                "订阅支持[${if (supportCode == BillingClient.BillingResponseCode.OK) "支持" else "不支持$supportCode"}]",
            )
        }
        // Launch codes other than OK and ITEM_ALREADY_OWNED, and a missing token, details or item,
        // all end here with a failure message and false.
        EwEventSDK.getEventPlatform().logEvent(activity, "pay_error", state)
        if (BillingLog.i != null) {
            BillingLog.error(
                tag, "内购失败回调", "Failed to initiate payment",
                listener
            )
        }
        listener?.onBillingMessage(R.string.billing_msg_error_fail_init_buy)
        return false
    }

    /**
     * 查询当前已购买的内购信息
     *
     * @param productType 查询商品内购类别，内购可传BillingClient.ProductType.INAPP,订阅可传BillingClient.ProductType.SUBS
     * @param listener 内购回调
     * @param callback 查询结果回调
     */
    fun queryOwnedPurchases(
        productType: String,
        listener: OnBillingListener?,
        callback: PurchaseStateCallback? = null,
    ) {
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "查询当前已购买的内购信息", productType)
        }
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()
        billingClient.queryPurchasesAsync(params) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Any type other than INAPP counts as a subscription query, which lets
                // handlePurchaseList mark users as no longer subscribed. No item is targeted, so
                // every owned purchase is processed.
                val isInapp = productType == BillingClient.ProductType.INAPP
                handlePurchaseList(list, !isInapp, isInapp, null, listener)
                callback?.onResult(Result.success(list))
            } else {
                callback?.onResult(Result.failure(Throwable(result.debugMessage)))
            }
        }
    }

    /**
     * 通过queryPurchaseHistoryAsync()来查询历史购买信息，可以获取到已经失效的购买记录
     *
     * @param productType 查询商品内购类别，内购可传BillingClient.ProductType.INAPP,订阅可传BillingClient.ProductType.SUBS
     * @param callback 查询结果回调
     */
    fun queryPurchaseHistory(productType: String, callback: PurchaseStateCallback? = null) {
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "查询历史商品信息", productType)
        }
        val params: QueryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(productType)
            .build()
        // PurchaseHistoryListener resets and then re-marks the purchased-before rows for this
        // type.
        billingClient.queryPurchaseHistoryAsync(
            params,
            PurchaseHistoryListener(productType, callback),
        )
    }

    /**
     * 查询商品价格等信息,并对商品信息进行赋值
     */
    fun queryProductDetails(
        productType: String,
        callback: PurchaseStateCallback? = null,
    ) {
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "查询商品价格等信息", productType)
        }
        // Only items of the requested type are sent, and item.product supplies each request entry.
        val iiList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        for (item in items) {
            if (productType != item.productType) {
                continue
            }
            iiList.add(item.product)
        }
        // With no matching items the query is skipped and the callback is never invoked.
        if (iiList.isEmpty()) {
            return
        }
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(iiList)
            .build()
        billingClient.queryProductDetailsAsync(
            params,
            ProductDetailsListener(callback),
        )
    }

    /**
     * 进行商品单独的验证
     */
    private fun verifyPurchase2(purchase: Purchase) {
        // Does nothing unless verification was enabled at construction.
        if (!verifyEnabled) {
            return
        }
        for (itemId in purchase.products) {
            if (BillingLog.i != null) {
                BillingLog.debug(tag, "内购验证", itemId)
            }
            // An unknown product, or one without priceInfo, returns from the method and ends
            // verification for the remaining products of this purchase.
            val item = items.find {
                it.sku == itemId
            } ?: return
            val type = item.productType
            // priceInfo exists only after a successful product details query.
            val priceInfo = item.priceInfo ?: return
            VerifyHelper.getInstance().verifyPurchase(
                type,
                itemId,
                priceInfo.price,
                priceInfo.priceAmountMicros,
                priceInfo.priceCurrencyCode,
                purchase.orderId,
                purchase.purchaseToken,
                purchase.purchaseTime,
                null,
            )
        }
    }

    /**
     * 将Sku对应的商品设置为已经拥有并刷新模块显示
     **/
    private fun markPurchasedSku(itemId: String) {
        val item = items.find {
            it.sku == itemId
        }

        // Unknown product ids are ignored.
        if (item == null) {
            return
        }
        item.isPurchased = true
        // The set ignores repeats, so marking the same item twice keeps one entry.
        purchasedItems.add(item)
        (itemInfos[items.indexOf(item)]?.get(1) as? SimpleInfo)?.value = "是"
        // This method only raises flags, never clears them. In-app flags follow the item's gift,
        // no-ad and consume settings. Example: a non-consumable no-ad item raises inapp, noAd and
        // vip.
        if (item.inappOrSub) {
            inappState.value = true
            if (item.isGift) {
                giftedState.value = true
            }
            if (item.isNoAd) {
                noAdState.value = true
            }
            if (!item.consume) {
                vipState.value = true
            }
        } else {
            subscribedState.value = true
        }
    }

    /**
     * 查询该内购商品的购买记录，已购买则消耗掉
     */
    private fun queryInappPurchases(context: Context, item: BillingItem) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // Finds the first PURCHASED purchase that contains this in-app item's sku, consumes it and
        // stops. Later purchases and pending ones are left alone.
        billingClient.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in purchases) {
                    if (!purchase.products.contains(item.sku)) {
                        continue
                    }
                    val owned = items.find { it.sku == item.sku }
                    if (owned != null
                        && purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                        && owned.inappOrSub
                    ) {
                        val consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        // Once the consume call answers, whatever its response code, the panel
                        // shows not owned but purchased before, and a toast is posted to the main
                        // thread.
                        billingClient.consumeAsync(consumeParams) { _, _ ->
                            val info = itemInfos[items.indexOf(item)] ?: return@consumeAsync
                            info.title = item.sku + "--未拥有"
                            (info.get(0) as SimpleInfo).value = "未拥有"
                            (info.get(1) as SimpleInfo).value = "是"
                            MainHandler.postTask(ConsumeToastAction(context, item))
                        }
                        return@queryPurchasesAsync
                    }
                }
            }
        }
    }

    /**
     * 确认不可消耗商品并等待回调
     */
    private fun acknowledgeNonConsumable(
        purchase: Purchase,
        item: BillingItem,
        listener: OnBillingListener?,
    ) {
        // onPurchase fires before the acknowledgment is sent. The grant and onPurchased follow
        // only after a successful acknowledgment.
        listener?.onPurchase(item)
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken).build()

        billingClient.acknowledgePurchase(
            params,
            AcknowledgeNonConsumableListener(purchase, item, listener),
        )
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "不可消耗商品已确认", item.sku)
        }
    }

    /**
     * 广播非可消耗商品已购买
     */
    private fun grantNonConsumable(item: BillingItem, listener: OnBillingListener?) {
        // The vip flag and the item's owned flag are set before notifying, so the listener sees
        // the updated state.
        vipState.value = true
        item.isOwnNow = true
        // 未指定回调时使用全局回调
        val handler = listener ?: notifier.listener
        if (BillingLog.i != null) {
            BillingLog.debug(
                tag, "不可消耗商品已确认(回调)", item.sku, "onPurchased",
                handler
            )
        }
        // When neither listener exists, nothing is notified, but the flags stay set.
        handler?.onPurchased(item)
    }

    /**
     * 确认订阅Item并等待回调
     */
    private fun acknowledgeSubscription(
        purchase: Purchase,
        item: BillingItem,
        listener: OnBillingListener?,
    ) {
        // Unlike in-app items, no listener call is made before the acknowledgment.
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(
            params,
            AcknowledgeSubscriptionListener(purchase, item, listener),
        )
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "已订阅", item.sku)
        }
    }

    /**
     * 记录订阅状态并广播
     */
    private fun grantSubscription(item: BillingItem, listener: OnBillingListener?) {
        item.isOwnNow = true
        // 首次订阅时广播
        if (!subscribeUserState.value) {
            subscribeUserState.value = true
            val handler = listener ?: notifier.listener
            if (BillingLog.i != null) {
                BillingLog.debug(
                    tag, "订阅确认(回调)", item.sku, "onSubscribe",
                    handler
                )
            }
            handler?.onSubscribe(item)
        } else {
            if (BillingLog.i != null) {
                BillingLog.debug(tag, "订阅确认", item.sku)
            }
        }
        // subscribedState is raised on every grant, whether or not onSubscribe fired.
        subscribedState.value = true
    }

    /**
     * 确认可消耗商品并等待回调
     */
    private fun consumePurchase(
        purchase: Purchase,
        item: BillingItem,
        listener: OnBillingListener,
    ): Boolean {
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "可消耗商品确认(回调)", "onConsume",
                listener
            )
        }
        // The listener decides. True sends the consume request, and ConsumeListener later confirms
        // it. False leaves the purchase unconsumed and returns false.
        return if (listener.onConsume(item)) {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient.consumeAsync(
                consumeParams,
                ConsumeListener(purchase, item, listener),
            )
            if (BillingLog.i != null) {
                BillingLog.debug(tag, "可消耗商品确认(消耗)", item.sku)
            }
            true
        } else {
            if (BillingLog.i != null) {
                BillingLog.debug(tag, "可消耗商品确认(不消耗)", item.sku)
            }
            false
        }
    }

    /**
     * 解析和验证购买Item列表
     */
    private fun handlePurchaseList(
        list: List<Purchase>,
        isSubsQuery: Boolean = false,
        isInappQuery: Boolean = false,
        onlyitem: BillingItem? = null,
        listener: OnBillingListener? = null,
    ) {
        // Any non-empty list marks the user as having purchased something. This flag is cleared
        // only in queryOwnedInapp.
        if (!purchasedState.value && list.isNotEmpty()) {
            purchasedState.value = true
        }
        // Only unscoped calls with a debug panel reset the rows, so handling a single purchase
        // never hides other owned items.
        if (onlyitem == null && debugGroup != null) {
            // 先将查询类别的商品全部标为未拥有
            for (i in items.indices) {
                val item = items[i]
                // Example: an INAPP query resets only in-app item rows, and a SUBS query resets
                // only subscription rows.
                if (item.inappOrSub && isInappQuery
                    || !item.inappOrSub && isSubsQuery
                ) {
                    val itemInfo = itemInfos[i]
                    if (itemInfo != null) {
                        itemInfo.title = item.sku + "--未拥有"
                        (itemInfo.get(0) as SimpleInfo).value = "未拥有"
                    }
                }
            }
        }
        if (BillingLog.i != null) {
            BillingLog.debug(tag, "当前生效商品查询返回", "共计" + list.size + "项信息")
        }
        // Becomes true only for acknowledged, purchased subscriptions granted in this call.
        var subscribed = false
        for (purchase in list) {
            for (itemId in purchase.products) {
                // A scoped call skips the other products in the same purchase.
                if (onlyitem != null && onlyitem.sku != itemId) {
                    continue
                }
                // Unknown products are skipped and do not count toward the
                // one-product-per-purchase limit below.
                val item = onlyitem ?: items.find { it.sku == itemId }
                ?: continue
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        if (BillingLog.i != null) {
                            BillingLog.debug(
                                tag, "当前生效商品查询返回",
                                "已购买[$itemId]"
                            )
                        }
                        // pay_ok is logged only for purchases tied to launchPurchase, with an
                        // empty order id when Play gives none.
                        if (onlyitem != null && itemId == onlyitem.sku) {
                            EwEventSDK.getEventPlatform().logEvent(context, "pay_ok", mapOf(
                                "item_type" to onlyitem.productType,
                                "item_id" to onlyitem.sku,
                                "price_set" to onlyitem.price,
                                "order_id" to (purchase.orderId ?: ""),
                            ))
                        }

                        // In-app items: consumables are consumed only when a listener exists.
                        // Acknowledged non-consumables are granted at once. Unacknowledged ones
                        // are acknowledged first and granted from the acknowledgment callback.
                        if (item.inappOrSub) {
                            if (purchase.isAcknowledged) {
                                if (item.consume) {
                                    if (listener != null) {
                                        consumePurchase(purchase, item, listener)
                                    }
                                } else {
                                    // 广播非消耗品
                                    grantNonConsumable(item, listener)
                                }
                            } else if (item.consume) {
                                if (listener != null) {
                                    consumePurchase(purchase, item, listener)
                                }
                            } else {
                                // 非可消耗商品需要确认购买
                                acknowledgeNonConsumable(purchase, item, listener)
                            }
                            // Row 1 becomes yes for any purchased in-app item. Only
                            // non-consumables are shown as bought, with a hint that tapping
                            // consumes them.
                            val itemInfo = itemInfos[items.indexOf(item)]
                            if (itemInfo != null) {
                                (itemInfo.get(1) as SimpleInfo).value = "是"
                                if (!item.consume) {
                                    itemInfo.title = item.sku + "--" + "已购买"
                                    (itemInfo.get(0) as SimpleInfo).value = "已购买(点击消耗)"
                                }
                            }
                        } else {
                            val itemInfo = itemInfos[items.indexOf(item)]
                            if (itemInfo != null) {
                                itemInfo.title = item.sku + "--" + "已订阅"
                                (itemInfo.get(0) as SimpleInfo).value = "已订阅"
                                (itemInfo.get(1) as SimpleInfo).value = "是"
                            }

                            // An unacknowledged subscription is acknowledged and granted later, so
                            // it does not set subscribed here.
                            if (purchase.isAcknowledged) {
                                grantSubscription(item, listener)
                                subscribed = true
                            } else {
                                acknowledgeSubscription(purchase, item, listener)
                            }
                        }
                        // Both branches end in markPurchasedSku, which raises the shared flags for
                        // this product.
                        markPurchasedSku(itemId)
                    }
                    Purchase.PurchaseState.PENDING -> {
                        // 用户发起购买后，未完成支付流程
                        if (BillingLog.i != null) {
                            BillingLog.debug(tag, "已内购商品查询返回",
                                "用户发起购买，却没完成支付流程[$itemId]"
                            )
                        }

                        // A pending payment reports a failure only when it belongs to a purchase
                        // started by launchPurchase. No flags change.
                        if (onlyitem != null) {
                            if (BillingLog.i != null) {
                                BillingLog.error(
                                    tag, "内购失败回调", "Purchase fails",
                                    listener
                                )
                            }
                            listener?.onBillingMessage(R.string.billing_msg_error_buy_fail)
                        }
                    }
                    else -> {
                        // Purchase states other than PURCHASED and PENDING are only logged.
                        if (BillingLog.i != null) {
                            BillingLog.error(
                                tag,
                                "内购查询返回",
                                "错误[" + itemId + "--" + purchase.purchaseState + "]"
                            )
                        }
                    }
                }
                // 每笔购买只处理一个商品
                break
            }
        }
        // 订阅查询中没有已生效的订阅，而状态不一致时置为非订阅
        if (isSubsQuery && subscribed != subscribeUserState.value) {
            // grantSubscription already sets the stored flag whenever subscribed becomes true. So
            // this runs only when no subscription was granted while the user was marked
            // subscribed; for example, an empty subscription query then calls onUnSubscribe.
            subscribeUserState.value = false
            if (BillingLog.i != null) {
                BillingLog.debug(tag, "用户变为非订阅回调", "onUnSubscribe", listener)
            }
            listener?.onUnSubscribe()
        }
    }

}
