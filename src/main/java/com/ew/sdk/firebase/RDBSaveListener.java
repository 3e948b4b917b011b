package com.ew.sdk.firebase;

import com.zenratra.analytics.b.g;

/**
 * Re-declares g's save callbacks, and neither callback takes any arguments.
 */
public interface RDBSaveListener extends g {
    @Override
    void onComplete();

    @Override
    void onFailed();
}
