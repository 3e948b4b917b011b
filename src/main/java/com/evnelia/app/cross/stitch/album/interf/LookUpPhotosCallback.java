/*
 * Callback that is handed the list of photo entities a lookup found.
 */
package com.evnelia.app.cross.stitch.album.interf;

import com.evnelia.app.cross.stitch.album.SelectPhotoEntity;

import java.util.ArrayList;

public interface LookUpPhotosCallback {
    void onSuccess(ArrayList<SelectPhotoEntity> photoEntities);
}
