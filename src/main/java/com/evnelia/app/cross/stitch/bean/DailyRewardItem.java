/*
 * Enumerates the daily reward kinds. Each one pairs a string tag and a drawable resource id with
 * the Item it grants. The entries list is built once from values() and returned by getEntries.
 */
package com.evnelia.app.cross.stitch.bean;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.Item;

public enum DailyRewardItem {
    COINS("coins", R.drawable.daily_ic_coins2, Item.COIN),
    UNPICK("unpick", R.drawable.daily_ic_unpick, Item.REVISE),
    PROTECT("protect", R.drawable.daily_ic_protect, Item.SHIELD),
    IMPORT("import", R.drawable.daily_ic_import, Item.IMPORT),
    BOMB("bomb", R.drawable.daily_ic_bomb, Item.BOMB),
    BUCKET("bucket", R.drawable.daily_ic_bucket, Item.BUCKET),
    /**
     * PICTURE has a null Item, so getItem returns null for it unless setItem assigns one.
     */
    PICTURE("picture", R.drawable.daily_ic_pic, null);

    // All constants of this enum, wrapped as an entries list
    private static final kotlin.enums.EnumEntries<DailyRewardItem> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    DailyRewardItem(String tag, int drawableId, Item item) {
        this.tag = tag;
        this.drawableId = drawableId;
        this.item = item;
    }

    private final String tag;
    private final int drawableId;
    /**
     * Unlike tag and drawableId, this field is mutable. Because each enum constant is a single
     * shared instance, setItem changes it for every user of that constant for the rest of the
     * process.
     */
    private Item item;

    public static kotlin.enums.EnumEntries<DailyRewardItem> getEntries() {
        return ENTRIES;
    }

    public final int getDrawableId() {
        return drawableId;
    }

    public final Item getItem() {
        return item;
    }

    public final void setItem(Item item) {
        this.item = item;
    }

    public final String getTag() {
        return tag;
    }
}
