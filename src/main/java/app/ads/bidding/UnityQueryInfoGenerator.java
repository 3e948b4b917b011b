/*
 * Produces bidding query info for a Unity ad format. It takes an ad request from the injected
 * provider, maps the format to the Google AdFormat and calls QueryInfo.generate. Results come back
 * asynchronously through a BidQueryCallback wrapping a SignalCallbackAdapter, which joins the
 * caller's callback and signal listener. The default variant derives the signal name from the
 * format, then takes the same path.
 */
package app.ads.bidding;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import adrequest.AdRequestProvider;
import signals.BaseSignalGenerator;
import signals.SignalCallbackAdapter;
import signals.SignalGenerator;
import signals.SignalListener;

public class UnityQueryInfoGenerator extends BaseSignalGenerator implements SignalGenerator {

    private AdRequestProvider requestProvider;

    public UnityQueryInfoGenerator(AdRequestProvider requestProvider) {
        this.requestProvider = requestProvider;
    }

    @Override
    public void generateQueryInfo(Context context,
                                  String signal,
                                  UnityAdFormat format,
                                  com.unity3d.scar.adapter.common.a_2 callback,
                                  SignalListener signalListener) {
        AdRequest adRequest = requestProvider.getAdRequest();
        // The signal name travels with the callback so that onSuccess can report which signal the
        // generated query belongs to.
        BidQueryCallback queryInfoCallback = new BidQueryCallback(signal, new SignalCallbackAdapter(callback, signalListener));
        QueryInfo.generate(context, toAdFormat(format), adRequest, queryInfoCallback);
    }

    @Override
    public void generateQueryInfoDefault(Context context,
                                         UnityAdFormat format,
                                         com.unity3d.scar.adapter.common.a_2 callback,
                                         SignalListener signalListener) {
        String signal = defaultSignalName(format);
        generateQueryInfo(context, signal, format, callback, signalListener);
    }

    /**
     * Any format other than banner, interstitial or rewarded maps to UNKNOWN rather than failing.
     */
    public AdFormat toAdFormat(UnityAdFormat unityAdFormat) {
        switch (unityAdFormat) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.UNKNOWN;
        }
    }

}
