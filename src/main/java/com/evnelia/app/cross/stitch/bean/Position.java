/*
 * Mutable grid coordinate holding a row and a column index.
 */
package com.evnelia.app.cross.stitch.bean;

public class Position {
    public int row;
    public int column;
    public Position(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
