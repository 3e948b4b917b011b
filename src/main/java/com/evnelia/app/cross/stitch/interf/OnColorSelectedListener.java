/*
 * Single callback reporting a selected character position as an int index.
 */
package com.evnelia.app.cross.stitch.interf;

public interface OnColorSelectedListener {

    void onSelectedCharAtPosition(int position);

}
