/*
 * Plain data holder for a saved image entry, holding a path, a width and height, an int shared
 * marker and a picId, with getters and setters only.
 */
package com.evnelia.app.cross.stitch.model;

public class Gallery {
    /**
     * Boxed Long, so it may be null, unlike picId, which is a primitive long defaulting to 0.
     */
    private Long id;
    private String path;
    private int width;
    private int height;
    private int shared;
    private long picId;

    /**
     * Parameters come in the order id, path, width, height, shared, picId, which matches the field
     * declarations but not the alphabetical order of the accessors below.
     */
    public Gallery(Long id, String path, int width, int height, int shared, long picId) {
        this.id = id;
        this.path = path;
        this.width = width;
        this.height = height;
        this.shared = shared;
        this.picId = picId;
    }

    /**
     * Leaves id and path null and every numeric field 0.
     */
    public Gallery() {
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPicId() {
        return picId;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
