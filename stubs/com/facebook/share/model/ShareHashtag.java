package com.facebook.share.model;

/** Stand-in for Facebook share's hashtag (see com.facebook.share.widget.ShareDialog). */
public class ShareHashtag {
    private String hashtag;

    public String getHashtag() {
        return hashtag;
    }

    public static class Builder {
        /**
         * Unlike Facebook, each build returns this one mutable tag.
         */
        private final ShareHashtag tag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            tag.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return tag;
        }
    }
}
