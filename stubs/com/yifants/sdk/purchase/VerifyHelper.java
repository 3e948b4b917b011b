// Stand-in for the Yifan purchase SDK (private, not served): only the members this app calls.
package com.yifants.sdk.purchase;

import android.content.Context;

/**
 * Stand-in purchase verifier. Its verification server cannot be reached here, so each purchase
 * sent for verification is reported as a verify error; nothing is ever verified.
 */
public final class VerifyHelper {
    public interface VerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int code, GooglePurchase purchase);
    }

    private static final VerifyHelper instance = new VerifyHelper();
    private VerifyPurchaseListener listener;

    public static VerifyHelper getInstance() { return instance; }

    public void init(Context context) {}

    public void setOnVerifyPurchaseListener(VerifyPurchaseListener listener) { this.listener = listener; }

    public void verifyPurchase(String type, String productId, String price, long micros, String currency,
                               String orderId, String token, long time, String extra) {
        if (listener != null) listener.onVerifyError(-1, new GooglePurchase(productId));
    }
}
