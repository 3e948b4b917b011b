/*
 * Callbacks for a video ad closing, with a reward flag, or being unavailable.
 */
package com.evnelia.app.cross.stitch.interf;

public interface AdVideoRewardListener {

    void onVideoClose(boolean rewarded);

    void onVideoNotFound();

}
