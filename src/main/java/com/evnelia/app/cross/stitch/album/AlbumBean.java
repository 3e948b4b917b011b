/*
 * Mutable holder for one image folder, filled in by AlbumUtil; toString yields only the folder
 * name.
 */
package com.evnelia.app.cross.stitch.album;

import java.io.File;

public class AlbumBean {
    public String folderName; // 相册名称
    public File albumFolder; // 相册相应的文件夹
    public SelectPhotoEntity topImage;
    public int imageCounts;

    @Override
    public String toString () {
        return folderName;
    }
}
