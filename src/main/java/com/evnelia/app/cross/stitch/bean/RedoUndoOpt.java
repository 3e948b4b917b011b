/*
 * Records one grid edit for undo and redo: the cell by row and column, whether it was a removal,
 * and the character involved.
 */
package com.evnelia.app.cross.stitch.bean;

public class RedoUndoOpt {
    private char charPos;
    private int column;
    private boolean remove;
    private int row;

    public RedoUndoOpt(int row, int column, boolean remove, char charPos) {
        this.row = row;
        this.column = column;
        this.remove = remove;
        this.charPos = charPos;
    }

    public char getCharPos() {
        return charPos;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public boolean isRemove() {
        return remove;
    }
}
