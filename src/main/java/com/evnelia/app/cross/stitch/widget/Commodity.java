/*
 * Lists the coin packs offered in the store as sixteen constants: four tiers of 3,500, 7,500,
 * 18,000 and 48,000 coins, each repeated in four sets that differ only in sku1. For example,
 * Coins_1, Coins_1_2, Coins_1_5 and Coins_1_8 map to coins_level1, coins_level1_2, coins_level1_5
 * and coin_level1_sale. Constants of one tier share the same view id and both images, so a view id
 * alone does not identify a constant. Every field has a public setter, and because each enum
 * constant exists once per process, a change made through a setter is seen by all code using that
 * constant.
 */
package com.evnelia.app.cross.stitch.widget;

import com.creative.cross.stitch.relaxing.game.R;

public enum Commodity {
    Coins_1(R.id.coins_store_1, R.drawable.coinsstore_img_coins2, R.drawable.popup_ic_shop_coin2, 3500, false, "3,500 coins", "BUY", "coins_level1"),
    Coins_2(R.id.coins_store_2, R.drawable.coinsstore_img_coins3, R.drawable.popup_ic_shop_coin3, 7500, false, "7,500 coins", "BUY", "coins_level2"),
    /**
     * The two larger tiers, here and in each later set, are the only ones with noAd set to true.
     */
    Coins_3(R.id.coins_store_3, R.drawable.coinsstore_img_coins4, R.drawable.popup_ic_shop_coin4, 18000, true, "18,000 coins", "BUY", "coins_level3"),
    Coins_4(R.id.coins_store_4, R.drawable.coinsstore_img_coins5, R.drawable.popup_ic_shop_coin5, 48000, true, "48,000 coins", "BUY", "coins_level4"),
    Coins_1_2(R.id.coins_store_1, R.drawable.coinsstore_img_coins2, R.drawable.popup_ic_shop_coin2, 3500, false, "3,500 coins", "BUY", "coins_level1_2"),
    Coins_2_2(R.id.coins_store_2, R.drawable.coinsstore_img_coins3, R.drawable.popup_ic_shop_coin3, 7500, false, "7,500 coins", "BUY", "coins_level2_2"),
    Coins_3_2(R.id.coins_store_3, R.drawable.coinsstore_img_coins4, R.drawable.popup_ic_shop_coin4, 18000, true, "18,000 coins", "BUY", "coins_level3_2"),
    Coins_4_2(R.id.coins_store_4, R.drawable.coinsstore_img_coins5, R.drawable.popup_ic_shop_coin5, 48000, true, "48,000 coins", "BUY", "coins_level4_2"),
    Coins_1_5(R.id.coins_store_1, R.drawable.coinsstore_img_coins2, R.drawable.popup_ic_shop_coin2, 3500, false, "3,500 coins", "BUY", "coins_level1_5"),
    Coins_2_5(R.id.coins_store_2, R.drawable.coinsstore_img_coins3, R.drawable.popup_ic_shop_coin3, 7500, false, "7,500 coins", "BUY", "coins_level2_5"),
    Coins_3_5(R.id.coins_store_3, R.drawable.coinsstore_img_coins4, R.drawable.popup_ic_shop_coin4, 18000, true, "18,000 coins", "BUY", "coins_level3_5"),
    Coins_4_5(R.id.coins_store_4, R.drawable.coinsstore_img_coins5, R.drawable.popup_ic_shop_coin5, 48000, true, "48,000 coins", "BUY", "coins_level4_5"),
    Coins_1_8(R.id.coins_store_1, R.drawable.coinsstore_img_coins2, R.drawable.popup_ic_shop_coin2, 3500, false, "3,500 coins", "BUY", "coin_level1_sale"),
    Coins_2_8(R.id.coins_store_2, R.drawable.coinsstore_img_coins3, R.drawable.popup_ic_shop_coin3, 7500, false, "7,500 coins", "BUY", "coin_level2_sale"),
    Coins_3_8(R.id.coins_store_3, R.drawable.coinsstore_img_coins4, R.drawable.popup_ic_shop_coin4, 18000, true, "18,000 coins", "BUY", "coin_level3_sale"),
    Coins_4_8(R.id.coins_store_4, R.drawable.coinsstore_img_coins5, R.drawable.popup_ic_shop_coin5, 48000, true, "48,000 coins", "BUY", "coin_level4_sale");

    /**
     * Which of the four coins_store views this pack belongs to; all four constants of a tier share
     * it.
     */
    private int    id;
    private int    imgRes;
    private int    imgRes2;
    private int    coins;
    private boolean noAd;
    private String title;
    /**
     * price holds the text "BUY" for every constant, not an amount; the pack size is carried by
     * coins.
     */
    private String price;
    private String sku1;
    /**
     * message and discount are not set by the constructor, so they stay null until setMessage or
     * setDiscount is called.
     */
    private String message;
    private String discount;
    /**
     * Starts equal to sku1, but the two are independent afterwards: setSku1 does not change it,
     * and setUmeng does not change sku1.
     */
    private String umeng;

    Commodity(int id, int imgRes, int imgRes2, int coins, boolean noAd, String title, String price, String sku1) {
        this.id = id;
        this.imgRes = imgRes;
        this.imgRes2 = imgRes2;
        this.coins = coins;
        this.title = title;
        this.price = price;
        this.sku1 = sku1;
        this.noAd = noAd;
        this.umeng = sku1;
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Changes the amount for this constant everywhere in the process, not just for one caller.
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getImgRes2() {
        return imgRes2;
    }

    public void setImgRes2(int imgRes2) {
        this.imgRes2 = imgRes2;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNoAd() {
        return noAd;
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSku1() {
        return sku1;
    }

    public void setSku1(String sku1) {
        this.sku1 = sku1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUmeng() {
        return umeng;
    }

    public void setUmeng(String umeng) {
        this.umeng = umeng;
    }
}
