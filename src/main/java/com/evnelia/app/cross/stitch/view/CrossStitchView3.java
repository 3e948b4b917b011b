package com.evnelia.app.cross.stitch.view;

import a2.WorkData;
import a2.WorkInfo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.TipData;
import com.evnelia.app.cross.stitch.kotlin.AppSettingsKt;
import com.ixtafen.img_loader.thread.Priority;

import com.evnelia.app.cross.stitch.util.Base64DesUtil;
import c2.PatternColors;
import l2.BitmapCache;
import l2.BitmapFileCache;
import executor.TaskExecutor;
import r1.CellAction;
import r1.PaletteEntry;
import r1.PieceChange;
import android.animation.AnimatorListenerAdapter;
import com.evnelia.app.cross.stitch.interf.PreViewListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class CrossStitchView3 extends View {
  /**
   * Glyph table indexed directly by palette index: drawCell draws the character at position
   * pattern[row][col], so index 0 shows the first letter and only 32 indices have a glyph, the
   * same bound as FILL_STITCH_LIMIT.
   */
  public static final char[] SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456".toCharArray();
  /**
   * Cell under the previous pointer position of a one-finger stroke, set on ACTION_DOWN and after
   * each move; stitchAlongStroke handles the cells between it and the current cell.
   */
  private int lastRow;
  private int lastCol;
  /**
   * Offset from a cell's top-left corner to the point where its glyph is drawn; renderView sets
   * both from the current cell size and the font metrics of numberPaint.
   */
  float textOffsetX;
  float textOffsetY;
  private CrossStitchListener listener;
  private PreViewListener previewListener;
  /**
   * -1 until onMeasure first runs with a pattern loaded, then one of the ZOOM_STATE_ constants;
   * loadWork may restore a saved value.
   */
  private int zoomState = -1;
  private char[][] pattern;
  /**
   * Palette index that touches apply. Any value above 31, such as this starting 256 or the 'd' set
   * by enterEraseMode, sends touches down the erase branch instead of the fill branch.
   */
  private char selectedChar = 256;
  /**
   * True once a cell has been stitched with any index, right or wrong; a mistaken cell is filled
   * and also flagged in mistakes.
   */
  private boolean[][] filled;
  /**
   * True where the pattern index equals selectedChar; unfilled marked cells are drawn with
   * highlightPaint and darkNumberPaint.
   */
  private boolean[][] marked;
  private boolean[][] mistakes;
  /**
   * Index actually used on a mistaken cell; only read where mistakes is true, and unfillCell
   * leaves the old value in place.
   */
  private char[][] filledChars;
  private Paint highlightPaint;
  private Paint numberPaint;
  private Paint darkNumberPaint;
  private Paint clearPaint;
  private Paint alphaPaint;
  private Paint bitmapPaint;
  private Paint fillClearPaint;
  private int viewWidth;
  private int viewHeight;
  private int rows;
  private int columns;
  /**
   * Cells not yet correctly stitched, mistaken cells included: stitchCell lowers it only for a
   * correct index and unfillCell raises it only when the cell was not a mistake.
   */
  private int remainCount;
  private int mistakeCount;
  /**
   * Keyed by palette index; each entry carries the colour, the symbol bitmap tinted with it, and
   * the remain count that stitchCell and unfillCell move by one.
   */
  private Map<Character, PaletteEntry> palette;
  private Rect visibleRect;
  private Rect cellRect;
  private Bitmap previewBitmap;
  private Rect previewSrcRect;
  private RectF previewDstRectF;
  private boolean showingPreview;
  private Bitmap blankBitmap;
  private Bitmap blankOutlineBitmap;
  private Rect symbolSrcRect;
  /**
   * Fit of the whole pattern in the normal state: pixels per cell and the top-left corner of the
   * centred pattern, set by releaseBitmaps and animateFitView and used to map overview points to
   * zoomed offsets.
   */
  private float scale;
  private float originX;
  private float originY;
  /**
   * Zoomed-state cell size and the screen position of cell (0, 0); offsets are usually kept
   * between the negative grid overhang and 0 so no gap shows past the grid edges.
   */
  private int cellSize;
  private int offsetX;
  private int offsetY;
  /**
   * minCellSize is the full symbol bitmap width and maxCellSize three fifths of it, so with a
   * 100-pixel symbol ZOOM_STATE_SMALL draws 100-pixel cells and ZOOM_STATE_BIG 60-pixel ones.
   */
  private int minCellSize;
  private int maxCellSize;
  private Bitmap sourceBitmap;
  private Bitmap warningBitmap;
  /**
   * Stroke groups for undo, newest at the tail: undo takes removeLast, and when ten groups are
   * held ACTION_UP pops the oldest from the head and reuses its emptied set.
   */
  private Deque<Set<CellAction>> undoStack;
  private Stack<Set<CellAction>> redoStack;
  private boolean eraseMode;
  private boolean protectMode;
  /**
   * Cells changed by the stroke in progress, each with the index needed to reverse it; ACTION_UP
   * moves the set onto undoStack, and a second finger reverts and empties it.
   */
  private Set<CellAction> pendingStitches;
  /**
   * mainBitmap holds the zoomed cell frame drawn by drawCell and backBitmap the normal-state
   * overview; renderView's smooth path swaps the two pairs so the previous frame can be reused.
   */
  private Bitmap mainBitmap;
  private Canvas mainCanvas;
  private Bitmap backBitmap;
  private Canvas backCanvas;
  /**
   * Source and destination rectangles and paints for the zoom cross-fade, filled in each animation
   * frame by animateZoom and read by onDraw.
   */
  private Rect snapshotSrcRect;
  private Rect animSrcRect;
  private RectF animSrcRectF;
  private RectF animDstRectF;
  private Paint animPaint;
  private Paint animOverlayPaint;
  /**
   * Set by requestZoom and cleared when the zoom animation ends; while set, onDraw shows the
   * animation frame and onTouchEvent ignores input.
   */
  private boolean pendingZoom;
  /**
   * Cell size of the zoomed side of the cross-fade; animateZoom divides by it to map between
   * overview and zoomed pixels.
   */
  private float zoomTarget;
  private ValueAnimator zoomAnimator;
  private Handler handler;
  /**
   * When set, the preview image is a plain grey fill instead of the pattern colours.
   */
  private boolean mysteryMode;
  /**
   * Linear scan of the palette for an entry whose getCount equals the given value; with several
   * matches HashMap iteration order decides, and 0 comes back when none matches.
   */
  public char findCharByCount(char count) {
    for (char c : palette.keySet()) {
      if (palette.get(c).getCount() == count) {
        return c;
      }
    }
    return 0;
  }
  /**
   * Tells the listener an index is done only when its remain is exactly 0; callers run it after
   * fills, so it can fire again for an index already at 0.
   */
  private void checkCharFinished(char c) {
    int remain = palette.get(c).getRemain();
    if (remain == 0 && listener != null) {
      listener.onCharFillFinish(c);
    }
  }
  // Clears one cell of the fill overlay bitmap
  private void drawFillCell(int row, int col) {
    // Nothing to clear before buildFillBitmap has run or after releaseBitmapsAll.
    if (fillBitmap == null || fillCanvas == null) {
      return;
    }
    // The overlay was made fillCellSize * columns wide, so this division gives back that cell size
    // exactly; CLEAR mode punches the cell transparent so the faint preview shows through again.
    int cellSize = fillBitmap.getWidth() / columns;
    int left = col * cellSize;
    int top = row * cellSize;
    fillCanvas.drawRect(left, top, left + cellSize, top + cellSize, fillClearPaint);
  }
  /**
   * Counterpart of checkCharFinished, fired when an index has any cells left; it can fire for an
   * index that was already unfinished.
   */
  private void checkCharUnfinished(char c) {
    int remain = palette.get(c).getRemain();
    if (remain > 0 && listener != null) {
      listener.onCharFillUnFinish(c);
    }
  }
  /**
   * Refreshes counters and indicators after a stroke, undo or redo, and triggers an autosave once
   * enough has changed.
   */
  private void updateProgress() {
    int total = 0;
    // The per-index remains should add up to remainCount; on a mismatch every count is rebuilt
    // from the arrays, counting each cell that is unfilled or mistaken under its pattern index.
    for (Character k : palette.keySet()) {
      total += palette.get(k).getRemain();
    }
    if (remainCount != total) {
      for (Character k : palette.keySet()) {
        palette.get(k).resetCount();
      }
      remainCount = 0;
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < columns; j++) {
          if (!filled[i][j] || mistakes[i][j]) {
            remainCount++;
            palette.get(pattern[i][j]).increaseCount();
          }
        }
      }
    }
    // Mistakes take priority: with any mistake only showMistake runs; otherwise the remain count
    // is shown when under 100 and hidden from 100 up, and the mistake indicator is hidden.
    if (listener != null) {
      if (mistakeCount > 0) {
        listener.showMistake(mistakeCount);
      } else {
        if (remainCount < 100) {
          listener.showRemain(remainCount);
        } else {
          listener.hideRemain();
        }
        listener.hideMistake();
      }
    }
    listener.onProgressChange(remainCount);
    // Autosave once remain and mistakes together moved more than 100 from the last saved values,
    // e.g. remain 500 to 420 and mistakes 0 to 25 gives 80 + 25 = 105; the saved values then catch
    // up and the preview data is reset.
    if (Math.abs(savedRemain - remainCount) + Math.abs(savedMistakes - mistakeCount) > 100) {
      listener.autoSave();
      previewListener.resetData(pattern, filled, mistakes, filledChars, palette);
      savedRemain = remainCount;
      savedMistakes = mistakeCount;
    }
  }
  /**
   * Marks one cell stitched with the given index and returns false, changing nothing, when it is
   * already filled, so retouching a cell never counts twice. needPostInvalidate invalidates the
   * view now; otherwise the caller invalidates once after a batch.
   */
  private boolean stitchCell(int row, int col, boolean needPostInvalidate, char selectedChar) {
    if (filled[row][col]) {
      return false;
    }
    filled[row][col] = true;
    // A correct index lowers the remain counts and logs the linear index row * columns + col in
    // cellIndexes; a wrong one counts a mistake and remembers the index used.
    if (pattern[row][col] == selectedChar) {
      remainCount--;
      palette.get(selectedChar).decreaseCount();
      if (cellIndexes != null) {
        cellIndexes.add(row * columns + col);
      }
    } else {
      mistakeCount++;
      mistakes[row][col] = true;
      filledChars[row][col] = selectedChar;
    }
    int left = offsetX + col * cellSize;
    int top = offsetY + row * cellSize;
    // Only cells inside the range drawn by the last renderView are painted into mainBitmap; cells
    // off screen are drawn when they scroll in.
    if (row >= visibleTopRow && row <= visibleBottomRow
        && col >= visibleLeftCol && col <= visibleRightCol) {
      drawCell(row, col, left, top, cellSize, textOffsetX, textOffsetY);
    }
    if (needPostInvalidate) {
      invalidate(visibleRect);
    }
    return true;
  }
  /**
   * Handles a one-finger move in a zoomed state: finds the current cell, works out which cells the
   * move crossed since lastRow and lastCol, fills or erases each, and records every change in
   * pendingStitches.
   */
  private void stitchAlongStroke(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    // The cast applies to the pixel difference before the division, and the clamps below keep a
    // pointer beyond the grid on its nearest edge cell.
    int curRow = (int) (y - offsetY) / cellSize;
    int curCol = (int) (x - offsetX) / cellSize;
    if (curRow < 0) {
      curRow = 0;
    } else if (curRow >= rows) {
      curRow = rows - 1;
    }
    if (curCol < 0) {
      curCol = 0;
    } else if (curCol >= columns) {
      curCol = columns - 1;
    }
    int deltaRow = Math.abs(curRow - lastRow);
    int deltaCol = Math.abs(curCol - lastCol);
    int[] cellsToProcessRows;
    int[] cellsToProcessCols;
    // A move of at most one cell on each axis handles only the current cell, diagonal neighbours
    // included; no cell change just moves the anchor and returns without redrawing.
    if (deltaRow <= 1 && deltaCol <= 1) {
      if (deltaRow + deltaCol == 0) {
        touchDownX = x;
        touchDownY = y;
        lastRow = curRow;
        lastCol = curCol;
        return;
      }
      cellsToProcessRows = new int[] { curRow };
      cellsToProcessCols = new int[] { curCol };
    } else {
      // Fill a straight line of cells when the stroke moves in one of the four main directions
      double angle = Math.atan2(y - touchDownY, x - touchDownX)
          * 180.0 / Math.PI;
      if (angle < 0.0) {
        angle = 360.0 + angle;
      }
      // atan2 uses screen y growing downward, so 360 minus the angle gives a counter-clockwise
      // direction: about 0 or 360 is right, 90 up, 180 left and 270 down, each with a 45-degree
      // window. A move from column 10 to 14 on one row has angle 0 and dir 360, so columns 11 to
      // 14 of lastRow are handled.
      double dir = 360.0 - angle;
      if (dir < 22.5 || dir > 337.5) {
        cellsToProcessRows = new int[deltaCol];
        cellsToProcessCols = new int[deltaCol];
        for (int i = 0; i < deltaCol; i++) {
          cellsToProcessRows[i] = lastRow;
          cellsToProcessCols[i] = lastCol + 1 + i;
        }
      } else if (dir > 67.5 && dir < 112.5) {
        cellsToProcessRows = new int[deltaRow];
        cellsToProcessCols = new int[deltaRow];
        for (int i = 0; i < deltaRow; i++) {
          cellsToProcessRows[i] = lastRow - 1 - i;
          cellsToProcessCols[i] = lastCol;
        }
      } else if (dir > 157.5 && dir < 202.5) {
        cellsToProcessRows = new int[deltaCol];
        cellsToProcessCols = new int[deltaCol];
        for (int i = 0; i < deltaCol; i++) {
          cellsToProcessRows[i] = lastRow;
          cellsToProcessCols[i] = lastCol - 1 - i;
        }
      } else if (dir > 247.5 && dir < 292.5) {
        cellsToProcessRows = new int[deltaRow];
        cellsToProcessCols = new int[deltaRow];
        for (int i = 0; i < deltaRow; i++) {
          cellsToProcessRows[i] = lastRow + 1 + i;
          cellsToProcessCols[i] = lastCol;
        }
      } else {
        // A fast diagonal move outside the four windows handles only the current cell, leaving the
        // cells in between untouched.
        cellsToProcessRows = new int[] { curRow };
        cellsToProcessCols = new int[] { curCol };
      }
    }
    for (int i = 0; i < cellsToProcessRows.length; i++) {
      int r = cellsToProcessRows[i];
      int c = cellsToProcessCols[i];
      // Cells stepped from lastRow and lastCol are not clamped like the current cell, so any
      // outside the grid are skipped.
      if (r < 0 || r >= rows || c < 0 || c >= columns) {
        continue;
      }
      // Erase applies to filled cells only, and while step3Active only to mistaken ones. The
      // action keeps the index the cell showed, the wrong one for a mistake, so undo restores the
      // same state; only removing a correct cell makes its pattern index unfinished again.
      if (eraseMode || selectedChar > 31) {
        if (filled[r][c] && (!step3Active || mistakes[r][c])) {
          boolean remainChanged = !mistakes[r][c];
          pendingStitches.add(new CellAction(r, c, true,
              mistakes[r][c] ? filledChars[r][c] : pattern[r][c]));
          unfillCell(r, c, false);
          previewListener.removePiece(r, c, false);
          drawFillCell(r, c);
          if (remainChanged) {
            checkCharUnfinished(pattern[r][c]);
          }
        }
      } else {
        // Fill applies to empty cells only; protect mode also refuses any index other than the
        // cell's own.
        if (!filled[r][c] && (!protectMode || selectedChar == pattern[r][c])) {
          pendingStitches.add(new CellAction(r, c, false, selectedChar));
          fillCell(r, c, false);
        }
      }
    }
    // Checked once per move rather than per cell, since every fill in a move uses selectedChar.
    if (!eraseMode) {
      checkCharFinished(selectedChar);
    }
    // The anchor moves even when cells were skipped, so the next move's direction is measured from
    // this point.
    touchDownX = x;
    touchDownY = y;
    lastRow = curRow;
    lastCol = curCol;
    invalidate(visibleRect);
    previewListener.refresh();
  }
  /**
   * Colours the preview piece first, then updates the arrays and mainBitmap, then paints the
   * overlay cell; the callers check filled beforehand, since the overlay is painted whatever
   * stitchCell returns.
   */
  private boolean fillCell(int row, int col, boolean rightAway) {
    previewListener.fillPiece(row, col, palette.get(selectedChar).getColor(), rightAway);
    boolean res = stitchCell(row, col, rightAway, selectedChar);
    drawFillCellBitmap(row, col);
    return res;
  }
  /**
   * Reverses stitchCell: returns false for an empty cell, otherwise lowers the mistake count for a
   * mistaken cell or raises the remain counts for a correct one, then redraws the cell blank if it
   * is in the drawn range.
   */
  private boolean unfillCell(int row, int col, boolean autoPostInvalidate) {
    if (!filled[row][col]) {
      return false;
    }
    if (mistakes[row][col]) {
      mistakes[row][col] = false;
      mistakeCount--;
    } else {
      remainCount++;
      palette.get(pattern[row][col]).increaseCount();
    }
    filled[row][col] = false;
    int left = offsetX + col * cellSize;
    int top = offsetY + row * cellSize;
    if (row >= visibleTopRow && row <= visibleBottomRow
        && col >= visibleLeftCol && col <= visibleRightCol) {
      drawCell(row, col, left, top, cellSize, textOffsetX, textOffsetY);
    }
    if (autoPostInvalidate) {
      invalidate(visibleRect);
    }
    return true;
  }
  /**
   * Animates offsets over 500 ms so the cell sits at the screen centre, or at a grid edge when
   * centring would show space past it. With a 1000-pixel width, 60-pixel cells and 100 columns:
   * column 5 centres at 330, under 500, so targetX is 0; column 95 leaves 270 pixels to the right
   * edge, so targetX is -5000; column 50 gives 500 - 3030 = -2530.
   */
  private void scrollToCell(int row, int col) {
    int cellCenterX = col * cellSize + cellSize / 2;
    int cellCenterY = row * cellSize + cellSize / 2;
    int targetX;
    int targetY;
    if (cellCenterX < visibleRect.right / 2) {
      targetX = 0;
    } else if ((columns - col) * cellSize - cellSize / 2 <= visibleRect.right
        / 2) {
      targetX = visibleRect.right - columns * cellSize;
    } else {
      targetX = visibleRect.right / 2 - cellCenterX;
    }
    if (cellCenterY < visibleRect.bottom / 2) {
      targetY = 0;
    } else if ((rows - row) * cellSize - cellSize / 2 <= visibleRect.bottom
        / 2) {
      targetY = visibleRect.bottom - rows * cellSize;
    } else {
      targetY = visibleRect.bottom / 2 - cellCenterY;
    }
    final int startX = offsetX;
    final int startY = offsetY;
    final int deltaX = targetX - startX;
    final int deltaY = targetY - startY;
    // The factor runs from 1 to 0, so each offset starts at its current value and ends exactly on
    // the target; every frame redraws the whole visible range through applyZoomState.
    ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.0f);
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float factor = (Float) animation.getAnimatedValue();
        offsetX = targetX - (int) (deltaX * factor);
        offsetY = targetY - (int) (deltaY * factor);
        applyZoomState();
      }
    });
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        notifyShowPieces();
      }
    });
    anim.setInterpolator(new AccelerateDecelerateInterpolator());
    anim.setDuration(500);
    anim.start();
  }
  /**
   * Posts to the handler built in the constructor, so the zoom or scroll runs from that handler's
   * looper whatever thread the search ran on. In the normal state it zooms in centred on the
   * cell's point in the overview; when zoomed, it scrolls.
   */
  private void focusCell(final int row, final int col) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (zoomState == ZOOM_STATE_NORMAL) {
          float focusX = originX + col * scale + scale / 2;
          float focusY = originY + row * scale + scale / 2;
          zoomToPoint(focusX, focusY);
        } else {
          scrollToCell(row, col);
        }
      }
    });
  }
  /**
   * Guided-step flags: step3Active limits erasing to mistaken cells and step6Active blocks pinch
   * zoom and stroke stitching; each is set by the matching getStep rect call and cleared by its
   * end method.
   */
  private boolean step3Active;
  private boolean step6Active;
  /**
   * Remain and mistake counts at the last autosave, compared by updateProgress.
   */
  private int savedRemain;
  private int savedMistakes;
  /**
   * Overlay with one square per cell holding the tinted symbol of every filled cell, drawn over
   * the faint preview in the normal state.
   */
  private Canvas fillCanvas;
  private Bitmap fillBitmap;
  /**
   * False after a stroke that touched the grid, or after undo or redo; setSaved resets it.
   */
  private boolean saved = true;
  public void endStep3() {
    step3Active = false;
  }
  public Rect getTipVisibleRect() {
    return new Rect(visibleRect);
  }
  public void clearMistakes() {
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        if (mistakes[i][j]) {
          unfillCell(i, j, false);
          previewListener.removePiece(i, j, false);
          drawFillCell(i, j);
        }
      }
    }
    mistakeCount = 0;
    if (listener != null) {
      listener.hideMistake();
    }
    undoStack.clear();
    invalidate(visibleRect);
    previewListener.refresh();
  }
  public boolean isSaved() {
    return saved;
  }
  public boolean isNormalZoom() {
    return zoomState == ZOOM_STATE_NORMAL;
  }
  public void setSaved(boolean saved) {
    this.saved = saved;
  }
  /**
   * True when the range drawn by the last renderView reaches past rows 57 and 66 and columns 49
   * and 59, so that whole block is in view with a cell to spare on every side.
   */
  public boolean isInStep1Area() {
    return visibleTopRow < 57 && visibleLeftCol < 49 && visibleBottomRow > 66
        && visibleRightCol > 59;
  }
  public Point getOffset() {
    return new Point(offsetX, offsetY);
  }
  public boolean isProtectMode() {
    return protectMode;
  }
  public void endStep6() {
    step6Active = false;
  }
  /**
   * Merges, row by row inside the drawn range, each run of marked and unfilled cells into one
   * screen rectangle; a run ends at the first filled or unmarked cell or at the range's right
   * edge. Marked empty columns 3 to 5 followed by a filled column 6 give one rectangle from column
   * 3's left edge to column 6's left edge.
   */
  public Set<Rect> getStep5Rects() {
    Set<Rect> rects = new HashSet<>();
    for (int i = visibleTopRow; i <= visibleBottomRow; i++) {
      int leftFillCol = -1;
      for (int j = visibleLeftCol; j <= visibleRightCol; j++) {
        if (filled[i][j] || !marked[i][j]) {
          if (leftFillCol != -1) {
            rects.add(new Rect(leftFillCol * cellSize + offsetX, i * cellSize
                + offsetY, j * cellSize + offsetX, (i + 1) * cellSize
                + offsetY));
            leftFillCol = -1;
          }
        } else if (leftFillCol == -1) {
          leftFillCol = j;
        }
      }
      if (leftFillCol != -1) {
        rects.add(new Rect(leftFillCol * cellSize + offsetX, i * cellSize
            + offsetY, (visibleRightCol + 1) * cellSize + offsetX, (i + 1) * cellSize
            + offsetY));
      }
    }
    return rects;
  }
  /**
   * Returns up to three palette entries with the smallest non-zero remain, smallest first, as rows
   * of colour, count and remain; ties go to whichever comes first in HashMap order. The
   * placeholders built with Integer.MAX_VALUE stand for none found in the checks below, which cut
   * the result to two rows, one row or null.
   */
  public Object[][] getRemainColors() {
    char bestKey = 0;
    PaletteEntry bestEntry = new PaletteEntry((char) 0, 0, null, Integer.MAX_VALUE);
    for (Character k : palette.keySet()) {
      PaletteEntry e = palette.get(k);
      if (e.getRemain() != 0 && e.getRemain() < bestEntry.getRemain()) {
        bestEntry = e;
        bestKey = k;
      }
    }
    if (bestEntry.getRemain() > 0 && bestEntry.getRemain() != Integer.MAX_VALUE) {
      char secondKey = 0;
      PaletteEntry secondEntry = new PaletteEntry((char) 0, 0, null, Integer.MAX_VALUE);
      for (Character k : palette.keySet()) {
        if (k == bestKey) {
          continue;
        }
        PaletteEntry e = palette.get(k);
        if (e.getRemain() != 0 && e.getRemain() < secondEntry.getRemain()) {
          secondEntry = e;
          secondKey = k;
        }
      }
      if (secondEntry.getRemain() > 0 && secondEntry.getRemain() != Integer.MAX_VALUE) {
        // The third winner is read straight from its entry, so its key is not needed for any
        // further exclusion.
        PaletteEntry thirdEntry = new PaletteEntry((char) 0, 0, null, Integer.MAX_VALUE);
        for (Character k : palette.keySet()) {
          if (k == bestKey || k == secondKey) {
            continue;
          }
          PaletteEntry e = palette.get(k);
          if (e.getRemain() != 0 && e.getRemain() < thirdEntry.getRemain()) {
            thirdEntry = e;
          }
        }
        if (thirdEntry.getRemain() > 0 && thirdEntry.getRemain() != Integer.MAX_VALUE) {
          return new Object[][] {
              { palette.get(bestKey).getColor(), palette.get(bestKey).getCount(),
                  palette.get(bestKey).getRemain() },
              { palette.get(secondKey).getColor(),
                  palette.get(secondKey).getCount(),
                  palette.get(secondKey).getRemain() },
              { thirdEntry.getColor(), thirdEntry.getCount(),
                  thirdEntry.getRemain() } };
        } else {
          return new Object[][] {
              { palette.get(bestKey).getColor(), palette.get(bestKey).getCount(),
                  palette.get(bestKey).getRemain() },
              { palette.get(secondKey).getColor(),
                  palette.get(secondKey).getCount(),
                  palette.get(secondKey).getRemain() } };
        }
      } else {
        return new Object[][] { { palette.get(bestKey).getColor(),
            palette.get(bestKey).getCount(), palette.get(bestKey).getRemain() } };
      }
    }
    return null;
  }
  /**
   * Turns step3Active on, then merges each run of filled, mistaken cells in the drawn range into
   * one screen rectangle per row, the same way getStep5Rects does for marked cells.
   */
  public Set<Rect> getStep3Rect() {
    step3Active = true;
    Set<Rect> rects = new HashSet<>();
    for (int i = visibleTopRow; i <= visibleBottomRow; i++) {
      int leftMistakeCol = -1;
      for (int j = visibleLeftCol; j <= visibleRightCol; j++) {
        if (!filled[i][j] || !mistakes[i][j]) {
          if (leftMistakeCol != -1) {
            rects.add(new Rect(leftMistakeCol * cellSize + offsetX, i
                * cellSize + offsetY, j * cellSize + offsetX, (i + 1)
                * cellSize + offsetY));
            leftMistakeCol = -1;
          }
        } else if (leftMistakeCol == -1) {
          leftMistakeCol = j;
        }
      }
      if (leftMistakeCol != -1) {
        rects.add(new Rect(leftMistakeCol * cellSize + offsetX, i
            * cellSize + offsetY, (visibleRightCol + 1) * cellSize + offsetX, (i + 1)
            * cellSize + offsetY));
      }
    }
    return rects;
  }
  public CrossStitchView3(Context context) {
    this(context, null);
  }
  /**
   * Draws a block of cells, both end rows and columns included, stepping x and y by cellSize from
   * the screen position of the first cell.
   */
  private void drawCellRange(int startRow, int startCol, int endRow,
      int endCol, int baseX, int baseY, int cellSize, float textOffsetX,
      float textOffsetY) {
    int x, y;
    y = baseY + startRow * cellSize;
    for (int i = startRow; i <= endRow; i++, y += cellSize) {
      x = baseX + startCol * cellSize;
      for (int j = startCol; j <= endCol; j++, x += cellSize) {
        drawCell(i, j, x, y, cellSize, textOffsetX, textOffsetY);
      }
    }
  }
  /**
   * Paints one cell into mainBitmap at the given screen position; the caller invalidates. A filled
   * cell shows the outline and tinted symbol, with the wrong index's symbol plus the warning tile
   * for a mistake; an empty one shows the blank tile and its glyph, highlighted and darkened when
   * marked.
   */
  private void drawCell(int row, int col, int x, int y, int cellSize,
      float textOffsetX, float textOffsetY) {
    if (mainCanvas == null) {
      return;
    }
    cellRect.set(x, y, x + cellSize, y + cellSize);
    if (filled[row][col]) {
      mainCanvas.drawBitmap(blankOutlineBitmap,
          symbolSrcRect, cellRect, bitmapPaint);
      if (mistakes[row][col]) {
        mainCanvas.drawBitmap(
            palette.get(filledChars[row][col]).getBitmap(),
            symbolSrcRect, cellRect, bitmapPaint);
        mainCanvas.drawBitmap(warningBitmap, symbolSrcRect, cellRect,
            bitmapPaint);
      } else {
        mainCanvas.drawBitmap(
            palette.get(pattern[row][col]).getBitmap(), symbolSrcRect,
            cellRect, bitmapPaint);
      }
    } else {
      mainCanvas.drawBitmap(blankBitmap, symbolSrcRect, cellRect,
          bitmapPaint);
      if (marked[row][col]) {
        mainCanvas.drawRect(cellRect, highlightPaint);
        mainCanvas.drawText(SYMBOLS, pattern[row][col], 1, x + textOffsetX,
            y + textOffsetY, darkNumberPaint);
      } else {
        mainCanvas.drawText(SYMBOLS, pattern[row][col], 1, x + textOffsetX,
            y + textOffsetY, numberPaint);
      }
    }
  }
  private int visibleTopRow;
  private int visibleLeftCol;
  private int visibleBottomRow;
  private int visibleRightCol;
  private int pinchStartCell;
  private int pinchStartOffsetX;
  private int pinchStartOffsetY;
  private float pinchCenterX;
  private float pinchCenterY;
  /**
   * Normal fits the whole pattern; big and small draw cells at maxCellSize and minCellSize.
   */
  private static final int ZOOM_STATE_NORMAL = 0;
  private static final int ZOOM_STATE_BIG = 1;
  private static final int ZOOM_STATE_SMALL = 2;
  private double pinchStartDist;
  private int lastOffsetX;
  private int lastOffsetY;
  private static final int MESSAGE_ZOOM_STATE_CHANGE = 1;
  /**
   * Returns the sorted indices to list as pieces, reusing one list that notifyShowPieces also
   * keeps as the previous state. In the normal state or with the show-all setting it holds each
   * index with cells left; when zoomed, only indices of unfinished cells at least half on screen.
   */
  public ArrayList<Character> getShowPieces() {
    if (showPieces == null) {
      showPieces = new ArrayList<>();
    } else {
      showPieces.clear();
    }
    if (zoomState == ZOOM_STATE_NORMAL
        || (Boolean) AppSettingsKt.getShowAllPieces().getValue()) {
      for (Character k : palette.keySet()) {
        if (palette.get(k).getRemain() != 0) {
          showPieces.add(k);
        }
      }
    } else {
      // Only cells that are at least half visible count
      int l, t, r, b;
      // With 60-pixel cells and offsetY -100, the first drawn row is 1 and 40 of its 60 pixels are
      // hidden, more than half, so it is skipped; with a 1000-pixel bottom, (1000 + 100) % 60 = 20
      // visible pixels of the last row is at most half, so it is dropped too.
      t = -offsetY % cellSize > cellSize / 2 ? visibleTopRow + 1
          : visibleTopRow;
      b = (visibleRect.bottom - offsetY) % cellSize <= cellSize / 2 ? visibleBottomRow - 1
          : visibleBottomRow;
      l = -offsetX % cellSize > cellSize / 2 ? visibleLeftCol + 1
          : visibleLeftCol;
      r = (visibleRect.right - offsetX) % cellSize <= cellSize / 2 ? visibleRightCol - 1
          : visibleRightCol;
      // Mistaken cells still count, since their pattern index is unfinished; contains keeps each
      // index once.
      for (int c = t; c <= b; c++) {
        for (int j = l; j <= r; j++) {
          if (!showPieces.contains(pattern[c][j])
            && (!filled[c][j] || mistakes[c][j])) {
              showPieces.add(pattern[c][j]);
          }
        }
      }
    }
    // Sorted ascending so notifyShowPieces can diff the old and new lists in one merge pass.
    Collections.sort(showPieces);
    return showPieces;
  }
  /**
   * Diffs the previous and new sorted piece lists into PieceChange steps, each an insert or
   * removal of a count of items at a position in the list as already changed. Old [0, 2, 3] to new
   * [1, 2, 4] gives remove 1 at 0, insert 1 at 0, remove 1 at 2, insert 1 at 2, which turns the
   * old list into the new.
   */
  public void notifyShowPieces() {
    if (!(Boolean) AppSettingsKt.getShowPiecesInfo().getValue()) {
      // 不需要显示信息，不需要通知更新
      return;
    }
    ArrayList<Character> oldList;
    if (showPieces != null) {
      oldList = new ArrayList<>(showPieces);
    } else {
      oldList = new ArrayList<>();
    }
    ArrayList<Character> newList = getShowPieces();
    List<PieceChange> changes = new ArrayList<>();
    int oldIndex = 0;
    int newIndex = 0;
    // step is the position in the partly changed list: removals leave it, insertions move it past
    // the new items and a shared item moves it by one.
    int step = 0;
    while (oldIndex < oldList.size() && newIndex < newList.size()) {
      if (oldList.get(oldIndex) < newList.get(newIndex)) {
        // 此元素属于旧列表，需移除
        int start = oldIndex;
        while (oldIndex < oldList.size()
            && oldList.get(oldIndex) < newList.get(newIndex)) {
          oldIndex++;
        }
        changes.add(new PieceChange(false, step, oldIndex - start));
        continue;
      }
      if (oldList.get(oldIndex) > newList.get(newIndex)) {
        // 此元素属于新列表，需添加
        int start = newIndex;
        while (newIndex < newList.size()
            && oldList.get(oldIndex) > newList.get(newIndex)) {
          newIndex++;
        }
        changes.add(new PieceChange(true, step, newIndex - start));
        step += newIndex - start;
        continue;
      }
      // 二者相等，则不需要改变item
      oldIndex++;
      newIndex++;
      step++;
    }
    // The loop stops when either list runs out, so at most one of these tails is left to insert or
    // remove.
    if (newIndex < newList.size()) {
      changes.add(new PieceChange(true, step, newList.size() - newIndex));
    } else if (oldIndex < oldList.size()) {
      changes.add(new PieceChange(false, step, oldList.size() - oldIndex));
    }
    if (listener != null) {
      listener.onShowPiecesChange(changes, showPieces);
    }
  }
  private ArrayList<Character> showPieces;
  /**
   * Three modes: during animateFitView the faint preview and overlay are stretched straight into
   * the animated rectangle; during a zoom cross-fade the overview and the zoomed frame are drawn
   * through the animation rectangles; otherwise the normal state shows the composed overview and
   * the zoomed states the cell frame.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    Bitmap main = mainBitmap;
    Bitmap back = backBitmap;
    if (showingPreview) {
      if (previewBitmap == null || fillBitmap == null) {
        return;
      }
      canvas.drawBitmap(previewBitmap, previewSrcRect,
          previewDstRectF, alphaPaint);
      canvas.drawBitmap(fillBitmap, new Rect(0, 0,
          fillBitmap.getWidth(),
          fillBitmap.getHeight()), previewDstRectF, bitmapPaint);
    } else if (pendingZoom) {
      if (main == null || back == null) {
        return;
      }
      canvas.drawBitmap(back, animSrcRect, animDstRectF,
          animOverlayPaint);
      canvas.drawBitmap(main, snapshotSrcRect, animSrcRectF,
          animPaint);
    } else if (main != null) {
      // In the normal state with no overview composed yet, the cell frame is shown instead.
      if (zoomState == ZOOM_STATE_NORMAL && back != null) {
        canvas.drawBitmap(back, visibleRect, visibleRect,
            bitmapPaint);
      } else {
        canvas.drawBitmap(main, visibleRect, visibleRect, null);
      }
    }
  }
  /**
   * Finishes loadWork: builds the preview image with one pixel per cell, a colour list by palette
   * index and the marked flags for selectedChar, then redoes the overlay and zoom layout when the
   * view has already been measured.
   */
  private List<Integer> buildPalette() {
    if (!mysteryMode) {
      // Row-major ARGB values, so createBitmap sees a columns-wide, rows-high image whose pixel
      // (col, row) is that cell's colour.
      int[] colors = new int[rows * columns];
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < columns; j++) {
          colors[i * columns + j] = palette.get(pattern[i][j])
              .getColor();
        }
      }
      previewBitmap = Bitmap
          .createBitmap(colors, columns, rows,
              Bitmap.Config.ARGB_8888);
    } else {
      previewBitmap = Bitmap.createBitmap(columns, rows,
          Bitmap.Config.ARGB_8888);
      new Canvas(previewBitmap).drawColor(0xff9D9D9D);
    }
    previewSrcRect = new Rect(0, 0, previewBitmap.getWidth(),
        previewBitmap.getHeight());
    List<Integer> colorDisplay = new ArrayList<>(32);
    // The palette keys have to run from 0 to size - 1, since each index in that range is looked up
    // and added at its own position.
    for (char c = 0; c < palette.size(); c++) {
      colorDisplay.add(c, palette.get(c).getColor());
    }
    marked = new boolean[rows][columns];
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        if (pattern[i][j] == selectedChar) {
          marked[i][j] = true;
        }
      }
    }
    if (mainBitmap != null) {
      buildFillBitmap();
      if (zoomState != ZOOM_STATE_NORMAL) {
        // Keeps the restored offset from leaving space past the right and bottom grid edges; with
        // a 1000-pixel width and 100 columns of 60 pixels the lowest allowed offsetX is -5000.
        offsetX = Math.max(offsetX, visibleRect.right - cellSize * columns);
        offsetY = Math.max(offsetY, visibleRect.bottom - cellSize * rows);
      }
      // The handler applies the zoom state and tells the listener after this method has returned.
      handler.sendEmptyMessage(MESSAGE_ZOOM_STATE_CHANGE);
    }
    previewListener.initData(pattern, filled, mistakes, filledChars,
        palette, previewBitmap);
    return colorDisplay;
  }
  /**
   * Loads the symbol tiles and sets up paints and undo structures; symbolSrcRect comes from the
   * blank tile and is reused as the source rectangle for every symbol bitmap, and sourceBitmap is
   * scaled to that tile's size to match it.
   */
  private void initResources() {
    blankBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank);
    blankOutlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_outline);
    symbolSrcRect = new Rect(0, 0, blankBitmap.getWidth(), blankBitmap.getHeight());
    InputStream is = null;
    try {
      is = getResources().openRawResource(R.raw.pattern);
      // The raw bytes go through Base64DesUtil.readBytes and are decoded as an image; on
      // IOException sourceBitmap stays null.
      byte[] patternData = Base64DesUtil.readBytes(is);
      Bitmap bitmap = BitmapFactory.decodeByteArray(patternData, 0,
          patternData.length, null);
      sourceBitmap = Bitmap.createScaledBitmap(bitmap,
          blankBitmap.getWidth(), blankBitmap.getHeight(), true);
    } catch (IOException e) {
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
        }
      }
    }
    warningBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_warning);
    // A 100-pixel tile gives minCellSize 100 and maxCellSize 60, which is also the starting
    // cellSize.
    minCellSize = blankBitmap.getWidth();
    cellSize = maxCellSize = blankBitmap.getWidth() * 3 / 5;
    visibleRect = new Rect();
    cellRect = new Rect();
    highlightPaint = new Paint();
    numberPaint = new Paint();
    darkNumberPaint = new Paint();
    clearPaint = new Paint();
    alphaPaint = new Paint();
    // Alpha 35 of 255 draws the pattern image faintly under the filled cells in the overview.
    alphaPaint.setAlpha(35);
    numberPaint.setTextAlign(Paint.Align.CENTER);
    darkNumberPaint.setTextAlign(Paint.Align.CENTER);
    numberPaint.setColor(0xff6C5E33);
    darkNumberPaint.setColor(0xff000000);
    highlightPaint.setColor(0x4C000000);
    numberPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    darkNumberPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    numberPaint.setAntiAlias(true);
    darkNumberPaint.setAntiAlias(true);
    bitmapPaint = new Paint();
    bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
    bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
    bitmapPaint.setAntiAlias(true);
    // CLEAR mode: anything drawn with this paint wipes pixels to transparent.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    undoStack = new LinkedList<>();
    redoStack = new Stack<>();
    pendingStitches = new HashSet<>();
    snapshotSrcRect = new Rect();
    animSrcRect = new Rect();
    animSrcRectF = new RectF();
    animDstRectF = new RectF();
    animPaint = new Paint();
    animOverlayPaint = new Paint();
    animPaint.setAntiAlias(true);
    animOverlayPaint.setAntiAlias(true);
  }
  private ArrayList<Integer> cellIndexes;
  /**
   * Reacts only when the measured size is non-zero and differs from the last one: resets the
   * visible area to the full size, replaces mainBitmap in BitmapCache and, with a pattern loaded,
   * enters the normal state on the first pass and rebuilds overlay and layout.
   * setCrossStitchListener has to come first, as resetVisibleRect is called on it directly.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    if (width != 0 && height != 0 && (width != viewWidth || height != viewHeight)) {
      viewWidth = width;
      viewHeight = height;
      // Any bottom inset from setBottomInset is dropped here.
      visibleRect.right = width;
      visibleRect.bottom = height;
      listener.resetVisibleRect();
      Bitmap oldMainBitmap = mainBitmap;
      BitmapCache.replace(mainBitmap = Bitmap.createBitmap(viewWidth,
          viewHeight, Bitmap.Config.ARGB_8888), oldMainBitmap, CACHE_KEY);
      mainCanvas = new Canvas(mainBitmap);
      // Sets anti-aliasing and bitmap filtering on every paint drawn through this canvas, whatever
      // each paint's own flags are.
      mainCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
          Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      if (previewBitmap != null) {
        if (zoomState == -1) {
          zoomState = ZOOM_STATE_NORMAL;
          if (listener != null) {
            listener.curStateChange(zoomState);
          }
        }
        if (zoomState != ZOOM_STATE_NORMAL) {
          offsetX = Math.max(offsetX, visibleRect.right - cellSize * columns);
          offsetY = Math.max(offsetY, visibleRect.bottom - cellSize * rows);
        }
        buildFillBitmap();
        applyZoomState();
      }
    }
  }
  /**
   * Most palette indices a pattern may use, matching the 32 glyphs in SYMBOLS.
   */
  private static final char FILL_STITCH_LIMIT = 32;
  private boolean dragged;
  private String cacheKey;
  private static final String CACHE_KEY = "default";
  private boolean touchActive;
  /**
   * Builds a fresh pattern from an image, one pixel per cell, giving each new colour the next
   * palette index in row-major order of first appearance; for a top row red, red, blue, red
   * becomes 0 and blue 1. Returns the colours by index, or null when there are more than 32, after
   * the arrays and palette have already been replaced.
   */
  public List<Integer> loadPattern(Bitmap source) {
    // In mystery remove-cell mode every cell starts filled except the centre one, so remain starts
    // at 1 and only the centre cell's index gets a count.
    boolean isMysteryRemoveCell = AppSettingsKt.isMysteryRemoveCell();
    rows = source.getHeight();
    columns = source.getWidth();
    Map<Integer, Character> colorIndex = new HashMap<>(32);// 颜色到序号的映射
    List<Integer> colorDisplay = new ArrayList<>(32);// 色板
    selectedChar = 0;
    pattern = new char[rows][columns];
    filled = new boolean[rows][columns];
    marked = new boolean[rows][columns];
    mistakes = new boolean[rows][columns];
    filledChars = new char[rows][columns];
    if (palette == null) {
      palette = new HashMap<>();
    } else {
      palette.clear();
    }
    remainCount = savedRemain = isMysteryRemoveCell ? 1 : rows * columns;
    mistakeCount = savedMistakes = 0;
    int color;
    char index = 0;
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        filled[i][j] = isMysteryRemoveCell;
        color = source.getPixel(j, i);
        Character c = colorIndex.get(color);
        if (c == null) {
          c = index;
          colorDisplay.add(color);
          colorIndex.put(color, index);
          PaletteEntry entry = new PaletteEntry(index, color,
              PatternColors.createColoredBitmap(sourceBitmap, color), isMysteryRemoveCell ? 0 : 1);
          palette.put(index, entry);
          // The centre is row rows / 2 and column columns / 2, e.g. row 2, column 2 for an image 4
          // wide and 5 high.
          if (isMysteryRemoveCell && i == rows / 2 && j == columns / 2) {
            filled[i][j] = false;
            entry.increaseCount();
          }
          index++;
        } else {
          // Outside mystery remove-cell mode each repeated colour adds one to its index's count;
          // in that mode only the centre cell does.
          if (!isMysteryRemoveCell) {
            palette.get(c).increaseCount();
          } else if (i == rows / 2 && j == columns / 2) {
            filled[i][j] = false;
            PaletteEntry entry = palette.get(c);
            if (entry != null) {
              entry.increaseCount();
            }
          }
        }
        pattern[i][j] = c;
      }
    }
    if (mysteryMode) {
      previewBitmap = Bitmap.createBitmap(source.getWidth(),
          source.getHeight(), Bitmap.Config.ARGB_8888);
      new Canvas(previewBitmap).drawColor(0xff9D9D9D);
    } else {
      // The source bitmap itself becomes the preview, so it has to stay unrecycled while the view
      // shows it.
      previewBitmap = source;
    }
    previewListener.initData(rows, columns, previewBitmap);
    previewSrcRect = new Rect(0, 0, source.getWidth(),
        source.getHeight());
    cellIndexes = new ArrayList<>(64 * 64);
    // In this mode cellIndexes lists every cell grouped by palette index, each group in row-major
    // order.
    if (isMysteryRemoveCell) {
      for (char i = 0; i < palette.size(); i++) {
        for (int j = 0; j < rows; j++) {
          for (int k = 0; k < columns; k++) {
            if (pattern[j][k] == i) {
              cellIndexes.add(j * columns + k);
            }
          }
        }
      }
    }
    if (palette.size() > FILL_STITCH_LIMIT) {
      return null;
    }
    // Only when already measured: the overlay needs the view size, and the handler message lays
    // out the normal state.
    if (mainBitmap != null) {
      zoomState = ZOOM_STATE_NORMAL;
      buildFillBitmap();
      handler.sendEmptyMessage(MESSAGE_ZOOM_STATE_CHANGE);
    }
    return colorDisplay;
  }
  /**
   * Frees the drawing surfaces: drops the cached getFillBitmap image, clears this view's
   * BitmapCache entries, recycles the main and overlay bitmaps and nulls all three canvases, so
   * drawCell and the overlay painters return early afterwards.
   */
  public void releaseBitmapsAll() {
    if (cacheKey != null) {
      BitmapFileCache.remove(cacheKey);
    }
    BitmapCache.clear(CACHE_KEY);
    mainCanvas = null;
    if (mainBitmap != null && !mainBitmap.isRecycled()) {
      mainBitmap.recycle();
    }
    mainBitmap = null;
    backCanvas = null;
    backBitmap = null;
    fillCanvas = null;
    if (fillBitmap != null && !fillBitmap.isRecycled()) {
      fillBitmap.recycle();
    }
    fillBitmap = null;
  }
  public CrossStitchView3(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  /**
   * Sets up the handler for zoom-state messages, the two-entry tap history and all resources, so
   * loadPattern or loadWork can run right after construction.
   */
  public CrossStitchView3(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // On MESSAGE_ZOOM_STATE_CHANGE it reports the state and, when zoomed, the mistake count or a
    // remain count from 1 to 99, then redraws through applyZoomState.
    handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE_ZOOM_STATE_CHANGE) {
          if (listener != null) {
            listener.curStateChange(zoomState);
            if (zoomState != ZOOM_STATE_NORMAL) {
              if (mistakeCount > 0) {
                listener.showMistake(mistakeCount);
              } else if (remainCount > 0 && remainCount < 100) {
                listener.showRemain(remainCount);
              }
            }
          }
          applyZoomState();
        }
        return true;
      }
    });
    tapTimes = new long[2];
    dragged = false;
    cacheKey = null;
    step3Active = false;
    step6Active = false;
    initResources();
  }
  /**
   * Restores a saved work: sizes, filled and mistake flags, pattern, view position and palette,
   * then the counts, and hands off to buildPalette for the preview, marks and layout.
   */
  public List<Integer> loadWork(WorkInfo work, WorkData data) {
    this.rows = work.getRows();
    this.columns = work.getColumns();
    filled = data.getFilled(rows, columns);
    mistakes = data.getMistakes(rows, columns);
    // Data in the old format carries no view state, so the view opens in the normal state at
    // offset 0 with index 0 selected.
    if (data.isVersion(WorkData.OLD_VERSION)) {
      zoomState = ZOOM_STATE_NORMAL;
      offsetX = 0;
      offsetY = 0;
      selectedChar = 0;
      char[][] patternTmp = data.getPattern(rows, columns);
      char[][] filledCharsTmp = data.getFilledChars(rows, columns);
      pattern = new char[rows][columns];
      filledChars = new char[rows][columns];
      // Old data stores symbols shifted by one, with 0 meaning 'd'
      for (int i = 0; i < rows; i++) {
        for (int j = 0; j < columns; j++) {
          if (patternTmp[i][j] == 0) {
            pattern[i][j] = 'd';
          } else {
            // A stored 3 becomes palette index 2.
            pattern[i][j] = (char) (patternTmp[i][j] - 1);
          }
          if (mistakes[i][j]) {
            if (filledCharsTmp[i][j] == 0) {
              filledChars[i][j] = 'd';
            } else {
              filledChars[i][j] = (char) (filledCharsTmp[i][j] - 1);
            }
          }
        }
      }
    } else {
      zoomState = data.getZoomState();
      offsetX = data.getOffsetX();
      offsetY = data.getOffsetY();
      selectedChar = data.getSelectedChar();
      pattern = data.getPattern(rows, columns);
      filledChars = data.getFilledChars(rows, columns);
    }
    palette = data.getPalette(sourceBitmap, work.getPaletteSize());
    savedRemain = remainCount = work.getRemainNum();
    savedMistakes = mistakeCount = work.getErrorNum();
    cellIndexes = data.getCellIndexes();
    return buildPalette();
  }
  /**
   * Rebuilds the overlay with one square per cell, sized to the smaller fit of width and height
   * plus one pixel: a 1080 by 1920 view with 100 columns and 120 rows gives min(10, 16) + 1 = 11,
   * an 1100 by 1320 bitmap. Filled cells get their tinted symbol, the wrong one for mistakes, and
   * empty cells stay transparent.
   */
  private void buildFillBitmap() {
    final int fillCellSize = Math.min(viewWidth / columns, viewHeight / rows) + 1;
    Bitmap oldFillBitmap = fillBitmap;
    BitmapCache.replace(
        fillBitmap = Bitmap.createBitmap(fillCellSize * columns, fillCellSize * rows,
            Bitmap.Config.ARGB_8888), oldFillBitmap, CACHE_KEY);
    fillCanvas = new Canvas(fillBitmap);
    // drawFillCell erases with this paint; it is recreated along with the overlay.
    fillClearPaint = new Paint();
    fillClearPaint.setStyle(Paint.Style.FILL);
    fillClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    fillClearPaint.setColor(0xff000000);
    RectF dstRect = new RectF();
    int top = 0;
    for (int i = 0; i < rows; i++, top += fillCellSize) {
      int left = 0;
      for (int j = 0; j < columns; j++, left += fillCellSize) {
        if (filled[i][j]) {
          dstRect.set(left, top, left + fillCellSize,
              top + fillCellSize);
          if (mistakes[i][j]) {
            fillCanvas.drawBitmap(
                palette.get(filledChars[i][j]).getBitmap(),
                symbolSrcRect, dstRect, bitmapPaint);
          } else {
            fillCanvas.drawBitmap(
                palette.get(pattern[i][j]).getBitmap(),
                symbolSrcRect, dstRect, bitmapPaint);
          }
        }
      }
    }
  }
  public void setProtectMode(boolean protectMode) {
    this.protectMode = protectMode;
  }
  public void setMysteryMode(boolean mysteryMode) {
    this.mysteryMode = mysteryMode;
  }
  // Draws the whole-pattern overview into the back bitmap
  private void releaseBitmaps() {
    // Reuses the back bitmap when its height still matches mainBitmap, else allocates one. The fit
    // takes the smaller per-cell scale: a 1000 by 1500 area with 100 columns and 120 rows gives 10
    // and 12.5, so scale 10, originX 0 and originY (1500 - 1200) / 2 = 150. Needs mainBitmap,
    // fillBitmap and previewBitmap to exist.
    if (backBitmap == null
        || backBitmap.getHeight() != mainBitmap.getHeight()) {
      BitmapCache.add(backBitmap =
          Bitmap.createBitmap(mainBitmap.getWidth(),
              mainBitmap.getHeight(), Bitmap.Config.ARGB_8888), CACHE_KEY);
      backCanvas = new Canvas(backBitmap);
    } else {
      backCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }
    float scaleX = (float) this.visibleRect.right / columns;
    float scaleY = (float) this.visibleRect.bottom / rows;
    scale = scaleX < scaleY ? scaleX : scaleY;
    originX = (visibleRect.right - this.columns * scale) / 2;
    originY = (visibleRect.bottom - this.rows * scale) / 2;
    previewDstRectF = new RectF(originX, originY, originX
        + columns * scale, originY + rows * scale);
    backCanvas.drawBitmap(previewBitmap, previewSrcRect,
        previewDstRectF, alphaPaint);
    Rect dstImageBounds = new Rect(0, 0, fillBitmap.getWidth(),
        fillBitmap.getHeight());
    backCanvas.drawBitmap(fillBitmap, dstImageBounds,
        previewDstRectF, bitmapPaint);
  }
  /**
   * Only flags the cross-fade and its target size; the next applyZoomState or renderView starts
   * it.
   */
  private void requestZoom(float targetCellSize) {
    pendingZoom = true;
    zoomTarget = targetCellSize;
  }
  /**
   * Steps normal to big or big to small and leaves small as it is; a running zoom animation is
   * cancelled first.
   */
  public void toggleZoom() {
    if (zoomAnimator != null && zoomAnimator.isRunning()) {
      zoomAnimator.cancel();
    }
    if (zoomState == ZOOM_STATE_NORMAL) {
      zoomState = ZOOM_STATE_BIG;
      cellSize = maxCellSize;
      requestZoom(cellSize);
      // Top and bottom row both 0 means no zoomed range is on record, as at first use or after
      // resetZoom leaves the small state; then the view jumps straight to the overview's centre
      // without a cross-fade.
      if (visibleTopRow == 0 && visibleBottomRow == 0) {
        // Maps the screen centre through the overview: it lies (centre - originX) / scale cells
        // in, and the offset puts that many zoomed cells left of the centre.
        offsetX = (int) (visibleRect.right / 2 - cellSize / scale
            * (visibleRect.right / 2 - originX));
        offsetY = (int) (visibleRect.bottom / 2 - cellSize / scale
            * (visibleRect.bottom / 2 - originY));
        offsetX = Math.min(0, Math.max(offsetX, visibleRect.right
            - cellSize * columns));
        offsetY = Math.min(0, Math.max(offsetY, visibleRect.bottom
            - cellSize * rows));
        applyZoomState();
        notifyShowPieces();
      } else {
        listener.setZoom(false);
        animateZoom(true);
        previewListener.onMove(visibleTopRow, visibleLeftCol,
            visibleBottomRow, visibleRightCol);
      }
    } else if (zoomState == ZOOM_STATE_BIG) {
      zoomState = ZOOM_STATE_SMALL;
      cellSize = minCellSize;
      // Scales about the screen centre, so the content there stays put: with offsetX -200, a
      // 1000-pixel width and cells going 60 to 100, -200 - (100 / 60 - 1) * 700 is about -666, and
      // the centre is about 11.67 cells in before and after.
      offsetX = (int) (offsetX - ((float) cellSize / maxCellSize - 1)
          * (visibleRect.right / 2 - offsetX));
      offsetY = (int) (offsetY - ((float) cellSize / maxCellSize - 1)
          * (visibleRect.bottom / 2 - offsetY));
      applyZoomState();
      notifyShowPieces();
    }
    if (listener != null) {
      listener.curStateChange(zoomState);
    }
  }
  /**
   * Steps small to big about the screen centre, clamped to the grid, or big to the normal overview
   * through resetZoom; in the normal state it only cancels a running animation.
   */
  public void zoomOut() {
    if (zoomAnimator != null && zoomAnimator.isRunning()) {
      zoomAnimator.cancel();
    }
    if (zoomState == ZOOM_STATE_SMALL) {
      zoomState = ZOOM_STATE_BIG;
      cellSize = maxCellSize;
      offsetX = (int) (offsetX - ((float) cellSize / minCellSize - 1)
          * (visibleRect.right / 2 - offsetX));
      offsetY = (int) (offsetY - ((float) cellSize / minCellSize - 1)
          * (visibleRect.bottom / 2 - offsetY));
      offsetX = Math.min(0, Math.max(offsetX, visibleRect.right
          - cellSize * columns));
      offsetY = Math.min(0, Math.max(offsetY, visibleRect.bottom
          - cellSize * rows));
      applyZoomState();
      notifyShowPieces();
      if (listener != null) {
        listener.curStateChange(zoomState);
      }
    } else if (zoomState == ZOOM_STATE_BIG) {
      resetZoom();
    }
  }
  /**
   * In the normal state composes the overview into backBitmap, then runs a pending cross-fade or
   * just redraws; in a zoomed state sets cellSize from the state and redraws every visible cell
   * from scratch.
   */
  private void applyZoomState() {
    if (zoomState == ZOOM_STATE_NORMAL) {
      releaseBitmaps();
      previewListener.hideRect();
      listener.setZoom(true);
      if (pendingZoom) {
        animateZoom(false);
      } else {
        invalidate(visibleRect);
      }
    } else {
      if (zoomState == ZOOM_STATE_BIG) {
        cellSize = maxCellSize;
      } else {
        cellSize = minCellSize;
      }
      renderView(false, offsetX, offsetY, cellSize);
      listener.setZoom(false);
    }
  }
  /**
   * Runs the 350 ms cross-fade between the overview in backBitmap and the zoomed frame in
   * mainBitmap; ascend runs progress from 1 down to 0 for zooming in, otherwise from 0 to 1.
   */
  public void animateZoom(final boolean ascend) {
    snapshotSrcRect.set(0, 0, visibleRect.right, visibleRect.bottom);
    animDstRectF.set(0, 0, visibleRect.right, visibleRect.bottom);
    // These hold the overview position, in pixels, of the zoomed frame's top-left corner: with
    // scale 10, zoomTarget 60 and offsetX -600, ten cells in, fromScale is originX + 100.
    final float fromScale = originX - (float) offsetX * scale
        / zoomTarget;
    final float fromTop = originY - (float) offsetY * scale
        / zoomTarget;
    float fromValue = ascend ? 1.0f : 0.0f;
    float toValue = ascend ? 0.0f : 1.0f;
    zoomAnimator = ValueAnimator.ofFloat(fromValue, toValue);
    zoomAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            float progress = (Float) animation.getAnimatedValue();
            // At progress 1 the per-cell size is the overview's scale and at 0 the zoomed size,
            // linear in between.
            float snapshotBaseScale = 1.0f - progress;
            float livePatternScale = progress * scale + snapshotBaseScale * zoomTarget;
            float currentLeft = fromScale * progress;
            float currentTop = fromTop * progress;
            float currentRight = visibleRect.right * livePatternScale / zoomTarget;
            float currentBottom = visibleRect.bottom * livePatternScale
                / zoomTarget;
            // Where the zoomed frame is drawn: at progress 1 it shrinks to the patch of overview
            // it shows, at 0 it fills the screen.
            animSrcRectF.set(currentLeft, currentTop,
                currentLeft + currentRight, currentTop
                    + currentBottom);
            // Which part of the overview is stretched over the screen: all of it at progress 1,
            // and at 0 just the patch under the zoomed frame, so the two images line up
            // throughout.
            float liveSelectionLeft = fromScale
                * (snapshotBaseScale * zoomTarget / livePatternScale);
            float liveSelectionRight = visibleRect.right * scale
                / livePatternScale;
            float liveSelectionTop = fromTop
                * (snapshotBaseScale * zoomTarget / livePatternScale);
            float liveSelectionBottom = visibleRect.bottom * scale
                / livePatternScale;
            animSrcRect.set((int) liveSelectionLeft,
                (int) liveSelectionTop,
                (int) (liveSelectionLeft + liveSelectionRight),
                (int) (liveSelectionTop + liveSelectionBottom));
            // The zoomed frame is opaque at progress 0 and transparent at 1.
            animPaint.setAlpha((int) (snapshotBaseScale * 255));
            invalidate(visibleRect);
          }
        });
    zoomAnimator.setDuration(350);
    zoomAnimator.setInterpolator(new DecelerateInterpolator());
    zoomAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Ends the pending state so touches resume and refreshes the piece list; cancelling the
        // animator also ends up here.
        pendingZoom = false;
        notifyShowPieces();
        invalidate(visibleRect);
      }
    });
    zoomAnimator.start();
  }
  /**
   * Zooms to the big state with the given overview point, in screen pixels, moved to the screen
   * centre, clamped so no space shows past the grid, and cross-fades into it.
   */
  public void zoomToPoint(float zoomPointX, float zoomPointY) {
    zoomState = ZOOM_STATE_BIG;
    cellSize = maxCellSize;
    offsetX = (int) (visibleRect.right / 2.0f - cellSize / scale
        * (zoomPointX - originX));
    offsetY = (int) (visibleRect.bottom / 2.0f - cellSize / scale
        * (zoomPointY - originY));
    offsetX = Math.min(0, Math.max(offsetX, visibleRect.right
        - cellSize * columns));
    offsetY = Math.min(0, Math.max(offsetY, visibleRect.bottom
        - cellSize * rows));
    requestZoom(maxCellSize);
    applyZoomState();
    notifyShowPieces();
    if (listener != null) {
      listener.curStateChange(zoomState);
    }
  }
  /**
   * Incremental redraw used while panning: takes the size for the state and reuses the last frame
   * through renderView's smooth path.
   */
  private void renderZoomed() {
    if (zoomState == ZOOM_STATE_BIG) {
      cellSize = maxCellSize;
    } else {
      cellSize = minCellSize;
    }
    renderView(true, offsetX, offsetY, cellSize);
  }
  /**
   * Works out the visible cell range for the given offset and size, clamped to the grid, sets
   * glyph size and offsets, and draws. With offY -130, 60-pixel cells and a 1000-pixel height,
   * rows 130 / 60 = 2 to 1129 / 60 = 18 are drawn.
   */
  private void renderView(boolean smooth, int offX, int offY, int curCellSize) {
    if (mainBitmap == null) {
      return;
    }
    int startRow = -offY / curCellSize;
    int startCol = -offX / curCellSize;
    int endRow = (visibleRect.bottom - offY - 1) / curCellSize;
    int endCol = (visibleRect.right - offX - 1) / curCellSize;
    if (startRow < 0) {
      startRow = 0;
    } else if (rows <= startRow) {
      startRow = rows - 1;
    }
    if (endRow < 0) {
      endRow = 0;
    } else if (rows <= endRow) {
      endRow = rows - 1;
    }
    if (startCol < 0) {
      startCol = 0;
    } else if (columns <= startCol) {
      startCol = columns - 1;
    }
    if (endCol < 0) {
      endCol = 0;
    } else if (columns <= endCol) {
      endCol = columns - 1;
    }
    // Glyphs are 60 percent of the cell; ascent is negative, so subtracting half of ascent plus
    // leading lowers the baseline to centre the glyph vertically.
    numberPaint.setTextSize(curCellSize * 0.6f);
    darkNumberPaint.setTextSize(curCellSize * 0.6f);
    Paint.FontMetrics fm = numberPaint.getFontMetrics();
    textOffsetX = curCellSize / 2.0f;
    textOffsetY = curCellSize / 2.0f - (fm.ascent + fm.leading) / 2;
    if (!smooth) {
      mainCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
      drawCellRange(startRow, startCol, endRow, endCol, offX, offY,
          curCellSize, textOffsetX, textOffsetY);
    } else {
      // Created here when the normal state has never composed an overview.
      if (backBitmap == null) {
        BitmapCache.add(backBitmap =
            Bitmap.createBitmap(mainBitmap.getWidth(),
                mainBitmap.getHeight(), Bitmap.Config.ARGB_8888),
            CACHE_KEY);
        backCanvas = new Canvas(backBitmap);
        backCanvas.setDrawFilter(
            new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      }
      // Swap so the previous frame becomes backBitmap and is copied, shifted by the offset change,
      // into the cleared new frame.
      Bitmap bitmapTmp = mainBitmap;
      Canvas canvasTmp = mainCanvas;
      mainBitmap = backBitmap;
      mainCanvas = backCanvas;
      backBitmap = bitmapTmp;
      backCanvas = canvasTmp;
      if (mainCanvas == null) {
        return;
      }
      // Reuse the previous frame shifted by the scroll delta and redraw only the newly exposed strips
      mainCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
      mainCanvas.drawBitmap(backBitmap, offX - lastOffsetX, offY
          - lastOffsetY, null);
      // The four strips run from the previous range's edge rows and columns outward, edges
      // included, so cells newly exposed and those only partly shown before are both redrawn.
      drawCellRange(startRow, startCol, visibleTopRow, endCol, offX, offY,
          curCellSize, textOffsetX, textOffsetY);
      drawCellRange(startRow, startCol, endRow, visibleLeftCol, offX, offY,
          curCellSize, textOffsetX, textOffsetY);
      drawCellRange(visibleBottomRow, startCol, endRow, endCol, offX, offY,
          curCellSize, textOffsetX, textOffsetY);
      drawCellRange(startRow, visibleRightCol, endRow, endCol, offX, offY,
          curCellSize, textOffsetX, textOffsetY);
    }
    // Stored for the next smooth render, which both shifts by and draws strips against these
    // values.
    previewListener.onMove(startRow, startCol, endRow, endCol);
    this.visibleTopRow = startRow;
    this.visibleLeftCol = startCol;
    this.visibleBottomRow = endRow;
    this.visibleRightCol = endCol;
    lastOffsetX = offX;
    lastOffsetY = offY;
    // A pending zoom-in starts its cross-fade only now, once mainBitmap holds the zoomed frame.
    if (pendingZoom) {
      animateZoom(true);
    }
    invalidate(visibleRect);
  }
  /**
   * Drives all gestures and always consumes the event. Two fingers pinch to change state or pan
   * when zoomed; one finger stitches along a stroke when zoomed and taps to zoom in when normal;
   * ACTION_UP closes the stroke into an undo group.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (pendingZoom) {
      return true;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        if (event.getPointerCount() > 1) {
          // 双指缩放/捏合
          dragged = false;
          touchActive = false;
          // A second finger turns the stroke so far into a gesture: each pending change is
          // reversed with its recorded index, so the grid is as it was before the stroke.
          for (CellAction i : pendingStitches) {
            if (i.isErase()) {
              stitchCell(i.getRow(), i.getColumn(), false, i.getChar());
              previewListener.fillPiece(i.getRow(), i.getColumn(), palette.get(i.getChar()).getColor(), false);
              drawFillCellBitmap(i.getRow(), i.getColumn());
              checkCharFinished(i.getChar());
            } else {
              unfillCell(i.getRow(), i.getColumn(), false);
              previewListener.removePiece(i.getRow(), i.getColumn(), false);
              drawFillCell(i.getRow(), i.getColumn());
              checkCharUnfinished(i.getChar());
            }
          }
          pendingStitches.clear();
          float dx = event.getX(0) - event.getX(1);
          float dy = event.getY(0) - event.getY(1);
          double dist = Math.sqrt(dx * dx + dy * dy);
          float centerX = (event.getX(0) + event.getX(1)) / 2.0f;
          float centerY = (event.getY(0) + event.getY(1)) / 2.0f;
          // The first two-finger move only records the baseline distance, centre, cell size and
          // offsets.
          if (pinchStartDist == 0.0) {
            pinchStartDist = dist;
            pinchCenterX = centerX;
            pinchCenterY = centerY;
            pinchStartCell = cellSize;
            pinchStartOffsetX = offsetX;
            pinchStartOffsetY = offsetY;
          } else {
            if (mainBitmap == null) {
              return true;
            }
            // Spreading zooms in when the fingers end over a third of the bitmap width apart and
            // more than twice the starting distance, e.g. above 360 and above 300 pixels for a
            // 1080-pixel view whose pinch started 150 apart.
            if (!step6Active
                && dist > mainBitmap.getWidth() / 3
                && dist > pinchStartDist * 2.0
                && zoomState != ZOOM_STATE_SMALL) {
              pinchStartCell = cellSize;
              if (zoomState == ZOOM_STATE_NORMAL) {
                // 放大
                zoomState = ZOOM_STATE_BIG;
                cellSize = maxCellSize;
                requestZoom(cellSize);
                // Reduces to centreX - (cellSize / scale) * (pinchCenterX - originX): the overview
                // point first under the fingers lands under their current centre.
                offsetX = (int) (centerX
                    + originX
                    - pinchCenterX
                    - (cellSize / scale - 1)
                        * (pinchCenterX - originX));
                offsetY = (int) (centerY
                    + originY
                    - pinchCenterY
                    - (cellSize / scale - 1)
                        * (pinchCenterY - originY));
                updateProgress();
              } else {
                zoomState = ZOOM_STATE_SMALL;
                cellSize = minCellSize;
                // Scales about the starting pinch centre from the starting offsets, then adds the
                // centre's drift.
                offsetX = (int) (pinchStartOffsetX
                    + centerX
                    - pinchCenterX
                    - ((float) cellSize / pinchStartCell - 1)
                        * (pinchCenterX - pinchStartOffsetX));
                offsetY = (int) (pinchStartOffsetY
                    + centerY
                    - pinchCenterY
                    - ((float) cellSize / pinchStartCell - 1)
                        * (pinchCenterY - pinchStartOffsetY));
              }
              offsetX = Math.min(0, Math.max(offsetX, visibleRect.right - cellSize * columns));
              offsetY = Math.min(0, Math.max(offsetY, visibleRect.bottom - cellSize * rows));
              // Cleared so the next move takes a fresh baseline; one zoom step per baseline.
              pinchStartDist = 0.0;
              if (listener != null) {
                listener.curStateChange(zoomState);
              }
              applyZoomState();
            } else if (!step6Active
                && pinchStartDist > mainBitmap.getWidth() / 3
                && dist < pinchStartDist * 0.5
                && zoomState != ZOOM_STATE_NORMAL) {
              if (step6Active) {
                return true;
              }
              // Reached when the start was over a third of the width apart and the distance fell
              // below half of it; small steps to big about the pinch centre, big goes back to
              // normal.
              if (zoomState == ZOOM_STATE_SMALL) {
                zoomState = ZOOM_STATE_BIG;
                cellSize = maxCellSize;
                offsetX = (int) (pinchStartOffsetX + centerX - pinchCenterX - ((float) cellSize / pinchStartCell - 1)
                    * (pinchCenterX - pinchStartOffsetX));
                offsetY = (int) (pinchStartOffsetY + centerY - pinchCenterY - ((float) cellSize / pinchStartCell - 1)
                    * (pinchCenterY - pinchStartOffsetY));
                offsetX = Math.min(0, Math.max(offsetX, visibleRect.right - cellSize * columns));
                offsetY = Math.min(0, Math.max(offsetY, visibleRect.bottom - cellSize * rows));
              } else {
                // From big the normal state is reached through the cross-fade.
                requestZoom(maxCellSize);
                zoomState = ZOOM_STATE_NORMAL;
              }
              pinchStartDist = 0.0;
              if (listener != null) {
                listener.curStateChange(zoomState);
              }
              applyZoomState();
            } else if (zoomState != ZOOM_STATE_NORMAL) {
              offsetX = (int) (pinchStartOffsetX + centerX - pinchCenterX);
              offsetY = (int) (pinchStartOffsetY + centerY - pinchCenterY);
              int minOffsetX = visibleRect.right - columns * cellSize;
              int minOffsetY = visibleRect.bottom - rows * cellSize;
              if (offsetX > 0 || minOffsetX > 0) {
                pinchStartOffsetX = offsetX = 0;
                pinchCenterX = centerX;
              } else if (offsetX < minOffsetX) {
                pinchStartOffsetX = offsetX = visibleRect.right - columns * cellSize;
                pinchCenterX = centerX;
              }
              // Vertically the grid clamps at its bottom edge as usual; when it is shorter than
              // the area or dragged down past its top, the offset may go positive up to the
              // listener's getMistakeBottom value and no further.
              if (offsetY <= 0 && minOffsetY <= 0) {
                if (offsetY < minOffsetY) {
                  offsetY = minOffsetY;
                  pinchStartOffsetY = minOffsetY;
                  pinchCenterY = centerY;
                }
              } else {
                int mistakeBottom = listener.getMistakeBottom();
                if (offsetY > mistakeBottom || minOffsetY > 0) {
                  pinchStartOffsetY = offsetY = mistakeBottom;
                  pinchCenterY = centerY;
                }
              }
              renderZoomed();
            }
          }
        } else if (!step6Active && touchActive && zoomState != ZOOM_STATE_NORMAL) {
          // 单指移动
          stitchAlongStroke(event);
          // Any one-finger move in a zoomed state, outside step 6 and while the touch is still a
          // stroke, counts as a drag for the saved flag.
          dragged = true;
        }
        break;
      case MotionEvent.ACTION_DOWN:
        if (listener != null) {
          listener.onTouched();
        }
        dragged = false;
        touchActive = true;
        if (zoomState == ZOOM_STATE_NORMAL) {
          // 记录点击时间，用于双击放大
          System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
          tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        } else {
          // Zoomed: the touched cell is handled at once, with rightAway so it shows immediately,
          // and becomes the stroke's anchor.
          if (!step6Active) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            lastRow = (int) (touchDownY - offsetY) / cellSize;
            lastCol = (int) (touchDownX - offsetX) / cellSize;
            if (lastRow < rows && lastCol < columns && lastRow >= 0 && lastCol >= 0) {
              if (eraseMode || selectedChar > 31) {
                if (filled[lastRow][lastCol] && (!step3Active || mistakes[lastRow][lastCol])) {
                  boolean remainChanged = !mistakes[lastRow][lastCol];
                  pendingStitches.add(new CellAction(lastRow, lastCol, true, mistakes[lastRow][lastCol]
                      ? filledChars[lastRow][lastCol] : pattern[lastRow][lastCol]));
                  unfillCell(lastRow, lastCol, true);
                  previewListener.removePiece(lastRow, lastCol, true);
                  drawFillCell(lastRow, lastCol);
                  if (remainChanged) {
                    checkCharUnfinished(pattern[lastRow][lastCol]);
                  }
                }
              } else {
                if (!filled[lastRow][lastCol]
                    && (!protectMode || selectedChar == pattern[lastRow][lastCol])) {
                  pendingStitches.add(new CellAction(lastRow, lastCol, false, selectedChar));
                  fillCell(lastRow, lastCol, true);
                  checkCharFinished(selectedChar);
                }
              }
              dragged = true;
            }
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        if (listener != null) {
          listener.onTouched();
        }
        pinchStartDist = 0.0;
        if (zoomState == ZOOM_STATE_NORMAL && touchActive) {
          // 快速连续点击放大
          touchActive = false;
          System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
          tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
          // After the shift tapTimes[0] holds the time recorded by this gesture's ACTION_DOWN, so
          // a press released within 200 ms zooms in, centred on the tap point through the
          // overview.
          if (tapTimes[0] >= SystemClock.uptimeMillis() - 200) {
            zoomState = ZOOM_STATE_BIG;
            cellSize = maxCellSize;
            offsetX = (int) (visibleRect.right / 2.0f - cellSize / scale
                * (event.getX() - originX));
            offsetY = (int) (visibleRect.bottom / 2.0f - cellSize / scale
                * (event.getY() - originY));
            offsetX = Math.min(0, Math.max(offsetX, visibleRect.right
                - cellSize * columns));
            offsetY = Math.min(0, Math.max(offsetY, visibleRect.bottom
                - cellSize * rows));
            requestZoom(maxCellSize);
            applyZoomState();
            notifyShowPieces();
            if (listener != null) {
              listener.curStateChange(zoomState);
            }
            break;
          }
        } else {
          // A stroke that ended normally recounts progress; one that became a pinch only refreshes
          // the piece list.
          if (touchActive) {
            updateProgress();
          } else {
            notifyShowPieces();
          }
          touchActive = false;
          if (pendingStitches.size() > 0) {
            Set<CellAction> prevStitches;
            // Keeps at most ten groups: the oldest is popped from the head, emptied and reused as
            // the next pending set. A new group also empties the redo stack.
            if (undoStack.size() >= 10) {
              prevStitches = undoStack.pop();
              prevStitches.clear();
            } else {
              prevStitches = new HashSet<>();
            }
            undoStack.add(pendingStitches);
            pendingStitches = prevStitches;
            if (!redoStack.isEmpty()) {
              redoStack.clear();
              if (listener != null) {
                listener.unClickableRedo();
              }
            }
            if (listener != null) {
              listener.clickableUndo();
            }
          }
          // saveStateChange fires only on the change from saved to unsaved.
          if (dragged) {
            if (saved) {
              listener.saveStateChange();
            }
            saved = false;
          }
        }
        break;
    }
    return true;
  }
  /**
   * Moves the newest redo group back onto undoStack and reapplies it in its original direction,
   * then recounts and redraws; returns whether more redo groups remain.
   */
  public boolean redo() {
    if (!redoStack.isEmpty()) {
      saved = false;
      Set<CellAction> curStitches = redoStack.pop();
      undoStack.add(curStitches);
      for (CellAction i : curStitches) {
        if (i.isErase()) {
          unfillCell(i.getRow(), i.getColumn(), false);
          previewListener.removePiece(i.getRow(), i.getColumn(), false);
          drawFillCell(i.getRow(), i.getColumn());
          checkCharUnfinished(i.getChar());
        } else {
          stitchCell(i.getRow(), i.getColumn(), false, i.getChar());
          previewListener.fillPiece(i.getRow(), i.getColumn(), palette.get(i.getChar()).getColor(), false);
          drawFillCellBitmap(i.getRow(), i.getColumn());
          checkCharFinished(i.getChar());
        }
      }
      updateProgress();
      invalidate(visibleRect);
      previewListener.refresh();
      notifyShowPieces();
    }
    return !redoStack.isEmpty();
  }
  /**
   * Paints one cell's tinted symbol into the overlay at the cell size fixed by buildFillBitmap;
   * cellRect is borrowed as scratch since drawCell sets it afresh on every call.
   */
  private void drawFillCellBitmap(int row, int col) {
    if (fillBitmap == null || fillCanvas == null) {
      return;
    }
    int cellSize = fillBitmap.getWidth() / columns;
    Rect dstRect = cellRect;
    int left = col * cellSize;
    int top = row * cellSize;
    dstRect.set(left, top, left + cellSize, top + cellSize);
    if (mistakes[row][col]) {
      fillCanvas.drawBitmap(
          palette.get(filledChars[row][col]).getBitmap(),
          symbolSrcRect, cellRect, bitmapPaint);
    } else {
      fillCanvas.drawBitmap(
          palette.get(pattern[row][col]).getBitmap(),
          symbolSrcRect, cellRect, bitmapPaint);
    }
  }
  /**
   * Takes the newest group, pushes it for redo and reverses each action: fills are unfilled and
   * erases are re-stitched with the index they removed, so an erased mistake comes back as the
   * same mistake. Returns whether more undo groups remain.
   */
  public boolean undo() {
    if (!undoStack.isEmpty()) {
      saved = false;
      Set<CellAction> curStitches = undoStack.removeLast();
      if (redoStack.isEmpty()) {
        if (listener != null) {
          listener.clickableRedo();
        }
      }
      redoStack.push(curStitches);
      for (CellAction i : curStitches) {
        if (!i.isErase()) {
          unfillCell(i.getRow(), i.getColumn(), false);
          previewListener.removePiece(i.getRow(), i.getColumn(), false);
          drawFillCell(i.getRow(), i.getColumn());
          checkCharUnfinished(i.getChar());
        } else {
          stitchCell(i.getRow(), i.getColumn(), false, i.getChar());
          previewListener.fillPiece(i.getRow(), i.getColumn(), palette.get(i.getChar()).getColor(), false);
          drawFillCellBitmap(i.getRow(), i.getColumn());
          checkCharFinished(i.getChar());
        }
      }
      updateProgress();
      invalidate(visibleRect);
      previewListener.refresh();
      notifyShowPieces();
    }
    return !undoStack.isEmpty();
  }
  /**
   * 'd' is above 31, so touches take the erase branch, and selectChar keeps eraseMode for it.
   */
  public void enterEraseMode() {
    eraseMode = true;
    selectChar('d');
  }
  /**
   * Stores the index and, once mainCanvas exists, rebuilds marked for it, redrawing visible
   * unfilled cells whose highlight changes when zoomed; before that only the index is stored.
   */
  public void selectChar(char charPosition) {
    if (charPosition != 'd') {
      eraseMode = false;
    }
    selectedChar = charPosition;
    if (mainCanvas == null) {
      return;
    }
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        // A cell of the old index is first redrawn plain; if it also matches the new index it is
        // re-marked and redrawn highlighted straight after.
        if (zoomState != ZOOM_STATE_NORMAL && marked[i][j]
            && !filled[i][j]) {
          marked[i][j] = false;
          if (i >= visibleTopRow && i <= visibleBottomRow
              && j >= visibleLeftCol && j <= visibleRightCol) {
            drawCell(i, j, offsetX + j * cellSize, offsetY + i
                * cellSize, cellSize, textOffsetX, textOffsetY);
          }
        }
        if (pattern[i][j] == charPosition) {
          marked[i][j] = true;
          if (!filled[i][j] && zoomState != ZOOM_STATE_NORMAL) {
            if (i >= visibleTopRow && i <= visibleBottomRow
                && j >= visibleLeftCol && j <= visibleRightCol) {
              drawCell(i, j, offsetX + j * cellSize, offsetY + i
                  * cellSize, cellSize, textOffsetX, textOffsetY);
            }
          }
        } else {
          marked[i][j] = false;
        }
      }
    }
    invalidate();
  }
  // Returns screen points for the given cells, each with the path length up to it
  public List<float[]> buildPathPoints(int[][] points) {
    // Each pair is {row, col} and points[0] must exist; each entry is {x, y, distance}, the first
    // with distance 0. With 60-pixel cells, {51, 52} then {46, 57} moves 300 right and 300 up, a
    // step of about 424.3.
    List<float[]> dataPoint = new ArrayList<>();
    float previousX;
    float previousY;
    float distance = 0;
    float[] data = new float[3];
    data[0] = offsetX + points[0][1] * cellSize;
    dataPoint.add(data);
    previousX = data[0];
    data[1] = offsetY + points[0][0] * cellSize;
    previousY = data[1];
    for (int i = 1; i < points.length; i++) {
      data = new float[3];
      data[0] = offsetX + points[i][1] * cellSize;
      data[1] = offsetY + points[i][0] * cellSize;
      distance += (float) Math.sqrt((data[0] - previousX) * (data[0] - previousX)
          + (data[1] - previousY) * (data[1] - previousY));
      data[2] = distance;
      dataPoint.add(data);
      previousX = data[0];
      previousY = data[1];
    }
    return dataPoint;
  }
  /**
   * Fixed cell paths, placed by the current zoomed offset and cell size.
   */
  public List<float[]> getStep5MovePoints() {
    return buildPathPoints(new int[][] { { 51, 52 }, { 46, 57 },
        { 52, 55 }, { 48, 58 } });
  }
  /**
   * Turns step6Active on, which stops pinch zoom and stroke stitching until endStep6, and returns
   * a copy of the visible area.
   */
  public Rect getStep6Rect() {
    step6Active = true;
    return getTipVisibleRect();
  }
  public List<float[]> getStep6MovePoints() {
    return buildPathPoints(new int[][] { { 47, 55 }, { 42, 55 },
        { 52, 55 }, { 47, 50 }, { 47, 60 }, { 47, 55 } });
  }
  public List<float[]> getStep10MovePoints() {
    return buildPathPoints(new int[][] { { 59, 46 }, { 56, 50 },
        { 62, 47 }, { 57, 54 }, { 64, 50 }, { 58, 57 },
        { 63, 55 } });
  }
  /**
   * Screen rectangle of the overview covering columns 46 to 63 and rows 39 to 55 at the current
   * fit.
   */
  public Rect getStep1Rect() {
    Rect rect = new Rect();
    rect.left = (int) (originX + 46 * scale);
    rect.top = (int) (originY + 39 * scale);
    rect.right = (int) (originX + 63 * scale);
    rect.bottom = (int) (originY + 55 * scale);
    return rect;
  }
  public void scrollToGuideCell() {
    scrollToCell(60, 53);
  }
  public void saveProgress(WorkInfo wi) {
    wi.setProgress(remainCount, mistakeCount);
  }
  /**
   * Snapshots the work for a tip. It collects every unfinished cell, unfilled or mistaken, and
   * their bounding box, then lists each finished cell's linear index grouped by palette index,
   * row-major in a group. Cells outside the box are finished by construction and skip the search;
   * with no unfinished cell the box stays empty and every cell is listed.
   */
  public TipData getTipData() {
    List<Point> filledArray = new ArrayList<>();
    int minRow = Integer.MAX_VALUE;
    int minCol = Integer.MAX_VALUE;
    int maxRow = 0;
    int maxCol = 0;
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < columns; c++) {
        if (filled[r][c] && !mistakes[r][c]) {
          continue;
        }
        filledArray.add(new Point(r, c));
        if (minRow >= r) {
          minRow = r;
        }
        if (minCol >= c) {
          minCol = c;
        }
        if (maxRow <= r) {
          maxRow = r;
        }
        if (maxCol <= c) {
          maxCol = c;
        }
      }
    }
    ArrayList<Integer> cellIndexes = new ArrayList<>(rows * columns);
    boolean filledFlag;
    for (char c = 0; c < palette.size(); c++) {
      for (int r = 0; r < rows; r++) {
        for (int cl = 0; cl < columns; cl++) {
          if (pattern[r][cl] == c) {
            if (!(r >= minRow && r <= maxRow && cl >= minCol && cl <= maxCol)) {
              cellIndexes.add(r * columns + cl);
              continue;
            }
            filledFlag = true;
            for (Point p : filledArray) {
              if (p.x == r && p.y == cl) {
                filledFlag = false;
                break;
              }
            }
            if (filledFlag) {
              cellIndexes.add(r * columns + cl);
            }
          }
        }
      }
    }
    WorkData workData = new WorkData(pattern, filled,
        mistakes, filledChars, zoomState, offsetX, offsetY,
        selectedChar, listener.getProtects(), cellIndexes,
        palette);
    WorkInfo workInfo = new WorkInfo(rows, columns, palette.size(),
        remainCount, mistakeCount);
    workInfo.markTip();
    return new TipData(workInfo, workData);
  }
  /**
   * Renders every filled cell, outline included, into a separate bitmap whose cells are one pixel
   * wider than viewWidth / columns, kept in BitmapFileCache under a key made from the time of the
   * first call. The cached image is reused while its size still fits, cleared and fully redrawn
   * each call, and returned as is.
   */
  public Bitmap getFillBitmap() {
    final int fillCellSize = viewWidth / columns + 1;
    Bitmap fillBitmap;
    if (cacheKey == null) {
      fillBitmap = Bitmap
          .createBitmap(fillCellSize * columns, fillCellSize * rows,
              Bitmap.Config.ARGB_8888);
      BitmapFileCache.put(cacheKey = "" + System.currentTimeMillis(),
          fillBitmap);
    } else {
      fillBitmap = BitmapFileCache.get(cacheKey);
      if (fillBitmap == null
          || columns * fillCellSize != fillBitmap.getWidth()
          || rows * fillCellSize != fillBitmap.getHeight()) {
        fillBitmap = Bitmap.createBitmap(columns * fillCellSize, rows
            * fillCellSize, Bitmap.Config.ARGB_8888);
        BitmapFileCache.put(cacheKey, fillBitmap);
      }
    }
    Canvas fillCanvas = new Canvas(fillBitmap);
    fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    fillCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    Rect rect = new Rect();
    int top = 0;
    for (int i = 0; i < rows; i++, top += fillCellSize) {
      int left = 0;
      for (int j = 0; j < columns; j++, left += fillCellSize) {
        if (filled[i][j]) {
          rect.set(left, top, left + fillCellSize, top + fillCellSize);
          fillCanvas.drawBitmap(blankOutlineBitmap,
              symbolSrcRect, rect, bitmapPaint);
          if (mistakes[i][j]) {
            fillCanvas.drawBitmap(palette.get(filledChars[i][j]).getBitmap(),
                symbolSrcRect, rect, bitmapPaint);
          } else {
            fillCanvas.drawBitmap(palette.get(pattern[i][j]).getBitmap(),
                symbolSrcRect, rect, bitmapPaint);
          }
        }
      }
    }
    return fillBitmap;
  }
  /**
   * One flag per palette index, true when no cells are left; relies on keys running from 0 to size
   * - 1.
   */
  public boolean[] getFinished() {
    boolean[] res = new boolean[palette.size()];
    for (char i = 0; i < res.length; i++) {
      res[i] = palette.get(i).getRemain() <= 0;
    }
    return res;
  }
  public int getErrorNum() {
    return mistakeCount;
  }
  public int getRemainNum() {
    return remainCount;
  }
  public char getSelectedCharPos() {
    return selectedChar;
  }
  public boolean isEraseMode() {
    return eraseMode;
  }
  /**
   * Indices outside the palette, such as the erase marker, report the total remain instead.
   */
  public int getCharRemainNum(char selectedChar) {
    if (palette.containsKey(selectedChar)) {
      return palette.get(selectedChar).getRemain();
    }
    return getRemainNum();
  }
  /**
   * Returns to the overview through a cross-fade from the current zoomed size; leaving the small
   * state also clears the recorded top and bottom rows, so the next toggleZoom centres without
   * animating.
   */
  public void resetZoom() {
    int targetCellSize;
    if (zoomState == ZOOM_STATE_BIG) {
      targetCellSize = maxCellSize;
    } else {
      targetCellSize = minCellSize;
    }
    if (zoomState == ZOOM_STATE_SMALL) {
      visibleBottomRow = 0;
      visibleTopRow = 0;
    }
    zoomState = ZOOM_STATE_NORMAL;
    requestZoom(targetCellSize);
    applyZoomState();
    notifyShowPieces();
    invalidate(visibleRect);
    if (listener != null) {
      listener.curStateChange(zoomState);
    }
  }
  public WorkInfo getWork() {
    return new WorkInfo(rows, columns, palette.size(), remainCount,
        mistakeCount);
  }
  /**
   * Requires the listener, whose getProtects result goes into the snapshot.
   */
  public WorkData getWorkData() {
    return new WorkData(pattern, filled, mistakes, filledChars,
        zoomState, offsetX, offsetY, selectedChar, listener.getProtects(), cellIndexes,
        palette);
  }
  /**
   * Does nothing before a pattern or work has been loaded.
   */
  public void writeWorkData(WorkData wd) {
    if (palette == null) {
      return;
    }
    wd.update(pattern, filled, mistakes, filledChars, zoomState, offsetX, offsetY,
        selectedChar, listener.getProtects(), cellIndexes, palette);
  }
  /**
   * Callbacks the view makes to whoever hosts it, about progress, zoom state, undo and redo
   * availability and the piece list.
   */
  public interface CrossStitchListener {
    void onProgressChange(int remainCount);

    /**
     * Upper limit for offsetY when a zoomed grid is dragged down past its top.
     */
    int getMistakeBottom();

    /**
     * Receives one of the ZOOM_STATE_ values after each state change.
     */
    void curStateChange(int zoomState);

    void hideRemain();

    void hideMistake();

    void showMistake(int mistakeCount);

    void showRemain(int remainCount);

    /**
     * Saved into WorkData along with the rest of the grid state.
     */
    boolean[] getProtects();

    /**
     * Undo becomes available after a stroke group is stored; redo is disabled when a new stroke
     * clears its stack and enabled when undo first fills it.
     */
    void clickableUndo();

    void unClickableRedo();

    void clickableRedo();

    void onTouched();

    /**
     * Gets the PieceChange steps from notifyShowPieces, then the new sorted list itself.
     */
    void onShowPiecesChange(List<PieceChange> changes,
                            ArrayList<Character> pieces);

    void onCharFillFinish(char c);

    void onCharFillUnFinish(char c);

    /**
     * Fired on the first change after the work was saved.
     */
    void saveStateChange();

    /**
     * Fired by updateProgress once the counts drift more than 100 from the last autosave.
     */
    void autoSave();

    void resetVisibleRect();

    /**
     * true in the normal state, false when zoomed.
     */
    void setZoom(boolean showLarge);
  }
  /**
   * Times of the last two recorded touch events, oldest first, for tap-to-zoom.
   */
  private long[] tapTimes;
  /**
   * Pointer position of the previous stroke event; stitchAlongStroke measures the move's direction
   * from it.
   */
  private float touchDownX;
  private float touchDownY;
  public int getColumns() {
    return columns;
  }
  public int getRows() {
    return rows;
  }

  public void setCrossStitchListener(CrossStitchListener cl) {
    listener = cl;
  }

  /**
   * Starts focusNearestChar through TaskExecutor at Priority.RUN_NOW; its result reaches the view
   * through focusCell's handler post.
   */
  public void focusCharAsync(char c) {
    TaskExecutor.Companion.executeLocal(() -> focusNearestChar(c), Priority.RUN_NOW);
  }
  // Searches rings of growing size around the screen center for an unfinished cell of the char
  private void focusNearestChar(char c) {
    // Centre cell rounded to nearest: with a 1000-pixel width, offsetX -130 and 60-pixel cells,
    // (500 + 130 + 30) / 60 = 11.
    int centerRow = (visibleRect.bottom / 2 - offsetY + cellSize / 2) / cellSize;
    int centerCol = (visibleRect.right / 2 - offsetX + cellSize / 2) / cellSize;
    boolean topValid = true;
    boolean leftValid = true;
    boolean rightValid = true;
    boolean bottomValid = true;
    // Each ring first checks its top and bottom rows, then its side columns. A side's flag turns
    // false once the ring passes the grid edge and stays false, and the search ends when all four
    // have; range 0 checks the centre cell alone.
    for (int range = 0; topValid | leftValid | rightValid | bottomValid; range++) {
      int minColIndex = centerCol - range;
      if (minColIndex < 0) {
        leftValid = false;
        minColIndex = 0;
      }

      int minRowIndex = centerRow - range;
      if (minRowIndex < 0) {
        topValid = false;
        minRowIndex = 0;
      }

      int maxColIndex = centerCol + range;
      if (columns <= maxColIndex) {
        rightValid = false;
        maxColIndex = columns - 1;
      }

      int maxRowIndex = centerRow + range;
      if (rows <= maxRowIndex) {
        bottomValid = false;
        maxRowIndex = rows - 1;
      }

      // 上下
      if (topValid || bottomValid) {
        for (int col = minColIndex; col <= maxColIndex; col++) {
          if (topValid && (!filled[minRowIndex][col] || mistakes[minRowIndex][col])
              && c == pattern[minRowIndex][col]) {
            focusCell(minRowIndex, col);
            return;
          }
          if (bottomValid && (!filled[maxRowIndex][col] || mistakes[maxRowIndex][col])
              && c == pattern[maxRowIndex][col]) {
            focusCell(maxRowIndex, col);
            return;
          }
        }
      }
      // 左右
      if (leftValid || rightValid) {
        // Side columns skip an end row only when the row pass covered it.
        for (int row = topValid ? minRowIndex + 1 : minRowIndex;
            row <= (bottomValid ? maxRowIndex - 1 : maxRowIndex); row++) {
          if (leftValid && (!filled[row][minColIndex] || mistakes[row][minColIndex])
              && c == pattern[row][minColIndex]) {
            focusCell(row, minColIndex);
            return;
          }
          if (rightValid && (!filled[row][maxColIndex] || mistakes[row][maxColIndex])
              && c == pattern[row][maxColIndex]) {
            focusCell(row, maxColIndex);
            return;
          }
        }
      }
    }
    // No unfinished cell of this index was found in the grid, so progress is recounted through the
    // handler.
    handler.post(new Runnable() {
      @Override
      public void run() {
        updateProgress();
      }
    });
  }

  /**
   * Same ring search from the screen centre for filled mistaken cells, scrolling to the first
   * found; here the side pass rechecks the ring's corner rows.
   */
  public void scrollToNearestMistake() {
    int centerRow = (visibleRect.bottom / 2 - offsetY + cellSize / 2) / cellSize;
    int centerCol = (visibleRect.right / 2 - offsetX + cellSize / 2) / cellSize;
    boolean topValid = true;
    boolean leftValid = true;
    boolean rightValid = true;
    boolean bottomValid = true;
    for (int range = 0; topValid | leftValid | rightValid | bottomValid; range++) {
      int minColIndex = centerCol - range;
      if (minColIndex < 0) {
        leftValid = false;
        minColIndex = 0;
      }

      int minRowIndex = centerRow - range;
      if (minRowIndex < 0) {
        topValid = false;
        minRowIndex = 0;
      }

      int maxColIndex = centerCol + range;
      if (columns <= maxColIndex) {
        rightValid = false;
        maxColIndex = columns - 1;
      }

      int maxRowIndex = centerRow + range;
      if (rows <= maxRowIndex) {
        bottomValid = false;
        maxRowIndex = rows - 1;
      }

      if (topValid || bottomValid) {
        for (int col = minColIndex; col <= maxColIndex; col++) {
          if (topValid && filled[minRowIndex][col] && mistakes[minRowIndex][col]) {
            scrollToCell(minRowIndex, col);
            return;
          }
          if (bottomValid && filled[maxRowIndex][col] && mistakes[maxRowIndex][col]) {
            scrollToCell(maxRowIndex, col);
            return;
          }
        }
      }
      if (leftValid || rightValid) {
        for (int row = minRowIndex; row <= maxRowIndex; row++) {
          if (leftValid && filled[row][minColIndex] && mistakes[row][minColIndex]) {
            scrollToCell(row, minColIndex);
            return;
          }
          if (rightValid && filled[row][maxColIndex] && mistakes[row][maxColIndex]) {
            scrollToCell(row, maxColIndex);
            return;
          }
        }
      }
    }
    // No mistake anywhere: the count and its autosave baseline are zeroed and the indicator
    // hidden.
    mistakeCount = 0;
    savedMistakes = 0;
    listener.hideMistake();
  }

  /**
   * Same ring search for any unfinished cell, scrolling to the first found.
   */
  public void scrollToNearestRemain() {
    int centerRow = (visibleRect.bottom / 2 - offsetY + cellSize / 2) / cellSize;
    int centerCol = (visibleRect.right / 2 - offsetX + cellSize / 2) / cellSize;
    boolean topValid = true;
    boolean leftValid = true;
    boolean rightValid = true;
    boolean bottomValid = true;
    for (int range = 0; topValid | leftValid | rightValid | bottomValid; range++) {
      int minColIndex = centerCol - range;
      if (minColIndex < 0) {
        leftValid = false;
        minColIndex = 0;
      }

      int minRowIndex = centerRow - range;
      if (minRowIndex < 0) {
        topValid = false;
        minRowIndex = 0;
      }

      int maxColIndex = centerCol + range;
      if (columns <= maxColIndex) {
        rightValid = false;
        maxColIndex = columns - 1;
      }

      int maxRowIndex = centerRow + range;
      if (rows <= maxRowIndex) {
        bottomValid = false;
        maxRowIndex = rows - 1;
      }

      if (topValid || bottomValid) {
        for (int col = minColIndex; col <= maxColIndex; col++) {
          if (topValid && (!filled[minRowIndex][col] || mistakes[minRowIndex][col])) {
            scrollToCell(minRowIndex, col);
            return;
          }
          if (bottomValid && (!filled[maxRowIndex][col] || mistakes[maxRowIndex][col])) {
            scrollToCell(maxRowIndex, col);
            return;
          }
        }
      }
      if (leftValid || rightValid) {
        for (int row = minRowIndex; row <= maxRowIndex; row++) {
          if (leftValid && (!filled[row][minColIndex] || mistakes[row][minColIndex])) {
            scrollToCell(row, minColIndex);
            return;
          }
          if (rightValid && (!filled[row][maxColIndex] || mistakes[row][maxColIndex])) {
            scrollToCell(row, maxColIndex);
            return;
          }
        }
      }
    }
    // Nothing unfinished was found, so the remain count and its autosave baseline drop to 0.
    remainCount = 0;
    savedRemain = 0;
    listener.hideRemain();
  }

  public void setPreViewListener(PreViewListener previewListener) {
    this.previewListener = previewListener;
  }

  /**
   * Shrinks the usable height by the inset once the view has been measured; applyBottomInset
   * applies it to the layout.
   */
  public void setBottomInset(int bottomInset) {
    if (viewHeight != 0) {
      visibleRect.bottom = viewHeight - bottomInset;
    }
  }

  // Re-fits the overview, or scrolls the zoomed grid back into the visible area
  public void applyBottomInset(boolean reset) {
    // Normal state: refit the overview to the new height with animation.
    if (zoomState == ZOOM_STATE_NORMAL) {
      animateFitView();
    } else {
      // Zoomed: if the grid bottom now hangs below the area, animate the offset up to the new
      // limit over 400 ms. With reset the full height comes back right after starting it, while
      // the target keeps the inset.
      int targetOffsetY = visibleRect.bottom - rows * cellSize;
      if (offsetY < targetOffsetY) {
        ValueAnimator anim = ValueAnimator.ofInt(offsetY, targetOffsetY);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            int value = (Integer) animation.getAnimatedValue();
            offsetY = value;
            renderZoomed();
          }
        });
        anim.setDuration(400);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
      }
      if (reset) {
        visibleRect.bottom = viewHeight;
      }
      applyZoomState();
    }
  }

  /**
   * Refits the overview to visibleRect and animates the drawn rectangle from the old fit to the
   * new one over 300 ms; onDraw draws preview and overlay directly while it runs, and at the end
   * the overview is composed into backBitmap at the final rectangle.
   */
  private void animateFitView() {
    if (mainBitmap == null) {
      return;
    }

    final float startScale = scale;
    final float startOriginX = originX;
    final float startOriginY = originY;
    float fitScaleX = (float) visibleRect.right / this.columns;
    float fitScaleY = (float) visibleRect.bottom / this.rows;
    scale = fitScaleX < fitScaleY ? fitScaleX : fitScaleY;
    originX = (visibleRect.right - this.columns * scale) / 2;
    originY = (visibleRect.bottom - this.rows * scale) / 2;
    final float deltaScale = scale - startScale;
    final float deltaOriginX = originX - startOriginX;
    final float deltaOriginY = originY - startOriginY;
    ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
    anim.addUpdateListener(
        (animation) -> applyFitFrame(startScale, deltaScale, startOriginX, deltaOriginX, startOriginY,
            deltaOriginY, animation));
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        showingPreview = true;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        showingPreview = false;
        if (backBitmap == null) {
          backBitmap = Bitmap.createBitmap(mainBitmap.getWidth(),
              mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
          BitmapCache.add(backBitmap, CACHE_KEY);
          backCanvas = new Canvas(backBitmap);
          backCanvas.setDrawFilter(
              new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        backCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        backCanvas.drawBitmap(previewBitmap, previewSrcRect, previewDstRectF, alphaPaint);
        Rect dstImageBounds = new Rect(0, 0, fillBitmap.getWidth(), fillBitmap.getHeight());
        backCanvas.drawBitmap(fillBitmap, dstImageBounds, previewDstRectF, bitmapPaint);
        invalidate(visibleRect);
      }
    });
    anim.setInterpolator(new DecelerateInterpolator());
    anim.setDuration(300);
    anim.start();
  }

  /**
   * Linear interpolation per frame: start scale 10, delta -2 and factor 0.5 give 9, and both
   * origin coordinates move the same way.
   */
  private void applyFitFrame(final float startScale,
      final float deltaScale,
      final float startOriginX,
      final float deltaOriginX,
      final float startOriginY,
      final float deltaOriginY,
      ValueAnimator animation) {
    float factor = (Float) animation.getAnimatedValue();
    float drawScale = startScale + deltaScale * factor;
    float drawOriginX = startOriginX + deltaOriginX * factor;
    float drawOriginY = startOriginY + deltaOriginY * factor;
    previewDstRectF = new RectF(drawOriginX, drawOriginY,
        drawOriginX + columns * drawScale, drawOriginY + rows * drawScale);
    invalidate(visibleRect);
  }
}
