/*
 * Callback that receives a list of photo entities once loading succeeds.
 */
package com.evnelia.app.cross.stitch.album.interf;

import com.evnelia.app.cross.stitch.album.SelectPhotoEntity;

import java.util.ArrayList;

public interface AlbumPhotosCallback {
    void onSuccess(ArrayList<SelectPhotoEntity> data);
}
