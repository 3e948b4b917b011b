package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Stand-in for a shortened Firebase dynamic link (see {@link FirebaseDynamicLinks}). */
public class ShortDynamicLink {
    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
