/*
 * Holds the serializable description of one ad: its name and type, the page and ad id it belongs
 * to, its load timestamps, and a small map of extra string values. The map is private and is
 * reached only through existExt, getExt and putExt.
 */
package com.ew.sdk.ads.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdBase implements Serializable {
    public String type;
    public String name;

    //目前页面的id
    public String page = "";

    public String adId = "";
    public long adStartLoadTime = 0;
    public long adLoadedTime = 0;

    /**
     * Overwritten on each failure, so earlier failure times are not kept.
     */
    public long lastLoadFailedTime = 0;//只记录最后一次的广告失败时间

    /**
     * Sized for one entry. getExt returns null both for a missing key and for a key stored with a
     * null value, so use existExt to tell them apart.
     */
    private Map<String, String> ext = new HashMap<>(1);

    public boolean existExt(String key) {
        return ext.containsKey(key);
    }

    public String getExt(String key) {
        return ext.get(key);
    }

    public void putExt(String key, String s) {
        ext.put(key, s);
    }

    /**
     * Note the argument order is name, then type. Here page and adId keep their field defaults.
     */
    public AdBase(String name, String type) {
        this.type = type;
        this.name = name;
    }

    public AdBase(String name, String type, String page, String adId) {
        this.type = type;
        this.name = name;
        this.page = page;
        this.adId = adId;
    }

}
