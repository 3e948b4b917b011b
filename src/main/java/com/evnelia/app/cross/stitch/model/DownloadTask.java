/*
 * Plain data holder for a download entry, with a nullable Long id, a url, a numeric task id and an
 * int group marker, exposed only through getters and setters.
 */
package com.evnelia.app.cross.stitch.model;

public class DownloadTask {
    /**
     * Boxed Long, so it can be null before an id is assigned, while taskId is a primitive that
     * defaults to 0.
     */
    private Long id;
    private String url;
    private long taskId;
    private int isGroup;

    public DownloadTask(Long id, String url, long taskId, int isGroup) {
        this.id = id;
        this.url = url;
        this.taskId = taskId;
        this.isGroup = isGroup;
    }

    /**
     * Leaves every field at its default: null id and url, and zero for taskId and isGroup.
     */
    public DownloadTask() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
