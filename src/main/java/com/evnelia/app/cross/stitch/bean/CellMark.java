/*
 * Immutable record of one grid cell: its index, colour id, filled state and drawn symbol, all
 * fixed at construction and exposed only through getters.
 */
package com.evnelia.app.cross.stitch.bean;

public class CellMark {
    private int index;
    private int colorId;
    private boolean filled;
    private char symbol;

    public CellMark(int index, int colorId, boolean filled, char symbol) {
        this.index = index;
        this.colorId = colorId;
        this.filled = filled;
        this.symbol = symbol;
    }

    public char getSymbol() {
        return symbol;
    }

    public int getColorId() {
        return colorId;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFilled() {
        return filled;
    }
}
