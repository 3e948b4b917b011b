// Stand-in for Google Play Billing (not served by any registry): only the members this app calls. See BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    /** One price: the one-time offer of an in-app product, or the base phase of a subscription. */
    public static class OneTimePurchaseOfferDetails {
        private final long micros;
        private final String offerToken;

        OneTimePurchaseOfferDetails(long micros, String offerToken) {
            this.micros = micros;
            this.offerToken = offerToken;
        }

        /**
         * This stub always gives US dollars with two decimals, and USD below, for every user; Play
         * Billing uses the user's local price and currency.
         */
        public String getFormattedPrice() { return String.format(java.util.Locale.US, "US$%.2f", micros / 1e6); }

        public long getPriceAmountMicros() { return micros; }

        public String getPriceCurrencyCode() { return "USD"; }

        public String getOfferToken() { return offerToken; }
    }

    public static final class PricingPhase extends OneTimePurchaseOfferDetails {
        PricingPhase(long micros) { super(micros, null); }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) { this.list = list; }

        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static final class SubscriptionOfferDetails {
        private final PricingPhases phases;
        private final String offerToken;

        SubscriptionOfferDetails(long micros, String offerToken) {
            this.phases = new PricingPhases(Collections.singletonList(new PricingPhase(micros)));
            this.offerToken = offerToken;
        }

        /**
         * Each subscription here has one offer with one price phase and no offer id; Play Billing
         * may list several offers and phases.
         */
        public String getOfferId() { return null; }

        public String getOfferToken() { return offerToken; }

        public PricingPhases getPricingPhases() { return phases; }
    }

    private final String productId;
    private final String productType;
    private final long micros;

    ProductDetails(String productId, String productType, long micros) {
        this.productId = productId;
        this.productType = productType;
        this.micros = micros;
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    public String getName() { return productId; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails(micros, "offer-" + productId) : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails(micros, "offer-" + productId)) : null;
    }
}
