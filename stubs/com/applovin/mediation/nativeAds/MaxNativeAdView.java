package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for AppLovin MAX's native ad view (com.applovin:applovin-sdk, not served here): the binder's layout, inflated. */
public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    /** The placeholder ad's only asset is its title. */
    void render(String title) {
        TextView titleView = binder.titleTextViewId == 0 ? null : findViewById(binder.titleTextViewId);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
