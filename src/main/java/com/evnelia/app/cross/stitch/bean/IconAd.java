/*
 * Holds one icon ad's fields, filled one by one through setters, with a check on whether the
 * required fields arrived.
 */
package com.evnelia.app.cross.stitch.bean;

import android.text.TextUtils;

public class IconAd {

    private String pkg;
    private String title;
    private String descr;
    private int weight;
    private String img;

    public String getDescr() {
        return descr;
    }

    public String getImg() {
        return img;
    }

    public String getPkg() {
        return pkg;
    }

    public String getTitle() {
        return title;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * True when pkg or img is null or empty; title, descr and weight are not checked, so an ad
     * with weight 0 still passes.
     */
    public boolean parseError() {
        return TextUtils.isEmpty(pkg) || TextUtils.isEmpty(img);
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "pkg:"+pkg+" img:"+img+" weight:"+weight;
    }
}
