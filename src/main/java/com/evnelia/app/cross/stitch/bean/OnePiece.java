/*
 * Mutable record of one pattern piece: its symbol character, color, bitmap and a remaining count
 * that callers raise, lower or reset.
 */
package com.evnelia.app.cross.stitch.bean;

import android.graphics.Bitmap;

public class OnePiece {
    private char mChar;
    private int color;
    private Bitmap mBitmap;
    private int remainNum;

    /**
     * remainNum is the starting count; the bitmap reference is stored as given, not copied.
     */
    public OnePiece(char c, int color, Bitmap bitmap, int remainNum) {
        this.mChar = c;
        this.color = color;
        mBitmap = bitmap;
        this.remainNum = remainNum;
    }

    public void addRemainNum() {
        remainNum++;
    }

    public void clearRemainNum() {
        remainNum = 0;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public char getChar() {
        return mChar;
    }

    public int getColor() {
        return color;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setChar(char c) {
        this.mChar = c;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * There is no lower bound, so calling this when the count is 0 gives -1.
     */
    public void subtractRemainNum() {
        remainNum--;
    }
}
