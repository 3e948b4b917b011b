package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for the dynamic link data read from an intent (see {@link FirebaseDynamicLinks}). */
public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
