package com.anythink.core.api;

/** Stand-in for AnyThink (TopOn)'s ad status (com.anythink.sdk:core, not served here). */
public class ATAdStatusInfo {
    private final boolean ready;
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean ready, ATAdInfo topAdInfo) {
        this.ready = ready;
        this.topAdInfo = topAdInfo;
    }

    public boolean isReady() { return ready; }
    public ATAdInfo getATTopAdInfo() { return topAdInfo; }
}
