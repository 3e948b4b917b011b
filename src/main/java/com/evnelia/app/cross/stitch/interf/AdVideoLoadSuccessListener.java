/*
 * Single-method callback for signalling that a video ad has loaded.
 */
package com.evnelia.app.cross.stitch.interf;

public interface AdVideoLoadSuccessListener {

    void onVideoLoadSuccess();

}
