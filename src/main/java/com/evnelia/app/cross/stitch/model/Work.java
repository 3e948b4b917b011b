/*
 * Data holder for the progress of one piece of work. It holds the grid rows and columns, a colour
 * count, remaining and error counts, a fill string, a finished marker, use and update times, the
 * ids picId and dataId, and a panel-scale setting. Besides plain accessors, removeAd is treated as
 * a bit field whose lowest bit marks ads as removed.
 */
package com.evnelia.app.cross.stitch.model;

public class Work {
    private Long id;
    private long picId;
    private long dataId;
    private int columns;
    private int rows;
    private int remainNum;
    private int errorNum;
    private int colorNum;
    private String fillBitmap;
    private int finished;
    private long useTime;
    private long lastUpdateTime;
    private int scaleCtrlPanel;
    /**
     * isRemovedAd and removeAd act only on the lowest bit, while setRemoveAd replaces all bits at
     * once.
     */
    private int removeAd;

    /**
     * Takes rows before columns and puts picId and dataId near the end, unlike the field order, so
     * positional calls must follow this signature.
     */
    public Work(Long id, int rows, int columns, int colorNum, int remainNum, int errorNum, String fillBitmap, int finished, long useTime, long lastUpdateTime, long picId, long dataId, int scaleCtrlPanel, int removeAd) {
        this.id = id;
        this.columns = columns;
        this.rows = rows;
        this.remainNum = remainNum;
        this.errorNum = errorNum;
        this.colorNum = colorNum;
        this.fillBitmap = fillBitmap;
        this.finished = finished;
        this.useTime = useTime;
        this.lastUpdateTime = lastUpdateTime;
        this.picId = picId;
        this.dataId = dataId;
        this.scaleCtrlPanel = scaleCtrlPanel;
        this.removeAd = removeAd;
    }

    public Work() {
    }

    /**
     * Sets only the grid size and the three counters. id stays null and every other field stays 0
     * or null, including useTime and lastUpdateTime.
     */
    public Work(int row, int column, int colorNum, int remainNum, int errorNum) {
        this.rows = row;
        this.columns = column;
        this.colorNum = colorNum;
        this.remainNum = remainNum;
        this.errorNum = errorNum;
    }

    public int getColorNum() {
        return colorNum;
    }

    public void setColorNum(int colorNum) {
        this.colorNum = colorNum;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public String getFillBitmap() {
        return fillBitmap;
    }

    public void setFillBitmap(String fillBitmap) {
        this.fillBitmap = fillBitmap;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getPicId() {
        return picId;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public int getRemainNum() {
        return remainNum;
    }

    /**
     * Replaces both counters in one call and leaves finished, the times and the fill string as
     * they were.
     */
    public void resetWork(int remainNum, int errorNum) {
        this.remainNum = remainNum;
        this.errorNum = errorNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getRemoveAd() {
        return removeAd;
    }

    public void setRemoveAd(int removeAd) {
        this.removeAd = removeAd;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getScaleCtrlPanel() {
        return scaleCtrlPanel;
    }

    public void setScaleCtrlPanel(int scaleCtrlPanel) {
        this.scaleCtrlPanel = scaleCtrlPanel;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    /**
     * Tests only the lowest bit, so any odd value counts as removed: 3 does, 2 does not.
     */
    public boolean isRemovedAd() {
        return (removeAd & 1) == 1;
    }

    /**
     * ORs in the lowest bit instead of assigning, so other bits already set survive and a second
     * call changes nothing.
     */
    public void removeAd() {
        this.removeAd |= 1;
    }
}
