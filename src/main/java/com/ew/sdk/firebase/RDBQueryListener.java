package com.ew.sdk.firebase;

import com.zenratra.analytics.b.f;

/**
 * Re-declares the query callbacks inherited from f. The result arrives as a plain Object, and a
 * failure arrives as a numeric code with a message.
 */
public interface RDBQueryListener extends f {

    /**
     * 查询完毕的回调
     *
     * @param data
     */
    @Override
    void queryComplete(Object data);

    @Override
    void queryFailed(int code, String msg);

}
