package com.ew.sdk.firebase;

import com.zenratra.analytics.b.i;

/**
 * Re-declares i's sign-in callbacks. Only a failure carries data, a reason string.
 */
public interface SignListener extends i {
    @Override
    void signSuccessed();

    @Override
    void signFailed(String reason);
}
