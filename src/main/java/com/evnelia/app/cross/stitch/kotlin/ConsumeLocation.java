/*
 * Enumerates the consume points, each constant pairing a Chinese-text name returned by getYiFan
 * with a snake_case key returned by getFirebase. Both strings are fixed at construction, and the
 * getters only return them.
 */
package com.evnelia.app.cross.stitch.kotlin;

public enum ConsumeLocation {
    TURN_TABLE("转盘", "wheel_spin_use"),
    IMPORT("导入", "import_image_use"),

    // 游戏道具
    //金币购买
    SHIELD("金币购买道具_盾牌", "shield_purchase"),

    REVISE("金币购买道具_挑针", "revise_purchase"),

    BUCKET("金币购买道具_油漆桶", "bucket_purchase"),

    BOMB("金币购买道具_炸弹", "bomb_purchase"),

    GROUP("解锁分组", "unlock_category"),

    REMOVE_AD("移除广告", "remove_inGame_ads"),

    DEFAULT("使用道具", "default_use"),

    AUTO("自动消耗转盘", "auto_use"),

    RESIGN("续签到", "recheckIn");


    private final String yiFan;
    private final String firebase;
    ConsumeLocation(String yiFan, String firebase){
        this.yiFan = yiFan;
        this.firebase = firebase;
    }

    public final String getFirebase() {
        return firebase;
    }

    public final String getYiFan() {
        return yiFan;
    }
}
