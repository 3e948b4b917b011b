package com.evnelia.app.cross.stitch.album;

/**
 * One image row of the media store: its _ID and its file path (DATA).
 */
public class SelectPhotoEntity {
    public long id;
    public String url;
}
