/*
 * Contract for a preview surface. Board data arrives through either initData overload or
 * resetData, single cells change through fillPiece and removePiece, a rectangle is shown with
 * onMove or hidden with hideRect, and refresh requests a redraw.
 */
package com.evnelia.app.cross.stitch.interf;

import android.graphics.Bitmap;

import com.evnelia.app.cross.stitch.bean.StitchCell;

import java.util.Map;

public interface PreViewListener {

    void initData(char[][] pixels, boolean[][] fill, boolean[][] rightFills, char[][] usedPixelChar, Map<Character, StitchCell> pieceMap, Bitmap origin);

    void resetData(char[][] pixels, boolean[][] fill, boolean[][] rightFills, char[][] usedPixelChar, Map<Character, StitchCell> pieceMap);

    void initData(int height, int width, Bitmap origin);

    void refresh();

    void onMove(int top, int left, int bottom, int right);

    void hideRect();

    void removePiece(int x, int y, boolean refresh);

    void fillPiece(int x, int y, int pixel, boolean refresh);

}
