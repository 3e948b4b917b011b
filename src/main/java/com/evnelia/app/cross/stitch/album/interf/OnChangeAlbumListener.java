/*
 * Listener called when the album changes, with the new list of photo entities.
 */
package com.evnelia.app.cross.stitch.album.interf;

import com.evnelia.app.cross.stitch.album.SelectPhotoEntity;

import java.util.ArrayList;

public interface OnChangeAlbumListener {
    void onChangeAlbum(ArrayList<SelectPhotoEntity> list);
}
