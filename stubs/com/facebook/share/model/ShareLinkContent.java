package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for Facebook share's link content (see com.facebook.share.widget.ShareDialog). */
public class ShareLinkContent {
    private Uri contentUrl;
    private ShareHashtag shareHashtag;
    private String quote;

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        /**
         * Unlike Facebook, each build returns this same object, so later setters change it.
         */
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            content.shareHashtag = hashtag;
            return this;
        }

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
