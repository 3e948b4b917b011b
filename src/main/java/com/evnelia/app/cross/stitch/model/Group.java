/*
 * Data holder for a picture group that also derives two values from shared state.
 * getActualVisibleDate shifts the stored date by the day offset held in AppSettings. showName
 * turns the group into display text, either a fixed mystery string or a name looked up in
 * AppConfig's group map by uniqueId. The rest are plain getters and setters, and showName needs a
 * Context only to read string resources.
 */
package com.evnelia.app.cross.stitch.model;

import android.content.Context;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;

public class Group {
    private Long id;
    private String cover;
    private int price;
    private int enable;
    private int uniqueId;
    private int categoryId;
    /**
     * Stored raw; getActualVisibleDate adds the current day offset on top of it.
     */
    private int visibleDate;
    private int firebaseVersion;
    private int mystery;
    /**
     * Boxed Long, so it can be null, like id.
     */
    private Long purchaseTime;

    public Group(Long id, String cover, int price, int enable, int uniqueId, int categoryId, int visibleDate, int firebaseVersion, int mystery, Long purchaseTime) {
        this.id = id;
        this.cover = cover;
        this.price = price;
        this.enable = enable;
        this.uniqueId = uniqueId;
        this.categoryId = categoryId;
        this.visibleDate = visibleDate;
        this.firebaseVersion = firebaseVersion;
        this.mystery = mystery;
        this.purchaseTime = purchaseTime;
    }

    public Group() {
    }

    /**
     * The offset is read on every call, so the result changes whenever that setting changes. For
     * example, a stored 100 with an offset of 3 gives 103.
     */
    public int getActualVisibleDate() {
        return getVisibleDate() + AppSettings.getDayOffset().getValue();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getFirebaseVersion() {
        return firebaseVersion;
    }

    public void setFirebaseVersion(int firebaseVersion) {
        this.firebaseVersion = firebaseVersion;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMystery() {
        return mystery;
    }

    public void setMystery(int mystery) {
        this.mystery = mystery;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(Long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getVisibleDate() {
        return visibleDate;
    }

    public void setVisibleDate(int visibleDate) {
        this.visibleDate = visibleDate;
    }

    /**
     * Only a mystery value of exactly 1 hides the real name; any other value goes on to the map
     * lookup.
     */
    public String showName(Context context) {
        if (getMystery() == 1) {
            return context.getResources().getString(R.string.mystery);
        }
        // Keyed by uniqueId, not by the database id. A key missing from the map yields the new_
        // string resource rather than null.
        final String name = AppConfig.getGroupMap().get(getUniqueId());
        return name == null ? context.getResources().getString(R.string.new_) : name;
    }
}
