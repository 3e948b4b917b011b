/*
 * Callback that receives the loaded list of albums on success.
 */
package com.evnelia.app.cross.stitch.album.interf;

import com.evnelia.app.cross.stitch.album.AlbumBean;

import java.util.ArrayList;

public interface AlbumListCallback {
    void onSuccess(ArrayList<AlbumBean> albumBeans);
}
