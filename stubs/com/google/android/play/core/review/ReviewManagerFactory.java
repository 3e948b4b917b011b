package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for Play In-App Review (com.google.android.play:review; needs the Play Store). As with
 * the real API, which never says whether a review was written, the flow is requested and completes.
 */
public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
