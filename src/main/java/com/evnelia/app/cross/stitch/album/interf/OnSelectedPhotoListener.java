/*
 * Listener called with the single photo entity that was selected.
 */
package com.evnelia.app.cross.stitch.album.interf;

import com.evnelia.app.cross.stitch.album.SelectPhotoEntity;

public interface OnSelectedPhotoListener {
    void OnSelectedPhoto(SelectPhotoEntity photoEntity);
}
