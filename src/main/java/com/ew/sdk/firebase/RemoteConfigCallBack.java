package com.ew.sdk.firebase;

import com.zenratra.analytics.b.h;

import java.util.Map;

/**
 * Re-declares h.b_2's callbacks. On success a map of values arrives, and on failure only a
 * message.
 */
public interface RemoteConfigCallBack extends h.b_2 {
    @Override
    void onSuccess(Map<String, Object> datas);

    @Override
    void onFail(String msg);

}
