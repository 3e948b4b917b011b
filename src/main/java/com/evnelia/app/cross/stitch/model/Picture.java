/*
 * Data holder for a picture whose int type field doubles as a bit set of state flags with a
 * three-bit tutorial number packed inside it. The static constants name those bits. addFlag and
 * clearFlag set and clear them, hasFlag and containFlag test them, and the import and mystery
 * accessors wrap single bits. isFree combines two of the flags with the groupId.
 */
package com.evnelia.app.cross.stitch.model;

public class Picture {

    /**
     * Bits 0 to 4 are single flags, bits 5 to 7 hold the tutorial number and bits 8 to 12 are
     * further flags. No two constants overlap except STATE_SPEC, which is built from two of them.
     */
    public static int STATE_IMPORT = 1 << 0;

    public static int STATE_MYSTERY = 1 << 1;

    public static int STATE_NO_SRC = 1 << 2;

    public static int STATE_HAS_EMPTY_FILLS = 1 << 3;

    public static int STATE_HAS_ALREADY_FILLS = 1 << 4;

    /**
     * 7 << 5 is 0xE0, covering bits 5 to 7, so the number ranges from 0 to 7. For example, type
     * 0x60 gives (0x60 & 0xE0) >> 5 = 3.
     */
    public static int TUTORIAL_MASK = 7 << 5;

    /**
     * Because this spans two bits, hasFlag(STATE_SPEC) needs both of them set while
     * containFlag(STATE_SPEC) needs either one.
     */
    public static int STATE_SPEC = STATE_HAS_ALREADY_FILLS | STATE_HAS_EMPTY_FILLS;

    public static int STATE_NEXT = 1 << 8;

    public static int STATE_DAILY_REWARD = 1 << 9;

    public static int STATE_DAILY_INVISIBLE = 1 << 10;

    public static int STATE_DAILY_TAG = 1 << 11;

    public static int STATE_NO_WATERMARK = 1 << 12;
    private Long id;
    private String pixelsBitmap;
    private String srcBitmap;
    private int rate;
    private int width;
    private int height;
    private int firebaseVersion;
    private String recentFill;
    private long groupId;
    private int colors;
    private int shared;
    private String shareLink;
    /**
     * Holds every state flag and the tutorial number at once, so setType overwrites all of them
     * together.
     */
    private int type;

    public Picture(Long id, String pixelsBitmap, String srcBitmap, int rate, int width, int height, int firebaseVersion, String recentFill, long groupId, int colors, int shared, String shareLink, int type) {
        this.id = id;
        this.pixelsBitmap = pixelsBitmap;
        this.srcBitmap = srcBitmap;
        this.rate = rate;
        this.width = width;
        this.height = height;
        this.firebaseVersion = firebaseVersion;
        this.recentFill = recentFill;
        this.groupId = groupId;
        this.colors = colors;
        this.shared = shared;
        this.shareLink = shareLink;
        this.type = type;
    }

    public Picture() {
    }

    /**
     * Setting a bit that is already set changes nothing, and a multi-bit mask sets every bit in
     * it.
     */
    public void addFlag(int flag) {
        type |= flag;
    }

    /**
     * Clears every bit of the mask, so clearing TUTORIAL_MASK resets the tutorial number to 0.
     */
    public void clearFlag(int flag) {
        type &= ~flag;
    }

    /**
     * True if any bit of flag is set in type, so a zero flag always gives false.
     */
    public boolean containFlag(int flag) {
        return (flag & getType()) != 0;
    }

    public int getColors() {
        return colors;
    }

    public int getFirebaseVersion() {
        return firebaseVersion;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getHeight() {
        return height;
    }

    public Long getId() {
        return id;
    }

    public String getPixelsBitmap() {
        return pixelsBitmap;
    }

    public int getRate() {
        return rate;
    }

    public String getRecentFill() {
        return recentFill;
    }

    public void setRecentFill(String recentFill) {
        this.recentFill = recentFill;
    }

    public String getShareLink() {
        return shareLink;
    }

    public int getShared() {
        return shared;
    }

    public String getSrcBitmap() {
        return srcBitmap;
    }

    /**
     * To store a number n, clear TUTORIAL_MASK and then call addFlag(n << 5). An n of 8 or more
     * would spill into STATE_NEXT and the bits above it.
     */
    public int getTutorialNumber() {
        return (type & TUTORIAL_MASK) >> 5;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    /**
     * True only when every bit of flag is set, so a zero flag always passes, unlike with
     * containFlag.
     */
    public boolean hasFlag(int flag) {
        return (getType() & flag) == flag;
    }

    public boolean isImportType() {
        return hasFlag(STATE_IMPORT);
    }

    public boolean isMysteryType() {
        return hasFlag(STATE_MYSTERY);
    }

    /**
     * Free means outside any sold group: imported, daily-reward, or in group 0 or 1.
     */
    public boolean isFree() {
        // Compares the raw long, so an unset groupId, which defaults to 0, also counts as free.
        return isImportType() || hasFlag(STATE_DAILY_REWARD) || groupId == 0 || groupId == 1;
    }

    public void setColors(int colors) {
        this.colors = colors;
    }

    public void setFirebaseVersion(int firebaseVersion) {
        this.firebaseVersion = firebaseVersion;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Touches only STATE_IMPORT; all other flags and the tutorial bits are kept.
     */
    public void setImportType(boolean importType) {
        if (importType) {
            addFlag(STATE_IMPORT);
        } else {
            clearFlag(STATE_IMPORT);
        }
    }

    /**
     * Touches only STATE_MYSTERY and keeps every other bit of type.
     */
    public void setMysteryType(boolean isMysteryType) {
        if (isMysteryType) {
            addFlag(STATE_MYSTERY);
        } else {
            clearFlag(STATE_MYSTERY);
        }
    }


    public void setPixelsBitmap(String pixelsBitmap) {
        this.pixelsBitmap = pixelsBitmap;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public void setSrcBitmap(String srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
