/*
 * Lists store coin packs as enum constants. There are four pack sizes of 3,500, 7,500, 18,000 and
 * 48,000 coins, each in four variants. The variants of a size share view id, images, title and
 * price text but point to different billing products. preBuyCoins and onBuyCoins pass the pack's
 * coin count to the coin item with the purchase gain location. Every field has a public setter, so
 * a change to a constant lasts for the process and is seen by every user of it.
 */
package com.evnelia.app.cross.stitch.widget;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.ixtafen.billing.BillingItem;

import app.store.ProductIds;

public enum  Commodity_COINS {
    /**
     * The arguments are view id, large image, popup image, coins, noAd, title, price text and
     * billing item. Only the 18,000 and 48,000 packs set noAd.
     */
    Coins_1(    R.id.coins_store_1, R.drawable.coinsstore_img_coins2, R.drawable.popup_ic_shop_coin2, 3500  , false, "3,500 coins"  , "BUY", ProductIds.INSTANCE.getCoinsLevel1()),
    Coins_2(    R.id.coins_store_2, R.drawable.coinsstore_img_coins3, R.drawable.popup_ic_shop_coin3, 7500  , false, "7,500 coins"  , "BUY", ProductIds.INSTANCE.getCoinsLevel2()),
    Coins_3(    R.id.coins_store_3, R.drawable.coinsstore_img_coins4, R.drawable.popup_ic_shop_coin4, 18000, true, "18,000 coins" , "BUY", ProductIds.INSTANCE.getCoinsLevel3()),
    Coins_4(    R.id.coins_store_4, R.drawable.coinsstore_img_coins5, R.drawable.popup_ic_shop_coin5, 48000, true , "48,000 coins" , "BUY", ProductIds.INSTANCE.getCoinsLevel4()),
    /**
     * The _2, _5 and _8 groups repeat the first group's display values with the B, C and Sale
     * billing products. Constants from different groups therefore share view ids, and an id alone
     * does not pick out one constant.
     */
    Coins_1_2(    R.id.coins_store_1, R.drawable.coinsstore_img_coins2, R.drawable.popup_ic_shop_coin2, 3500  , false, "3,500 coins"  , "BUY", ProductIds.INSTANCE.getCoinsLevel1B()),
    Coins_2_2(    R.id.coins_store_2, R.drawable.coinsstore_img_coins3, R.drawable.popup_ic_shop_coin3, 7500  , false, "7,500 coins"  , "BUY", ProductIds.INSTANCE.getCoinsLevel2B()),
    Coins_3_2(    R.id.coins_store_3, R.drawable.coinsstore_img_coins4, R.drawable.popup_ic_shop_coin4, 18000, true, "18,000 coins" , "BUY", ProductIds.INSTANCE.getCoinsLevel3B()),
    Coins_4_2(    R.id.coins_store_4, R.drawable.coinsstore_img_coins5, R.drawable.popup_ic_shop_coin5, 48000, true, "48,000 coins" , "BUY", ProductIds.INSTANCE.getCoinsLevel4B()),
    Coins_1_5(    R.id.coins_store_1, R.drawable.coinsstore_img_coins2, R.drawable.popup_ic_shop_coin2, 3500  , false, "3,500 coins"  , "BUY", ProductIds.INSTANCE.getCoinsLevel1C()),
    Coins_2_5(    R.id.coins_store_2, R.drawable.coinsstore_img_coins3, R.drawable.popup_ic_shop_coin3, 7500  , false, "7,500 coins"  , "BUY", ProductIds.INSTANCE.getCoinsLevel2C()),
    Coins_3_5(    R.id.coins_store_3, R.drawable.coinsstore_img_coins4, R.drawable.popup_ic_shop_coin4, 18000, true, "18,000 coins" , "BUY", ProductIds.INSTANCE.getCoinsLevel3C()),
    Coins_4_5(    R.id.coins_store_4, R.drawable.coinsstore_img_coins5, R.drawable.popup_ic_shop_coin5, 48000, true, "48,000 coins" , "BUY", ProductIds.INSTANCE.getCoinsLevel4C()),
    Coins_1_8(    R.id.coins_store_1, R.drawable.coinsstore_img_coins2, R.drawable.popup_ic_shop_coin2, 3500  , false, "3,500 coins"  , "BUY", ProductIds.INSTANCE.getCoinLevel1Sale()),
    Coins_2_8(    R.id.coins_store_2, R.drawable.coinsstore_img_coins3, R.drawable.popup_ic_shop_coin3, 7500  , false, "7,500 coins"  , "BUY", ProductIds.INSTANCE.getCoinLevel2Sale()),
    Coins_3_8(    R.id.coins_store_3, R.drawable.coinsstore_img_coins4, R.drawable.popup_ic_shop_coin4, 18000, true, "18,000 coins" , "BUY", ProductIds.INSTANCE.getCoinLevel3Sale()),
    Coins_4_8(    R.id.coins_store_4, R.drawable.coinsstore_img_coins5, R.drawable.popup_ic_shop_coin5, 48000, true, "48,000 coins" , "BUY", ProductIds.INSTANCE.getCoinLevel4Sale());


    /**
     * The view id, the same for all four variants of a pack size.
     */
    private int id;
    /**
     * Holds the billing SKU string, copied from sku1 in the constructor.
     */
    private String umeng;
    private int imgRes;
    private int imgRes2;
    private int coins;//coins数量

    private String title;//title文本
    private String price;//价格文本
    /**
     * The constructor sets neither message nor discount; both stay null until their setters are
     * called.
     */
    private String message;
    private String discount;
    private boolean noAd;
    private BillingItem sku1;//购买选项

    /**
     * Runs once per constant when the enum class is initialized, so every ProductIds getter above
     * is called then. sku1 must not be null, because getSku is called on it.
     */
    Commodity_COINS(int id, int imgRes, int imgRes2, int coins, boolean noAd, String title, String price,  BillingItem sku1){
        this.id=id;
        this.imgRes=imgRes;
        this.imgRes2=imgRes2;
        this.coins=coins;
        this.title=title;
        this.price=price;
        this.sku1 = sku1;
        this.noAd=noAd;
        this.umeng = sku1.getSku();
    }


    public int getCoins() {
        return coins;
    }

    public String getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getImgRes2() {
        return imgRes2;
    }

    public String getMessage() {
        return message;
    }

    public String getPrice() {
        return price;
    }

    public BillingItem getSku1() {
        return sku1;
    }

    public String getTitle() {
        return title;
    }

    public String getUmeng() {
        return umeng;
    }

    public boolean isNoAd() {
        return noAd;
    }

    /**
     * Credits the pack's current coins field, which setCoins can change, to the coin item as a
     * purchase gain.
     */
    public void onBuyCoins() {
        Item.COIN.gain(GainLocation.PURCHASE, coins);
    }

    /**
     * Uses the same coin count and location as onBuyCoins, but through preGain with an extra true
     * argument.
     */
    public void preBuyCoins() {
        Item.COIN.preGain(GainLocation.PURCHASE, coins, true);
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setImgRes2(int imgRes2) {
        this.imgRes2 = imgRes2;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Replacing sku1 here leaves umeng holding the previous SKU string.
     */
    public void setSku1(BillingItem sku1) {
        this.sku1 = sku1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUmeng(String umeng) {
        this.umeng = umeng;
    }
}
