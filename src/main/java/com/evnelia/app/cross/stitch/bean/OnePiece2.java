/*
 * Works like OnePiece but holds up to 16 color-tinted bitmaps, one per index. Each is made on
 * demand from a base bitmap array that the caller supplies, using PatternBitmaps. The remaining
 * count is a plain counter with no bounds.
 */
package com.evnelia.app.cross.stitch.bean;

import android.graphics.Bitmap;

import com.evnelia.app.cross.stitch.helper.PatternBitmaps;

public class OnePiece2 {
    private Bitmap[] mBitmap;
    private char mChar;
    private int color;
    private int remainNum;

    public OnePiece2(char c, int color, int remainNum) {
        this.mChar = c;
        this.color = color;
        // Sixteen slots, all null at first, so getBitmap needs an index from 0 to 15 or it throws
        // ArrayIndexOutOfBoundsException.
        this.mBitmap = new Bitmap[16];
        this.remainNum = remainNum;
    }

    public void addRemainNum() {
        remainNum++;
    }

    public void clearRemainNum() {
        remainNum = 0;
    }

    // Tinted bitmaps are created lazily and cached per index
    public Bitmap getBitmap(int index, Bitmap[] bitmaps) {
        Bitmap bitmap = this.mBitmap[index];
        if (bitmap == null) {
            // Only the first call for an index reads from bitmaps; later calls return the cached
            // copy even if a different array is passed.
            bitmap = PatternBitmaps.INSTANCE.tintBitmap(bitmaps[index], color);
            this.mBitmap[index] = bitmap;
        }
        return bitmap;
    }

    public char getChar() {
        return this.mChar;
    }

    public int getColor() {
        return this.color;
    }

    public int getRemainNum() {
        return this.remainNum;
    }

    public void setBitmap(Bitmap[] bitmapArr) {
        this.mBitmap = bitmapArr;
    }

    public void setChar(char c) {
        this.mChar = c;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void subtractRemainNum() {
        this.remainNum--;
    }
}
