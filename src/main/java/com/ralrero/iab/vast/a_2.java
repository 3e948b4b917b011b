/*
 * Receives the display-lifecycle events of a VAST ad from VastActivity, from showing or failing to
 * show, through clicks and completion, to dismissal.
 */
package com.ralrero.iab.vast;

import com.ralrero.iab.vast.activity.VastActivity;

public interface a_2 {
    void onVastShown(VastActivity vastActivity, c_2 vastAd);

    void onVastShowFailed(c_2 vastAd, z0.a_2 error);

    void onVastClick(
            VastActivity vastActivity,
            c_2 vastAd,
            b1.b_2 clickInfo,
            String clickedUrl);

    void onVastComplete(VastActivity vastActivity, c_2 vastAd);

    void onVastDismiss(VastActivity vastActivity, c_2 vastAd, boolean finished);
}
