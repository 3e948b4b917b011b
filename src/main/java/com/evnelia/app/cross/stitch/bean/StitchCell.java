/*
 * One palette entry for stitching. The symbol, colour id and bitmap are fixed at construction,
 * while a mutable count is changed by increment, decrement and reset.
 */
package com.evnelia.app.cross.stitch.bean;

import android.graphics.Bitmap;

public class StitchCell {
    private char symbol;
    private int colorId;
    private Bitmap bitmap;
    private int count;

    public StitchCell(char symbol, int colorId, Bitmap bitmap, int count) {
        this.symbol = symbol;
        this.colorId = colorId;
        this.bitmap = bitmap;
        this.count = count;
    }

    public void increment() {
        count++;
    }

    public void reset() {
        count = 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public char getSymbol() {
        return symbol;
    }

    public int getColorId() {
        return colorId;
    }

    public int getCount() {
        return count;
    }

    /**
     * There is no lower bound, so decrementing at zero makes the count negative.
     */
    public void decrement() {
        count--;
    }
}
