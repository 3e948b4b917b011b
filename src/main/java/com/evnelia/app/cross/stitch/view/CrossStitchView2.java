/*
 * Shows a cross-stitch grid in which each cell holds a palette index, and lets the user stitch
 * cells with the selected entry or unpick them by tapping and dragging. Model state is spread over
 * parallel row-by-column arrays, plus the counters remainNum and errorNum and per-entry remain
 * counts in pieces. A touch goes through onTouchEvent to fillCell or clearCell, which update the
 * model, repaint the cell in the view-sized viewBitmap, update the small stitchBitmap mirror and
 * forward the change to previewHelper. In the fit-to-screen state, backupBitmap holds the whole
 * pattern at low alpha with stitchBitmap drawn over it. ACTION_UP commits the gesture's CellAction
 * set to a bounded undo deque. The listener and previewHelper must be set before measuring or
 * touching, since many paths call them without a null check.
 */
package com.evnelia.app.cross.stitch.view;

import work.WorkData;

import work.WorkInfo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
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
import android.view.animation.DecelerateInterpolator;

import com.creative.cross.stitch.relaxing.game.R;

import com.evnelia.app.cross.stitch.util.Base64DesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import model.CellAction;

import model.PaletteEntry;

import model.PieceChange;

import android.animation.AnimatorListenerAdapter;

import com.evnelia.app.cross.stitch.interf.PreViewListener;

public class CrossStitchView2 extends View {
    /**
     * Capacity of undoStack: once ten steps are held, committing another drops the oldest set and
     * reuses it as the next currentStep.
     */
    private static final int STEP_LIMIT = 10;
    /**
     * Window in milliseconds for a quick tap in the fit state: ACTION_UP zooms in when the tap's
     * own ACTION_DOWN time, shifted into tapTimes[0], is at most 200 ms old.
     */
    private static final int CLICK_SIZE = 200;
    /**
     * Length in milliseconds of the ValueAnimator built in animateZoom.
     */
    private static final int ANIMATION_DURATION = 350;
    /**
     * Whole grid fitted to the screen, drawn from backupBitmap rather than from individual cells.
     */
    private static final int VIEW_NORMAL_STATE = 0;
    /**
     * Zoomed state drawn with maxCellSize cells.
     */
    private static final int VIEW_MAX_STATE = 1;
    /**
     * Zoomed state drawn with minCellSize cells, reached by a further pinch-out from
     * VIEW_MAX_STATE.
     */
    private static final int VIEW_MIN_STATE = 2;
    /**
     * Held until the first onMeasure that finds previewBitmap set, which switches to
     * VIEW_NORMAL_STATE.
     */
    private static final int VIEW_INIT_STATE = -1;
    private static final char NO_SELECTED_CHAR_POS = 256;
    public final static char[] labelChars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
            'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '1', '2', '3', '4', '5', '6'
    };
    /**
     * Expected palette index for each cell, addressed [row][col]; also the key into pieces and the
     * index into labelChars.
     */
    private char[][] cellChars;
    /**
     * Index the user actually stitched, read only where wrongGrid is true; clearing a cell leaves
     * the old value in place.
     */
    private char[][] userChars;
    /**
     * True once a cell holds a stitch, whether right or wrong.
     */
    private boolean[][] filledGrid;
    /**
     * True where the stitch differs from cellChars; each true cell is counted once in errorNum.
     */
    private boolean[][] wrongGrid;
    /**
     * Unfilled cells flagged here get a dark overlay and bold label in drawCell.
     */
    private boolean[][] markedGrid;

    /**
     * When true, touches unpick regardless of selectedChar.
     */
    private boolean lockedMode;
    /**
     * When true, a stitch is placed only if selectedChar equals the cell's expected index, so no
     * new wrong stitches can be made.
     */
    private boolean protectMode;

    private Bitmap warningBitmap;
    private Bitmap blankOutlineBitmap;
    private Bitmap blankBitmap;
    private int rows;
    private int columns;
    /**
     * View-sized offscreen image of the visible cells in the zoomed states, patched cell by cell
     * and blitted whole in onDraw.
     */
    private Bitmap viewBitmap;
    /**
     * Serves two roles: the fit-view composite shown in VIEW_NORMAL_STATE, and the swap buffer
     * holding the previous frame during copy-and-patch redraws.
     */
    private Bitmap backupBitmap;
    private Bitmap previewBitmap;
    /**
     * Each element is the set of cell actions from one finger gesture; newest at the tail, oldest
     * removed from the head.
     */
    private ArrayDeque<Set<CellAction>> undoStack;
    private Stack<Set<CellAction>> redoStack;
    /**
     * Actions of the gesture in progress; replayed in reverse and emptied if a second finger turns
     * the gesture into a pinch.
     */
    private Set<CellAction> currentStep;
    private Canvas viewCanvas;
    private Canvas backupCanvas;
    private Paint eraserPaint;
    private Paint bitmapPaint;
    private Paint boldTextPaint;
    private Paint textPaint;
    private Paint markPaint;

    /**
     * One square per cell holding only filled stitches, sized in rebuildCache and scaled onto
     * previewDstRect for the fit view.
     */
    private Bitmap stitchBitmap;
    private Canvas stitchCanvas;
    private Paint clearPaint;
    /**
     * Reused by getShowPieces on every call, so notifyShowPiecesChange copies it before
     * refreshing.
     */
    private ArrayList<Character> shownPieces;
    private Rect srcRect;
    /**
     * Stays true until the first modifying gesture, which fires saveStateChange once and sets it
     * false until setSaved resets it.
     */
    private boolean saved = true;
    private Rect viewSrcRect;
    private RectF backupRect;
    private ValueAnimator zoomAnimator;
    private RectF zoomRect;
    private Paint zoomPaint;
    private Paint zoomBackPaint;
    /**
     * Target cell size of the current zoom animation, set by beginZoom and read by animateZoom.
     */
    private float zoomScale;
    private Rect zoomSrcRect;
    /**
     * While true, onTouchEvent swallows every event and onDraw shows the cross-fade between the
     * fit view and the zoomed view.
     */
    private boolean animating;
    private Rect cellRect;
    private CrossStitchListener listener;
    /**
     * Number of filled cells whose stitch is wrong.
     */
    private int errorNum;
    /**
     * Cells still needing a correct stitch: unfilled cells plus wrongly filled ones, as
     * updateStatistics recounts them.
     */
    private int remainNum;
    private Map<Character, PaletteEntry> pieces;
    /**
     * Log of correctly filled cells as row * columns + col, appended only when the list exists;
     * erasing does not remove entries.
     */
    private ArrayList<Integer> filledIndexList;
    /**
     * remainNum and errorNum as of the last auto-save, compared in updateStatistics to decide when
     * to save again.
     */
    private int lastSavedRemain;
    private int lastSavedErrors;
    private boolean previewing;
    private PreViewListener previewHelper;

    public CrossStitchView2(Context context) {
        this(context, null);
    }

    public CrossStitchView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossStitchView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (listener != null) {
                        listener.curStateChange(zoomState);
                    }
                    applyZoomState();
                }
            }
        };
        // Decodes the tile bitmaps and creates the paints, stacks and rectangles that every later
        // draw and touch path depends on.
        initResources();
    }

    /**
     * Starts at the no-selection value, so touches unpick until an entry is chosen.
     */
    private char selectedChar = NO_SELECTED_CHAR_POS;

    private float touchDownX;
    private float touchDownY;
    private int viewWidth;
    private int touchRow;
    private int touchCol;

    /**
     * Half the current cell size; used with textBaseline to centre a label in a cell, and
     * recomputed in redrawScrolled.
     */
    float cellHalf;

    private int viewHeight;
    private int offsetX;
    private int offsetY;
    /**
     * One of the VIEW_*_STATE values; decides the draw path in onDraw and the touch handling in
     * onTouchEvent.
     */
    private int zoomState = VIEW_INIT_STATE;
    private int minCellSize;
    private int maxCellSize;
    private int cellSize;
    /**
     * Finger distance at the start of the current pinch stage; zero means no baseline, and
     * ACTION_UP resets it.
     */
    private double lastPinchDistance;
    /**
     * Pixels per cell in the fit view, computed in updatePreview and used to map fit-view
     * positions to zoomed offsets.
     */
    private float scale;
    private float fitOffsetX;
    private float fitOffsetY;
    private Rect previewSrcRect;
    private RectF previewDstRect;
    private Paint previewPaint;
    /**
     * Timestamps of the two most recent tap events in the fit state, shifted left before each new
     * entry.
     */
    private long[] tapTimes = new long[2];
    /**
     * Cell size, offsets and focus point captured when a pinch stage begins; pinch zoom and pan
     * are computed relative to them.
     */
    private int pinchCellSize;
    private int pinchOffsetX;
    private int pinchOffsetY;
    private RectF tempRect;
    /**
     * Inclusive visible cell range from the last redrawScrolled; cells outside it are not drawn
     * into viewBitmap.
     */
    private int startRow;
    private int startCol;
    private int endRow;
    private int endCol;
    /**
     * Offsets of the last redraw; copy-and-patch shifts the previous frame by the difference from
     * the new offsets.
     */
    private int lastOffsetX;
    private int lastOffsetY;
    private float pinchFocusY;
    private float pinchFocusX;
    float textBaseline;
    private boolean moved = false;
    private boolean touching;

    /**
     * Reverses markCell's bookkeeping: a wrong stitch lowers errorNum, a correct one returns a
     * count to remainNum and to the entry's remain. Returns false and changes nothing when the
     * cell is unfilled. stitchBitmap and previewHelper are not touched here; callers follow with
     * eraseCacheCell and removePiece.
     */
    private boolean clearCell(int row, int col, boolean invalidate) {
        if (filledGrid[row][col]) {
            if (wrongGrid[row][col]) {
                wrongGrid[row][col] = false;
                errorNum--;
            } else {
                remainNum++;
                pieces.get(cellChars[row][col]).increaseRemain();
            }
            filledGrid[row][col] = false;
            int left = offsetX + col * cellSize;
            int top = offsetY + row * cellSize;
            // Only visible cells are repainted now; others are drawn when they scroll into range.
            if (row >= startRow && row <= endRow && col >= startCol && col <= endCol) {
                drawCell(row, col, left, top, cellSize, cellHalf, textBaseline);
            }
            if (invalidate) {
                invalidate();
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the fit-to-screen composite in backupBitmap: the largest uniform scale that fits the
     * grid in the view, less the mistake bar's height, centred. Example: view 1080x1920, mistake
     * height 120, 40 columns, 60 rows gives scaleX 27 and scaleY 1800/60 = 30, so scale 27,
     * fitOffsetX 0 and fitOffsetY (1920 - 1620 - 120) / 2 = 90. The pattern image is drawn at
     * alpha 35 and stitchBitmap is drawn over it.
     */
    private void updatePreview() {
        // backupBitmap must match viewBitmap's size because onDraw blits it at 0,0 and
        // redrawScrolled swaps the two; only the height is compared.
        if (backupBitmap == null || backupBitmap.getHeight() != viewBitmap.getHeight()) {
            backupBitmap = Bitmap.createBitmap(viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            backupCanvas = new Canvas(backupBitmap);
        } else {
            backupCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        float scaleX = (float) viewWidth / columns;
        float scaleY = (viewHeight - listener.getMistakeHeight()) / (float) rows;
        scale = scaleX < scaleY ? scaleX : scaleY;
        fitOffsetX = (viewWidth - columns * scale) / 2;
        fitOffsetY = (viewHeight - rows * scale - listener.getMistakeHeight()) / 2;
        previewDstRect = new RectF(fitOffsetX, fitOffsetY, fitOffsetX + columns * scale, fitOffsetY + rows * scale);
        backupCanvas.drawBitmap(previewBitmap, previewSrcRect, previewDstRect, previewPaint);

        int w = this.stitchBitmap.getWidth();
        int h = this.stitchBitmap.getHeight();
        Rect rect = new Rect(0, 0, w, h);
        backupCanvas.drawBitmap(stitchBitmap, rect, previewDstRect, bitmapPaint);
    }

    /**
     * Clears one square of stitchBitmap with the CLEAR xfermode paint from rebuildCache; the
     * squares have side bitmap width / columns, in both directions.
     */
    private void eraseCacheCell(int row, int col) {
        int cellW = stitchBitmap.getWidth() / columns;
        stitchCanvas.drawRect(col * cellW, row * cellW, col * cellW + cellW, row * cellW + cellW, clearPaint);
    }

    /**
     * Callbacks through which the view reports zoom state, undo and redo availability, unsaved
     * changes, piece list diffs, per-entry completion and mistake or remaining counts; it also
     * asks the host for the mistake bar's geometry, saved marks and whether the piece list is
     * enabled.
     */
    public interface CrossStitchListener {
        void curStateChange(int state);

        void unClickableRedo();

        void clickableUndo();

        void saveStateChange();

        void setZoom(boolean isZoom);

        void onShowPiecesChange(List<PieceChange> changeList, ArrayList<Character> oldShowPieces);

        void onCharFillUnFinish(char ch);

        void onCharFillFinish(char ch);

        int getMistakeHeight();

        int getMistakeBottom();

        void showMistake(int err);

        void showRemain(int remain);

        void hideMistake();

        void hideRemain();

        void fillMistakeRect(RectF tempRect);

        void autoSave();

        boolean[] getSavedMarks();

        boolean isPieceListEnabled();
    }

    /**
     * Reports completion only when the entry's remain count has reached exactly zero; called after
     * fills.
     */
    private void notifyCharFinished(char piece) {
        if (pieces.get(piece).getRemain() == 0) {
            if (listener != null) {
                listener.onCharFillFinish(piece);
            }
        }
    }

    /**
     * Reports an entry as unfinished only while its remain count is above zero; called after
     * erasures and undone fills.
     */
    private void notifyCharUnfinished(char piece) {
        if (pieces.get(piece).getRemain() > 0) {
            if (listener != null) {
                listener.onCharFillUnFinish(piece);
            }
        }
    }

    /**
     * Runs after each drawing gesture. If the per-entry remain counts do not sum to remainNum,
     * both are rebuilt from the grids, counting every cell that is unfilled or wrongly filled.
     * Mistakes are shown whenever errorNum is positive; otherwise the remaining count appears only
     * at 100 or less. Auto-save fires when the combined drift exceeds 100: remain 500 to 420 with
     * errors 0 to 25 gives 80 + 25 = 105.
     */
    private void updateStatistics() {
        int total = 0;
        for (char key : pieces.keySet()) {
            total += pieces.get(key).getRemain();
        }
        if (remainNum != total) {
            for (char key : pieces.keySet()) {
                pieces.get(key).resetRemain();
            }
            remainNum = 0;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    if (!filledGrid[row][col] || wrongGrid[row][col]) {
                        remainNum++;
                        pieces.get(cellChars[row][col]).increaseRemain();
                    }
                }
            }
        }
        if (listener != null) {
            if (errorNum > 0) {
                listener.showMistake(errorNum);
            } else {
                if (remainNum <= 100) {
                    listener.showRemain(remainNum);
                } else {
                    listener.hideRemain();
                }
                listener.hideMistake();
            }
        }
        // Both baselines are reset right after saving, so the next save needs another drift above
        // 100; listener and previewHelper are used without null checks here.
        if (Math.abs(lastSavedRemain - remainNum) + Math.abs(lastSavedErrors - errorNum) > 100) {
            listener.autoSave();
            previewHelper.resetData(cellChars, filledGrid, wrongGrid, userChars, pieces);
            lastSavedRemain = remainNum;
            lastSavedErrors = errorNum;
        }
    }

    /**
     * Both ranges are inclusive and positions advance by cellSize rather than being multiplied; an
     * empty range (start past end) draws nothing, which redrawScrolled relies on for its edge
     * strips.
     */
    private void drawCells(int startRow, int startCol, int endRow, int endCol, final int xStart, final int yStart, final int cellSize, final float cellHalf, final float textY) {
        int top = yStart + startRow * cellSize;
        for (int row = startRow; row <= endRow; row++, top += cellSize) {
            int left = xStart + startCol * cellSize;
            for (int col = startCol; col <= endCol; col++, left += cellSize) {
                drawCell(row, col, left, top, cellSize, cellHalf, textY);
            }
        }
    }

    /**
     * Layering: a filled cell gets the outline tile, then the stitched entry's bitmap, with the
     * warning tile on top when wrong; an unfilled cell gets the blank tile, an optional mark
     * overlay and its label.
     */
    private void drawCell(int row, int col, int x, int y, int cellSize, float cellHalf, float textBaseline) {
        cellRect.set(x, y, x + cellSize, y + cellSize);
        if (filledGrid[row][col]) {
            viewCanvas.drawBitmap(blankOutlineBitmap, srcRect, cellRect, bitmapPaint);
            if (wrongGrid[row][col]) {
                viewCanvas.drawBitmap(pieces.get(userChars[row][col]).getBitmap(), srcRect, cellRect, bitmapPaint);
                viewCanvas.drawBitmap(warningBitmap, srcRect, cellRect, bitmapPaint);
            } else {
                viewCanvas.drawBitmap(pieces.get(cellChars[row][col]).getBitmap(), srcRect, cellRect, bitmapPaint);
            }
        } else {
            viewCanvas.drawBitmap(blankBitmap, srcRect, cellRect, bitmapPaint);
            if (markedGrid[row][col]) {
                viewCanvas.drawRect(cellRect, markPaint);
                // This drawText overload draws one glyph starting at index cellChars[row][col] of
                // labelChars, centred at x + cellHalf because the paints use Align.CENTER.
                viewCanvas.drawText(labelChars, cellChars[row][col], 1, x + cellHalf, y + textBaseline, boldTextPaint);
            } else {
                viewCanvas.drawText(labelChars, cellChars[row][col], 1, x + cellHalf, y + textBaseline, textPaint);
            }
        }
    }

    /**
     * Handles single-finger drags in the zoomed states by stitching or unpicking every cell
     * between the previous anchor cell and the pointer's cell. Staying in the same cell only moves
     * the anchor; moving to a neighbouring cell, diagonals included, affects just that cell.
     * Longer jumps are resolved by direction.
     */
    private void stitchAlongPath(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The cast applies before the division and truncates toward zero, so points up to one cell
        // above or left of the grid map to 0; the clamps below catch the rest.
        int row = (int) (y - offsetY) / cellSize;
        int col = (int) (x - offsetX) / cellSize;
        if (row < 0) {
            row = 0;
        } else if (row >= rows) {
            row = rows - 1;
        }
        if (col < 0) {
            col = 0;
        } else if (col >= columns) {
            col = columns - 1;
        }
        // Gap in cells between the anchor and the pointer; up to 1 in each axis counts as
        // adjacent.
        int offsetRow = Math.abs(row - touchRow);
        int offsetCol = Math.abs(col - touchCol);
        int[] rowIndexes;
        int[] colIndexes;
        if (offsetRow <= 1 && offsetCol <= 1) {
            if (offsetRow + offsetCol == 0) {
                touchDownX = x;
                touchDownY = y;
                touchRow = row;
                touchCol = col;
                return;
            } else {
                rowIndexes = new int[1];
                colIndexes = new int[1];
                rowIndexes[0] = row;
                colIndexes[0] = col;
            }
        } else {
            int size;
            // atan2 uses screen y, which points down; adding 360 and subtracting from 360 yields a
            // counterclockwise angle, so 0 is right and 90 is up.
            double angle = Math.atan2(y - touchDownY, x - touchDownX) * 180 / Math.PI;
            if (angle < 0) {
                angle += 360;
            }
            angle = 360 - angle;
            // Each axis gets a 45-degree sector; inside it the run follows the anchor's own row or
            // column even if the pointer drifted off it. Example: anchor (5,5) and pointer cell
            // (5,9) at about 0 degrees give offsetCol 4 and cells (5,6) to (5,9).
            if (angle < 22.5 || angle > 337.5) { // 向右
                size = offsetCol;
                rowIndexes = new int[size];
                colIndexes = new int[size];
                for (int i = 0; i < size; i++) {
                    rowIndexes[i] = touchRow;
                    colIndexes[i] = touchCol + i + 1;
                }
            } else if (angle > 67.5 && angle < 112.5) { // 向上
                size = offsetRow;
                rowIndexes = new int[size];
                colIndexes = new int[size];
                for (int i = 0; i < size; i++) {
                    rowIndexes[i] = touchRow - i - 1;
                    colIndexes[i] = touchCol;
                }
            } else if (angle > 157.5 && angle < 202.5) { // 向左
                size = offsetCol;
                rowIndexes = new int[size];
                colIndexes = new int[size];
                for (int i = 0; i < size; i++) {
                    rowIndexes[i] = touchRow;
                    colIndexes[i] = touchCol - 1 - i;
                }
            } else if (angle > 247.5 && angle < 292.5) { // 向下
                size = offsetRow;
                rowIndexes = new int[size];
                colIndexes = new int[size];
                for (int i = 0; i < size; i++) {
                    rowIndexes[i] = touchRow + i + 1;
                    colIndexes[i] = touchCol;
                }
            } else {
                // Diagonal drags outside the four sectors affect only the pointer's cell, so cells
                // between it and the anchor stay untouched.
                rowIndexes = new int[1];
                colIndexes = new int[1];
                rowIndexes[0] = row;
                colIndexes[0] = col;
            }
        }
        for (int i = 0; i < rowIndexes.length; i++) {
            if (rowIndexes[i] >= 0 && rowIndexes[i] < rows && colIndexes[i] >= 0 && colIndexes[i] < columns) {
                // Stitching needs an unlocked view and a selection within the 32 label indices;
                // otherwise the pass unpicks filled cells.
                if (!lockedMode && selectedChar <= '\u001f') {
                    if (!filledGrid[rowIndexes[i]][colIndexes[i]]) {
                        // 只有未填充过的才填充
                        if (!protectMode || selectedChar == cellChars[rowIndexes[i]][colIndexes[i]]) {
                            currentStep.add(new CellAction(rowIndexes[i], colIndexes[i], false, selectedChar));
                            fillCell(rowIndexes[i], colIndexes[i], false);
                        }
                    }
                } else {
                    if (filledGrid[rowIndexes[i]][colIndexes[i]]) {
                        // True when the stitch being removed was correct; only then does the
                        // expected entry regain a remaining count and may need an unfinished
                        // notice.
                        boolean isFirstWrong = !wrongGrid[rowIndexes[i]][colIndexes[i]];
                        // Records the index that was visibly stitched, user's or expected, so
                        // cancelling the gesture can re-stitch it exactly as before.
                        currentStep.add(new CellAction(rowIndexes[i], colIndexes[i], true, wrongGrid[rowIndexes[i]][colIndexes[i]] ? userChars[rowIndexes[i]][colIndexes[i]] : cellChars[rowIndexes[i]][colIndexes[i]]));
                        clearCell(rowIndexes[i], colIndexes[i], false);
                        previewHelper.removePiece(rowIndexes[i], colIndexes[i], false);
                        eraseCacheCell(rowIndexes[i], colIndexes[i]);
                        if (isFirstWrong) {
                            notifyCharUnfinished(cellChars[rowIndexes[i]][colIndexes[i]]);
                        }
                    }
                }
            }
        }
        // One completion check per batch for the selected entry; the per-cell fills above ran
        // without it.
        if (!lockedMode && selectedChar <= '\u001f') {
            notifyCharFinished(selectedChar);
        }
        touchDownX = x;
        touchDownY = y;
        touchRow = row;
        touchCol = col;
        invalidate();
        // The batch passed invalidate=false for each cell, so the preview refreshes once here.
        previewHelper.refresh();
    }

    /**
     * The order matters: markCell sets wrongGrid and userChars before drawCacheCell reads them to
     * pick the bitmap. The preview colour always comes from selectedChar, and callers check
     * filledGrid first, so this runs only on unfilled cells.
     */
    private boolean fillCell(int row, int col, boolean invalidate) {
        previewHelper.fillPiece(row, col, pieces.get(selectedChar).getColor(), invalidate);
        boolean result = markCell(row, col, invalidate, selectedChar);
        drawCacheCell(row, col);
        return result;
    }

    /**
     * The only place where stitching changes the model. A correct index lowers remainNum and the
     * entry's remain and logs the cell; a wrong one raises errorNum and stores the index in
     * userChars. An already filled cell returns false untouched. Pinch cancellation also calls
     * this to restore an erased stitch, so restoring a wrong index re-marks it as wrong.
     */
    private boolean markCell(int row, int col, boolean invalidate, char piece) {
        if (filledGrid[row][col]) {
            return false;
        }
        filledGrid[row][col] = true;
        if (cellChars[row][col] == piece) {
            remainNum--;
            pieces.get(piece).decreaseRemain();
            if (filledIndexList != null) {
                filledIndexList.add(row * columns + col);
            }
        } else {
            errorNum++;
            wrongGrid[row][col] = true;
            userChars[row][col] = piece;
        }
        int left = offsetX + col * cellSize;
        int top = offsetY + row * cellSize;
        if (row >= startRow && row <= endRow && col >= startCol && col <= endCol) {
            drawCell(row, col, left, top, cellSize, cellHalf, textBaseline);
        }
        if (invalidate) {
            invalidate();
        }
        return true;
    }

    /**
     * Mirrors one filled cell into stitchBitmap with the same right-or-wrong choice as drawCell,
     * but without the outline tile.
     */
    private void drawCacheCell(int row, int col) {
        int cellW = stitchBitmap.getWidth() / columns;
        cellRect.set(col * cellW, row * cellW, col * cellW + cellW, row * cellW + cellW);
        if (wrongGrid[row][col]) {
            stitchCanvas.drawBitmap(pieces.get(userChars[row][col]).getBitmap(), srcRect, cellRect, bitmapPaint);
        } else {
            stitchCanvas.drawBitmap(pieces.get(cellChars[row][col]).getBitmap(), srcRect, cellRect, bitmapPaint);
        }
    }

    /**
     * The blank tile's size defines srcRect for every tile draw and both zoom cell sizes.
     */
    private void initResources() {
        blankBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank);
        blankOutlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_outline);
        srcRect = new Rect(0, 0, blankBitmap.getWidth(), blankBitmap.getHeight());
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(R.raw.pattern);
            byte[] data = Base64DesUtil.readBytes(inputStream);
            Bitmap backImageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, null);
            backImageBitmap = Bitmap.createScaledBitmap(backImageBitmap, blankBitmap.getWidth(), blankBitmap.getHeight(), true);
        } catch (IOException ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        warningBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_warning);
        // With a 100 px tile, minCellSize is 100 and maxCellSize is 100 * 3 / 5 = 60, so
        // VIEW_MAX_STATE shows 60 px cells and VIEW_MIN_STATE 100 px cells; the view starts at
        // maxCellSize.
        minCellSize = blankBitmap.getWidth();
        maxCellSize = blankBitmap.getWidth() * 3 / 5;
        cellSize = maxCellSize;
        tempRect = new RectF();
        cellRect = new Rect();
        markPaint = new Paint();
        textPaint = new Paint();
        boldTextPaint = new Paint();
        eraserPaint = new Paint();

        previewPaint = new Paint();
        // 35 of 255, so the pattern image shows only faintly behind the stitches in the fit view.
        previewPaint.setAlpha(35);

        textPaint.setTextAlign(Paint.Align.CENTER);
        boldTextPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff6c5e33);
        boldTextPaint.setColor(0xff000000);
        markPaint.setColor(0x4c000000);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        boldTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setAntiAlias(true);
        boldTextPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        undoStack = new ArrayDeque<>(STEP_LIMIT);
        redoStack = new Stack<>();
        currentStep = new HashSet<>();
        viewSrcRect = new Rect();
        zoomSrcRect = new Rect();
        zoomRect = new RectF();
        backupRect = new RectF();
        zoomPaint = new Paint();
        zoomBackPaint = new Paint();
        zoomPaint.setAntiAlias(true);
        zoomBackPaint.setAntiAlias(true);
    }

    /**
     * Marks a zoom animation as pending; the animator itself starts later from redrawScrolled or
     * applyZoomState, and touches are ignored until it ends.
     */
    private void beginZoom(float toSize) {
        animating = true;
        zoomScale = toSize;
    }

    /**
     * Recreates stitchBitmap from the grids after a size change, drawing only filled cells.
     * Example: a 1080x1920 view with 40 columns and 60 rows gives cellW = min(27, 32) + 1 = 28 and
     * a 1120x1680 bitmap. The clear paint created here is the one eraseCacheCell uses later.
     */
    private void rebuildCache() {
        int cellW = Math.min(viewWidth / columns, viewHeight / rows) + 1;
        stitchBitmap = Bitmap.createBitmap(columns * cellW, rows * cellW, Bitmap.Config.ARGB_8888);
        stitchCanvas = new Canvas(stitchBitmap);
        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setColor(0xff000000);
        RectF rect = new RectF();
        int top = 0;
        for (int row = 0; row < rows; row++) {
            int left = 0;
            for (int col = 0; col < columns; col++) {
                if (filledGrid[row][col]) {
                    rect.set(left, top, left + cellW, top + cellW);
                    if (wrongGrid[row][col]) {
                        stitchCanvas.drawBitmap(pieces.get(userChars[row][col]).getBitmap(), srcRect, rect, bitmapPaint);
                    } else {
                        stitchCanvas.drawBitmap(pieces.get(cellChars[row][col]).getBitmap(), srcRect, rect, bitmapPaint);
                    }
                }
                left += cellW;
            }
            top += cellW;
        }
    }

    /**
     * Repaints viewBitmap for new offsets and cell size after computing the visible cell range.
     * Example: offsetX -250, 60 px cells and a 1080 px width give startCol 250/60 = 4 and endCol
     * 1329/60 = 22. The animating parameter chooses the copy-and-patch path, while the field of
     * the same name decides whether a zoom animation starts afterwards.
     */
    private void redrawScrolled(boolean animating, int newOffsetX, int newOffsetY, int newCellSize) {
        if (viewBitmap != null) {
            int newStartRow = -newOffsetY / newCellSize;
            int newStartCol = -newOffsetX / newCellSize;
            int newEndRow = (viewHeight - newOffsetY - 1) / newCellSize;
            int newEndCol = (viewWidth - newOffsetX - 1) / newCellSize;
            // Clamping keeps every index inside the grid when the grid is smaller than the view or
            // offset past an edge.
            newStartRow = newStartRow < 0 ? 0 : (rows <= newStartRow ? rows - 1 : newStartRow);
            newEndRow = newEndRow < 0 ? 0 : (rows <= newEndRow ? rows - 1 : newEndRow);
            newStartCol = newStartCol < 0 ? 0 : (columns <= newStartCol ? columns - 1 : newStartCol);
            newEndCol = newEndCol < 0 ? 0 : (columns <= newEndCol ? columns - 1 : newEndCol);
            textPaint.setTextSize(0.6f * newCellSize);
            boldTextPaint.setTextSize(0.6f * newCellSize);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            cellHalf = newCellSize / 2f;
            // Centres the text vertically: half the cell minus half the (negative) ascent plus
            // leading.
            textBaseline = cellHalf - (fontMetrics.ascent + fontMetrics.leading) / 2f;

            if (!animating) {
                viewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawCells(newStartRow, newStartCol, newEndRow, newEndCol, newOffsetX, newOffsetY, newCellSize, cellHalf, textBaseline);
            } else {
                // Copy-and-patch path: swap buffers, blit the previous frame shifted by the offset
                // change, then redraw only the strips between the old and new ranges. Example:
                // offsetX moving from -250 to -200 shifts the old frame 50 px right.
                if (backupBitmap == null) {
                    backupBitmap = Bitmap.createBitmap(viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    backupCanvas = new Canvas(backupBitmap);
                    backupCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                }
                Bitmap bitmap = viewBitmap;
                viewBitmap = backupBitmap;
                backupBitmap = bitmap;

                Canvas canvas = viewCanvas;
                viewCanvas = backupCanvas;
                backupCanvas = canvas;
                viewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                viewCanvas.drawBitmap(backupBitmap, newOffsetX - lastOffsetX, newOffsetY - lastOffsetY, null);
                // These four strips use the old range still in startRow..endCol, so they must run
                // before the fields are updated below.
                drawCells(newStartRow, newStartCol, startRow, newEndCol, newOffsetX, newOffsetY, newCellSize, cellHalf, textBaseline);
                drawCells(newStartRow, newStartCol, newEndRow, startCol, newOffsetX, newOffsetY, newCellSize, cellHalf, textBaseline);
                drawCells(endRow, newStartCol, newEndRow, newEndCol, newOffsetX, newOffsetY, newCellSize, cellHalf, textBaseline);
                drawCells(newStartRow, endCol, newEndRow, newEndCol, newOffsetX, newOffsetY, newCellSize, cellHalf, textBaseline);
            }

            // The new range is handed to previewHelper before it replaces the stored one.
            previewHelper.onMove(newStartRow, newStartCol, newEndRow, newEndCol);
            startRow = newStartRow;
            startCol = newStartCol;
            endRow = newEndRow;
            endCol = newEndCol;

            lastOffsetX = newOffsetX;
            lastOffsetY = newOffsetY;

            // Reached when a pinch or tap set animating through beginZoom; the animation zooms
            // from the fit view into this new frame.
            if (this.animating) {
                animateZoom(true);
            }
            invalidate();
        }
    }

    /**
     * Redraw used while panning with two fingers: always copy-and-patch at the state's cell size,
     * reusing the last frame.
     */
    private void redrawZoomed() {
        if (zoomState == VIEW_MAX_STATE) {
            cellSize = maxCellSize;
        } else {
            cellSize = minCellSize;
        }
        redrawScrolled(true, offsetX, offsetY, cellSize);
        listener.setZoom(false);
    }

    /**
     * Applies zoomState. The fit state builds the composite and animates out if a zoom is pending,
     * otherwise just redraws. The zoomed states redraw every visible cell. updatePreview must run
     * before animateZoom because it sets scale and fitOffsetX, which the animation reads.
     */
    private void applyZoomState() {
        if (zoomState == VIEW_NORMAL_STATE) {
            updatePreview();
            previewHelper.hideRect();
            listener.setZoom(true);
            if (animating) {
                animateZoom(false);
            } else {
                invalidate();
            }
        } else {
            if (zoomState == VIEW_MAX_STATE) {
                cellSize = maxCellSize;
            } else {
                cellSize = minCellSize;
            }
            redrawScrolled(false, offsetX, offsetY, cellSize);
            listener.setZoom(false);
        }
    }

    /**
     * Cross-fades between the fit view (backupBitmap) and the zoomed frame (viewBitmap). show=true
     * runs the value from 1 to 0 to zoom in, false runs it the other way. At value v the cell size
     * is interpolated as scale*v + zoomScale*(1-v). startX is where the zoomed frame's origin sits
     * in the fit view. Example: fitOffsetX 0, offsetX -600, scale 27, zoomScale 60 gives startX
     * 270.
     */
    public void animateZoom(boolean show) {
        viewSrcRect.set(0, 0, viewBitmap.getWidth(), viewBitmap.getHeight());
        backupRect.set(0, 0, viewBitmap.getWidth(), viewBitmap.getHeight());
        final float startX = fitOffsetX - offsetX * scale / zoomScale;
        final float startY = fitOffsetY - offsetY * scale / zoomScale;
        zoomAnimator = ValueAnimator.ofFloat(show ? 1f : 0f, show ? 0f : 1f);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float otherValue = 1f - value;
                float scaled = scale * value + zoomScale * otherValue;
                float left = startX * value;
                float top = startY * value;
                float right = left + (viewBitmap.getWidth() * scaled / zoomScale);
                float bottom = top + (viewBitmap.getHeight() * scaled / zoomScale);
                // zoomRect is where the zoomed frame is drawn: at v=1 it is shrunk to its spot in
                // the fit view, and at v=0 it fills the view.
                zoomRect.set(left, top, right, bottom);

                left = startX * (zoomScale * otherValue / scaled);
                right = left + (viewBitmap.getWidth() * scale / scaled);
                top = startY * (zoomScale * otherValue / scaled);
                bottom = top + (viewBitmap.getHeight() * scale / scaled);
                // The matching part of the fit composite is stretched over the whole view: all of
                // it at v=1, only the zoomed frame's region at v=0.
                zoomSrcRect.set((int) left, (int) top, (int) right, (int) bottom);

                // The zoomed layer fades in as v falls toward 0.
                zoomPaint.setAlpha((int) (otherValue * 255));
                invalidate();
            }
        });
        zoomAnimator.setDuration(ANIMATION_DURATION);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Touches resume only here, and the piece list is recomputed for the final state.
                animating = false;
                notifyShowPiecesChange();
                invalidate();
            }
        });
        zoomAnimator.start();
    }

    public int getColumns() {
        return columns;
    }

    public int getErrorNum() {
        return errorNum;
    }

    /**
     * Renders every filled cell with its outline into a new bitmap, leaving unfilled cells
     * transparent. Cell size is viewWidth / columns + 1, e.g. 1080 / 40 + 1 = 28, giving 1120x1680
     * for 60 rows.
     */
    public Bitmap getFillBitmap() {
        int cellW = viewWidth / columns + 1;
        Bitmap coloredBitmap = Bitmap.createBitmap(columns * cellW, rows * cellW, Bitmap.Config.ARGB_8888);
        Canvas coloredCanvas = new Canvas(coloredBitmap);
        coloredCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Rect rect = new Rect();
        int top = 0;
        for (int row = 0; row < rows; row++) {
            int left = 0;
            for (int col = 0; col < columns; col++) {
                if (filledGrid[row][col]) {
                    rect.set(left, top, left + cellW, top + cellW);
                    coloredCanvas.drawBitmap(blankOutlineBitmap, srcRect, rect, bitmapPaint);
                    if (wrongGrid[row][col]) {
                        coloredCanvas.drawBitmap(pieces.get(userChars[row][col]).getBitmap(), srcRect, rect, bitmapPaint);
                    } else {
                        coloredCanvas.drawBitmap(pieces.get(cellChars[row][col]).getBitmap(), srcRect, rect, bitmapPaint);
                    }
                }
                left += cellW;
            }
            top += cellW;
        }
        return coloredBitmap;
    }

    /**
     * Looks up keys 0 to size-1 in order; an entry counts as finished when its remain is zero or
     * less.
     */
    public boolean[] getFinished() {
        int count = pieces.size();
        boolean[] result = new boolean[count];
        for (char i = 0; i < count; i++) {
            result[i] = pieces.get(i).getRemain() <= 0;
        }
        return result;
    }

    /**
     * Picks up to three unfinished entries with the fewest remaining cells, returning rows of
     * {colour, name, remain}. Sentinels holding Integer.MAX_VALUE stand for no candidate yet;
     * entries with remain 0 are skipped, and strict comparison keeps the first in key order on
     * ties. Example: remains A 0, B 7, C 2, D 5 give C, D, B. It returns null when nothing is
     * unfinished, or when the smallest remain is negative.
     */
    public Object[][] getRemainColors() {
        PaletteEntry min1 = new PaletteEntry((char) 0, 0, null, Integer.MAX_VALUE);
        PaletteEntry min2 = new PaletteEntry((char) 0, 0, null, Integer.MAX_VALUE);
        PaletteEntry min3 = new PaletteEntry((char) 0, 0, null, Integer.MAX_VALUE);
        char piece1 = 0;
        char piece2 = 0;
        char piece3 = 0;
        for (char piece : pieces.keySet()) {
            PaletteEntry pe = pieces.get(piece);
            if (pe.getRemain() == 0) {
                continue;
            }
            if (pe.getRemain() < min1.getRemain()) {
                piece1 = piece;
                min1 = pe;
            }
        }
        if (min1.getRemain() <= 0 || min1.getRemain() == Integer.MAX_VALUE) {
            return null;
        }
        // The second and third passes skip the entries already chosen, so no entry is returned
        // twice.
        for (char piece : pieces.keySet()) {
            if (piece == piece1) {
                continue;
            }
            PaletteEntry pe = pieces.get(piece);
            if (pe.getRemain() == 0) {
                continue;
            }
            if (pe.getRemain() < min2.getRemain()) {
                piece2 = piece;
                min2 = pe;
            }
        }
        if (min2.getRemain() <= 0 || min2.getRemain() == Integer.MAX_VALUE) {
            return new Object[][]{{pieces.get(piece1).getColor(), pieces.get(piece1).getName(), pieces.get(piece1).getRemain()},
            };
        }
        for (char piece : pieces.keySet()) {
            if (piece == piece1 || piece == piece2) {
                continue;
            }
            PaletteEntry pe = pieces.get(piece);
            if (pe.getRemain() == 0) {
                continue;
            }
            if (pe.getRemain() < min3.getRemain()) {
                piece3 = piece;
                min3 = pe;
            }
        }
        if (min3.getRemain() <= 0 || min3.getRemain() == Integer.MAX_VALUE) {
            return new Object[][]{{pieces.get(piece1).getColor(), pieces.get(piece1).getName(), pieces.get(piece1).getRemain()},
                    {pieces.get(piece2).getColor(), pieces.get(piece2).getName(), pieces.get(piece2).getRemain()},
            };
        } else {
            return new Object[][]{{pieces.get(piece1).getColor(), pieces.get(piece1).getName(), pieces.get(piece1).getRemain()},
                    {pieces.get(piece2).getColor(), pieces.get(piece2).getName(), pieces.get(piece2).getRemain()},
                    {pieces.get(piece3).getColor(), pieces.get(piece3).getName(), pieces.get(piece3).getRemain()},
            };
        }
    }

    public int getRemainNum() {
        return remainNum;
    }

    public int getRows() {
        return rows;
    }

    public char getSelectedCharPos() {
        return selectedChar;
    }

    /**
     * In the fit state every key from 0 to size-1 is listed. In the zoomed states only the
     * distinct, unfinished indices inside the visible range are listed, sorted ascending as
     * notifyShowPiecesChange's merge needs. The same list object is cleared and refilled on each
     * call.
     */
    public ArrayList<Character> getShowPieces() {
        if (shownPieces == null) {
            shownPieces = new ArrayList<>();
        } else {
            shownPieces.clear();
        }
        if (zoomState == VIEW_NORMAL_STATE) {
            for (char i = 0, size = (char) pieces.size(); i < size; i++) {
                shownPieces.add(i);
            }
        } else {
            for (int row = startRow; row <= endRow; row++) {
                for (int col = startCol; col <= endCol; col++) {
                    if (!shownPieces.contains(cellChars[row][col]) && pieces.get(cellChars[row][col]).getRemain() != 0) {
                        shownPieces.add(cellChars[row][col]);
                    }
                }
            }
            Collections.sort(shownPieces);
        }
        return shownPieces;
    }

    public WorkInfo getWork() {
        return new WorkInfo(rows, columns, pieces.size(), remainNum, errorNum);
    }

    public WorkData getWorkData() {
        // Packs the grids, zoom state, offsets, selection, the host's saved marks, the filled log
        // and the palette for persisting.
        return new WorkData(cellChars, filledGrid, wrongGrid, userChars, zoomState, offsetX, offsetY, selectedChar, listener.getSavedMarks(), filledIndexList, pieces);
    }

    /**
     * Three modes: preview draws the faint pattern and stitches at fit size; animating draws the
     * cross-fade; otherwise the fit state shows backupBitmap and the zoomed states show
     * viewBitmap, both at 0,0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (previewing) {
            canvas.drawBitmap(previewBitmap, previewSrcRect, previewDstRect, previewPaint);
            Rect rect = new Rect(0, 0, stitchBitmap.getWidth(), stitchBitmap.getHeight());
            canvas.drawBitmap(stitchBitmap, rect, previewDstRect, bitmapPaint);
        } else if (animating) {
            canvas.drawBitmap(backupBitmap, zoomSrcRect, backupRect, zoomBackPaint);
            canvas.drawBitmap(viewBitmap, viewSrcRect, zoomRect, zoomPaint);
        } else {
            if (viewBitmap != null) {
                if (zoomState == VIEW_NORMAL_STATE && backupBitmap != null) {
                    canvas.drawBitmap(backupBitmap, 0, 0, bitmapPaint);
                } else {
                    canvas.drawBitmap(viewBitmap, 0, 0, null);
                }
            }
        }
    }

    /**
     * Acts only on a non-zero size that differs from the last one: it reallocates viewBitmap,
     * leaves the initial state once previewBitmap exists, then rebuilds stitchBitmap and redraws.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (newWidth != 0 && newHeight != 0 && (newWidth != viewWidth || newHeight != viewHeight)) {
            viewWidth = newWidth;
            viewHeight = newHeight;
            viewBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            viewCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if (previewBitmap != null) {
                if (zoomState == VIEW_INIT_STATE) {
                    zoomState = VIEW_NORMAL_STATE;
                    if (listener != null) {
                        listener.curStateChange(0);
                    }
                }
                // A shrunken view could expose space past the grid's right or bottom edge; the
                // offsets are raised so the grid still reaches the edge. Example: 1080 px, 60 px
                // cells, 40 columns gives a minimum offsetX of -1320.
                if (zoomState != VIEW_NORMAL_STATE) {
                    offsetX = Math.max(offsetX, viewWidth - cellSize * columns);
                    offsetY = Math.max(offsetY, viewHeight - cellSize * rows);
                }
                rebuildCache();
                applyZoomState();
            }
        }
    }

    /**
     * Secondary pointer events such as ACTION_POINTER_DOWN match no case here, so a pinch is
     * detected only through the pointer count in ACTION_MOVE. Everything is swallowed while a zoom
     * animation runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // In the fit state a press only records its time; ACTION_UP decides whether it was
                // a quick tap.
                if (zoomState == VIEW_NORMAL_STATE) {
                    System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                    tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                    break;
                }
                touching = true;
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchRow = (int) (touchDownY - offsetY) / cellSize;
                touchCol = (int) (touchDownX - offsetX) / cellSize;
                if (touchRow >= rows || touchCol >= columns || touchRow < 0 || touchCol < 0) {
                    break;
                }
                // The pressed cell is stitched or unpicked immediately, with the same rules as
                // stitchAlongPath.
                if (!lockedMode && selectedChar <= '\u001f') {
                    if (!filledGrid[touchRow][touchCol]) {
                        // 只有未填充过的才填充
                        if (!protectMode || selectedChar == cellChars[touchRow][touchCol]) {
                            currentStep.add(new CellAction(touchRow, touchCol, false, selectedChar));
                            fillCell(touchRow, touchCol, true);
                            notifyCharFinished(selectedChar);
                        }
                    }
                } else if (filledGrid[touchRow][touchCol]) {
                    // 填充过的才擦除
                    boolean isFirstWrong = !wrongGrid[touchRow][touchCol];
                    char pos = wrongGrid[touchRow][touchCol] ? userChars[touchRow][touchCol] : cellChars[touchRow][touchCol];
                    currentStep.add(new CellAction(touchRow, touchCol, true, pos));

                    clearCell(touchRow, touchCol, true);
                    previewHelper.removePiece(touchRow, touchCol, true);
                    eraseCacheCell(touchRow, touchCol);
                    if (isFirstWrong) {
                        notifyCharUnfinished(cellChars[touchRow][touchCol]);
                    }
                }
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger cancels the drawing gesture: each recorded action is reversed,
                // erasures re-stitched with their recorded index and fills cleared, and the step
                // is emptied so nothing reaches the undo stack.
                if (event.getPointerCount() > 1) {
                    moved = false;
                    touching = false;
                    for (CellAction cellAction : currentStep) {
                        if (cellAction.isErase()) {
                            markCell(cellAction.getRow(), cellAction.getCol(), false, cellAction.getChar());
                            previewHelper.fillPiece(cellAction.getRow(), cellAction.getCol(), pieces.get(cellAction.getChar()).getColor(), false);
                            drawCacheCell(cellAction.getRow(), cellAction.getCol());
                            notifyCharFinished(cellAction.getChar());
                        } else {
                            clearCell(cellAction.getRow(), cellAction.getCol(), false);
                            previewHelper.removePiece(cellAction.getRow(), cellAction.getCol(), false);
                            eraseCacheCell(cellAction.getRow(), cellAction.getCol());
                            notifyCharUnfinished(cellAction.getChar());
                        }
                    }
                    currentStep.clear();
                    float x1 = event.getX(0) - event.getX(1);
                    float y1 = event.getY(0) - event.getY(1);
                    double pinchDistance = Math.sqrt(x1 * x1 + y1 * y1);
                    float pinchX = (event.getX(0) + event.getX(1)) / 2;
                    float pinchY = (event.getY(0) + event.getY(1)) / 2;
                    // The first two-finger move only records the baseline for the pinch.
                    if (lastPinchDistance == 0) {
                        lastPinchDistance = pinchDistance;
                        pinchFocusX = pinchX;
                        pinchFocusY = pinchY;
                        pinchCellSize = cellSize;
                        pinchOffsetX = offsetX;
                        pinchOffsetY = offsetY;
                    } else if (pinchDistance > viewBitmap.getWidth() / 3 && pinchDistance > lastPinchDistance * 2 && zoomState != VIEW_MIN_STATE) {
                        pinchCellSize = cellSize;
                        if (zoomState == VIEW_NORMAL_STATE) {
                            zoomState = VIEW_MAX_STATE;
                            cellSize = maxCellSize;
                            beginZoom(maxCellSize);
                            // Keeps the grid point under the pinch focus under the fingers.
                            // Example: fitOffsetX 0, scale 27, cellSize 60, focus and pinch at 540
                            // give offsetX = -(60/27 - 1) * 540 = -660, placing cell 20 (1200 px)
                            // at 540.
                            offsetX = (int) (fitOffsetX + pinchX - pinchFocusX - (cellSize / scale - 1) * (pinchFocusX - fitOffsetX));
                            offsetY = (int) (fitOffsetY + pinchY - pinchFocusY - (cellSize / scale - 1) * (pinchFocusY - fitOffsetY));
                        } else {
                            zoomState = VIEW_MIN_STATE;
                            cellSize = minCellSize;
                            // Same focus-preserving formula, relative to the zoomed offsets and
                            // cell size captured at the stage's start.
                            offsetX = (int) (pinchOffsetX + pinchX - pinchFocusX - ((float) cellSize / pinchCellSize - 1) * (pinchFocusX - pinchOffsetX));
                            offsetY = (int) (pinchOffsetY + pinchY - pinchFocusY - ((float) cellSize / pinchCellSize - 1) * (pinchFocusY - pinchOffsetY));
                        }

                        // Offsets stay between the grid's far edge (view size minus grid size) and
                        // 0; a grid smaller than the view is pinned at 0.
                        offsetX = Math.min(0, Math.max(offsetX, viewWidth - cellSize * columns));
                        offsetY = Math.min(0, Math.max(offsetY, viewHeight - cellSize * rows));

                        // Rebasing every pinch field starts a new stage, so the next step compares
                        // against this distance and position.
                        lastPinchDistance = pinchDistance;
                        pinchOffsetX = offsetX;
                        pinchOffsetY = offsetY;
                        pinchFocusX = pinchX;
                        pinchFocusY = pinchY;
                        pinchCellSize = cellSize;
                        applyZoomState();
                        notifyShowPiecesChange();
                        if (listener != null) {
                            listener.curStateChange(zoomState);
                        }
                    } else if (lastPinchDistance > viewBitmap.getWidth() / 3 && pinchDistance < lastPinchDistance * 0.5 && zoomState != VIEW_NORMAL_STATE) {
                        if (zoomState == VIEW_MIN_STATE) {
                            zoomState = VIEW_MAX_STATE;
                            cellSize = maxCellSize;
                            offsetX = (int) (pinchOffsetX + pinchX - pinchFocusX - ((float) cellSize / pinchCellSize - 1) * (pinchFocusX - pinchOffsetX));
                            offsetY = (int) (pinchOffsetY + pinchY - pinchFocusY - ((float) cellSize / pinchCellSize - 1) * (pinchFocusY - pinchOffsetY));

                            offsetX = Math.min(0, Math.max(offsetX, viewWidth - cellSize * columns));
                            offsetY = Math.min(0, Math.max(offsetY, viewHeight - cellSize * rows));
                        } else {
                            beginZoom(maxCellSize);
                            zoomState = VIEW_NORMAL_STATE;
                        }

                        lastPinchDistance = pinchDistance;
                        pinchCellSize = cellSize;
                        pinchOffsetX = offsetX;
                        pinchOffsetY = offsetY;
                        pinchFocusX = pinchX;
                        pinchFocusY = pinchY;
                        applyZoomState();
                        notifyShowPiecesChange();
                        if (listener != null) {
                            listener.curStateChange(zoomState);
                        }
                    } else if (zoomState != VIEW_NORMAL_STATE) {
                        // Two fingers that neither spread nor close far enough pan the zoomed grid
                        // by the focus point's movement.
                        offsetX = (int) (pinchOffsetX + pinchX - pinchFocusX);
                        offsetY = (int) (pinchOffsetY + pinchY - pinchFocusY);
                        int minOffsetX = viewWidth - cellSize * columns;
                        int minOffsetY = viewHeight - cellSize * rows;

                        // Pinning at an edge also rebases the focus, so dragging back moves the
                        // grid at once instead of first covering the overshoot.
                        if (offsetX > 0 || minOffsetX > 0) {
                            offsetX = 0;
                            pinchOffsetX = 0;
                            pinchFocusX = pinchX;
                        } else if (offsetX < minOffsetX) {
                            offsetX = viewWidth - cellSize * columns;
                            pinchOffsetX = offsetX;
                            pinchFocusX = pinchX;
                        }

                        // Vertically, up to mistakeBottom pixels of gap are allowed above the grid
                        // and mistakeHeight pixels below it, keeping edge rows clear of the
                        // mistake bar.
                        if (offsetY > 0 || minOffsetY > 0) {
                            int mistakeBottom = listener.getMistakeBottom();
                            if (offsetY > mistakeBottom || minOffsetY > 0) {
                                offsetY = mistakeBottom;
                                pinchOffsetY = offsetY;
                                pinchFocusY = pinchY;
                            }
                        } else if (offsetY < minOffsetY) {
                            listener.fillMistakeRect(tempRect);
                            int mistakeHeight = listener.getMistakeHeight();
                            if (offsetY < (minOffsetY - mistakeHeight)) {
                                offsetY = minOffsetY - mistakeHeight;
                                pinchOffsetY = offsetY;
                                pinchFocusY = pinchY;
                            }
                        }
                        redrawZoomed();
                    }
                } else if (touching) {
                    // Single-finger moves draw only if the gesture began as a zoomed-state press
                    // and was not turned into a pinch.
                    stitchAlongPath(event);
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the baseline makes the next two-finger move start a fresh pinch.
                lastPinchDistance = 0;
                if (zoomState == VIEW_NORMAL_STATE) {
                    touching = false;
                    System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                    tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                    // tapTimes[0] now holds this tap's press time, so a press released within
                    // CLICK_SIZE ms zooms in.
                    if (tapTimes[0] >= SystemClock.uptimeMillis() - CLICK_SIZE) {
                        zoomState = VIEW_MAX_STATE;
                        cellSize = maxCellSize;
                        // Centres the tapped fit-view point in the view at maxCellSize. Example:
                        // tap at 540, fitOffsetX 0, scale 27, cellSize 60 gives 540 - (60/27) *
                        // 540 = -660.
                        offsetX = (int) ((float) viewBitmap.getWidth() / 2 - (cellSize / scale * (event.getX() - fitOffsetX)));
                        offsetY = (int) ((float) viewBitmap.getHeight() / 2 - (cellSize / scale * (event.getY() - fitOffsetY)));

                        offsetX = Math.min(0, Math.max(offsetX, viewWidth - cellSize * columns));
                        offsetY = Math.min(0, Math.max(offsetY, viewHeight - cellSize * rows));

                        beginZoom(maxCellSize);
                        applyZoomState();
                        notifyShowPiecesChange();
                        if (listener != null) {
                            listener.curStateChange(zoomState);
                        }
                    }
                } else {
                    // A drawing gesture refreshes the counts; a pinch or pan refreshes the visible
                    // piece list instead.
                    if (touching) {
                        updateStatistics();
                    } else {
                        notifyShowPiecesChange();
                    }
                    touching = false;
                    if (currentStep.size() > 0) {
                        Set<CellAction> tempStep;
                        if (undoStack.size() >= STEP_LIMIT) {
                            tempStep = undoStack.pop();
                            tempStep.clear();
                        } else {
                            tempStep = new HashSet<>();
                        }
                        // add appends at the tail while pop removes from the head, so the oldest
                        // step is the one dropped; its set is emptied and reused as the new
                        // currentStep.
                        undoStack.add(currentStep);
                        currentStep = tempStep;
                        // Any new step invalidates redo history.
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
                    // saveStateChange fires only on the first modifying gesture after a save.
                    if (moved) {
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

    public void setCrossStitchListener(CrossStitchListener viewListener) {
        this.listener = viewListener;
    }

    public void setPreViewListener(PreViewListener viewListener) {
        this.previewHelper = viewListener;
    }

    public void setProtectMode(boolean protectMode) {
        this.protectMode = protectMode;
    }

    /**
     * Setting true again lets the next modifying gesture fire saveStateChange once more.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Diffs the sorted old and new visible-piece lists into insert and remove ranges, positioned
     * by a running index in the new list. Example: old [1,3,5] and new [1,2,5,7] give insert at 1
     * count 1, remove at 2 count 1, insert at 3 count 1; applied in order they turn the old list
     * into the new one. Nothing is done when the host disables the piece list.
     */
    public void notifyShowPiecesChange() {
        if (!listener.isPieceListEnabled()){
            return;
        }
        ArrayList<Character> oldList;
        // A copy is needed because getShowPieces clears and refills the same shownPieces object.
        if (shownPieces != null) {
            oldList = new ArrayList<>(shownPieces);
        } else {
            oldList = new ArrayList<>();
        }
        ArrayList<Character> newList = getShowPieces();
        List<PieceChange> changeList = new ArrayList<>();
        int oldIndex = 0;
        int newIndex = 0;
        int changeIndex = 0;

        while (oldIndex < oldList.size() && newIndex < newList.size()) {
            PieceChange pieceChange;
            int insertCount = 0;
            int removeCount = 0;
            // A smaller old value is missing from the new list, so the run is removed at
            // changeIndex, which stays put.
            if (oldList.get(oldIndex) < newList.get(newIndex)) {
                boolean insert = false;
                while (oldIndex < oldList.size() && oldList.get(oldIndex) < newList.get(newIndex)) {
                    removeCount++;
                    oldIndex++;
                }
                pieceChange = new PieceChange(insert, changeIndex, removeCount);
            } else if (oldList.get(oldIndex) > newList.get(newIndex)) {
                boolean insert = true;
                int insertIndex = changeIndex;
                while (newIndex < newList.size() && oldList.get(oldIndex) > newList.get(newIndex)) {
                    insertCount++;
                    newIndex++;
                    changeIndex++;
                }
                pieceChange = new PieceChange(insert, insertIndex, insertCount);
            } else {
                oldIndex++;
                newIndex++;
                changeIndex++;
                continue;
            }
            changeList.add(pieceChange);
        }
        // At most one list has leftovers when the merge ends; they become a trailing insert or
        // remove.
        if (newIndex < newList.size()) {
            changeList.add(new PieceChange(true, changeIndex, newList.size() - newIndex));
        } else if (oldIndex < oldList.size()) {
            changeList.add(new PieceChange(false, changeIndex, oldList.size() - oldIndex));
        }
        if (listener != null) {
            // shownPieces at this point is the list getShowPieces just refilled, not the copy held
            // in oldList.
            listener.onShowPiecesChange(changeList, shownPieces);
        }
    }
}
