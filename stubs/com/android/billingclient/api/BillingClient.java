// Stand-in for Google Play Billing (not served by any registry): only the members this app calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in Play Billing client over {@link StandInStore}: it connects at once and answers unpaid
 * (no products, no purchases, a purchase flow ends USER_CANCELED) unless test code sets the store
 * otherwise. Every listener is called on the main thread, after the call returns.
 */
public final class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() { return new BillingClient(listener); }
    }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static int tokens;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    private static BillingResult result(int code) { return new BillingResult(code, code == 0 ? "" : "stand-in: " + code); }

    /**
     * Setup always succeeds on the next main-loop turn, and this stub never calls
     * onBillingServiceDisconnected, whereas Play Billing can fail to connect or lose the
     * connection later.
     */
    public void startConnection(BillingClientStateListener l) {
        main.post(() -> {
            ready = true;
            l.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() { return ready; }

    /**
     * Every feature is reported supported in this stub, whatever is asked; Play Billing can answer
     * FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.OK); }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            Long micros = StandInStore.products.get(p.productId);
            if (micros != null) list.add(new ProductDetails(p.productId, p.productType, micros));
        }
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    private static List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : StandInStore.owned) if (type.equals(p.type)) list.add(p);
        return list;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = owned(params.productType);
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    /**
     * History lists only purchases still owned here, so a consumed one drops out; Play Billing
     * keeps the latest purchase of each product even when it is consumed.
     */
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        for (Purchase p : owned(params.productType)) list.add(new PurchaseHistoryRecord(p.productId));
        main.post(() -> l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), list));
    }

    /**
     * No purchase screen is shown in this stub: only the first product is read, and the
     * StandInStore paid and pending flags alone decide the outcome.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.list.get(0).details;
        for (Purchase p : StandInStore.owned) {
            if (p.productId.equals(details.getProductId())) return result(BillingResponseCode.ITEM_ALREADY_OWNED);
        }
        if (!StandInStore.paid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        Purchase purchase = new Purchase(details.getProductId(), "token-" + (++tokens),
                StandInStore.pending ? Purchase.PurchaseState.PENDING : Purchase.PurchaseState.PURCHASED);
        purchase.type = details.getProductType();
        StandInStore.owned.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK);
    }

    private static Purchase find(String token) {
        for (Purchase p : StandInStore.owned) if (p.purchaseToken.equals(token)) return p;
        return null;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = find(params.purchaseToken);
        if (p != null && p.purchaseState == Purchase.PurchaseState.PURCHASED) {
            StandInStore.owned.remove(p);
            StandInStore.consumeCount++;
        }
        int code = p == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
        main.post(() -> l.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = find(params.purchaseToken);
        if (p != null && !p.acknowledged) {
            p.acknowledged = true;
            StandInStore.acknowledgeCount++;
        }
        main.post(() -> l.onAcknowledgePurchaseResponse(result(p == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK)));
    }
}
