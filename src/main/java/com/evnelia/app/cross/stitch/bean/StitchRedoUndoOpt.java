/*
 * Value object for one undo/redo step at a grid cell: its row and column, the new pos and the
 * previous oldPos. equals compares all four fields, and hashCode mixes them in the same order.
 */
package com.evnelia.app.cross.stitch.bean;

public final class StitchRedoUndoOpt {
    private int row;
    private int column;
    private int pos;
    private final int oldPos;

    public StitchRedoUndoOpt(int row, int column, int pos, int oldPos) {
        this.row = row;
        this.column = column;
        this.pos = pos;
        this.oldPos = oldPos;
    }

    public final int getColumn() {
        return this.column;
    }

    public final int getOldPos() {
        return this.oldPos;
    }

    public final int getPos() {
        return this.pos;
    }

    public final int getRow() {
        return this.row;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StitchRedoUndoOpt)) return false;
        StitchRedoUndoOpt other = (StitchRedoUndoOpt) o;
        if (this.row != other.row) return false;
        if (this.column != other.column) return false;
        if (this.pos != other.pos) return false;
        return this.oldPos == other.oldPos;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier fold. For example, row 1, column 2, pos 3 and oldPos 4 give
        // ((1*31+2)*31+3)*31+4 = 31810.
        int result = this.row;
        result = 31 * result + this.column;
        result = 31 * result + this.pos;
        result = 31 * result + this.oldPos;
        return result;
    }

    @Override
    public String toString() {
        return "StitchRedoUndoOpt(row=" + this.row + ", column=" + this.column + ", pos=" + this.pos + ", oldPos=" + this.oldPos + ")";
    }
}
