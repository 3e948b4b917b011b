package com.facebook.share;

/** Stand-in for Facebook share's result (see com.facebook.share.widget.ShareDialog). */
public interface Sharer {
    class Result {
    }
}
