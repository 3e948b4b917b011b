/*
 * Immutable record of one adapter change: whether items were inserted or removed, where, and how
 * many.
 */
package com.evnelia.app.cross.stitch.bean;

public class AdapterNotifyItemInfo {
    private boolean addDel; //true 插入 false 删除
    /**
     * Position of the first inserted or removed item.
     */
    private int startPos;
    private int changeCount;

    public AdapterNotifyItemInfo(boolean addDel, int startPos, int changeCount) {
        this.addDel = addDel;
        this.startPos = startPos;
        this.changeCount = changeCount;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public int getStartPos() {
        return startPos;
    }

    public boolean isAddDel() {
        return addDel;
    }
}
