/*
 * Adapts a query-info generation result to a BidResultListener. On success it forwards the stored
 * signal name, the generated query string and the QueryInfo; on failure it passes the error
 * message through.
 */
package app.ads.bidding;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import signals.BidResultListener;

public class BidQueryCallback extends QueryInfoGenerationCallback {

    private String signal;
    private BidResultListener callback;

    public BidQueryCallback(String signal, BidResultListener callback) {
        this.signal = signal;
        this.callback = callback;
    }

    @Override
    public void onFailure(String errorMessage) {
        callback.onFailure(errorMessage);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        callback.onSuccess(signal, queryInfo.getQuery(), queryInfo);
    }

}
