/*
 * Draws a cross-stitch puzzle as a grid of colour-indexed cells and turns touches into fills and
 * erasures, keeping the remaining and error counts in step. loadBitmap or loadWork fills the
 * per-cell arrays and the colour map. After that, cell changes go through paintCell and
 * unfillCell, which update state, counters and the cell's on-screen image, with the preview
 * listener and the fill bitmap updated beside them. zoomMode 0 shows the whole pattern scaled to
 * fit, while modes 1 and 2 draw cells at cellDrawSize, offset by cellSize and offsetY. Each
 * stroke's CellMark records become one undo step when the finger lifts. Both listeners need to be
 * set before loading or touching, since several paths call them directly.
 */
package com.evnelia.app.cross.stitch.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.CellMark;
import com.evnelia.app.cross.stitch.bean.AdapterNotifyItemInfo;
import com.evnelia.app.cross.stitch.bean.StitchCell;
import com.evnelia.app.cross.stitch.bean.TipData;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.helper.PatternBitmaps;
import com.evnelia.app.cross.stitch.util.DesBase64Codec;
import com.ixtafen.img_loader.thread.Priority;

import com.ixtafen.img_loader.ImageLoader;
import bitmapcache.MemoryGuard;

import executor.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import com.evnelia.app.cross.stitch.interf.PreViewListener;
import android.animation.AnimatorListenerAdapter;

import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.WorkData;

public class CrossStitchView extends View {
    /**
     * offsetX and offsetYF hold the fit-mode position of the pattern's top-left corner in view
     * pixels, and scale holds the fit-mode pixels per cell. updateBackBitmap and animateFit set
     * all three, and the zoom code uses them to map between fit mode and the zoomed grid.
     */
    private float offsetYF;
    private float offsetX;
    /**
     * Runs on the main looper. Message 1 is sent after a pattern is loaded into an already
     * measured view; handleMessage then reports the zoom mode and redraws.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper(), this::handleMessage);

    /**
     * Callbacks the view raises toward its host. Some of them, such as onSizeChanging,
     * onFullscreenChanged, onRemainUpdated and getMaxOffsetY, are called directly, so a listener
     * must be set before the view is measured, loaded or touched.
     */
    public interface CrossStitchListener {

        void onTouchStateChanged();

        void onZoomModeChanged(int zoomMode);

        void onRedoEnabled();

        void onNeedSave();

        /**
         * Raised with the remaining count when there are no errors and fewer than 100 cells
         * remain. In the same situation with 100 or more remaining, onRemainNotLow is raised
         * instead.
         */
        void onRemainLow(int remainNum);

        /**
         * Raised in place of the remaining-count callbacks whenever errorNum is above zero.
         */
        void onErrorChanged(int errorNum);

        void onProgressUpdated();

        void onRecordAdded();

        void onRedoCleared();

        void onRemainUpdated(int remainNum);

        void onColorFinished(char pos);

        void onColorUnfinished(char pos);

        /**
         * Raised when the remaining count plus the error count have moved by more than 100 since
         * the last snapshot.
         */
        void onProgressJump();

        void onRemainNotLow();

        /**
         * diff is the list of AdapterNotifyItemInfo ranges built by updateShowPieces, and
         * showPieces is the view's own sorted list, which is reused between calls.
         */
        void onPiecesChanged(List diff, ArrayList showPieces);

        /**
         * Its result is stored into WorkData by fillWorkData, getWorkData and getTipData.
         */
        boolean[] getFinishedState();

        void onSizeChanging();

        void onFullscreenChanged(boolean fullScreen);

        /**
         * Upper bound for offsetY during a two-finger pan, used when the grid would otherwise move
         * down past its top edge.
         */
        int getMaxOffsetY();
    }

    private int rows;
    private int columns;
    /**
     * Colour index of each cell, used as the key into colorInfoMap and as the index into SYMBOLS.
     * loadWork may store 100 for cells whose saved value was 0.
     */
    private char[][] cellChars;
    /**
     * The selected colour index. Values from 0 to 31 fill on touch. Any larger value, such as this
     * 256 default or the 100 set by enablePaintMode, makes touches in the zoomed modes erase
     * instead.
     */
    private char selectedChar = 256;
    private Canvas viewCanvas;
    /**
     * True for every cell that has been stitched, correctly or not. A cell still counts as work to
     * do while it is not done, or while it is done but wrong.
     */
    private boolean[][] doneGrid;
    /**
     * backBitmap pairs with frontBitmap. redrawCells swaps the two when scrolling, and fit mode
     * draws the scaled pattern into backBitmap.
     */
    private Bitmap backBitmap;
    private Bitmap frontBitmap;
    private Canvas backCanvas;
    private Rect mainSrcRect;
    /**
     * The on-screen rectangle of the whole pattern in fit mode. animateFit replaces it on every
     * frame.
     */
    private RectF animRectF;
    /**
     * Has one pixel per cell, holding the pattern colours, or plain grey in mystery mode. Fit mode
     * draws it scaled and faded (alpha 35) under the fill bitmap.
     */
    private Bitmap mainBitmap;
    private Paint alphaPaint;
    private Rect viewRect;
    private int viewWidth;
    private int viewHeight;
    private Paint highlightPaint;
    private Paint numberPaint;
    private Paint boldNumberPaint;
    private int cellDrawSize; // 圆点的大小
    private int cellSize = 0; // 所有圆点的横向偏移
    private int offsetY = 0;//所有圆点的相对偏移
    /**
     * minCellSize is the blank tile width and maxCellSize is three fifths of it. Zoom mode 1 draws
     * cells at maxCellSize and mode 2 at minCellSize, so with a 100 px tile mode 1 uses 60 px
     * cells and mode 2 uses 100 px cells.
     */
    private int minCellSize;
    private int maxCellSize;
    /**
     * When true, touches erase. enablePaintMode sets it, and choosing any selection other than 100
     * clears it.
     */
    private boolean paintMode;
    private Paint clearPaint;
    private Bitmap blankOutlineBitmap;
    private Bitmap blankBitmap;
    private Rect blankRect;
    // 悬浮的错位红色叉子
    private Bitmap warningBitmap;
    private Rect cellRect;

    private Paint strokePaint;
    private PreViewListener previewListener;
    /**
     * protectMode limits fills to cells whose colour matches the selection. mysteryMode replaces
     * the pattern picture with grey.
     */
    private boolean protectMode;
    private boolean mysteryMode;
    /**
     * Marks the cells of the selected colour. drawCell shades the unfilled ones and draws their
     * symbol with the bold paint.
     */
    private boolean[][] highlightGrid;
    private boolean[][] wrongGrid;
    /**
     * The colour actually placed on a wrong cell. It is read only where wrongGrid is true.
     */
    private char[][] wrongChars;
    /**
     * Scratch rectangles for the zoom animation. srcRectTmp and srcRectFTmp cover the whole view,
     * dstRectFTmp is where the front buffer lands, and dstRectTmp is the part of the back buffer
     * that is shown.
     */
    private Rect srcRectTmp;
    private Rect dstRectTmp;
    private RectF dstRectFTmp;
    private RectF srcRectFTmp;
    private Paint frontPaint;
    private Paint backPaint;
    /**
     * -1 until the first measure with a pattern loaded. After that, 0 is fit, 1 draws cells at
     * maxCellSize and 2 draws cells at minCellSize.
     */
    private int zoomMode = -1;
    private CrossStitchListener listener;

    /**
     * A timestamp is shifted in on each fit-mode down and up. onTouchEvent compares the oldest one
     * against the current time.
     */
    private long[] tapTimes = new long[2];
    private float lastTouchX;
    private float lastTouchY;
    /**
     * The cell under the previous touch point. handleDrag fills the gap between it and the current
     * cell.
     */
    private int lastRow;
    private int lastCol;

    /**
     * touchDown is set by a single-finger press and cleared by a pinch. touchMoved is set once a
     * press lands inside the grid or drags in the zoomed modes, and on release it marks the work
     * unsaved.
     */
    private boolean touchDown;
    private boolean touchMoved = false;
    // 所有数字的基线
    float cellTextBaseline;
    float cellHalfSize;

    /**
     * True from setPendingZoom until the zoom animation ends. While it is set, touches are ignored
     * and onDraw blends the two buffers.
     */
    private boolean animatingZoom;
    private ValueAnimator zoomAnimator; // animator responsible for the zooming in/out effect
    private float scale;
    /**
     * It stores the scale before a new animation is started
     */
    private float zoomBase;
    /**
     * fillBitmap holds one tile per cell for every done cell, at the size chosen by
     * createFillBitmap. Erasing clears a tile through fillPaint's CLEAR mode.
     */
    private Paint fillPaint;
    private Bitmap fillBitmap;
    private Canvas fillCanvas;
    /**
     * The visible cell range and grid offset from the last redrawCells. The next forced redraw
     * uses them to draw only newly exposed strips, and edits use them to skip drawing cells that
     * are off screen.
     */
    private int visMinRow;
    private int visMaxRow;
    private int visMinCol;
    private int visMaxCol;
    private int lastOffsetX;
    private int lastOffsetY;
    /**
     * The pinch anchor: finger distance, centre, cell size and offsets when the gesture began. A
     * pinchDistance of 0 means no anchor is set yet.
     */
    private double pinchDistance;
    private float pinchCenterX;
    private float pinchCenterY;
    private int pinchCellSize;
    private int pinchOffsetX;
    private int pinchOffsetY;
    private Bitmap patternBitmap;
    /**
     * Maps each colour index to its StitchCell, which holds the colour, the symbol, the tinted
     * tile bitmap and the count of cells of that colour still to do.
     */
    private Map<Character, StitchCell> colorInfoMap;
    private boolean saved = true;
    /**
     * errorNum counts wrong cells and remainNum counts cells still to do. The last values are the
     * snapshot that updateProgress compares against to detect a progress jump.
     */
    private int errorNum;
    private int remainNum;
    private int lastErrorNum;
    private int lastRemainNum;
    /**
     * Cell indices (row * columns + col), appended as correct fills happen and saved with the
     * work.
     */
    private Vector recordList;
    private boolean animatingFit;
    /**
     * The sorted colour indices currently shown by the host. getShowPieces rebuilds this list in
     * place.
     */
    private ArrayList<Character> showPieces;
    /**
     * While stepThreeActive is set, only wrong cells may be erased. While stepSixActive is set,
     * touch editing and pinch zoom changes are blocked.
     */
    private boolean stepThreeActive;
    private boolean stepSixActive;

    /**
     * 32 symbols, one per colour index, matching the 32-colour limit in loadBitmap. drawCell draws
     * SYMBOLS[cellChars[row][col]].
     */
    public static final char[] SYMBOLS = new char[]{
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            '1', '2', '3', '4', '5', '6'};

    /**
     * Sets of CellMark records, one set per stroke. New sets go on the end and undo takes from the
     * end. Once ten are held, the release handler removes the oldest from the front.
     */
    private Deque undoStack;

    private Stack redoStack;
    /**
     * Records of the stroke in progress. A CellMark made by filling has its flag false and one
     * made by erasing has it true. Undo and redo read that flag to reverse the change.
     */
    private Set pendingRecords;

    /**
     * Key under which getFillBitmap keeps its bitmap in the ImageLoader cache. It is made from the
     * current time on first use.
     */
    private String fillCacheKey;

    public CrossStitchView(Context context) {
        this(context, null);
    }

    public CrossStitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossStitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Decodes the tiles and sets up paints and collections. The grid itself stays empty until
        // a pattern is loaded.
        initResources();
    }

    /**
     * Reports the colour as finished once no cells of it remain.
     */
    private void onColorFinished(char selectedPos) {
        int count = colorInfoMap.get(selectedPos).getCount();
        if (count == 0 && listener != null) {
            listener.onColorFinished(selectedPos);
        }
    }

    /**
     * Counterpart of onColorFinished: reports the colour when cells of it remain again.
     */
    private void onColorUnfinished(char position) {
        int count = colorInfoMap.get(position).getCount();
        if (count > 0 && listener != null) {
            listener.onColorUnfinished(position);
        }
    }

    /**
     * Compares the summed per-colour counts against remainNum and recounts both from the grid if
     * they disagree. It then notifies the listener and, after a large change, resyncs the preview.
     */
    private void updateProgress() {
        int count = 0;

        for (char position : colorInfoMap.keySet()) {
            count = count + colorInfoMap.get(position).getCount();
        }

        // A mismatch means the per-colour counts have drifted. Every count is reset, and each cell
        // that is not done or is wrong adds one to remainNum and one to its colour.
        if (remainNum != count) {
            for (char position : colorInfoMap.keySet()) {
                colorInfoMap.get(position).reset();
            }

            remainNum = 0;

            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < columns; ++j) {
                    if (!doneGrid[i][j] || wrongGrid[i][j]) {
                        ++remainNum;
                        colorInfoMap.get(cellChars[i][j]).increment();
                    }
                }
            }
        }

        if (listener != null) {
            // Errors take priority: while any exist, only the error count is reported.
            if (errorNum <= 0) {
                if (remainNum < 100)
                    listener.onRemainLow(remainNum);
                else
                    listener.onRemainNotLow();

                listener.onProgressUpdated();
            } else {
                listener.onErrorChanged(errorNum);
            }
        }
        listener.onRemainUpdated(remainNum);

        // Example: a snapshot of 500 remaining and 0 errors, now 380 and 0, gives 120. That is
        // over 100, so the preview is rebuilt from the arrays and the snapshot moves to the new
        // values. Smaller changes leave the snapshot where it is, so they accumulate.
        final int RANGE = 100;
        if (Math.abs(lastRemainNum - remainNum) + Math.abs(lastErrorNum - errorNum) > RANGE) {
            listener.onProgressJump();
            previewListener.resetData(cellChars, doneGrid, wrongGrid, wrongChars, colorInfoMap);
            lastRemainNum = remainNum;
            lastErrorNum = errorNum;
        }
    }

    /**
     * Draws every cell in the inclusive row and column ranges. top and left advance by whole cells
     * from the grid offset, so each cell starts exactly where the previous one ends.
     */
    private void drawRange(int startRow, int startCol, int endRow, int endCol,
                           int offsetX, int offsetY, int cellSize, float cellHalfSize, float cellTextBaseline) {
        for (int row = startRow, top = offsetY + startRow * cellSize,
             bottom = top + cellSize; row <= endRow; row++, top = bottom,
             bottom = top + cellSize) {
            for (int col = startCol, left = offsetX + startCol * cellSize,
                 right = left + cellSize; col <= endCol; col++, left = right,
                 right = left + cellSize) {
                drawCell(row, col, left, top,
                        cellSize,
                        cellHalfSize,
                        cellTextBaseline);
            }
        }
    }

    /**
     * Clears one cell's tile in the fill bitmap. The tile size is the bitmap width divided by the
     * column count, as in createFillBitmap.
     */
    private void drawFillCell(int row, int col) {
        if (fillBitmap == null || fillCanvas == null)
            return;

        int cellSize = fillBitmap.getWidth() / columns;
        int left = col * cellSize;
        int top = row * cellSize;
        fillCanvas.drawRect(left, top, left + cellSize, top + cellSize, fillPaint);
    }

    /**
     * Draws one cell at the given pixel position into the front buffer. A done cell shows the
     * outline and its colour tile, and a wrong cell also shows the placed colour plus the warning
     * tile. An open cell shows the blank tile and its symbol, shaded and bold when highlighted.
     */
    private void drawCell(int row, int col, int left, int top,
                          int cellSize,
                          final float cellHalfSize,
                          final float cellTextBaseline) {
        final Canvas viewCanvas = this.viewCanvas;
        if (viewCanvas == null) return;

        cellRect.set(left, top, left + cellSize, top + cellSize);

        if (doneGrid[row][col]) {
            viewCanvas.drawBitmap(blankOutlineBitmap, blankRect, cellRect, strokePaint);
            if (wrongGrid[row][col]) {
                viewCanvas.drawBitmap(colorInfoMap.get(wrongChars[row][col]).getBitmap(), blankRect, cellRect, strokePaint);
                viewCanvas.drawBitmap(warningBitmap, blankRect, cellRect, strokePaint);
            } else {
                viewCanvas.drawBitmap(colorInfoMap.get(cellChars[row][col]).getBitmap(), blankRect, cellRect, strokePaint);
            }
        } else {
            viewCanvas.drawBitmap(blankBitmap, blankRect, cellRect, strokePaint);
            if (highlightGrid[row][col]) {
                viewCanvas.drawRect(cellRect, highlightPaint);
                // The cell's char is used as an index into SYMBOLS to draw one character, centred
                // horizontally because both number paints are CENTER aligned.
                viewCanvas.drawText(SYMBOLS, cellChars[row][col], 1, left + cellHalfSize, top + cellTextBaseline, boldNumberPaint);
            } else {
                viewCanvas.drawText(SYMBOLS, cellChars[row][col], 1, left + cellHalfSize, top + cellTextBaseline, numberPaint);
            }
        }
    }

    /**
     * Handles one drag step in a zoomed mode. It works out which cells lie between the last and
     * the current touch, fills or erases them, and records each change in pendingRecords.
     */
    private void handleDrag(MotionEvent event) {
        // 根据当前的动作等，来将一个或多个格子，定义为“已完成”
        final float curX = event.getX(), curY = event.getY();
        // 只需要计算出这次经过了哪些经度和纬度的线
        int curRow = (int) (curY - offsetY) / cellDrawSize;
        int curCol = (int) (curX - cellSize) / cellDrawSize;

        // The touch may leave the grid mid-drag, so the cell is clamped to the border rather than
        // rejected. The cast happens before the division: with 60 px cells and offsetY -100, y 50
        // gives 150 / 60 = row 2.
        curRow =
                curRow < 0 ?
                        0 : curRow >= rows ?
                        (rows - 1)
                        :
                        curRow
        ;
        curCol =
                curCol < 0 ?
                        0 : curCol >= columns ?
                        (columns - 1)
                        :
                        curCol
        ;

        // A jump of two or more cells along either axis means the finger skipped cells between
        // events. In that case the gap is filled along a straight line when the direction is close
        // to an axis.
        int offX = Math.abs(curCol - lastCol), offY = Math.abs(curRow - lastRow);
        int[] rows, cols;
        if (offX > 1 || offY > 1) {
            float dx = curX - lastTouchX, dy = curY - lastTouchY;
            // atan2 gives the angle with screen y pointing down, and the next two steps map it
            // into 0 to 360 with up at 90. Example: dx 100 and dy -5 give about -2.9, then 357.1,
            // then 2.9, which falls in the rightward band.
            double angle = (180 / Math.PI) * Math.atan2(dy, dx);
            angle = (angle < 0) ? (angle + 360) : angle;
            angle = 360 - angle;
            // 判断行程了哪种直线
            if (angle < 22.5 || angle > 337.5) {
                // 向右行程了直线
                // 在0时刻， lastCol 被填了
                cols = new int[offX];
                // A rightward run of offX cells takes columns lastCol+1 to lastCol+offX on
                // lastRow. With lastCol 3 and curCol 7 that is columns 4, 5, 6 and 7, even if
                // curRow has drifted.
                rows = new int[offX];
                for (int i = 0; i < offX; ++i) {
                    cols[i] = lastCol + i + 1;
                    rows[i] = lastRow;
                }
            } else if (angle > 67.5 && angle < 112.5) {
                // 向上行程了直线
                cols = new int[offY];
                rows = new int[offY];
                for (int i = 0; i < offY; ++i) {
                    rows[i] = lastRow - i - 1;
                    cols[i] = lastCol;
                }
            } else if (angle > 157.5 && angle < 202.5) {
                // 向左行程了直线
                cols = new int[offX];
                rows = new int[offX];
                for (int i = 0; i < offX; ++i) {
                    rows[i] = lastRow;
                    cols[i] = lastCol - 1 - i;
                }
            } else if (angle > 247.5 && angle < 292.5) {
                // 向下行程了直线
                cols = new int[offY];
                rows = new int[offY];
                for (int i = 0; i < offY; ++i) {
                    rows[i] = lastRow + i + 1;
                    cols[i] = lastCol;
                }
            } else {
                // 斜向移动，只处理当前格子
                cols = new int[1];
                rows = new int[1];
                rows[0] = curRow;
                cols[0] = curCol;
            }
        } else if (offX + offY != 0) {
            // 只移动到相邻的格子
            cols = new int[1];
            rows = new int[1];
            rows[0] = curRow;
            cols[0] = curCol;
        } else {
            // No cell change, so only the reference point moves.
            lastTouchX = curX;
            lastTouchY = curY;
            lastRow = curRow;
            lastCol = curCol;
            return;
        }

        for (int i = 0; i < rows.length; i++) {
            // lastRow and lastCol come unclamped from ACTION_DOWN, so a run along them can lie
            // outside the grid. Such entries are skipped.
            if (rows[i] < 0 || rows[i] >= this.rows || cols[i] < 0 || cols[i] >= this.columns)
                continue;
            // 标记对应的格子为完成，包括其他的 cross 等
            // 如果目前格子被标记为未完成时，改完成删除画布颜色并增加进度
            if (!paintMode && selectedChar <= 31) {
                // Fills only cells that are not yet done. In protect mode the selection must also
                // match the cell's colour.
                if (!doneGrid[rows[i]][cols[i]] && (!protectMode || selectedChar == cellChars[rows[i]][cols[i]])) {
                    pendingRecords.add(new CellMark(rows[i], cols[i], false, selectedChar));
                    fillCellWithChar(rows[i], cols[i], false);
                }
            } else if (doneGrid[rows[i]][cols[i]] && (!stepThreeActive || wrongGrid[rows[i]][cols[i]])) {
                // finished is true when the cell was correct, which means its colour may become
                // unfinished again.
                boolean finished = !wrongGrid[rows[i]][cols[i]];
                // The record keeps the colour that was on the cell, which is the placed colour for
                // a wrong cell, so undo can put it back.
                pendingRecords.add(new CellMark(rows[i], cols[i], true, wrongGrid[rows[i]][cols[i]] ? wrongChars[rows[i]][cols[i]] : cellChars[rows[i]][cols[i]]));
                unfillCell(rows[i], cols[i], false);
                previewListener.removePiece(rows[i], cols[i], false);
                drawFillCell(rows[i], cols[i]);
                if (finished) {
                    onColorUnfinished(cellChars[rows[i]][cols[i]]);
                }
            }
        }
        // Checked once per event, after all cells, so the finish callback sees the final count.
        if (!paintMode) {
            onColorFinished(selectedChar);
        }

        lastTouchX = curX;
        lastTouchY = curY;
        lastRow = curRow;
        lastCol = curCol;

        // The cells were drawn into the buffer without invalidation, so one invalidate covers the
        // whole batch.
        invalidate(viewRect);
        previewListener.refresh();
    }

    // 用当前选中的颜色填充格子
    private boolean fillCellWithChar(int row, int col, boolean refreshBitmap) {
        // Updates the preview first, then the grid state via paintCell, then the fill bitmap.
        // Returns whether the cell was newly filled.
        previewListener.fillPiece(row, col, colorInfoMap.get(selectedChar).getColorId(), refreshBitmap);
        boolean c1 = paintCell(row, col, refreshBitmap, selectedChar);
        drawFillBitmapCell(row, col);
        return c1;
    }

    // 填充格子（check过可以填充，进入到这个方法不用校验选择是否错误，因为可以手动填充）
    private boolean paintCell(int row, int col, boolean refreshBitmap, char value) {
        // An already done cell is left untouched and false is returned, so a repeated fill cannot
        // be counted twice.
        if (!doneGrid[row][col]) {
            doneGrid[row][col] = true;

            // A matching colour counts as progress. Any other colour marks the cell wrong and
            // remembers the placed colour, leaving remainNum unchanged because the cell still
            // needs work.
            if (cellChars[row][col] == value) {
                remainNum--;
                colorInfoMap.get(value).decrement();
                if (recordList != null)
                    recordList.add(row * columns + col);
            } else {
                errorNum++;
                wrongGrid[row][col] = true;
                wrongChars[row][col] = value;
            }

            // The cell's position in the front buffer. It is drawn only if it lies within the
            // range of the last redraw; otherwise the next redraw draws it.
            int cellLeft = cellSize + col * cellDrawSize;
            int cellTop = offsetY + row * cellDrawSize;
            if (row >= visMinRow && row <= visMaxRow && col >= visMinCol && col <= visMaxCol) {
                drawCell(row, col, cellLeft, cellTop, cellDrawSize, cellHalfSize, cellTextBaseline);
            }

            if (refreshBitmap)
                invalidate(viewRect);

            return true;
        }
        return false;
    }

    /**
     * Paints one cell's tile into the fill bitmap in the colour placed on it, matching what
     * createFillBitmap draws for done cells.
     */
    private void drawFillBitmapCell(int row, int col) {
        if (fillBitmap == null || fillCanvas == null)
            return;

        int cellSize = fillBitmap.getWidth() / columns;
        cellRect.set(col * cellSize, row * cellSize, col * cellSize + cellSize, row * cellSize + cellSize);

        if (wrongGrid[row][col]) {
            fillCanvas.drawBitmap(colorInfoMap.get(wrongChars[row][col]).getBitmap(), blankRect, cellRect, strokePaint);
        } else {
            fillCanvas.drawBitmap(colorInfoMap.get(cellChars[row][col]).getBitmap(), blankRect, cellRect, strokePaint);
        }
    }

    private void initResources() {
        // 空白格子
        blankBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank);

        // 外部空白格子（轮廓）
        blankOutlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_outline);
        // Every tile is drawn from this source rectangle. The pattern texture below is scaled to
        // the same size, so the tinted tiles match it.
        blankRect = new Rect(0, 0, blankBitmap.getWidth(), blankBitmap.getHeight());

        // 格子纹理
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(R.raw.pattern);
            // The raw resource is passed through DesBase64Codec before decoding. On an IOException
            // patternBitmap stays null, and the stream is still closed in finally.
            byte[] bytes = DesBase64Codec.decryptStream(inputStream);
            patternBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null), blankBitmap.getWidth(), blankBitmap.getHeight(), true);

        } catch (IOException ignored) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // 填错的那个格子
        warningBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_warning);

        minCellSize = blankBitmap.getWidth();
        maxCellSize = blankBitmap.getWidth() * 3 / 5;

        cellDrawSize = maxCellSize;

        viewRect = new Rect();
        cellRect = new Rect();
        highlightPaint = new Paint();
        numberPaint = new Paint();
        boldNumberPaint = new Paint();

        clearPaint = new Paint();

        alphaPaint = new Paint();
        // Alpha 35 of 255 fades the pattern picture that fit mode draws under the fill bitmap.
        alphaPaint.setAlpha(35);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        boldNumberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setColor(0xFF6C5E33);
        boldNumberPaint.setColor(0xFF000000);
        highlightPaint.setColor(0x4C000000);
        numberPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        boldNumberPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        numberPaint.setAntiAlias(true);
        boldNumberPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The undo history is a LinkedList used as a deque. The release branch of onTouchEvent
        // shows how it is bounded.
        undoStack = new LinkedList();
        redoStack = new Stack();
        pendingRecords = new HashSet();
        srcRectTmp = new Rect();
        dstRectTmp = new Rect();
        dstRectFTmp = new RectF();
        srcRectFTmp = new RectF();
        frontPaint = new Paint();
        backPaint = new Paint();
        frontPaint.setAntiAlias(true);
        backPaint.setAntiAlias(true);
    }

    /**
     * Animates the fit view back to the fitted scale and centring over 300 ms, interpolating from
     * the current scale and offsets. At the end it redraws the fit image into the back buffer.
     */
    private void animateFit() {
        if (frontBitmap == null)
            return;

        final float scale = this.scale, offX = this.offsetX, offY = this.offsetYF;
        float scaleX = viewRect.right / (float) columns,
                scaleY = viewRect.bottom / (float) rows;
        // The fit scale is the smaller of the two per-axis cell sizes, and the leftover space is
        // split evenly. Example: a 1080 by 1600 view and a 100 by 200 grid give 10.8 and 8, so
        // scale is 8, offsetX is (1080 - 800) / 2 = 140 and offsetYF is 0.
        this.scale = (scaleX < scaleY) ? scaleX : scaleY;
        this.offsetX = (viewRect.right - columns * this.scale) / 2;
        this.offsetYF = (viewRect.bottom - rows * this.scale) / 2;
        // Deltas from the old values. Each frame adds progress times these deltas.
        final float scaleOffset = this.scale - scale,
                scaleOffX = this.offsetX - offX,
                scaleOffY = this.offsetYF - offY;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, 1F);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CrossStitchView.this.onFitAnimationUpdate(scale, scaleOffset, offX, scaleOffX, offY, scaleOffY, animation);
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                CrossStitchView.this.animatingFit = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The back buffer may not exist yet if fit mode was never drawn, so it is created
                // here at the front buffer's size.
                animatingFit = false;
                if (backBitmap == null) {
                    backBitmap = Bitmap.createBitmap(frontBitmap.getWidth(), frontBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    MemoryGuard.checkMemory();
                    backCanvas = new Canvas(backBitmap);
                    backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                }

                backCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                backCanvas.drawBitmap(mainBitmap, mainSrcRect, animRectF, alphaPaint);
                Rect src = new Rect(0, 0, fillBitmap.getWidth(), fillBitmap.getHeight());
                backCanvas.drawBitmap(fillBitmap, src, animRectF, strokePaint);
                invalidate(viewRect);
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(300L);
        valueAnimator.start();
    }

    /**
     * Marks a zoom animation as pending and keeps the cell size being zoomed to or from.
     * animateZoom reads zoomBase.
     */
    private void setPendingZoom(float scale) {
        animatingZoom = true;
        zoomBase = scale;
    }

    /**
     * Builds the fill bitmap with one tile per cell, each tile one pixel larger than the fit cell
     * size, and paints every done cell into it. Example: a 1080 by 1920 view and a 100 by 150 grid
     * give min(10, 12) + 1 = 11, so the bitmap is 1100 by 1650.
     */
    private void createFillBitmap() {
        final int cellSize = Math.min(viewWidth / columns, viewHeight / rows) + 1;
        fillBitmap = Bitmap.createBitmap(columns * cellSize, rows * cellSize, Bitmap.Config.ARGB_8888);
        MemoryGuard.checkMemory();
        fillCanvas = new Canvas(fillBitmap);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // fillPaint erases, so drawFillCell using it leaves the tile transparent.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        fillPaint.setColor(0xFF000000);

        // 遍历所有已填充的格子
        RectF dstRectF = new RectF();
        for (int i = 0, top = 0, bottom = top + cellSize; i < rows; i++, top = bottom, bottom = top + cellSize) {
            for (int j = 0, left = 0, right = left + cellSize; j < columns; j++, left = right, right = left + cellSize) {
                if (doneGrid[i][j]) {
                    dstRectF.set(left, top, left + cellSize, top + cellSize);
                    if (wrongGrid[i][j]) {
                        fillCanvas.drawBitmap(colorInfoMap.get(wrongChars[i][j]).getBitmap(), blankRect, dstRectF, strokePaint);
                    } else {
                        fillCanvas.drawBitmap(colorInfoMap.get(cellChars[i][j]).getBitmap(), blankRect, dstRectF, strokePaint);
                    }
                }
            }
        }
    }

    /**
     * One frame of animateFit. progress runs from 0 to 1 and moves the scale and offsets linearly
     * from their start values to the fitted ones.
     */
    private void onFitAnimationUpdate(final float scale, final float scaleOffset, final float offX, final float scaleOffX, final float offY, final float scaleOffY, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        float currentScale = scale + scaleOffset * progress;
        float currentOffX = offX + scaleOffX * progress;
        float currentOffY = offY + scaleOffY * progress;
        animRectF = new RectF(currentOffX, currentOffY, currentOffX + currentScale * columns, currentOffY + currentScale * rows);
        invalidate(viewRect);
    }

    /**
     * One frame of scrollToCell. progress runs from 1 to 0, so the offset starts at newOffset -
     * distance, which is the old offset, and ends at newOffset.
     */
    private void onScrollAnimationUpdate(final int newOffsetX, final int distanceX, final int newOffsetY, final int distanceY, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        cellSize = newOffsetX - (int) (distanceX * progress);
        offsetY = newOffsetY - (int) (distanceY * progress);
        refreshView();
    }

    private void updateProgressTask() {
        updateProgress();
    }

    /**
     * Searches outward from the cell at the screen centre, in square rings, for the nearest cell
     * of the given colour that still needs work. When one is found it posts a scroll to it on the
     * UI thread. scrollToColor runs this search off the UI thread.
     */
    private void findNearestCell(final char position) {
        // 计算中心格子
        int crossCol = (viewRect.right / 2 - cellSize + cellDrawSize / 2) / cellDrawSize;
        int crossRow = (viewRect.bottom / 2 - offsetY + cellDrawSize / 2) / cellDrawSize;
        int maxD = 0;

        // Each flag turns off once its side of the ring has been clamped to the border. The search
        // stops when all four are off, which means the ring's bounds lie outside the grid on every
        // side.
        boolean left = true, top = true, right = true, bottom = true;
        int leftC, rightC, topR, bottomR;

        while (left | top | right | bottom) {

            if ((leftC = crossCol - maxD) < 0) {
                leftC = 0;
                left = false;
            }

            if ((topR = crossRow - maxD) < 0) {
                topR = 0;
                top = false;
            }

            if ((rightC = crossCol + maxD) >= columns) {
                rightC = columns - 1;
                right = false;
            }

            if ((bottomR = crossRow + maxD) >= rows) {
                bottomR = rows - 1;
                bottom = false;
            }

            // 横向遍历
            if (top | bottom) {
                // Scans the top and bottom rows of the ring across its full width. A side whose
                // flag is off was already scanned in an earlier ring.
                for (int i = leftC; i <= rightC; i++) {
                    if (top && (!doneGrid[topR][i] || wrongGrid[topR][i]) && position == cellChars[topR][i]) {
                        findCellPost(topR, i);
                        return;
                    }
                    if (bottom && (!doneGrid[bottomR][i] || wrongGrid[bottomR][i]) && position == cellChars[bottomR][i]) {
                        findCellPost(bottomR, i);
                        return;
                    }
                }
            }

            // 纵向遍历
            if (left | right) {
                // The column scan includes topR and bottomR, since the row scan skips an edge row
                // once that edge has been clamped.
                for (int i = topR, end = bottomR; i <= end; i++) {
                    if (left && (!doneGrid[i][leftC] || wrongGrid[i][leftC]) && position == cellChars[i][leftC]) {
                        findCellPost(i, leftC);
                        return;
                    }
                    if (right && (!doneGrid[i][rightC] || wrongGrid[i][rightC]) && position == cellChars[i][rightC]) {
                        findCellPost(i, rightC);
                        return;
                    }
                }
            }

            ++maxD;
        }
        // No matching cell was found, so the counts are refreshed on the UI thread instead.
        uiHandler.post(this::updateProgressTask);
    }

    /**
     * In fit mode, zooms in centred on the cell's centre in fit coordinates. In a zoomed mode,
     * scrolls to the cell.
     */
    private void scrollToCellPost(int row, int col) {
        if (zoomMode == 0) {
            zoomAt(col * scale + offsetX + scale / 2, row * scale + offsetYF + scale / 2);
        } else {
            scrollToCell(row, col);
        }
    }

    /**
     * Only message 1 does any work; every message is reported as handled.
     */
    private boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            if (listener != null) {
                listener.onZoomModeChanged(zoomMode);
                if (zoomMode != 0) {
                    if (errorNum > 0) {
                        listener.onErrorChanged(errorNum);
                    } else if (remainNum > 0 && remainNum < 100) {
                        listener.onRemainLow(remainNum);
                    }
                }
            }
            refreshView();
        }
        return true;
    }

    /**
     * Animates the grid offset so the cell sits at the view centre, except near an edge, where the
     * grid is pinned to that edge. Example with 100 columns of 60 px and a 1000 px view: column 5
     * (centre 330 < 500) gives offset 0, column 50 (centre 3030) gives 500 - 3030 = -2530, and
     * column 98, whose centre is 90 px from the right end, gives 1000 - 6000 = -5000.
     */
    private void scrollToCell(int row, int col) {

        int cellCenterX = col * cellDrawSize + cellDrawSize / 2;
        int cellCenterY = row * cellDrawSize + cellDrawSize / 2;

        int newOffsetX = 0;
        int newOffsetY = 0;

        //计算滑动点的偏移量

        // 横向屏幕截距校验
        if (cellCenterX < viewRect.right / 2) { // 检查最左边
            newOffsetX = 0;
        } else if ((columns - col) * cellDrawSize - cellDrawSize / 2 > viewRect.right / 2) { //检查中间
            newOffsetX = viewRect.right / 2 - cellCenterX;
        } else { //检查最右边
            newOffsetX = viewRect.right - columns * cellDrawSize;
        }

        // 纵向屏幕截距校验
        if (cellCenterY < viewRect.bottom / 2) { // 检查最上边
            newOffsetY = 0;
        } else if ((rows - row) * cellDrawSize - cellDrawSize / 2 > viewRect.bottom / 2) { //检查中间
            newOffsetY = viewRect.bottom / 2 - cellCenterY;
        } else { //检查最下边
            newOffsetY = viewRect.bottom - rows * cellDrawSize;
        }

        int distanceX = newOffsetX - cellSize;
        int distanceY = newOffsetY - offsetY;
        // Runs from 1 to 0 over 500 ms; see onScrollAnimationUpdate.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        int finalNewOffsetX = newOffsetX;
        int finalNewOffsetY = newOffsetY;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CrossStitchView.this.onScrollAnimationUpdate(finalNewOffsetX, distanceX, finalNewOffsetY, distanceY, animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateShowPieces();
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);
        animator.start();
    }

    private void findCellPost(int row, int col) {
        uiHandler.post(() -> CrossStitchView.this.scrollToCellPost(row, col));
    }

    /**
     * Draws the current mode. Fit mode rebuilds the back buffer and either animates out of the
     * cell view or just invalidates. A zoomed mode sets the cell size and fully redraws the
     * visible cells.
     */
    private void refreshView() {
        if (zoomMode == 0) {
            updateBackBitmap();
            previewListener.hideRect();
            listener.onFullscreenChanged(true);
            if (animatingZoom) {
                animateZoom(false);
            } else {
                invalidate(viewRect);
            }
        } else {
            cellDrawSize = zoomMode == 1 ?
                    maxCellSize :
                    minCellSize;
            redrawCells(false, cellSize, offsetY, cellDrawSize);
            listener.onFullscreenChanged(false);
        }
    }

    /**
     * Redraws the visible cells into the front buffer. With force false the buffer is cleared and
     * every visible cell is drawn. With force true the buffers are swapped, the old image is
     * copied shifted by the offset change, and only the edge strips are redrawn. The visible range
     * and offset are stored afterwards for the next call.
     */
    private void redrawCells(boolean force, int offsetX, int offsetY, int cellSize) {
        if (this.frontBitmap == null)
            return;

        // 计算可见的行列范围
        int startRow = -offsetY / cellSize;
        int startCol = -offsetX / cellSize;
        int endRow = (this.viewRect.bottom - offsetY - 1) / cellSize;
        int endCol = (this.viewRect.right - offsetX - 1) / cellSize;
        startRow = startRow < 0 ? 0 : startRow >= rows ? rows - 1 : startRow;
        endRow = endRow < 0 ? 0 : endRow >= rows ? rows - 1 : endRow;
        startCol = startCol < 0 ? 0 : startCol >= columns ? columns - 1 : startCol;
        endCol = endCol < 0 ? 0 : endCol >= columns ? columns - 1 : endCol;

        // 绘制格子
        this.numberPaint.setTextSize(cellSize * .6f);
        this.boldNumberPaint.setTextSize(cellSize * .6f);
        Paint.FontMetrics metrics = numberPaint.getFontMetrics();
        this.cellHalfSize = cellSize / 2.0f;
        this.cellTextBaseline = cellHalfSize - (metrics.ascent + metrics.leading) / 2;
        if (!force) {
            this.viewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //画格子
            drawRange(startRow, startCol, endRow, endCol, offsetX, offsetY, cellSize, cellHalfSize, cellTextBaseline);
        } else {
            // 交换前后缓冲
            if (this.backBitmap == null) {
                this.backBitmap = Bitmap.createBitmap(this.frontBitmap.getWidth(), this.frontBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                MemoryGuard.checkMemory();
                this.backCanvas = new Canvas(this.backBitmap);
                this.backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            }
            // After the swap, the buffer last shown becomes tmp and is copied into the other one,
            // offset by the scroll since the last redraw, so unchanged cells keep their pixels.
            Bitmap tmp = this.frontBitmap;
            Canvas tmpCanvas = this.viewCanvas;
            this.viewCanvas = this.backCanvas;
            this.frontBitmap = this.backBitmap;
            this.backBitmap = tmp;
            this.backCanvas = tmpCanvas;

            if (this.viewCanvas == null) return;

            // 清空画布
            this.viewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 绘制整体位移
            this.viewCanvas.drawBitmap(tmp,
                    offsetX - this.lastOffsetX,
                    offsetY - this.lastOffsetY,
                    null);

            //画格子
            drawRange(startRow, startCol, this.visMinRow, endCol, offsetX, offsetY, cellSize, cellHalfSize, cellTextBaseline);
            drawRange(startRow, startCol, endRow, this.visMinCol, offsetX, offsetY, cellSize, cellHalfSize, cellTextBaseline);
            drawRange(this.visMaxRow, startCol, endRow, endCol, offsetX, offsetY, cellSize, cellHalfSize, cellTextBaseline);
            drawRange(startRow, this.visMaxCol, endRow, endCol, offsetX, offsetY, cellSize, cellHalfSize, cellTextBaseline);
        }

        // The stored range and offset become the base for the next forced redraw and for the
        // visibility checks in paintCell, unfillCell and setSelectedChar.
        previewListener.onMove(startRow, startCol, endRow, endCol);
        this.visMinRow = startRow;
        this.visMinCol = startCol;
        this.visMaxRow = endRow;
        this.visMaxCol = endCol;
        this.lastOffsetX = offsetX;
        this.lastOffsetY = offsetY;

        // A pending zoom-in now has its cells drawn, so it starts animating from the fit view.
        if (this.animatingZoom) {
            animateZoom(true);
        }
        invalidate(viewRect);
    }

    /**
     * Redraws through the buffer-shifting path at the cell size of the current zoomed mode. It is
     * used while panning and while scrolling to the bottom.
     */
    private void redrawCurrent() {
        cellDrawSize = zoomMode == 1 ?
                maxCellSize :
                minCellSize;
        redrawCells(true, cellSize, offsetY, cellDrawSize);
    }

    // 如果没有填充过，就算删除失败了
    private boolean unfillCell(int row, int col, boolean refreshBitmap) {
        // Reverses paintCell. A wrong cell drops one error, and a correct cell adds one back to
        // the remaining work and to its colour. An open cell returns false.
        if (doneGrid[row][col]) {
            if (wrongGrid[row][col]) {
                wrongGrid[row][col] = false;
                errorNum--;
            } else {
                remainNum++;
                colorInfoMap.get(cellChars[row][col]).increment();
            }
            doneGrid[row][col] = false;

            int cellLeft = cellSize + col * cellDrawSize;
            int cellTop = offsetY + row * cellDrawSize;
            if (row >= visMinRow && row <= visMaxRow && col >= visMinCol && col <= visMaxCol) {
                drawCell(row, col, cellLeft, cellTop, cellDrawSize, cellHalfSize, cellTextBaseline);
            }

            if (refreshBitmap)
                invalidate(viewRect);
            return true;
        }
        return false;
    }

    /**
     * Builds the pattern picture, the list of colour values in index order and the highlight grid
     * from the loaded arrays. If the view is already measured, it also prepares the view.
     */
    private List buildPattern() {
        if (!mysteryMode) {
            // Each cell becomes one pixel of its colour in row-major order, so a grid of r rows
            // and c columns gives a c by r bitmap.
            int[] pixels = new int[rows * columns];
            for (int i = 0; i < rows; ++i) {
                for (int j = 0; j < columns; ++j) {
                    pixels[i * columns + j] = colorInfoMap.get(cellChars[i][j]).getColorId();
                }
            }
            mainBitmap = Bitmap.createBitmap(pixels, columns, rows, Bitmap.Config.ARGB_8888);
        } else {
            mainBitmap = Bitmap.createBitmap(columns, rows, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mainBitmap);
            canvas.drawColor(0xFF9D9D9D);
        }
        mainSrcRect = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());

        List adaptedPieces = new ArrayList(32);
        // Built by index from 0, which gives the same order in which loadBitmap returns colour
        // values.
        for (char i = 0; i < colorInfoMap.size(); i++) {
            adaptedPieces.add(i, colorInfoMap.get(i).getColorId());
        }
        highlightGrid = new boolean[rows][columns];

        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                if (cellChars[i][j] == selectedChar) {
                    highlightGrid[i][j] = true;
                }
            }
        }

        if (frontBitmap != null) { // 视图已经初始化好了，直接显示
            createFillBitmap();
            // 校验边界
            if (zoomMode != 0) {
                // Raises the offsets if the grid would leave blank space at the right or bottom,
                // for example after a restore on a larger view.
                cellSize = Math.max(cellSize, viewRect.right - cellDrawSize * columns);
                offsetY = Math.max(offsetY, viewRect.bottom - cellDrawSize * rows);
            }
            uiHandler.sendEmptyMessage(1);
        }
        previewListener.initData(cellChars, doneGrid, wrongGrid, wrongChars, colorInfoMap, mainBitmap);
        return adaptedPieces;
    }

    /**
     * Prepares the fit-mode image. It recreates the back buffer if it is missing or its height
     * differs, computes the fit scale and centring, then draws the faded pattern and the fill
     * bitmap into the same rectangle.
     */
    private void updateBackBitmap() {
        if (backBitmap == null || backBitmap.getHeight() != frontBitmap.getHeight()) {
            backBitmap = Bitmap.createBitmap(frontBitmap.getWidth(), frontBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            backCanvas = new Canvas(backBitmap);
            MemoryGuard.checkMemory();
        } else
            backCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        float scaleX = viewRect.right / (float) columns, scaleY = viewRect.bottom / (float) rows;
        scale = (scaleX < scaleY) ? scaleX : scaleY;
        offsetX = (viewRect.right - columns * scale) / 2;
        offsetYF = (viewRect.bottom - rows * scale) / 2;

        animRectF = new RectF(offsetX, offsetYF, offsetX + columns * scale, offsetYF + rows * scale);
        backCanvas.drawBitmap(mainBitmap, mainSrcRect, animRectF, alphaPaint);
        int fillRectWidth = fillBitmap.getWidth();
        int fillRectHeight = fillBitmap.getHeight();
        Rect fillRect = new Rect(0, 0, fillRectWidth, fillRectHeight);
        backCanvas.drawBitmap(fillBitmap, fillRect, animRectF, strokePaint);
    }

    public void saveWork(Work workInfoEntity) {
        workInfoEntity.resetWork(remainNum, errorNum);
    }

    /**
     * Blends between the fit image in the back buffer and the cell image in the front buffer over
     * 350 ms. The value runs from 1 to 0 when begin is true and from 0 to 1 otherwise. At 0 the
     * front buffer fills the view at full alpha; at 1 it has shrunk by scale / zoomBase and faded
     * out, and the back buffer shows whole.
     */
    public void animateZoom(final boolean begin) {
        srcRectTmp.set(0, 0, viewRect.right, viewRect.bottom);
        srcRectFTmp.set(0, 0, viewRect.right, viewRect.bottom);
        // b and c are where the zoomed view's top-left corner falls in the fit image: the fit
        // origin plus the grid offset, rescaled from zoomBase-pixel cells to scale-pixel cells.
        // Example: offsetX 140, scale 8, zoomBase 60 and cellSize -600 give b = 140 + 80 = 220.
        final float b = offsetX - cellSize * scale / zoomBase, c = offsetYF - offsetY * scale / zoomBase;

        zoomAnimator = ValueAnimator.ofFloat(begin ? 1F : 0F, !begin ? 1F : 0F);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = (float) animation.getAnimatedValue();
                final float fractionOf1 = 1 - fraction;
                final float currentScale = scale * fraction + zoomBase * fractionOf1;
                final float currentOffsetX = b * fraction;
                final float currentOffsetY = c * fraction;
                dstRectFTmp.set(currentOffsetX,
                        currentOffsetY,
                        currentOffsetX + currentScale * viewRect.right / zoomBase,
                        currentOffsetY + currentScale * viewRect.bottom / zoomBase);

                // At value 0 the back-buffer source is exactly the zoomed area of the fit image,
                // and at 1 it is the whole view, so the back image zooms in step with the front
                // one.
                final float srcOffX = b * (zoomBase * fractionOf1 / currentScale);
                final float srcW = viewRect.right * scale / currentScale;
                final float srcOffY = c * (zoomBase * fractionOf1 / currentScale);
                final float srcH = viewRect.bottom * scale / currentScale;
                dstRectTmp.set((int) srcOffX, (int) srcOffY, (int) (srcOffX + srcW), (int) (srcOffY + srcH));
                frontPaint.setAlpha((int) (fractionOf1 * 255));
                invalidate(viewRect);
            }
        });
        zoomAnimator.setDuration(350);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatingZoom = false;
                updateShowPieces();
                invalidate(viewRect);
            }
        });
        zoomAnimator.start();
    }

    public void scrollToStepTen() {
        scrollToCell(60, 53);
    }

    /**
     * Reverses the newest stroke. Records with the flag set came from erasing and are painted
     * again with their stored colour; the others are erased. The set moves to the redo stack, and
     * the result says whether more undo steps remain.
     */
    public boolean undo() {
        if (!undoStack.isEmpty()) {
            saved = false;
            Set undoRecord = (Set) undoStack.removeLast();
            // onRedoEnabled fires only when the redo stack goes from empty to non-empty.
            if (redoStack.isEmpty() && listener != null) {
                listener.onRedoEnabled();
            }
            redoStack.push(undoRecord);
            Iterator iterator = undoRecord.iterator();
            while (iterator.hasNext()) {
                CellMark punchRecord = (CellMark) iterator.next();
                if (punchRecord.isFilled()) {
                    // getIndex and getColorId are passed as the row and column, matching the
                    // CellMark(row, col, ...) constructor calls.
                    paintCell(punchRecord.getIndex(), punchRecord.getColorId(), false, punchRecord.getSymbol());
                    previewListener.fillPiece(punchRecord.getIndex(), punchRecord.getColorId(), colorInfoMap.get(punchRecord.getSymbol()).getColorId(), false);
                    drawFillBitmapCell(punchRecord.getIndex(), punchRecord.getColorId());
                    onColorFinished(punchRecord.getSymbol());
                } else {
                    unfillCell(punchRecord.getIndex(), punchRecord.getColorId(), false);
                    previewListener.removePiece(punchRecord.getIndex(), punchRecord.getColorId(), false);
                    drawFillCell(punchRecord.getIndex(), punchRecord.getColorId());
                    onColorUnfinished(punchRecord.getSymbol());
                }
            }
            updateProgress();
            invalidate(viewRect);
            previewListener.refresh();
            updateShowPieces();
        }
        return !undoStack.isEmpty();
    }

    /**
     * Switches to fit mode with an animation out of the current cell view. Leaving mode 2 zeroes
     * the visible rows, so the next toggleZoom recomputes centred offsets instead of animating
     * back to the old range.
     */
    public void zoomToFit() {
        int targetSize = (zoomMode == 1) ? maxCellSize : minCellSize;
        if (zoomMode == 2) {
            visMinRow = visMaxRow = 0;
        }
        zoomMode = 0;
        setPendingZoom(targetSize);
        refreshView();
        updateShowPieces();
        invalidate(viewRect);

        if (listener != null) {
            listener.onZoomModeChanged(zoomMode);
        }
    }

    public void clearStepThree() {
        stepThreeActive = false;
    }

    /**
     * Steps the zoom in: fit goes to mode 1 and mode 1 goes to mode 2, while mode 2 only
     * re-announces its mode. A running zoom animation is cancelled first.
     */
    public void toggleZoom() {
        if (zoomAnimator != null && zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
        }
        if (zoomMode == 0) {
            zoomMode = 1;
            cellDrawSize = maxCellSize;
            setPendingZoom(maxCellSize);
            // A non-zero visible range means the front buffer still holds the last cell view, so
            // it is animated back in without recomputing the offsets.
            if (visMinRow != 0 || visMaxRow != 0) {
                listener.onFullscreenChanged(false);
                animateZoom(true);
                previewListener.onMove(visMinRow, visMinCol, visMaxRow, visMaxCol);
            } else {
                // Keeps the screen centre over the same point of the pattern. Example: view width
                // 1000, offsetX 100, scale 8 and 60 px cells give 500 - 7.5 * 400 = -2500, which
                // is then clamped between the right limit and 0.
                cellSize = (int) (viewRect.right / 2 - cellDrawSize / scale * (viewRect.right / 2 - offsetX));
                offsetY = (int) (viewRect.bottom / 2 - cellDrawSize / scale * (viewRect.bottom / 2 - offsetYF));
                cellSize = Math.min(0, Math.max(cellSize, viewRect.right - cellDrawSize * columns));
                offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellDrawSize * rows));
                refreshView();
                updateShowPieces();
            }
        } else if (zoomMode == 1) {
            zoomMode = 2;
            cellDrawSize = minCellSize;
            // Scales the offset about the screen centre by the ratio of the new cell size to the
            // old one. Example: going from 60 to 100 px cells with cellSize -300 and a 500 px
            // centre gives -300 - (2/3) * 800, about -833.
            cellSize = (int) (cellSize - (cellDrawSize / (float) maxCellSize - 1) * (viewRect.right / 2 - cellSize));
            offsetY = (int) (offsetY - (cellDrawSize / (float) maxCellSize - 1) * (viewRect.bottom / 2 - offsetY));
            refreshView();
            updateShowPieces();
        }
        if (listener != null) {
            listener.onZoomModeChanged(zoomMode);
        }
    }

    public void clearStepSix() {
        stepSixActive = false;
    }

    /**
     * Enters mode 1 with the fit-view point (x, y) moved to the screen centre, then animates the
     * zoom.
     */
    public void zoomAt(float x, float y) {
        zoomMode = 1;
        cellDrawSize = maxCellSize;
        cellSize = (int) (viewRect.right / 2f - cellDrawSize / scale * (x - offsetX));
        offsetY = (int) (viewRect.bottom / 2f - cellDrawSize / scale * (y - offsetYF));
        cellSize = Math.min(0, Math.max(cellSize, viewRect.right - cellDrawSize * columns));
        offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellDrawSize * rows));
        setPendingZoom(maxCellSize);
        refreshView();
        updateShowPieces();
        if (listener != null) {
            listener.onZoomModeChanged(zoomMode);
        }
    }

    /**
     * Steps the zoom out: mode 2 returns to mode 1, scaled about the screen centre and clamped,
     * and mode 1 goes to fit.
     */
    public void zoomOutToggle() {
        if (zoomAnimator != null && zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
        }
        if (zoomMode == 2) { // toggle mini mode to full mode
            zoomMode = 1;
            cellDrawSize = maxCellSize;
            cellSize = (int) (cellSize - (cellDrawSize / (float) minCellSize - 1) * (viewRect.right / 2 - cellSize));
            offsetY = (int) (offsetY - (cellDrawSize / (float) minCellSize - 1) * (viewRect.bottom / 2 - offsetY));
            cellSize = Math.min(0, Math.max(cellSize, viewRect.right - cellDrawSize * columns));
            offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellDrawSize * rows));
            refreshView();
            updateShowPieces();
            if (listener != null) {
                listener.onZoomModeChanged(zoomMode);
            }
        } else if (zoomMode == 1) { // refit
            zoomToFit();
        }
    }

    /**
     * Returns the colour index whose StitchCell symbol equals the argument, or 0 when none does,
     * which is also a valid index.
     */
    public char findCharByPixel(char position) {
        for (char i : colorInfoMap.keySet()) {
            StitchCell pieceStats = colorInfoMap.get(i);
            if (pieceStats.getSymbol() == position) {
                return i;
            }
        }
        return 0;
    }

    public void fillWorkData(WorkData data) {
        // 如果为空，说明没有地图信息，不能创建作品
        if (colorInfoMap == null)
            return;

        data.setData(cellChars, doneGrid, wrongGrid, wrongChars, zoomMode, cellSize, offsetY, selectedChar, listener.getFinishedState(), recordList, colorInfoMap);
    }

    /**
     * Turns [row, col] pairs into screen points at each cell's top-left corner, plus the running
     * path length. Example: zero offsets and 60 px cells turn [0, 0] and [3, 4] into (0, 0, 0) and
     * (240, 180, 300). At least one point is required.
     */
    public List buildMovePoints(int[][] points) {
        List pathVertices = new ArrayList();
        float totalLength = 0;
        float[] pathVertex = new float[3];
        pathVertex[0] = cellSize + cellDrawSize * points[0][1];
        pathVertex[1] = offsetY + cellDrawSize * points[0][0];
        pathVertex[2] = totalLength;
        pathVertices.add(pathVertex);
        for (int i = 1; i < points.length; i++) {
            float prevX = pathVertex[0], prevY = pathVertex[1];
            pathVertex = new float[3];
            pathVertex[0] = cellSize + cellDrawSize * points[i][1];
            pathVertex[1] = offsetY + cellDrawSize * points[i][0];
            totalLength = totalLength + (float) Math.sqrt((pathVertex[0] - prevX) * (pathVertex[0] - prevX) + (pathVertex[1] - prevY) * (pathVertex[1] - prevY));
            pathVertex[2] = totalLength;
            pathVertices.add(pathVertex);
        }
        return pathVertices;
    }

    /**
     * Falls back to the total remaining count for selections that are not colour indices, such as
     * 100 in paint mode.
     */
    public int getRemainNumOf(char selectedChar) {
        return colorInfoMap.containsKey(selectedChar) ? colorInfoMap.get(selectedChar).getCount() : getRemainNum();
    }

    public boolean isProtectMode() {
        return protectMode;
    }

    public boolean isPaintMode() {
        return paintMode;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Tests the last drawn visible range against fixed grid bounds.
     */
    public boolean isStepOneVisible() {
        return visMinRow < 57 && visMinCol < 49 && visMaxRow > 66 && visMaxCol > 59;
    }

    public boolean isZoomFit() {
        return zoomMode == 0;
    }

    /**
     * Searches outward from the screen centre, as findNearestCell does, for the nearest wrong cell
     * and scrolls to it. If none is found, it sets the error count and its snapshot to zero.
     */
    public void findUnfilledCell() {
        int crossCol = (viewRect.right / 2 - cellSize + cellDrawSize / 2) / cellDrawSize;
        int crossRow = (viewRect.bottom / 2 - offsetY + cellDrawSize / 2) / cellDrawSize;
        int maxD = 0;
        boolean left = true, top = true, right = true, bottom = true;
        int leftC, rightC, topR, bottomR;

        while (left | top | right | bottom) {

            if ((leftC = crossCol - maxD) < 0) {
                leftC = 0;
                left = false;
            }

            if ((topR = crossRow - maxD) < 0) {
                topR = 0;
                top = false;
            }

            if ((rightC = crossCol + maxD) >= columns) {
                rightC = columns - 1;
                right = false;
            }

            if ((bottomR = crossRow + maxD) >= rows) {
                bottomR = rows - 1;
                bottom = false;
            }

            // 横向遍历
            if (top | bottom) {
                for (int i = leftC; i <= rightC; i++) {
                    if (top && doneGrid[topR][i] && wrongGrid[topR][i]) {
                        scrollToCell(topR, i);
                        return;
                    }
                    if (bottom && doneGrid[bottomR][i] && wrongGrid[bottomR][i]) {
                        scrollToCell(bottomR, i);
                        return;
                    }
                }
            }

            // 纵向遍历
            if (left | right) {
                for (int i = topR, end = bottomR; i <= end; i++) {
                    if (left && doneGrid[i][leftC] && wrongGrid[i][leftC]) {
                        scrollToCell(i, leftC);
                        return;
                    }
                    if (right && doneGrid[i][rightC] && wrongGrid[i][rightC]) {
                        scrollToCell(i, rightC);
                        return;
                    }
                }
            }

            ++maxD;
        }

        errorNum = lastErrorNum = 0;
        listener.onProgressUpdated();
    }

    public int getColumns() {
        return columns;
    }

    public int getErrorNum() {
        return errorNum;
    }

    /**
     * Renders the done cells, with outlines, into a bitmap kept in the ImageLoader cache under
     * fillCacheKey, reusing it while its size still matches. The tile size is viewWidth / columns
     * + 1.
     */
    public Bitmap getFillBitmap() {
        int fillCellSize = viewWidth / columns + 1;
        Bitmap fb;
        if (fillCacheKey == null) {
            fb = Bitmap.createBitmap(columns * fillCellSize, rows * fillCellSize, Bitmap.Config.ARGB_8888);
            ImageLoader.putCache(fillCacheKey = "" + System.currentTimeMillis(), fb);
        } else {
            fb = ImageLoader.getCacheBitmap(fillCacheKey);
            if (fb == null || columns * fillCellSize != fb.getWidth() || rows * fillCellSize != fb.getHeight()) {
                fb = Bitmap.createBitmap(columns * fillCellSize, rows * fillCellSize, Bitmap.Config.ARGB_8888);
                ImageLoader.putCache(fillCacheKey, fb);
            }
        }
        Canvas canvas = new Canvas(fb);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Rect dst = new Rect();
        for (int i = 0, top = 0, bottom = top + fillCellSize; i < rows; i++, top = bottom, bottom = top + fillCellSize) {
            for (int j = 0, left = 0, right = left + fillCellSize; j < columns; j++, left = right, right = left + fillCellSize) {
                if (doneGrid[i][j]) {
                    dst.set(left, top, left + fillCellSize, top + fillCellSize);
                    canvas.drawBitmap(blankOutlineBitmap, blankRect, dst, strokePaint);
                    if (wrongGrid[i][j]) {
                        canvas.drawBitmap(colorInfoMap.get(wrongChars[i][j]).getBitmap(), blankRect, dst, strokePaint);
                    } else {
                        canvas.drawBitmap(colorInfoMap.get(cellChars[i][j]).getBitmap(), blankRect, dst, strokePaint);
                    }
                }
            }
        }
        return fb;
    }

    /**
     * One flag per colour index, true once no cells of that colour remain.
     */
    public boolean[] getFinished() {
        boolean[] output = new boolean[colorInfoMap.size()];
        for (char i = 0; i < output.length; i++) {
            output[i] = (colorInfoMap.get(i).getCount() <= 0);
        }
        return output;
    }

    public Point getOffset() {
        return new Point(cellSize, offsetY);
    }

    /**
     * Picks up to three colours with the smallest non-zero remaining counts, in ascending order,
     * as rows of {colour value, symbol, count}. Returns null when no colour has cells left.
     */
    public Object[][] getRemainColors() {
        // A sentinel with Integer.MAX_VALUE. If it survives the scan, no colour qualified.
        StitchCell front = new StitchCell((char) 0, 0, null, Integer.MAX_VALUE);
        char frontPos = 0;
        for (char position : colorInfoMap.keySet()) {
            StitchCell finishedState = colorInfoMap.get(position);
            if (finishedState.getCount() != 0) {
                if (finishedState.getCount() < front.getCount()) {
                    front = finishedState;
                    frontPos = position;
                }
            }
        }

        if (front.getCount() <= 0 || front.getCount() == Integer.MAX_VALUE) {
            return null;
        }
        StitchCell frontMost = new StitchCell((char) 0, 0, null, Integer.MAX_VALUE);
        char frontMostPos = 0;
        for (char position : colorInfoMap.keySet()) {
            if (position == frontPos) {
                continue;
            }
            StitchCell finishedState = colorInfoMap.get(position);
            if (finishedState.getCount() != 0) {
                if (finishedState.getCount() < frontMost.getCount()) {
                    frontMost = finishedState;
                    frontMostPos = position;
                }
            }
        }

        if (frontMost.getCount() <= 0 || frontMost.getCount() == Integer.MAX_VALUE) {
            return new Object[][]{new Object[]{colorInfoMap.get(frontPos).getColorId(),
                    colorInfoMap.get(frontPos).getSymbol(),
                    colorInfoMap.get(frontPos).getCount()}};
        }
        StitchCell sfrontMost = new StitchCell((char) 0, 0, null, Integer.MAX_VALUE);
        for (char position : colorInfoMap.keySet()) {
            if (position == frontPos || position == frontMostPos) {
                continue;
            }
            StitchCell finishedState = colorInfoMap.get(position);
            if (finishedState.getCount() != 0) {
                if (finishedState.getCount() < sfrontMost.getCount()) {
                    sfrontMost = finishedState;
                }
            }
        }
        if (sfrontMost.getCount() <= 0 || sfrontMost.getCount() == Integer.MAX_VALUE) {
            return new Object[][]{new Object[]{colorInfoMap.get(frontPos).getColorId(),
                    colorInfoMap.get(frontPos).getSymbol(),
                    colorInfoMap.get(frontPos).getCount()}, new Object[]{colorInfoMap.get(frontMostPos).getColorId(),
                    colorInfoMap.get(frontMostPos).getSymbol(),
                    colorInfoMap.get(frontMostPos).getCount()}};
        }
        return new Object[][]{new Object[]{colorInfoMap.get(frontPos).getColorId(),
                colorInfoMap.get(frontPos).getSymbol(),
                colorInfoMap.get(frontPos).getCount()}, new Object[]{colorInfoMap.get(frontMostPos).getColorId(),
                colorInfoMap.get(frontMostPos).getSymbol(),
                colorInfoMap.get(frontMostPos).getCount()}, new Object[]{sfrontMost.getColorId(), sfrontMost.getSymbol(), sfrontMost.getCount()}};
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
     * Rebuilds the sorted list of colour indices to show. In fit mode, or with the lock-smart
     * setting on, that is every colour with cells left. Otherwise it is each colour that has an
     * open or wrong cell more than half visible on screen.
     */
    public ArrayList<Character> getShowPieces() {
        if (showPieces == null) {
            showPieces = new ArrayList<>();
        } else
            showPieces.clear();
        if (zoomMode == 0 || AppSettings.getLockSmartMode().getValue()) {
            for (char position : colorInfoMap.keySet()) {
                if (colorInfoMap.get(position).getCount() != 0) {
                    showPieces.add(position);
                }
            }
        } else {
            // 只统计露出一半以上的格子
            int half = cellDrawSize / 2;
            // -offsetY % cellDrawSize is how many pixels of the first visible row are scrolled
            // off. Example: 60 px cells and offsetY -100 give 40 > 30, so that row is skipped. At
            // the far edge the remainder is how much of the last row shows; half a cell or less
            // skips it; a remainder of 0 means the last row shows whole.
            int startRow = -offsetY % cellDrawSize > half ? visMinRow + 1 : visMinRow;
            int restY = (viewRect.bottom - offsetY) % cellDrawSize;
            int endRow = restY != 0 && restY <= half ? visMaxRow - 1 : visMaxRow;
            int startCol = -cellSize % cellDrawSize > half ? visMinCol + 1 : visMinCol;
            int restX = (viewRect.right - cellSize) % cellDrawSize;
            int endCol = restX != 0 && restX <= half ? visMaxCol - 1 : visMaxCol;
            for (int i = startRow; i <= endRow; i++) {
                for (int j = startCol; j <= endCol; j++) {
                    // The contains check keeps each colour only once.
                    if (!showPieces.contains(cellChars[i][j]) && (!doneGrid[i][j] || wrongGrid[i][j])) {
                        showPieces.add(cellChars[i][j]);
                    }
                }
            }
        }
        Collections.sort(showPieces);
        return showPieces;
    }

    public List<float[]> getStep10MovePoints() {
        return buildMovePoints(new int[][]{new int[]{59, 46}, new int[]{56, 50}, new int[]{62, 47}, new int[]{57, 54}, new int[]{64, 50}, new int[]{58, 57}, new int[]{63, 55}});
    }

    /**
     * A fixed grid rectangle converted to fit-view pixels with the current scale and offsets.
     */
    public Rect getStep1Rect() {
        Rect tipRect = new Rect();
        tipRect.left = (int) ((46 * scale) + offsetX);
        tipRect.top = (int) ((39 * scale) + offsetYF);
        tipRect.right = (int) ((63 * scale) + offsetX);
        tipRect.bottom = (int) ((55 * scale) + offsetYF);
        return tipRect;
    }

    /**
     * Sets step three active and returns one rectangle per horizontal run of wrong cells in the
     * visible range, in screen pixels. Example: wrong cells at columns 3 to 5 followed by a
     * correct one give a rectangle from column 3's left edge to column 6's left edge.
     */
    public Set<Rect> getStep3Rect() {
        stepThreeActive = true;

        int startCol, endCol;

        Set<Rect> rectSet = new HashSet<>();
        for (int i = this.visMinRow; i <= this.visMaxRow; i++) {
            startCol = -1;
            for (int j = this.visMinCol; j <= this.visMaxCol; j++) {
                if (this.doneGrid[i][j] && this.wrongGrid[i][j]) {
                    if (startCol == -1) {
                        startCol = j;
                    }
                } else if (startCol != -1) {
                    endCol = j;

                    rectSet.add(new Rect(startCol * cellDrawSize + cellSize,
                            i * cellDrawSize + offsetY,
                            endCol * cellDrawSize + cellSize,
                            (i + 1) * cellDrawSize + offsetY));
                    startCol = -1;
                }
            }
            // A run that reaches the last visible column is closed at that column's right edge.
            if (startCol != -1) {
                rectSet.add(new Rect(startCol * cellDrawSize + cellSize,
                        i * cellDrawSize + offsetY,
                        (this.visMaxCol + 1) * cellDrawSize + cellSize,
                        (i + 1) * cellDrawSize + offsetY));
            }
        }

        return rectSet;
    }

    public List<float[]> getStep5MovePoints() {
        return buildMovePoints(new int[][]{new int[]{51, 52}, new int[]{46, 57}, new int[]{52, 55}, new int[]{48, 58}});
    }

    /**
     * Builds runs the same way as getStep3Rect, but for open cells of the selected colour.
     */
    public Set<Rect> getStep5Rects() {
        int startCol, endCol;
        Set<Rect> rectSet = new HashSet<>();
        for (int i = this.visMinRow; i <= this.visMaxRow; i++) {
            startCol = -1;
            for (int j = this.visMinCol; j <= this.visMaxCol; j++) {
                if (!this.doneGrid[i][j] && this.highlightGrid[i][j]) {
                    if (startCol == -1) {
                        startCol = j;
                    }
                } else if (startCol != -1) {
                    endCol = j;

                    rectSet.add(new Rect(startCol * cellDrawSize + cellSize,
                            i * cellDrawSize + offsetY,
                            endCol * cellDrawSize + cellSize,
                            (i + 1) * cellDrawSize + offsetY));
                    startCol = -1;
                }
            }
            if (startCol != -1) {
                rectSet.add(new Rect(startCol * cellDrawSize + cellSize,
                        i * cellDrawSize + offsetY,
                        (this.visMaxCol + 1) * cellDrawSize + cellSize,
                        (i + 1) * cellDrawSize + offsetY));
            }
        }
        return rectSet;
    }

    public List<float[]> getStep6MovePoints() {
        return buildMovePoints(new int[][]{new int[]{47, 55}, new int[]{42, 55}, new int[]{52, 55}, new int[]{47, 50}, new int[]{47, 60}, new int[]{47, 55}});
    }

    public Rect getStep6Rect() {
        stepSixActive = true;
        return getTipVisibleRect();
    }

    /**
     * Builds a snapshot of the work in which piecesRecords lists every correctly done cell, colour
     * by colour. That means cells outside the bounding box of open or wrong cells, plus the cells
     * inside it that are not among them.
     */
    public TipData getTipData() {
        int markMinRow = Integer.MAX_VALUE;
        int markMinCol = Integer.MAX_VALUE;
        int markMaxRow = 0;
        int markMaxCol = 0;
        List<Point> markRecords = new ArrayList<>();
        for (int i = 0; i < this.rows; i++) {
            for (int j = 0; j < this.columns; j++) {
                if (!this.doneGrid[i][j] || this.wrongGrid[i][j]) {
                    markRecords.add(new Point(i, j));
                    markMinRow = (markMinRow < i) ? markMinRow : i;
                    markMinCol = (markMinCol < j) ? markMinCol : j;
                    markMaxRow = (markMaxRow > i) ? markMaxRow : i;
                    markMaxCol = (markMaxCol > j) ? markMaxCol : j;
                }
            }
        }
        List piecesRecords = new ArrayList(this.rows * this.columns);
        for (char i = 0; i < colorInfoMap.size(); i++) {
            for (int j = 0; j < this.rows; j++) {
                for (int k = 0; k < this.columns; k++) {
                    // i runs over colour indices, so the list is grouped by colour and is
                    // row-major within each colour.
                    if (this.cellChars[j][k] == i) {
                        if (!(j >= markMinRow && j <= markMaxRow && k >= markMinCol && k <= markMaxCol)) {
                            piecesRecords.add(this.columns * j + k);
                        } else {
                            // 只记录已正确完成的格子
                            boolean marked = false;
                            for (Point markRecord : markRecords) {
                                if (markRecord.x == j && markRecord.y == k) {
                                    marked = true;
                                    break;
                                }
                            }
                            if (!marked) {
                                piecesRecords.add(this.columns * j + k);
                            }
                        }
                    }
                }
            }
        }

        WorkData workData = new WorkData(this.cellChars, this.doneGrid, this.wrongGrid, this.wrongChars, this.zoomMode, this.cellSize, this.offsetY, this.selectedChar, listener.getFinishedState(), piecesRecords, colorInfoMap);
        Work workDataEntity = new Work(this.rows, this.columns, colorInfoMap.size(), this.remainNum, this.errorNum);
        workDataEntity.removeAd();
        return new TipData(workDataEntity, workData);
    }

    public Rect getTipVisibleRect() {
        return new Rect(viewRect);
    }

    public Work getWork() {
        return new Work(rows, columns, colorInfoMap.size(), remainNum, errorNum);
    }

    public WorkData getWorkData() {
        return new WorkData(cellChars, doneGrid, wrongGrid, wrongChars, zoomMode, cellSize, offsetY, selectedChar, listener.getFinishedState(), recordList, colorInfoMap);
    }

    /**
     * Uses the same outward search as findNearestCell, for any cell that is open or wrong, and
     * scrolls to the first one found. If none exists, remainNum and its snapshot are set to zero.
     */
    public void findEmptyCell() {
        int crossCol = (viewRect.right / 2 - cellSize + cellDrawSize / 2) / cellDrawSize;
        int crossRow = (viewRect.bottom / 2 - offsetY + cellDrawSize / 2) / cellDrawSize;
        int maxD = 0;
        boolean left = true, top = true, right = true, bottom = true;
        int leftC, rightC, topR, bottomR;

        while (left | top | right | bottom) {

            if ((leftC = crossCol - maxD) < 0) {
                leftC = 0;
                left = false;
            }

            if ((topR = crossRow - maxD) < 0) {
                topR = 0;
                top = false;
            }

            if ((rightC = crossCol + maxD) >= columns) {
                rightC = columns - 1;
                right = false;
            }

            if ((bottomR = crossRow + maxD) >= rows) {
                bottomR = rows - 1;
                bottom = false;
            }

            // 横向遍历
            if (top | bottom) {
                for (int i = leftC; i <= rightC; i++) {
                    if (top && (!doneGrid[topR][i] || wrongGrid[topR][i])) {
                        scrollToCell(topR, i);
                        return;
                    }
                    if (bottom && (!doneGrid[bottomR][i] || wrongGrid[bottomR][i])) {
                        scrollToCell(bottomR, i);
                        return;
                    }
                }
            }

            // 纵向遍历
            if (left | right) {
                for (int i = topR, end = bottomR; i <= end; i++) {
                    if (left && (!doneGrid[i][leftC] || wrongGrid[i][leftC])) {
                        scrollToCell(i, leftC);
                        return;
                    }
                    if (right && (!doneGrid[i][rightC] || wrongGrid[i][rightC])) {
                        scrollToCell(i, rightC);
                        return;
                    }
                }
            }

            ++maxD;
        }

        remainNum = lastRemainNum = 0;
        listener.onRemainNotLow();
    }

    /**
     * Runs the ring search on a worker through TaskExecutor. The search posts its scroll back to
     * the UI thread.
     */
    public void scrollToColor(final char position) {
        TaskExecutor.Companion.executeLocal(() -> CrossStitchView.this.findNearestCell(position), Priority.RUN_NOW);
    }

    /**
     * Drops the cached fill bitmap from ImageLoader and recycles the front and fill buffers.
     */
    public void releaseBitmaps() {
        if (fillCacheKey != null)
            ImageLoader.removeCache(fillCacheKey);
        viewCanvas = null;
        if (frontBitmap != null && !frontBitmap.isRecycled()) {
            frontBitmap.recycle();
        }
        frontBitmap = null;
        backCanvas = null;
        backBitmap = null;
        fillCanvas = null;
        if (fillBitmap != null && !fillBitmap.isRecycled()) {
            fillBitmap.recycle();
        }
        fillBitmap = null;
    }

    /**
     * In fit mode, re-runs animateFit. In a zoomed mode with blank space showing below the grid,
     * offsetY animates over 400 ms up to the value that puts the last row at the bottom edge.
     * reduceViewport restores the visible height to the full view height.
     */
    public void scrollToBottom(boolean reduceViewport) {
        if (zoomMode == 0) {
            animateFit();
        } else {
            int minY = viewRect.bottom - rows * cellDrawSize;
            if (offsetY < minY) {
                ValueAnimator animator = ValueAnimator.ofInt(offsetY, minY);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        offsetY = (int) animation.getAnimatedValue();
                        redrawCurrent();
                    }
                });
                animator.setDuration(400);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }
            if (reduceViewport)
                viewRect.bottom = viewHeight;
            refreshView();
        }
    }

    /**
     * Changes the selection and moves the highlight. In the zoomed modes, previously highlighted
     * open cells are redrawn plain and the new colour's open visible cells are redrawn
     * highlighted. Before the view is measured, only the value is stored.
     */
    public void setSelectedChar(char position) {
        if (position != 100) {
            paintMode = false;
        }
        selectedChar = position;
        if (viewCanvas == null)
            return; // 还没初始化

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (zoomMode != 0 && highlightGrid[i][j] && !doneGrid[i][j]) {
                    highlightGrid[i][j] = false;
                    //刷出所在行列所对应的圆
                    if (i >= this.visMinRow && i <= this.visMaxRow && j >= this.visMinCol && j <= this.visMaxCol) {
                        drawCell(i, j, cellSize + j * cellDrawSize, offsetY + i * cellDrawSize, cellDrawSize, cellHalfSize, cellTextBaseline);
                    }
                }
                if (cellChars[i][j] == position) {
                    highlightGrid[i][j] = true;
                    // 未完成 + zoomed + visible
                    if (!doneGrid[i][j] && zoomMode != 0 && i >= this.visMinRow && i <= this.visMaxRow && j >= this.visMinCol && j <= this.visMaxCol) {
                        drawCell(i, j, cellSize + j * cellDrawSize, offsetY + i * cellDrawSize, cellDrawSize, cellHalfSize, cellTextBaseline);
                    }
                } else {
                    highlightGrid[i][j] = false;
                }
            }
        }
        invalidate();
    }

    /**
     * Runs only with smart mode on. It compares the previous and new sorted lists and reports
     * ranges as AdapterNotifyItemInfo(added, index in the new list, count). Example: old [0, 2, 5] and new [0,
     * 3, 5] give a removal of 1 at index 1, then an addition of 1 at index 1.
     */
    public void updateShowPieces() {
        if (!AppSettings.getSmartMode().getValue())
            return;
        // The old list is copied because getShowPieces rebuilds the same list object.
        ArrayList<Character> oldPieces = showPieces == null ? new ArrayList<>() : new ArrayList<>(showPieces);
        ArrayList<Character> showPieces = getShowPieces();
        List<AdapterNotifyItemInfo> diff = new ArrayList<>();
        int i = 0, j = 0, fixCount = 0;
        while (i < oldPieces.size() && j < showPieces.size()) {
            // Entries found only in the old list, up to the next new value, form one removal at
            // the current position in the new list.
            if (oldPieces.get(i) < showPieces.get(j)) {
                int remCount = 0;
                while (i < oldPieces.size() && oldPieces.get(i) < showPieces.get(j)) {
                    i++;
                    remCount++;
                }
                diff.add(new AdapterNotifyItemInfo(false, fixCount, remCount));
            } else if (oldPieces.get(i) <= showPieces.get(j)) {
                i++;
                j++;
                fixCount++;
            } else {
                int addCount = 0;
                // Entries found only in the new list form one insertion starting where they begin.
                while (j < showPieces.size() && oldPieces.get(i) > showPieces.get(j)) {
                    j++;
                    addCount++;
                    fixCount++;
                }
                diff.add(new AdapterNotifyItemInfo(true, fixCount - addCount, addCount));
            }
        }
        // Whatever remains of one list after the other is used up becomes a single trailing
        // insertion or removal.
        if (j < showPieces.size()) {
            diff.add(new AdapterNotifyItemInfo(true, fixCount, showPieces.size() - j));
        } else if (i < oldPieces.size()) {
            diff.add(new AdapterNotifyItemInfo(false, fixCount, oldPieces.size() - i));
        }
        if (listener != null)
            listener.onPiecesChanged(diff, this.showPieces);
    }

    /**
     * There are three cases. During animateFit the pattern and fill bitmap are drawn at the
     * animated rectangle. During a zoom animation the back-buffer region and the faded front
     * buffer are blended. Otherwise fit mode shows the back buffer and the zoomed modes show the
     * front buffer, copied pixel for pixel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap tmp = this.frontBitmap, tmpBack = this.backBitmap;
        if (this.animatingFit) {
            Bitmap img = mainBitmap;
            Bitmap ns = fillBitmap;
            if (img == null || ns == null)
                return;
            canvas.drawBitmap(img, mainSrcRect, animRectF, alphaPaint);
            int netShipWidth = ns.getWidth();
            int netShipHeight = ns.getHeight();
            Rect src = new Rect(0, 0, netShipWidth, netShipHeight);
            canvas.drawBitmap(ns, src, animRectF, strokePaint);
        } else if (this.animatingZoom) {
            if (tmp == null || tmpBack == null)
                return;
            canvas.drawBitmap(tmpBack, dstRectTmp, srcRectFTmp, backPaint);
            canvas.drawBitmap(tmp, srcRectTmp, dstRectFTmp, frontPaint);
        } else if (tmp != null) {
            if (zoomMode == 0 && tmpBack != null) {
                canvas.drawBitmap(tmpBack, viewRect, viewRect, strokePaint);
            } else {
                canvas.drawBitmap(tmp, viewRect, viewRect, null);
            }
        }
    }

    /**
     * On a real size change, recreates the front buffer and its canvas. If a pattern is already
     * loaded, the first measure moves zoomMode from -1 to fit, the offsets are raised to avoid
     * blank space, and the fill bitmap and the view are rebuilt.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A zero size or an unchanged size keeps the existing buffers.
        if (width != 0 && height != 0 && (width != viewWidth || height != viewHeight)) {
            viewWidth = width;
            viewHeight = height;
            viewRect.right = viewWidth;
            viewRect.bottom = viewHeight;
            listener.onSizeChanging();
            //创建移动的多缓冲
            frontBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            MemoryGuard.checkMemory();

            //创建作品的画布
            viewCanvas = new Canvas(frontBitmap);
            viewCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if (mainBitmap != null) {
                if (zoomMode == -1) {
                    zoomMode = 0;
                    if (listener != null)
                        listener.onZoomModeChanged(zoomMode);
                }
                if (zoomMode != 0) {
                    cellSize = Math.max(cellSize, viewRect.right - cellDrawSize * columns);
                    offsetY = Math.max(offsetY, viewRect.bottom - cellDrawSize * rows);
                }

                createFillBitmap();
                refreshView();
            }
        }
    }

    /**
     * While a zoom animation runs, every event is swallowed. Otherwise, presses in the zoomed
     * modes edit cells, single-finger moves drag-edit, two fingers pinch or pan, and lifting the
     * finger commits the stroke to the undo history.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animatingZoom)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (listener != null)
                    listener.onTouchStateChanged();
                touchMoved = false;
                touchDown = true;
                if (zoomMode == 0) {// 记录点击时间，用于判断双击
                    // Shifts the older timestamp out and records this press.
                    System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                    tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                } else if (!stepSixActive) {//需要手动处理
                    this.lastTouchX = event.getX();
                    this.lastTouchY = event.getY();
                    // These are left unclamped: a press outside the grid edits nothing but still
                    // seeds handleDrag's reference cell.
                    this.lastRow = (int) (lastTouchY - offsetY) / cellDrawSize;
                    this.lastCol = (int) (lastTouchX - cellSize) / cellDrawSize;
                    if (!(lastRow >= rows || lastCol >= columns || lastRow < 0 || lastCol < 0)) {
                        if (!paintMode && selectedChar <= 31) {
                            if (!doneGrid[lastRow][lastCol] && (!protectMode || selectedChar == cellChars[lastRow][lastCol])) {
                                pendingRecords.add(new CellMark(lastRow, lastCol, false, selectedChar));
                                fillCellWithChar(lastRow, lastCol, true);
                                onColorFinished(selectedChar);
                            }
                        } else if (doneGrid[lastRow][lastCol] && (!stepThreeActive || wrongGrid[lastRow][lastCol])) {
                            boolean finished = !wrongGrid[lastRow][lastCol];
                            // finished 为原始数据，如果为原始完成了的，则标记为取消完成
                            pendingRecords.add(new CellMark(lastRow, lastCol, true, finished ? cellChars[lastRow][lastCol] : wrongChars[lastRow][lastCol]));
                            unfillCell(lastRow, lastCol, true);
                            previewListener.removePiece(lastRow, lastCol, true);
                            drawFillCell(lastRow, lastCol);
                            if (finished) {
                                onColorUnfinished(cellChars[lastRow][lastCol]);
                            }
                        }
                        // Set for any press inside the grid, even one that changed no cell.
                        touchMoved = true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                //当为双点接触时,进行放缩处理
                if (event.getPointerCount() > 1) {
                    touchMoved = false;
                    touchDown = false;

                    // A second finger turns the stroke into a pinch. Every change already recorded
                    // for the stroke is reversed, in the same way undo does it, and the records
                    // are dropped.
                    for (Object o : pendingRecords) {
                        CellMark record = (CellMark) o;
                        if (record.isFilled()) {
                            paintCell(record.getIndex(), record.getColorId(), false, record.getSymbol());
                            previewListener.fillPiece(record.getIndex(), record.getColorId(), colorInfoMap.get(record.getSymbol()).getColorId(), false);
                            drawFillBitmapCell(record.getIndex(), record.getColorId());
                            onColorFinished(record.getSymbol());
                        } else {
                            unfillCell(record.getIndex(), record.getColorId(), false);
                            previewListener.removePiece(record.getIndex(), record.getColorId(), false);
                            drawFillCell(record.getIndex(), record.getColorId());
                            onColorUnfinished(record.getSymbol());
                        }
                    }
                    pendingRecords.clear();

                    //根据两个点军计算距离,如果距离越大,就是相当于放大操作,距离越小,就是缩小操作.
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    double tmpDis = Math.sqrt(x * x + y * y);
                    //获取第一根手指和第二根手指的中心点
                    float centerX = (event.getX(0) + event.getX(1)) / 2;
                    float centerY = (event.getY(0) + event.getY(1)) / 2;

                    //初始第一次放大的数据
                    if (pinchDistance == 0) {
                        // The first two-finger move anchors the gesture. Later moves compare
                        // against it until pinchDistance is reset to 0.
                        pinchDistance = tmpDis;
                        pinchCenterX = centerX;
                        pinchCenterY = centerY;
                        pinchCellSize = cellDrawSize;
                        pinchOffsetX = cellSize;
                        pinchOffsetY = offsetY;
                    }
                    //判断当前是应该缩放还是在最小视图模式下是放大
                    else if (frontBitmap == null)
                        return true;
                    else if (!stepSixActive && (tmpDis > frontBitmap.getWidth()/3) && (tmpDis > pinchDistance * 2) && zoomMode != 2) {// 放大，防误触滑动
                        // Zooming in needs the fingers more than a third of the buffer width apart
                        // and more than twice the starting distance. Example: a 1080 px width and
                        // a 200 px start need more than 400 px.
                        pinchCellSize = cellDrawSize;
                        if (zoomMode == 0) {
                            zoomMode = 1;
                            cellDrawSize = maxCellSize;
                            setPendingZoom(maxCellSize);
                            // From fit mode, the pattern point under the starting pinch centre is
                            // placed under the current centre at the new cell size.
                            cellSize = (int) (offsetX + centerX - pinchCenterX - (cellDrawSize / scale - 1) * (pinchCenterX - offsetX));
                            offsetY = (int) (offsetYF + centerY - pinchCenterY - (cellDrawSize / scale - 1) * (pinchCenterY - offsetYF));
                            updateProgress();
                        }
                        else { // 2
                            // Going from mode 1 to mode 2, the offsets are scaled about the pinch
                            // centre from the current cell size to minCellSize.
                            zoomMode = 2;
                            pinchOffsetX = cellSize;
                            pinchCenterX = centerX;
                            cellDrawSize = minCellSize;
                            cellSize = (int) (pinchOffsetX + centerX - pinchCenterX - (cellDrawSize / (float) pinchCellSize - 1) * (pinchCenterX - pinchOffsetX));
                            offsetY = (int) (pinchOffsetY + centerY - pinchCenterY - (cellDrawSize / (float) pinchCellSize - 1) * (pinchCenterY - pinchOffsetY));
                        }
                        // 不允许图片移动出画框以外
                        cellSize = Math.min(0, Math.max(cellSize, viewRect.right - cellDrawSize * columns));
                        offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellDrawSize * rows));
                        pinchDistance = 0;
                        if (listener != null)
                            listener.onZoomModeChanged(zoomMode);
                        refreshView();
                    } else if (!stepSixActive && (pinchDistance > frontBitmap.getWidth()/3) && (tmpDis < pinchDistance * 0.5) && zoomMode != 0) {// 缩小，防误触滑动
                        // Zooming out needs a starting distance over a third of the width and the
                        // fingers now under half that distance. Mode 2 goes to mode 1 around the
                        // pinch centre, and mode 1 goes to fit.
                        if (stepSixActive) {
                            return true;
                        }
                        if (zoomMode == 2) { // toggle mini mode to full mode
                            zoomMode = 1;
                            cellDrawSize = maxCellSize;
                            cellSize = (int) (pinchOffsetX + centerX - pinchCenterX - ((cellDrawSize / (float) pinchCellSize) - 1) * (pinchCenterX - pinchOffsetX));
                            offsetY = (int) (pinchOffsetY + centerY - pinchCenterY - ((cellDrawSize / (float) pinchCellSize) - 1) * (pinchCenterY - pinchOffsetY));
                            cellSize = Math.min(0, Math.max(cellSize, viewRect.right - cellDrawSize * columns));
                            offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellDrawSize * rows));
                            pinchDistance = 0;
                            if (listener != null)
                                listener.onZoomModeChanged(zoomMode);
                            refreshView();
                        }
                        // 缩小到最小：放大后缩小
                        else {
                            // Going to fit, the pending zoom makes refreshView animate out of the
                            // cell view.
                            setPendingZoom(maxCellSize);
                            zoomMode = 0;
                            if (listener != null)
                                listener.onZoomModeChanged(zoomMode);
                            pinchDistance = 0;
                            refreshView();
                        }
                    } else {
                        // 双指拖动画布
                        if (zoomMode != 0) {
                            // Two-finger pan: the offset follows the pinch centre from the anchor.
                            // When it hits a limit, the anchor moves to the current centre at that
                            // limit, so moving back pans immediately instead of first cancelling
                            // the overshoot.
                            int minX = viewRect.right - columns * cellDrawSize;
                            int minY = viewRect.bottom - rows * cellDrawSize;
                            int newX = (int) (pinchOffsetX + centerX - pinchCenterX);
                            cellSize = newX;
                            int newY = (int) (pinchOffsetY + centerY - pinchCenterY);
                            offsetY = newY;
                            // Horizontally the offset stays between the right limit and 0. A grid
                            // narrower than the view is pinned at 0.
                            if (newX <= 0 && minX <= 0) {
                                if (newX < minX) {
                                    pinchOffsetX = cellSize = minX;
                                    pinchCenterX = centerX;
                                }
                            } else {
                                cellSize = 0;
                                pinchOffsetX = 0;
                                pinchCenterX = centerX;
                            }
                            if (newY <= 0 && minY <= 0) {
                                if (newY < minY) {
                                    offsetY = minY;
                                    pinchOffsetY = minY;
                                    pinchCenterY = centerY;
                                }
                            } else {
                                // Vertically the upper bound comes from the listener instead of 0,
                                // and it also applies when the grid is shorter than the view.
                                int maxY = listener.getMaxOffsetY();
                                if (offsetY > maxY || minY > 0) {
                                    offsetY = maxY;
                                    pinchOffsetY = maxY;
                                    pinchCenterY = centerY;
                                }
                            }
                            redrawCurrent();
                        }
                        return true;
                    }
                    break;
                }

                // During step six, single-finger moves edit nothing.
                if (stepSixActive) {
                    break;
                }
                if (touchDown && zoomMode != 0) {
                    //处理拖动
                    handleDrag(event);
                    touchMoved = true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (listener != null)
                    listener.onTouchStateChanged();
                pinchDistance = 0;
                // 检测是否双击屏幕，如果是，放大
                if (zoomMode == 0 && touchDown) {
                    touchDown = false;
                    // Each fit-mode down and up shifts in a timestamp, so after this shift
                    // tapTimes[0] holds the time this gesture's press began. The zoom runs when
                    // that press began less than 200 ms ago: a press at 1000 and a release at 1150
                    // pass, since 1000 >= 950.
                    System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                    tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                    //时间偏移量小于200ms,即双击事件
                    if (tapTimes[0] >= SystemClock.uptimeMillis() - 200) {
                        cellDrawSize = maxCellSize;
                        zoomMode = 1;
                        // Uses the same centring as zoomAt, taken at the release point.
                        cellSize = (int) (viewRect.right / 2f - cellDrawSize / scale * (event.getX() - offsetX));
                        offsetY = (int) (viewRect.bottom / 2f - cellDrawSize / scale * (event.getY() - offsetYF));
                        cellSize = Math.min(0, Math.max(cellSize, viewRect.right - cellDrawSize * columns));
                        offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellDrawSize * rows));
                        setPendingZoom(maxCellSize);
                        refreshView();
                        updateShowPieces();
                        if (listener != null)
                            listener.onZoomModeChanged(zoomMode);
                    }
                } else {
                    // A completed stroke recounts progress. A pinch, which cleared touchDown, only
                    // refreshes the shown colours.
                    if (touchDown) updateProgress();
                    else updateShowPieces();
                    touchDown = false;
                    if (pendingRecords.size() > 0) {
                        Set set;
                        // Once ten steps are held, the oldest set is taken from the front, emptied
                        // and reused for the next stroke, while this stroke's set goes on the end,
                        // so this path keeps the history at ten.
                        if (undoStack.size() >= 10) { // 循环利用集合
                            set = (Set) undoStack.pop();
                            set.clear();
                        } else {
                            set = new HashSet();
                        }
                        // pendingRecords itself becomes the undo step, and the emptied set takes
                        // its place.
                        undoStack.add(pendingRecords);
                        pendingRecords = set;
                        // A new stroke discards the redo history.
                        if (!redoStack.isEmpty()) {
                            redoStack.clear();
                            if (listener != null) {
                                listener.onRedoCleared();
                            }
                        }
                        if (listener != null) {
                            listener.onRecordAdded();
                        }
                    }

                    if (touchMoved) {
                        if (saved) {
                            listener.onNeedSave();
                        }
                        saved = false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reapplies the most recently undone stroke, reading the record flag the opposite way from
     * undo. The set moves back onto the undo history, and the result says whether more redo steps
     * remain.
     */
    public boolean redo() {
        if (!redoStack.isEmpty()) {
            saved = false;
            Set redoRecord = (Set) redoStack.pop();
            undoStack.add(redoRecord);
            Iterator iterator = redoRecord.iterator();
            // 如果画布填充了，则消除。如果消除了，则填充
            while (iterator.hasNext()) {
                CellMark punchRecord = (CellMark) iterator.next();
                if (punchRecord.isFilled()) {
                    unfillCell(punchRecord.getIndex(), punchRecord.getColorId(), false);
                    previewListener.removePiece(punchRecord.getIndex(), punchRecord.getColorId(), false);
                    drawFillCell(punchRecord.getIndex(), punchRecord.getColorId());
                    onColorUnfinished(punchRecord.getSymbol());
                } else {
                    paintCell(punchRecord.getIndex(), punchRecord.getColorId(), false, punchRecord.getSymbol());
                    previewListener.fillPiece(punchRecord.getIndex(), punchRecord.getColorId(), colorInfoMap.get(punchRecord.getSymbol()).getColorId(), false);
                    drawFillBitmapCell(punchRecord.getIndex(), punchRecord.getColorId());
                    onColorFinished(punchRecord.getSymbol());
                }
            }
            updateProgress();
            invalidate(viewRect);
            previewListener.refresh();
            updateShowPieces();
        }
        return !redoStack.isEmpty();
    }

    /**
     * Erases every wrong cell, marking the board unsaved, and sets errorNum to 0. The undo history
     * is cleared as well, while the redo stack is kept.
     */
    public void resetErrors() {
        // unfillCell already lowers errorNum for each wrong cell; the count is still forced to
        // zero afterwards.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (wrongGrid[i][j]) {
                    saved = false;
                    unfillCell(i, j, false);
                    previewListener.removePiece(i, j, false);
                    drawFillCell(i, j);
                }
            }
        }
        errorNum = 0;
        if (listener != null) {
            listener.onProgressUpdated();
        }
        undoStack.clear();
        invalidate(viewRect);
        previewListener.refresh();
    }

    public void setCrossStitchListener(CrossStitchListener listener) {
        this.listener = listener;
    }

    public void setMysteryMode(boolean mysteryMode) {
        this.mysteryMode = mysteryMode;
    }

    public void setPreViewListener(PreViewListener listener) {
        this.previewListener = listener;
    }

    public void setProtectMode(boolean protectMode) {
        this.protectMode = protectMode;
    }

    public void setSaved(boolean param) {
        saved = param;
    }

    /**
     * Paint mode uses selection 100, which is above the fill range, so presses erase.
     * setSelectedChar keeps paintMode only for that value.
     */
    public void enablePaintMode() {
        paintMode = true;
        setSelectedChar((char) 100);
    }

    /**
     * Reads a pattern bitmap, one pixel per cell, into the cell arrays and the colour map. Returns
     * the colour values in index order, or null when the picture has more than 32 colours. In
     * protect-state mode every cell but the centre starts done, so only one cell remains.
     */
    public List loadBitmap(Bitmap puzzleBitmap) {

        // Read from settings. This local shadows the protectMode field and leaves the field
        // unchanged.
        final boolean protectMode = AppSettings.isCurrentStateOn();

        rows = puzzleBitmap.getHeight(); //获得当前图片的行
        columns = puzzleBitmap.getWidth(); //获得当前图片的列
        int colorPos = 0; //当前颜色的计数，用以生成对应的符号
        Map colorChecker = new HashMap<>(32); // 颜色验证器
        List adaptedPieces = new ArrayList(32); // 填充的颜色的资源集合
        selectedChar = 0; // 选择的颜色指针

        //创建点的状态记录集合
        cellChars = new char[rows][columns];
        doneGrid = new boolean[rows][columns];
        highlightGrid = new boolean[rows][columns];
        wrongGrid = new boolean[rows][columns];
        wrongChars = new char[rows][columns];

        if (colorInfoMap == null) {
            colorInfoMap = new HashMap<>();
        } else {
            colorInfoMap.clear();
        }
        // Example: 150 rows and 100 columns give 15000 remaining normally, or 1 in protect-state
        // mode, where only cell (75, 50) is left open.
        remainNum = protectMode ? 1 : rows * columns;
        lastRemainNum = remainNum;
        errorNum = 0;
        lastErrorNum = 0;

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // 设置成已完成
                doneGrid[i][j] = protectMode && (i != rows / 2 || j != columns / 2);
                // 查找原始图片的颜色Color
                int curColorId = puzzleBitmap.getPixel(j, i);
                // 初始化各个数量计数
                Character curColor = (Character) colorChecker.get(curColorId);
                // The first time a colour is seen, it gets the next index and a StitchCell with a
                // tile tinted in that colour. Its count starts at 1 only if this cell is still
                // open.
                if (null == curColor) {
                    //如果当前棋盘是第一次出现搜索的颜色,放入最新的颜色
                    curColor = (char) colorPos;
                    adaptedPieces.add(curColorId);
                    colorChecker.put(curColorId, (char) colorPos);
                    //初始化当前颜色的数据
                    StitchCell pieceStats = new StitchCell((char) colorPos, curColorId, PatternBitmaps.INSTANCE.tintBitmap(patternBitmap, curColorId), doneGrid[i][j] ? 0 : 1);
                    colorInfoMap.put((char) colorPos, pieceStats);
                    ++colorPos;
                } else if (!protectMode) {
                    StitchCell pieceStats = colorInfoMap.get(curColor);
                    pieceStats.increment();
                } else if (i == rows / 2 && j == columns / 2) {
                    doneGrid[i][j] = false;
                    StitchCell pieceStats = colorInfoMap.get(curColor);
                    if (pieceStats != null) {
                        pieceStats.increment();
                    }
                }

                cellChars[i][j] = curColor;
            }
        }
        // 获取颜色填充图片
        if (mysteryMode) {
            mainBitmap = Bitmap.createBitmap(puzzleBitmap.getWidth(), puzzleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(mainBitmap).drawColor(0xFF9D9D9D);
        } else {
            mainBitmap = puzzleBitmap;
        }
        previewListener.initData(rows, columns, mainBitmap);
        mainSrcRect = new Rect(0, 0, puzzleBitmap.getWidth(), puzzleBitmap.getHeight());

        // 作画记录
        recordList = new Vector(4096);
        // In protect-state mode the record list is prefilled with every cell index, grouped by
        // colour index.
        if (protectMode) {
            for (char i = 0; i < colorInfoMap.size(); i++) {
                for (int j = 0; j < rows; j++) {
                    for (int k = 0; k < columns; k++) {
                        if (cellChars[j][k] == i) {
                            recordList.add(j * columns + k);
                        }
                    }
                }
            }
        }
        // The limit matches the 32 entries of SYMBOLS.
        if (colorInfoMap.size() > 32) {
            return null;
        }
        // When the view is already measured, it starts in fit mode and message 1 redraws it on the
        // UI thread.
        if (frontBitmap != null) { // 视图已经初始化好了，直接显示
            zoomMode = 0;
            createFillBitmap();
            uiHandler.sendEmptyMessage(1);
        }
        return adaptedPieces;
    }

    /**
     * Restores a saved work: the cell arrays come from WorkData and the counts from Work, then
     * buildPattern rebuilds the pictures and returns the colour values.
     */
    public List loadWork(Work workInfoEntity, WorkData saveInfo) {

        rows = workInfoEntity.getRows();
        columns = workInfoEntity.getColumns();

        doneGrid = saveInfo.getFillsData(rows, columns);
        wrongGrid = saveInfo.getErrorsData(rows, columns);
        // 旧版本格式的数据，需要转换字符
        if (saveInfo.hasFlag(WorkData.STATE_NEW)) {
            // With the STATE_NEW flag the stored symbols are one-based: 0 becomes 100 and any
            // other value is lowered by one. The view also resets to fit mode at the origin, with
            // colour 0 selected.
            zoomMode = 0;
            cellSize = 0;
            offsetY = 0;
            selectedChar = 0;
            char[][] doneChars = saveInfo.getPiecesData(rows, columns);
            char[][] wrongChars0 = saveInfo.getErrorPiecesData(rows, columns);
            cellChars = new char[rows][columns];
            wrongChars = new char[rows][columns];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    if (doneChars[i][j] == 0) {
                        cellChars[i][j] = 100;
                    } else {
                        cellChars[i][j] = (char) (doneChars[i][j] - 1);
                    }
                    if (wrongGrid[i][j]) {
                        if (wrongChars0[i][j] == 0) {
                            wrongChars[i][j] = 100;
                        } else {
                            wrongChars[i][j] = (char) (wrongChars0[i][j] - 1);
                        }
                    }
                }
            }
        } else {
            zoomMode = saveInfo.getState();
            cellSize = saveInfo.getOffsetX();
            offsetY = saveInfo.getOffsetY();
            selectedChar = saveInfo.getCharPosData();
            cellChars = saveInfo.getPiecesData(rows, columns);
            wrongChars = saveInfo.getErrorPiecesData(rows, columns);
        }

        colorInfoMap = saveInfo.getMap(patternBitmap, workInfoEntity.getColorNum());

        remainNum = workInfoEntity.getRemainNum();
        lastRemainNum = remainNum;
        errorNum = workInfoEntity.getErrorNum();
        lastErrorNum = errorNum;
        recordList = saveInfo.getOrderList();
        return buildPattern();
    }

    /**
     * Shrinks the visible height by offset pixels, so redraws and scroll limits treat the covered
     * strip as off screen. Ignored before the first measure.
     */
    public void setBottomOffset(int offset) {
        if (viewHeight != 0)
            viewRect.bottom = viewHeight - offset;
    }
}
