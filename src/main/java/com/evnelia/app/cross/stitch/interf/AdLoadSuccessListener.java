/*
 * Single-method callback for signalling that an ad has loaded.
 */
package com.evnelia.app.cross.stitch.interf;

public interface AdLoadSuccessListener {

    void onAdLoadSuccess();

}
