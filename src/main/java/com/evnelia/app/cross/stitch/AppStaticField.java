/*
 * Groups named coin amounts, such as rewards and item prices, as static final constants read
 * across the app. The ints are compile-time constants that Java inlines into the classes using
 * them, so a changed value only takes effect in code that is recompiled.
 */
package com.evnelia.app.cross.stitch;

public class AppStaticField {
    public static final String initCoins = "HffHfiHu4ZA=";
    public static final int finish_reward = 1;
    public static final int shareGetCoins = 200;
    public static final int likeItGetCoins = 800;
    public static final int dailyContinuePrice = 100;
    public static final int protectPrice = 50;
    public static final int removeAdPrice = 500;
    public static final int spinWheelCoins = 200;
    public static final int bombPrice = 50;
    public static final int bucketPrice = 50;
    public static final int importPrice = 500;
    public static final int importSuperPrice = 800;
    public static final int finishGetCoins = 100;
    // pix商店物品价格设置
    public static final int small_price = 150;
    public static final int medium_price = 300;
    public static final int large_price = 500;

}
