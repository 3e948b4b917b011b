package com.anythink.network.toutiao;

/** Stand-in for AnyThink (TopOn)'s Pangle adapter setup (com.anythink.sdk:core, not served here): nothing to set up. */
public class TTATInitManager {
    private static final TTATInitManager instance = new TTATInitManager();

    public static TTATInitManager getInstance() {
        return instance;
    }

    public void setIsOpenDirectDownload(boolean open) {
    }
}
