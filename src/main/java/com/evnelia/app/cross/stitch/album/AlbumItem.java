/*
 * Holds one image folder's name, directory, photo count and sample photo, and prints as its name.
 */
package com.evnelia.app.cross.stitch.album;

import java.io.File;

public class AlbumItem {
    public String name;
    //数量
    public int count;
    public File dir;
    public SelectPhotoEntity photo;

    @Override
    public String toString() {
        return name;
    }
}
