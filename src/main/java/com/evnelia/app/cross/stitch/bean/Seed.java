/*
 * Row and column pair naming one cell, with public mutable fields.
 */
package com.evnelia.app.cross.stitch.bean;

public class Seed {
    public int row;
    public int column;

    public Seed(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
