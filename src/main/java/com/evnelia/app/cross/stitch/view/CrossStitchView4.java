/*
 * A custom Android view that draws a numbered grid of cells and lets the user fill or erase them
 * by touch, with three zoom levels. It tracks correctness, remaining counts and undo history.
 * Per-cell state lives in parallel 2D arrays: filled, wrong, placedColors, answers and
 * highlighted, plus a corner array one larger in each dimension. markCell and clearFilledCell
 * update the counts and corner merges, then repaint the affected cells into an off-screen
 * screenBitmap, which onDraw copies to the view. Level 0 shows the whole pattern scaled from
 * gridBitmap, a small mirror kept current by drawCellToGrid and paintGridCell; levels 1 and 2 draw
 * visible cells at fixed sizes and pan incrementally by swapping two bitmaps. Counts, zoom changes
 * and visible-colour changes flow outward through CrossStitchListener, and listener and
 * previewListener must both be set before the first layout because onMeasure and updateZoomView
 * call them without null checks.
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
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.CellAction;
import com.evnelia.app.cross.stitch.bean.ColorStat;
import com.evnelia.app.cross.stitch.bean.PieceRun;
import com.evnelia.app.cross.stitch.bean.TipData;
import com.evnelia.app.cross.stitch.cache.BitmapCache;
import com.evnelia.app.cross.stitch.kotlin.Settings;
import android.animation.AnimatorListenerAdapter;
import com.evnelia.app.cross.stitch.interf.PreViewListener;
import com.evnelia.app.cross.stitch.util.Base64DesUtil;
import com.evnelia.app.cross.stitch.work.WorkData;
import com.evnelia.app.cross.stitch.work.WorkInfo;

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

/**
 * The draw helpers write into off-screen canvases (screenCanvas, backCanvas, gridCanvas), and
 * onDraw only copies those bitmaps onto the view canvas.
 */
public class CrossStitchView4 extends View {

    public static final char[] LABELS = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','1','2','3','4','5','6'}; // 未填充格子上显示的编号字符

    private Paint backgroundPaint;
    private Paint bitmapPaint;
    private Bitmap backgroundBitmap; // 背景图
    private Rect backgroundSrcRect; // 背景图源矩形
    private Paint clearPaint;
    private int columns;
    private Rect cellRect;
    private char selectedChar = '\u0100'; // 当前选中 char
    private Bitmap backBitmap;// 背景画布位图
    private Canvas screenCanvas; // 屏幕画布
    private Canvas backCanvas; // 背景画布
    private int cellSize;
    private Bitmap blankBitmap; // 空白格子
    private Bitmap blankOutlineBitmap;    // 已填充格子的描边底图
    private Bitmap[] cellBitmaps; // 块背景图
    private Bitmap warningBitmap; // 非法块
    /**
     * Indexed up to [row+1][col+1], so it must be one larger than the grid in each dimension.
     * Entry [r][c] is the corner shared by cells (r-1,c-1), (r-1,c), (r,c-1) and (r,c), and
     * markCell sets it when all four show the same colour.
     */
    private boolean[][] borders; // 相邻同色格子合并的角点
    /**
     * True only for filled cells whose placed colour differs from the answer; errorNum counts
     * these cells.
     */
    private boolean[][] wrong; //错误的
    private boolean[][] highlighted; // 高亮的（颜色提示）
    /**
     * Wrong cells are also filled, so a cell is treated as not yet done wherever !filled || wrong
     * holds.
     */
    private boolean[][] filled; // 已填充格子
    /**
     * Read only where wrong is true; correctly filled cells are drawn from answers instead.
     */
    private char[][] placedColors; //用户放置的颜色（可能是错误颜色）
    private char[][] answers; // 答案颜色
    /**
     * Each ColorStat keeps that colour's remaining count, which markCell and clearFilledCell move
     * in step with remainNum. getFinished and getTipData walk the keys as chars 0 to size−1.
     */
    private Map<Character, ColorStat> colorMap;  //颜色分类统计 char -> Color
    private int errorNum; // 错误格子数
    private int remainNum; // 剩余格子数
    private boolean protectMode; // 开启保护模式
    //edit state
    private Deque<Set<CellAction>> undoStack; // 上一步（由于填充/擦除多个格子，注意先后顺序）
    private Stack<Set<CellAction>> redoStack; // 下一步
    private Set<CellAction> pendingActions;   // 当前正在积累的单次操作的 action 集合
    /**
     * One list object, rebuilt in place by getShowPieces and handed to the listener, so holders of
     * it see it change on the next rebuild.
     */
    private  ArrayList<Character> showPieces; //可以画的
    //touch event 会用到的
    private int lastTouchRow;       // 上一次处理的行
    private int lastTouchCol;       // 上一次处理的列
    /**
     * While true, touches erase even when a colour is selected.
     */
    private boolean colorLocked; // 颜色锁定状态
    private int pinchStartCell;       // 双指开始时的格子大小
    private int pinchStartOffsetX;    // 上一次处理双指时水平位移
    private int pinchStartOffsetY;    // 上一次处理双指时竖直位移
    private float touchStartX;      // 用该点判断方向
    private float touchStartY;
    private float pinchStartX;        // 双指中点 X
    private float pinchStartY;        // 双指中点 Y
    private double pinchStartDist;    // 双指开始时的距离

    //动画效果显示相关
    private boolean animating;   // 缩放动画正在进行
    //避免动画效果卡顿
    private Bitmap screenBitmap;// 主画布位图
    private Rect viewRect;
    private float contentLeft;   // 全图在 View 中的 X 偏移
    private float contentTop;    // 全图在 View 中的 Y 偏移
    /**
     * Set by rebuildBackground to min(width/columns, height/rows); it also maps overview taps back
     * to grid positions.
     */
    private float cellScale;     // 全图模式下每格的尺寸
    private Rect patternSrcRect; // 图稿源矩形（blank 图标的矩形）
    //touch event 会用到的
    private int rows;// 行数
    private int viewHeight; // 高
    private int viewWidth;// 总宽
    private float zoomStartScale; // 缩放动画起始比例
    private Rect animSrcRect;    // 缩放动画源矩形
    private Rect animDstRect;    // 缩放动画目标矩形
    private RectF animSrcRectF;  // 缩放动画源浮点矩形
    private RectF animDstRectF;  // 缩放动画目标浮点矩形
    private Paint animPaint;     // 缩放动画绘制画笔
    private Paint animBitmapPaint; // 缩放动画背景图片绘制画笔
    private ValueAnimator zoomAnimator; // 缩放动画
    private Paint cellClearPaint; // 缩略图清除单格画笔
    private int lastOffsetX;   // 上次渲染的 offsetX
    private int lastOffsetY;   // 上次渲染的 offsetY
    private boolean step6Mode;
    /**
     * Cell size at zoom level 2, taken from the blank tile width.
     */
    private int baseCellSize; // 最大缩放时的格子大小
    private Paint errorPaint;
    private Paint numberPaint; // 格子编号画笔
    private Paint boldNumberPaint; // 高亮格子编号画笔
    /**
     * Cell size at zoom level 1, three fifths of baseCellSize.
     */
    private int zoomCellSize; // 中级缩放时的格子大小
    private PreViewListener previewListener; // 缩略图监听器
    private RectF patternDstRect; // 图稿目标矩形
    /**
     * Works as a shift register: each push moves [1] into [0] and stamps [1] with the current
     * uptime.
     */
    private long[] tapTimes; // 双击检测 [n-1]=本次时间, [0]=上次时间
    private Bitmap gridBitmap;   // 缩略图位图
    private Canvas gridCanvas;   // 缩略图画布
    private boolean previewMode; // 缩略图显示模式



    public char getSelectedCharPos() {
        return selectedChar;
    }

    private CrossStitchListener listener;
    /**
     * renderGrid keeps these four bounds so the next incremental render knows which strips are
     * new; fills and erases use them to redraw only cells that are visible.
     */
    private int visibleStartRow; // 上一次渲染的可见起始行
    private int visibleStartCol; // 上次渲染的可见起始列
    private boolean step3Mode = false;

    /**
     * Cleared after the first drawing gesture requests a save; setSaved(true) arms it again.
     */
    private boolean saveNeeded = true; // 首次绘制后通知保存
    /**
     * Row-major indices (row*columns+col) of correct fills, appended by markCell only while the
     * list is non-null.
     */
    private ArrayList<Integer> changedIndices;
    /**
     * Stays -1 until the first measure that has a background image; after that 0 is the overview,
     * 1 the middle zoom and 2 the full zoom.
     */
    private int zoomState = -1;
    private boolean hasMoved = false; // 本次手势是否在图稿上进行过绘制/擦除
    private int lastRemainNum;// listener 通知时的 remainNum
    private int lastErrorNum;// listener 通知时的 errorNum
    /**
     * Key, built from a timestamp, under which getFillBitmap stores its reusable bitmap in
     * BitmapCache.
     */
    private String fillCacheKey = null;

    private static final int MSG_ZOOM_FINISHED = 1;

    /**
     * Set on ACTION_DOWN and cleared as soon as a second finger appears; ACTION_UP uses it to tell
     * a one-finger gesture apart from the end of a pinch.
     */
    private boolean longPressPending; // 单指手势进行中（双指时取消）
    private int visibleEndRow;   // 上一次渲染的可见结束行
    private int visibleEndCol;   // 上次渲染的可见结束列
    /**
     * Screen position of cell (0,0) at the zoomed levels; the clamps keep it between the view size
     * minus the grid size and 0, except that vertical panning may go up to
     * listener.getMaxOffsetY().
     */
    private int offsetX;
    private int offsetY;
    /**
     * Cached by renderGrid for the current cell size and reused by the single-cell redraws in
     * markCell and clearFilledCell.
     */
    float halfCell;
    float textBaseline;


    public CrossStitchView4(Context context) {
        this(context, null);
    }

    public CrossStitchView4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Tiles and paints are loaded here; the grid bitmaps wait for onMeasure, because they depend
     * on the view size.
     */
    public CrossStitchView4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ZOOM_FINISHED:
                        if (listener != null) {
                            listener.onZoomStateChanged(zoomState);
                            if (zoomState != 0) {
                                if (errorNum > 0)
                                    listener.onErrorCountChanged(errorNum);
                                else if (remainNum > 0 && remainNum < 100)
                                    listener.onRemainChanged(remainNum);
                            }
                        }
                        updateZoomView();
                        break;
                }
            }
        };
        // Two slots, so the check on ACTION_UP compares against exactly one earlier push.
        tapTimes = new long[2];
        loadResources();
    }

    /**
     * Applies zoomState to the drawing. Level 0 rebuilds the overview into backBitmap and then
     * either invalidates or, when a zoom animation is armed, animates out of the zoomed view.
     * Levels 1 and 2 set the matching cell size and redraw every visible cell from scratch.
     */
    private void updateZoomView() {

        switch (zoomState) {
            // setBusy(true) marks overview mode; both zoomed levels set it back to false.
            case 0: // 全图
                rebuildBackground();
                previewListener.hideRect();
                listener.setBusy(true);
                if (!animating) {
                    invalidate(viewRect);
                } else
                    animateZoom(false);
                break;
            case 1:
                cellSize = zoomCellSize;
                renderGrid(false, offsetX, offsetY, cellSize);
                listener.setBusy(false);
                break;
            default:
                cellSize = baseCellSize;
                renderGrid(false, offsetX, offsetY, cellSize);
                listener.setBusy(false);
                break;
        }
    }

    private void renderGrid(boolean allowBuffer, int offsetX, int offsetY, int cellSize) {
        if (screenBitmap == null) {
            return;
        }
        // 可见区域行列范围
        int startRow = -offsetY / cellSize;
        // Computes the visible cell range, which is then clamped to the grid. Example: offsetX
        // −130, cellSize 50 and a view 400 wide give startCol 130/50 = 2 and endCol (400+130−1)/50
        // = 10, so columns 2..10 are drawn.
        int startCol = -offsetX / cellSize;
        int endRow = (viewRect.bottom - offsetY - 1) / cellSize;
        int endCol = (viewRect.right - offsetX - 1) / cellSize;
        // The clamps keep the indices legal even when the grid is scrolled wholly past an edge, by
        // mapping the range onto the nearest edge row or column.
        startRow = startRow < 0 ? 0 : (rows <= startRow ? rows - 1 : startRow);
        endRow = endRow < 0 ? 0 : (rows <= endRow ? rows - 1 : endRow);
        startCol = startCol < 0 ? 0 : (columns <= startCol ? columns - 1 : startCol);
        endCol = endCol < 0 ? 0 : (columns <= endCol ? columns - 1 : endCol);
        // Labels are 60% of the cell height; halfCell and textBaseline are stored in fields and
        // shared with later single-cell redraws.
        numberPaint.setTextSize(cellSize * 0.6f);
        boldNumberPaint.setTextSize(cellSize * 0.6f);
        Paint.FontMetrics fontMetrics = numberPaint.getFontMetrics();
        halfCell = cellSize / 2f;
        // ascent is negative, so subtracting half of it puts the baseline below the cell centre
        // and the glyph appears vertically centred.
        textBaseline = halfCell - (fontMetrics.ascent + fontMetrics.leading) / 2;

        // Full redraw: clears screenBitmap and paints every visible cell.
        if (!allowBuffer) {
            screenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // 直接绘制到主画布，无需复制
            drawCellRange(startRow, startCol, endRow, endCol, offsetX, offsetY, cellSize, halfCell, textBaseline);
        } else {
            // The second buffer is created lazily at the size of screenBitmap; rebuildBackground
            // also uses it to hold the overview.
            if (backBitmap == null) {
                backBitmap = Bitmap.createBitmap(screenBitmap.getWidth(), screenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                BitmapCache.getInstance().add(backBitmap);
                backCanvas = new Canvas(backBitmap);//创建图纸
                backCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            }
            // 交换前后两张缓存
            Bitmap b = screenBitmap;
            // Swapping the buffers turns the previous frame into the source for the shifted copy.
            screenBitmap = backBitmap;
            backBitmap = b;
            Canvas c = screenCanvas;
            screenCanvas = backCanvas;
            backCanvas = c;
            Canvas canvas = screenCanvas;
            if (canvas == null) {
                return;
            }
            // After clearing, the previous frame is drawn shifted by the change in offset, and
            // only four strips are repainted: rows up to the old start row, columns up to the old
            // start column, and rows and columns from the old end onward. Each strip includes the
            // old boundary line, so edge cells that were only partly visible get redrawn whole; a
            // strip is empty when its start exceeds its end.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 先清空
            // 平移复用上一帧内容
            canvas.drawBitmap(backBitmap, offsetX - lastOffsetX, offsetY - lastOffsetY, null);
            // 只更新新增的行列
            drawCellRange(startRow, startCol, visibleStartRow, endCol, offsetX, offsetY, cellSize, halfCell, textBaseline);
            drawCellRange(startRow, startCol, endRow, visibleStartCol, offsetX, offsetY, cellSize, halfCell, textBaseline);
            drawCellRange(visibleEndRow, startCol, endRow, endCol, offsetX, offsetY, cellSize, halfCell, textBaseline);
            drawCellRange(startRow, visibleEndCol, endRow, endCol, offsetX, offsetY, cellSize, halfCell, textBaseline);
        }
        // Reports the visible range so the preview can show it; the stored bounds drive the next
        // incremental render and the visibility tests.
        previewListener.onMove(startRow, startCol, endRow, endCol);
        visibleStartRow = startRow;
        visibleStartCol = startCol;
        visibleEndRow = endRow;
        visibleEndCol = endCol;
        lastOffsetX = offsetX;
        lastOffsetY = offsetY;
        // An armed zoom-in animation starts only here, once screenBitmap holds the zoomed view.
        if (animating) {
            animateZoom(true);
        }
        invalidate(viewRect);
    }

    /**
     * 按当前缩放状态增量重绘画布（拖动画布时调用）
     */
    private void rerenderGrid() {
        // Reuses the last frame through the buffered path, which lines up only while the cell size
        // is unchanged; two-finger panning is its only caller.
        if (zoomState == 1)
            cellSize = zoomCellSize;
        else cellSize = baseCellSize;
        renderGrid(true, offsetX, offsetY, cellSize);
    }

    /**
     * Returns false and changes nothing when the cell is empty. Otherwise it reverses markCell's
     * bookkeeping: a wrong cell lowers errorNum, a correct one raises remainNum and its colour's
     * count. It then drops each corner flag around the cell and redraws the neighbours that shared
     * that corner.
     */
    private boolean clearFilledCell(int row, int col, boolean refresh) {
        // 判断当前格子是否已填充
        if (!filled[row][col])
            return false;
        // 判断当前格子填充状态是否正确
        if (wrong[row][col]) {
            // 清除错误标记
            wrong[row][col] = false;
            // 将当前格子的错误数减一
            errorNum--;
        } else {
            // 将当前格子的剩余数加一
            remainNum++;
            colorMap.get(answers[row][col]).increaseRemain();
        }
        // 将当前格子的填充状态改为未填充
        filled[row][col] = false;

        // Screen position from the current offset and cellSize, which is meaningful at the zoomed
        // levels.
        int cellRectLeft = offsetX + col * cellSize;
        int cellRectTop = offsetY + row * cellSize;

        // markCell sets a corner flag only on interior corners, so the neighbour indices used here
        // exist whenever the flag is true.
        if (borders[row][col]) {
            borders[row][col] = false;
            drawCell(row - 1, col - 1, cellRectLeft - cellSize, cellRectTop - cellSize, cellSize, halfCell, textBaseline);
            drawCell(row - 1, col, cellRectLeft, cellRectTop - cellSize, cellSize, halfCell, textBaseline);
            drawCell(row, col - 1, cellRectLeft - cellSize, cellRectTop, cellSize, halfCell, textBaseline);
        }
        if (borders[row][col + 1]) {
            borders[row][col + 1] = false;
            drawCell(row - 1, col, cellRectLeft, cellRectTop - cellSize, cellSize, halfCell, textBaseline);
            drawCell(row - 1, col + 1, cellRectLeft + cellSize, cellRectTop - cellSize, cellSize, halfCell, textBaseline);
            drawCell(row, col + 1, cellRectLeft + cellSize, cellRectTop, cellSize, halfCell, textBaseline);
        }
        if (borders[row + 1][col]) {
            borders[row + 1][col] = false;
            drawCell(row, col - 1, cellRectLeft - cellSize, cellRectTop, cellSize, halfCell, textBaseline);
            drawCell(row + 1, col - 1, cellRectLeft - cellSize, cellRectTop + cellSize, cellSize, halfCell, textBaseline);
            drawCell(row + 1, col, cellRectLeft, cellRectTop + cellSize, cellSize, halfCell, textBaseline);
        }
        if (borders[row + 1][col + 1]) {
            borders[row + 1][col + 1] = false;
            drawCell(row, col + 1, cellRectLeft + cellSize, cellRectTop, cellSize, halfCell, textBaseline);
            drawCell(row + 1, col, cellRectLeft, cellRectTop + cellSize, cellSize, halfCell, textBaseline);
            drawCell(row + 1, col + 1, cellRectLeft + cellSize, cellRectTop + cellSize, cellSize, halfCell, textBaseline);
        }

        // The cell itself is redrawn only when it lies inside the last rendered range.
        if (row >= visibleStartRow && row <= visibleEndRow && col >= visibleStartCol && col <= visibleEndCol) {
            drawCell(row, col, cellRectLeft, cellRectTop, cellSize, halfCell, textBaseline);
        }
        if (refresh)
            invalidate(viewRect);
        return true;
    }

    /**
     * Draws the overview into backBitmap: the faint background picture, then gridBitmap, both
     * scaled into patternDstRect, a rectangle that fits the grid to the view and centres it.
     */
    private void rebuildBackground() {
        if (backBitmap == null || backBitmap.getHeight() != screenBitmap.getHeight()) {
            backBitmap = Bitmap.createBitmap(screenBitmap.getWidth(), screenBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            BitmapCache.getInstance().add(backBitmap);
            backCanvas = new Canvas(backBitmap);//创建图纸
        } else
            backCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int viewRight = viewRect.right;
        float scaleX = (float) viewRight / columns;
        int viewBottom = viewRect.bottom;
        float scaleY = (float) viewBottom / rows;
        // Example: a 1080×1800 view with 100 columns and 120 rows gives scaleX 10.8 and scaleY 15,
        // so cellScale is 10.8, contentLeft 0 and contentTop (1800−1296)/2 = 252.
        cellScale = scaleX < scaleY ? scaleX : scaleY;
        contentLeft = (viewRight - columns * cellScale) / 2;
        contentTop = (viewBottom - rows * cellScale) / 2;
        patternDstRect = new RectF(contentLeft, contentTop, columns * cellScale + contentLeft, cellScale * rows + contentTop);
        // 绘制背景图
        backCanvas.drawBitmap(backgroundBitmap, backgroundSrcRect, patternDstRect, backgroundPaint);
        int width = gridBitmap.getWidth();
        int height = gridBitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        // 绘制已填充部分
        backCanvas.drawBitmap(gridBitmap, rect, patternDstRect, bitmapPaint);
    }

    /**
     * Clears one cell of gridBitmap to transparent after an erase, so the overview stops showing
     * it.
     */
    private void paintGridCell(int row, int col) {
        Bitmap gridBitmap = this.gridBitmap;
        Canvas gridCanvas = this.gridCanvas;
        if (gridBitmap == null || gridCanvas == null)
            return;
        // Mirror cells are square, so the width divided by columns also gives the row height.
        int cellSize = gridBitmap.getWidth() / columns;
        int x = col * cellSize;
        int y = row * cellSize;
        gridCanvas.drawRect(x, y, x + cellSize, y + cellSize, cellClearPaint);
    }

    /**
     * Reports a colour to the listener when its remaining count is zero; it is called after fills.
     */
    private void notifyColorFinished(char colorIndex) {
        if (colorMap.get(colorIndex).getRemain() == 0 && listener != null)
            listener.onColorFinished(colorIndex);
    }

    /**
     * Counterpart of notifyColorFinished, called after erases: reports a colour that has cells
     * left again.
     */
    private void notifyColorPending(char colorIndex) {
        if (colorMap.get(colorIndex).getRemain() > 0 && listener != null)
            listener.onColorRemaining(colorIndex);
    }

    /**
     * 一次手势结束后调用，核对统计数据并通知 listener
     */
    private void updateStats() {
        // Sums the per-colour counts and compares the total with remainNum; any mismatch triggers
        // a full recount from the cell arrays.
        int num = 0;
        for (Character c : colorMap.keySet()) {
            ColorStat colorStat = colorMap.get(c);
            num += colorStat.getRemain();
        }
        // 统计不一致时重新计算剩余数
        if (this.remainNum != num) {
            // Recount: each cell that is empty or wrong counts as remaining, for its answer
            // colour.
            for (Character c : colorMap.keySet()) {
                colorMap.get(c).resetRemain();
            }
            remainNum = 0;
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    if (!filled[y][x] || wrong[y][x]) {
                        remainNum++;

                        colorMap.get(answers[y][x]).increaseRemain();
                    }
                }
            }
        }
        // Errors take precedence; with no errors, a remaining count under 100 is shown and larger
        // counts are hidden.
        if (listener != null) {
            if (errorNum > 0)
                listener.onErrorCountChanged(errorNum);
            else {
                if (remainNum < 100)
                    listener.onRemainChanged(remainNum);
                else
                    listener.onRemainHidden();
                listener.onStatsUpdated();
            }
        }
        // Example: the last snapshot was taken at remain 500 with 0 errors, and the view now has
        // remain 390 with 5 errors: 110 + 5 = 115 > 100, so a snapshot is requested and the
        // baseline moves to the current counts.
        if (Math.abs(lastRemainNum - this.remainNum) + Math.abs(lastErrorNum - errorNum) > 100) {
            listener.onStatsSnapshot(); // 通知记录
            lastRemainNum = remainNum;
            lastErrorNum = errorNum;
        }
    }

    /**
     * Inclusive range. x and y start at the screen position of (startRow, startCol) and step by
     * cellSize; nothing is drawn when start exceeds end.
     */
    private void drawCellRange(int startRow, int startCol, int endRow, int endCol,
                               int offsetX, int offsetY, int cellSize, float halfCell, float textBaseline) {
        for (int row = startRow, y = offsetY + row * cellSize; row <= endRow; row++, y += cellSize) {
            for (int col = startCol, x = offsetX + col * cellSize; col <= endCol; col++, x += cellSize) {
                drawCell(row, col, x, y, cellSize, halfCell, textBaseline);
            }
        }
    }

    /**
     * Paints one cell into screenCanvas at the given screen position, using the cell's fill,
     * error, highlight and corner state.
     */
    private void drawCell(int row, int col, int left, int top, int cellSize, float halfCell, float textBaseline) {
        Canvas canvas = screenCanvas;
        if (canvas == null) {
            return;
        }
        cellRect.set(left, top, left + cellSize, top + cellSize);
        if (filled[row][col]) {
            // The four corner flags pack into an index 0..15: top-left is bit 3, top-right bit 2,
            // bottom-left bit 1 and bottom-right bit 0. Example: top-left and bottom-right merged
            // give 8|1 = 9, which goes to ColorStat.getCellBitmap along with the sixteen tiles.
            int borderState = (borders[row][col] ? 1 << 3 : 0) |
                    (borders[row][col + 1] ? 1 << 2 : 0) |
                    (borders[row + 1][col] ? 1 << 1 : 0) |
                    (borders[row + 1][col + 1] ? 1 : 0);
            // The outline goes first so that the colour tile covers it.
            canvas.drawBitmap(blankOutlineBitmap, patternSrcRect, cellRect, bitmapPaint); // 描边底图
            // A wrong cell shows the colour the user placed, with the warning overlay drawn on
            // top.
            if (wrong[row][col]) {
                canvas.drawBitmap(colorMap.get(placedColors[row][col]).getCellBitmap(borderState, cellBitmaps),
                        patternSrcRect, cellRect, bitmapPaint);
                canvas.drawBitmap(warningBitmap, patternSrcRect, cellRect, bitmapPaint);
            } else {
                canvas.drawBitmap(colorMap.get(answers[row][col]).getCellBitmap(borderState, cellBitmaps),
                        patternSrcRect, cellRect, bitmapPaint);
            }
        } else {
            // An empty cell shows the blank tile and the label for its answer; a highlighted one
            // also gets a tinted square and the darker bold paint.
            canvas.drawBitmap(blankBitmap, patternSrcRect, cellRect, bitmapPaint);
            if (highlighted[row][col]) {
                canvas.drawRect(cellRect, errorPaint);
                canvas.drawText(LABELS, answers[row][col], 1, left + halfCell, top + textBaseline, boldNumberPaint);
            } else {
                canvas.drawText(LABELS, answers[row][col], 1, left + halfCell, top + textBaseline, numberPaint);
            }
        }

    }

    /**
     * Loads the tiles and creates the paints and edit stacks. Each cell tile is scaled to
     * blankBitmap's size, so patternSrcRect fits every one of them.
     */
    private void loadResources(){
        blankBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank);
        blankOutlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_outline);
        // Source rectangle for all tile draws.
        patternSrcRect = new Rect(0, 0, blankBitmap.getWidth(), blankBitmap.getHeight());

        // 解码并缩放 pattern 资源

        InputStream ris = null;
        try {
            ris = getResources().openRawResource(R.raw.pattern);
            byte[] data = Base64DesUtil.readBytes(ris);
            Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length, null),
                    blankBitmap.getWidth(), blankBitmap.getHeight(), true);
        } catch (IOException e) {
            // 读取失败时忽略
        } finally {
            if (ris != null) {
                try {
                    ris.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Sixteen tiles, one for each value of the 4-bit corner index, which are passed to
        // ColorStat.getCellBitmap.
        int width = blankBitmap.getWidth();
        int height = blankBitmap.getHeight();
        // 16 种边角合并状态对应的格子图
        cellBitmaps = new Bitmap[]{
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aaaa), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aaab), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aaba), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aabb), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.abaa), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.abab), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.abba), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.abbb), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.baaa), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.baab), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.baba), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.babb), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bbaa), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bbab), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bbba), width, height, true),
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bbbb), width, height, true)};
        warningBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_warning);
        // Example: a 100px blank tile gives 100px cells at level 2 and 100*3/5 = 60px cells at
        // level 1; cellSize starts at the level-1 size.
        baseCellSize = blankBitmap.getWidth();
        cellSize = zoomCellSize = blankBitmap.getWidth() * 3 / 5; // 放大倍率

        viewRect = new Rect();
        cellRect = new Rect();
        // 画笔初始化
        errorPaint = new Paint();
        numberPaint = new Paint();
        boldNumberPaint = new Paint();
        clearPaint = new Paint();
        backgroundPaint = new Paint();
        // An alpha of 35 out of 255 keeps the background picture faint behind the grid.
        backgroundPaint.setAlpha(35);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        boldNumberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setColor(-9675213);
        boldNumberPaint.setColor(Color.BLACK);
        errorPaint.setColor(1275068416);
        numberPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        boldNumberPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        numberPaint.setAntiAlias(true);
        boldNumberPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);
        // The CLEAR xfermode erases whatever area it draws over.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // pendingActions 初始化
        undoStack = new LinkedList<Set<CellAction>>();
        redoStack = new Stack<Set<CellAction>>();
        pendingActions = new HashSet<CellAction>();

        // Reused on every animation frame rather than allocated per frame.
        animSrcRect = new Rect();
        animDstRect = new Rect();
        animSrcRectF = new RectF();
        animDstRectF = new RectF();
        animPaint = new Paint();
        animBitmapPaint = new Paint();
        animPaint.setAntiAlias(true);
        animBitmapPaint.setAntiAlias(true);

    }

    public void setPreViewListener(PreViewListener listener) {

        this.previewListener = listener;
    }

    /**
     * Only arms the state; the animator itself starts in renderGrid when zooming in or in
     * updateZoomView when zooming out. All touches are ignored while animating is true.
     */
    private void startZoomAnimation(float zoomStart) {
        // 先设为 true，防止缩放结束之前新的手势起效
        animating = true;
        zoomStartScale = zoomStart;
    }
    /**
     * Sizes the overview mirror one pixel larger per cell than fits the view, then paints the tile
     * of each filled cell.
     */
    private void buildGridBitmap() {
        // Example: a 1080×1800 view and a 100×120 grid give min(10, 15) + 1 = 11, so the bitmap is
        // 1100×1320.
        int cellSize = Math.min(viewWidth / columns, viewHeight / rows) + 1;
        Bitmap b = gridBitmap;
        gridBitmap = Bitmap.createBitmap(columns * cellSize, rows * cellSize, Bitmap.Config.ARGB_8888);
        // The new bitmap replaces the old one in BitmapCache.
        BitmapCache.getInstance().replace(gridBitmap, b);
        gridCanvas = new Canvas(gridBitmap);

        cellClearPaint = new Paint();
        cellClearPaint.setStyle(Paint.Style.FILL);
        cellClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cellClearPaint.setColor(Color.BLACK);

        RectF cellRect = new RectF();
        for (int y = 0, top = 0; y < rows; y++, top += cellSize) {
            for (int x = 0, left = 0; x < columns; x++, left += cellSize) {
                if (!filled[y][x]) {
                    continue;
                }
                int borderState = (borders[y][x] ? 1 << 3 : 0) |
                        (borders[y][x + 1] ? 1 << 2 : 0) |
                        (borders[y + 1][x] ? 1 << 1 : 0) |
                        (borders[y + 1][x + 1] ? 1 : 0);
                cellRect.set(left, top, left + cellSize, top + cellSize);
                // Wrong cells use the placed colour, as drawCell does, but no outline or warning
                // overlay is drawn here.
                if (wrong[y][x]) {
                    gridCanvas.drawBitmap(colorMap.get(placedColors[y][x]).getCellBitmap(borderState, cellBitmaps),
                            patternSrcRect, cellRect, bitmapPaint);
                } else {
                    gridCanvas.drawBitmap(colorMap.get(answers[y][x]).getCellBitmap(borderState, cellBitmaps),
                            patternSrcRect, cellRect, bitmapPaint);
                }
            }
        }
    }
    /**
     * 缩放动画：在 zoomStartScale 与全图 cellScale 之间过渡
     */
    public void animateZoom(final boolean fromLarge) {
        // 整个视图区域
        animSrcRect.set(0, 0, viewRect.right, viewRect.bottom);
        // onDraw composites both buffers on each frame: screenBitmap (the zoomed view) into
        // animSrcRectF with fading alpha, and the animDstRect crop of backBitmap (the overview)
        // stretched across the whole view.
        animDstRectF.set(0, 0, viewRect.right, viewRect.bottom);
        // 可见区域在全图中的位置
        final float focusBmpX = contentLeft - offsetX * cellScale / zoomStartScale;
        // focusBmpX/Y is where the zoomed view's top-left corner falls in overview coordinates;
        // with a non-positive offset it lies at or to the right of contentLeft.
        final float focusBmpY = contentTop - offsetY * cellScale / zoomStartScale;

        // With fromLarge, t runs from 1 down to 0 (overview to zoom); otherwise it runs from 0 to
        // 1.
        zoomAnimator = ValueAnimator.ofFloat(fromLarge ? 1f : 0f, !fromLarge ? 1f : 0f);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();// 0 to 1
                // At t=0 the scale is zoomStartScale and the zoomed view fills the screen; at t=1
                // it is cellScale and the zoomed view has shrunk onto its place in the overview.
                float currentScale = cellScale * t + zoomStartScale * (1 - t);
                float visibleLeft = focusBmpX * t;
                float visibleTop = focusBmpY * t;

                // Example: view width 1080, zoomStartScale 60, cellScale 10.8 and t=1 give a width
                // of 1080*10.8/60 = 194.4, starting at focusBmpX.
                float visibleRight = viewRect.right * currentScale / zoomStartScale + visibleLeft;
                float visibleBottom = viewRect.bottom * currentScale / zoomStartScale + visibleTop;
                animSrcRectF.set(visibleLeft, visibleTop, visibleRight, visibleBottom);

                // The overview crop runs the other way: at t=0 it is the part of backBitmap
                // matching the zoomed area, and at t=1 it is the whole view.
                float dstLeft = focusBmpX * (zoomStartScale * (1 - t) / currentScale);
                float dstRight = viewRect.right * cellScale / currentScale;
                float dstTop = focusBmpY * (zoomStartScale * (1 - t) / currentScale);
                float dstBottom = viewRect.bottom * cellScale / currentScale;
                animDstRect.set((int) dstLeft, (int) dstTop, (int) (dstLeft + dstRight), (int) (dstTop + dstBottom));

                // 旧图渐隐
                animPaint.setAlpha((int) ((1f - t) * 255));
                // Alpha falls to 0 as t reaches 1, so the zoomed layer fades out while it shrinks.
                invalidate(viewRect);
            }
        });

        zoomAnimator.setDuration(350);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing animating turns touch handling back on; the visible colours are then
                // recomputed for the new level.
                animating = false;// 告诉 View 动画结束
                notifyShowPieces();
                invalidate(viewRect);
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
     * Renders each filled cell, with outline and colour tile, into a transparent bitmap at
     * viewWidth/columns + 1 pixels per cell. The bitmap is kept in BitmapCache and reused while
     * its size still matches.
     */
    public Bitmap getFillBitmap() {
        int remainNum = this.remainNum;
        int s = viewWidth / columns + 1;
        Bitmap bitmap;
        // The first call makes a key from the current time; later calls look it up and recreate
        // the bitmap when it is gone or the wrong size.
        if (fillCacheKey == null) { // 缓存
            bitmap = Bitmap.createBitmap(columns * s, rows * s, Bitmap.Config.ARGB_8888);
            fillCacheKey = "" + System.currentTimeMillis();
            BitmapCache.getInstance().put(fillCacheKey, bitmap);
        } else {
            bitmap = (Bitmap) BitmapCache.getInstance().get(fillCacheKey);
            if (bitmap == null || columns * s != bitmap.getWidth() || rows * s != bitmap.getHeight()) {
                bitmap = Bitmap.createBitmap(columns * s, rows * s, Bitmap.Config.ARGB_8888);
                BitmapCache.getInstance().put(fillCacheKey, bitmap);
            }
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Rect r = new Rect();
        for (int y = 0, t = 0; y < rows; y++, t += s) {
            for (int x = 0, l = 0; x < columns; x++, l += s) {
                if (!filled[y][x]) {
                    continue;
                }
                r.set(l, t, l + s, t + s);
                // 描边底图
                canvas.drawBitmap(blankOutlineBitmap, patternSrcRect, r, bitmapPaint);
                int b = (borders[y][x] ? 1 << 3 : 0) | (borders[y][x + 1] ? 1 << 2 : 0) | (borders[y + 1][x] ? 1 << 1 : 0) | (borders[y + 1][x + 1] ? 1 : 0);
                if (wrong[y][x]) {
                    canvas.drawBitmap(colorMap.get(placedColors[y][x]).getCellBitmap(b, cellBitmaps), patternSrcRect, r, bitmapPaint);
                } else {
                    canvas.drawBitmap(colorMap.get(answers[y][x]).getCellBitmap(b, cellBitmaps), patternSrcRect, r, bitmapPaint);
                }
            }
        }
        return bitmap;
    }

    /**
     * One flag per colour index, true when no cells of that colour remain; this relies on the
     * colorMap keys running from 0 to size−1.
     */
    public boolean[] getFinished() {
        boolean[] f = new boolean[colorMap.size()];
        for (char c = 0; c < f.length; c++) {
            f[c] = colorMap.get(c).getRemain() <= 0;
        }
        return f;
    }

    public Point getOffset() {
        return new Point(offsetX, offsetY);
    }

    /**
     * Picks up to three colours with the smallest non-zero remaining counts, in ascending order;
     * each row holds the colour, code and remaining count. Returns null when every colour has zero
     * cells left.
     */
    public Object[][] getRemainColors() {
        // These sentinels hold Integer.MAX_VALUE as their remaining count, so any real count beats
        // them.
        ColorStat mostRemain = new ColorStat((char) 0, 0, Integer.MAX_VALUE);
        ColorStat secondRemain = new ColorStat((char) 0, 0, Integer.MAX_VALUE);
        ColorStat thirdRemain = new ColorStat((char) 0, 0, Integer.MAX_VALUE);
        char mostIndex = 0;
        char secondIndex = 0;
        for (Character c : colorMap.keySet()) {
            ColorStat current = colorMap.get(c);
            if (current.getRemain() == 0) {
                continue;
            }
            // Using >= keeps the first colour met when two counts tie.
            if (current.getRemain() >= mostRemain.getRemain()) {
                continue;
            }
            mostRemain = current;
            mostIndex = c;
        }
        // If the sentinel is still in place, no colour has cells left.
        if (mostRemain.getRemain() <= 0 || mostRemain.getRemain() == Integer.MAX_VALUE) {
            return null;
        }
        // The second and third passes repeat the search, skipping colours already chosen.
        for (Character c : colorMap.keySet()) {
            ColorStat current = colorMap.get(c);
            if (c == mostIndex) {
                continue;
            }
            if (current.getRemain() == 0) {
                continue;
            }
            if (current.getRemain() >= secondRemain.getRemain()) {
                continue;
            }
            secondRemain = current;
            secondIndex = c;
        }
        if (secondRemain.getRemain() <= 0 || secondRemain.getRemain() == Integer.MAX_VALUE) {
            return new Object[][]{{colorMap.get(mostIndex).getColor(), colorMap.get(mostIndex).getCode(), colorMap.get(mostIndex).getRemain()}};
        }
        for (Character c : colorMap.keySet()) {
            ColorStat current = colorMap.get(c);
            if (c == mostIndex || c == secondIndex) {
                continue;
            }
            if (current.getRemain() == 0) {
                continue;
            }
            if (current.getRemain() >= thirdRemain.getRemain()) {
                continue;
            }
            thirdRemain = current;
        }
        // Returns two rows when only two unfinished colours exist.
        if (thirdRemain.getRemain() <= 0 || thirdRemain.getRemain() == Integer.MAX_VALUE) {
            return new Object[][]{{colorMap.get(mostIndex).getColor(), colorMap.get(mostIndex).getCode(), colorMap.get(mostIndex).getRemain()}, {colorMap.get(secondIndex).getColor(), colorMap.get(secondIndex).getCode(), colorMap.get(secondIndex).getRemain()}};
        }
        return new Object[][]{{colorMap.get(mostIndex).getColor(), colorMap.get(mostIndex).getCode(), colorMap.get(mostIndex).getRemain()}, {colorMap.get(secondIndex).getColor(), colorMap.get(secondIndex).getCode(), colorMap.get(secondIndex).getRemain()}, {thirdRemain.getColor(), thirdRemain.getCode(), thirdRemain.getRemain()}};
    }
    public int getRemainNum() {
        return remainNum;
    }
    public int getRows() {
        return rows;
    }


    /**
     * Get the chars that can be drawn, sorted
     */
    public ArrayList<Character> getShowPieces() {

        // Rebuilds showPieces in place and returns it sorted. In overview mode, or with the
        // show-all setting on, it lists every colour with cells left; otherwise it lists only
        // colours still needed in cells that are at least half visible.
        if (showPieces == null) {
            showPieces = new ArrayList<Character>();
        } else {
            showPieces.clear();
        }
        if (zoomState == 0 || (Boolean) Settings.Companion.showAllColors().getValue()) {
            for (Character tmp : colorMap.keySet()) {
                if (colorMap.get(tmp).getRemain() != 0) {
                    showPieces.add(tmp);
                }
            }
        } else {
            // 只统计可见面积超过一半的格子
            int halfSize = cellSize / 2;
            int startRow = visibleStartRow;
            // Example: cellSize 50 and offsetY −130: row 2 spans 100..150 in grid pixels and only
            // the 20px from 130 onward show; −offsetY % 50 = 30 > 25, so the row is skipped.
            if (-offsetY % cellSize > halfSize) {
                startRow++;
            }
            int restY = viewRect.bottom - offsetY;
            int endRow = visibleEndRow;
            // The same test at the bottom edge: restY % cellSize is how much of the last row
            // shows, and zero means the rows fit exactly.
            if (restY % cellSize != 0 && restY % cellSize <= halfSize) {
                endRow--;
            }
            int startCol = visibleStartCol;

            if (-offsetX % cellSize > halfSize) {
                startCol++;
            }
            int restX = viewRect.right - offsetX;
            int endCol = visibleEndCol;
            if (restX % cellSize != 0 && restX % cellSize <= halfSize) {
                endCol--;
            }
            // The contains check keeps each colour in the list once.
            for (int y = startRow; y <= endRow; y++) {
                for (int x = startCol; x <= endCol; x++) {
                    if (showPieces.contains(answers[y][x])) {
                        continue;
                    }
                    if (!filled[y][x] || wrong[y][x]) {
                        showPieces.add(answers[y][x]);
                    }
                }
            }
        }

        // notifyShowPieces' merge-style diff depends on this sorted order.
        Collections.sort(showPieces);
        return showPieces;
    }

    /**
     * Fixed {row, col} pairs, turned into a screen-space path by buildMovePoints at the current
     * offset and cell size.
     */
    public List<float[]> getStep10MovePoints() {

        return buildMovePoints(new int[][]{
                {59, 46},
                {56, 50},
                {62, 47},
                {57, 54},
                {64, 50},
                {58, 57},
                {63, 55},
        });
    }
    /**
     * Fixed column and row bounds converted to overview screen coordinates with contentLeft,
     * contentTop and cellScale, so the result fits level 0.
     */
    public Rect getStep1Rect() {
        Rect rect = new Rect();
        rect.left = (int) (contentLeft + 46 * cellScale);
        rect.top = (int) (contentTop + 39 * cellScale);
        rect.right = (int) (contentLeft + 63 * cellScale);
        rect.bottom = (int) (contentTop + 55 * cellScale);
        return rect;
    }
    public Set<Rect> getStep3Rect() {
        // Also turns on step3Mode, which limits erasing to wrong cells from then on. Adjacent
        // wrong cells in the visible range are merged into one rectangle per horizontal run.
        // Example: wrong cells at columns 4..6 with column 7 not wrong give one rectangle from
        // column 4's left edge to column 7's left edge.
        step3Mode = true;
        Set<Rect> result = new HashSet<Rect>();
        for (int y = visibleStartRow; y <= visibleEndRow; y++) {
            int start = -1;
            for (int x = visibleStartCol; x <= visibleEndCol; x++) {
                if (filled[y][x] && (wrong[y][x])) {
                    if (start == -1) {
                        start = x;
                    }
                } else if (start != -1) {
                    result.add(new Rect(offsetX + start * cellSize, offsetY + y * cellSize, offsetX + x * cellSize, offsetY + (y + 1) * cellSize));
                    start = -1;
                }
            }
            // Closes a run that reaches the last visible column.
            if (start != -1) {
                result.add(new Rect(offsetX + start * cellSize, offsetY + y * cellSize, offsetX + (visibleEndCol + 1) * cellSize, offsetY + (y + 1) * cellSize));
            }
        }
        return result;
    }


    public List<float[]> getStep5MovePoints() {

        return buildMovePoints(new int[][]{
                {51, 52},
                {46, 57},
                {52, 55},
                {48, 58},
        });
    }

    /**
     * Uses the same run merging as getStep3Rect, applied to empty highlighted cells; no mode flag
     * is changed.
     */
    public Set<Rect> getStep5Rects() {
        Set<Rect> result = new HashSet<Rect>();
        for (int y = visibleStartRow; y <= visibleEndRow; y++) {
            int start = -1;
            for (int x = visibleStartCol; x <= visibleEndCol; x++) {
                if (!filled[y][x] && highlighted[y][x]) {
                    if (start == -1) {
                        start = x;
                    }
                } else {
                    if (start != -1) {
                        result.add(new Rect(offsetX + start * cellSize, offsetY + y * cellSize, offsetX + x * cellSize, offsetY + (y + 1) * cellSize));
                        start = -1;
                    }
                }
            }
            if (start != -1) {
                result.add(new Rect(offsetX + start * cellSize, offsetY + y * cellSize, offsetX + (visibleEndCol + 1) * cellSize, offsetY + (y + 1) * cellSize));
            }
        }
        return result;
    }

    public List<float[]> getStep6MovePoints() {

        return buildMovePoints(new int[][]{
                {47, 55},
                {42, 55},
                {52, 55},
                {47, 50},
                {47, 60},
                {47, 55}
        });
    }

    /**
     * Turns on step6Mode, which stops touches from drawing and blocks pinch zoom; two-finger
     * panning still works.
     */
    public Rect getStep6Rect() {

        step6Mode = true;
        return getTipVisibleRect();
    }

    /**
     * Builds a WorkData snapshot whose viewWork lists the correctly filled cells as row-major
     * indices, grouped by answer colour from 0 upward.
     */
    public TipData getTipData() {

        // exclude collects each empty or wrong cell; the bounding box of these cells lets most
        // correct cells skip the list scan.
        List<Point> exclude = new ArrayList<Point>();
        int rowStart = Integer.MAX_VALUE;
        int colStart = Integer.MAX_VALUE;
        int rowEnd = 0;
        int colEnd = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (filled[row][col] && !wrong[row][col]) {
                    continue;
                }
                exclude.add(new Point(row, col));
                if (rowStart >= row) {
                    rowStart = row;
                }
                if (colStart >= col) {
                    colStart = col;
                }
                if (rowEnd <= row) {
                    rowEnd = row;
                }
                if (colEnd <= col) {
                    colEnd = col;
                }
            }
        }
        ArrayList<Integer> viewWork = new ArrayList<Integer>(rows * columns);

        // 按颜色顺序收集已正确完成的格子
        for (char i = 0; i < colorMap.size(); i++) {

            // Index example: with 100 columns, the cell at row 3, column 7 is stored as 307.
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    if (answers[row][col] != i) {
                        continue;
                    }
                    // No cell outside the box is empty or wrong, so these cells are correct
                    // without any further check.
                    if (row < rowStart || row > rowEnd || col < colStart || col > colEnd) {
                        viewWork.add(row * columns + col);
                        continue;
                    }
                    // The Point stores the row in x and the column in y.
                    boolean in = true;
                    for (Point point : exclude) {
                        if (point.x == row && point.y == col) {
                            in = false;
                            break;
                        }
                    }
                    if (in) {
                        viewWork.add(row * columns + col);
                    }
                }
            }
        }

        // getFinishedFlags needs a listener; the map argument is always empty here.
        WorkData workData = new WorkData(answers, filled, wrong, placedColors, zoomState, offsetX, offsetY,
                selectedChar, listener.getFinishedFlags(), viewWork, new HashMap<>());
        WorkInfo workInfo = new WorkInfo(rows, columns, colorMap.size(), remainNum, errorNum);
        workInfo.setType(1);
        TipData tipData = new TipData(workInfo, workData);
        return tipData;
    }

    /**
     * Returns a copy, so callers may change it.
     */
    public Rect getTipVisibleRect() {
        Rect rect = new Rect(viewRect);
        return rect;
    }

    /**
     * Counts only, with no cell data.
     */
    public WorkInfo getWork() {
        return new WorkInfo(rows, columns, colorMap.size(), remainNum, errorNum);
    }

    /**
     * Get the {@link WorkData} to be saved
     *
     */
    public WorkData getWorkData() {

        // Unlike getTipData, this passes changedIndices as the index list.
        return new WorkData(answers, filled, wrong, placedColors, zoomState, offsetX, offsetY, selectedChar,
                listener.getFinishedFlags(), changedIndices, new HashMap<>());
    }

    /**
     * Three modes. Preview draws the background and gridBitmap into patternDstRect. During an
     * animation both buffers are composited using the animator's rectangles. Otherwise the
     * overview level shows backBitmap and the zoomed levels show screenBitmap, each copied
     * one-to-one over viewRect.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        Bitmap screen = screenBitmap; // 原图

        Bitmap back = backBitmap;// 新图
        if (previewMode) {
            Bitmap bg = backgroundBitmap;
            Bitmap grid = gridBitmap;
            if (bg == null || grid == null) {
                return;
            }
            canvas.drawBitmap(bg, backgroundSrcRect, patternDstRect, backgroundPaint);
            canvas.drawBitmap(grid, new Rect(0, 0, grid.getWidth(), grid.getHeight()), patternDstRect, bitmapPaint);
        } else if (animating) {
            // Nothing is drawn while either buffer is missing.
            if (screen == null || back == null) {
                return;
            }
            // 绘制新缓存
            canvas.drawBitmap(back, animDstRect, animDstRectF, animBitmapPaint);
            canvas.drawBitmap(screen, animSrcRect, animSrcRectF, animPaint);
        } else if (screen != null) {
            // The overview level falls back to screenBitmap when backBitmap does not exist yet.
            if (zoomState == 0 && back != null) {
                canvas.drawBitmap(back, viewRect, viewRect, bitmapPaint);
            } else if (screen != null) {
                canvas.drawBitmap(screen, viewRect, viewRect, null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Buffers are rebuilt only when the size changes and both dimensions are non-zero, so
        // repeated measure passes cost nothing.
        if (widthSpecSize == 0 || heightSpecSize == 0 || (widthSpecSize == viewWidth && heightSpecSize == viewHeight)) {
            return;
        }
        viewWidth = widthSpecSize;
        viewHeight = heightSpecSize;
        viewRect.right = viewWidth;
        viewRect.bottom = viewHeight;
        listener.onResetCache();
        // The old screen bitmap is swapped for the new one in BitmapCache.
        Bitmap old = screenBitmap;
        // 1. 主画布位图
        screenBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        BitmapCache.getInstance().replace(screenBitmap, old);
        screenCanvas = new Canvas(screenBitmap);
        screenCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

        if (backgroundBitmap != null) {
            // The first layout with a background image starts in the overview.
            if (zoomState == -1) {
                zoomState = 0;
                if (listener != null) {
                    listener.onZoomStateChanged(zoomState);
                }
            }
            // Keeps a zoomed offset from leaving a gap at the right or bottom after a resize; only
            // the lower bound is applied here.
            if (zoomState != 0) {
                offsetX = Math.max(offsetX, viewRect.right - cellSize * columns); // 限制最大最左位置
                offsetY = Math.max(offsetY, viewRect.bottom - cellSize * rows); // 限制最大最下位置
            }
            // 重建缩略图大位图
            buildGridBitmap();
            // The overview mirror is rebuilt at the new size before the view is drawn.
            updateZoomView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent detector) {
        // While a zoom animation runs, each event is consumed and ignored.
        if (animating)
            return true;
        switch (detector.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (listener != null) {
                    listener.onTouchChanged();
                }

                hasMoved = false; // 新手势开始，重置标志
                longPressPending = true;
                // In the overview a press only stamps tapTimes; drawing needs a zoomed level.
                if (zoomState == 0) {
                    System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                    tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                } else {
                    if (step6Mode) // 第 6 步不响应绘制
                        break;
                    touchStartX = detector.getX();
                    touchStartY = detector.getY();
                    // Cell under the finger; the float is cast to int before the division.
                    lastTouchRow = (int) (detector.getY() - offsetY) / cellSize;
                    lastTouchCol = (int) (detector.getX() - offsetX) / cellSize;

                    // A press outside the grid draws nothing and leaves hasMoved false.
                    if (lastTouchRow >= rows || lastTouchCol >= columns
                            || lastTouchRow < 0 || lastTouchCol < 0) { // 触屏坐标超出图稿有效范围
                        break;
                    }
                    // In colour mode an empty cell is filled, and in protect mode only with the
                    // correct colour. Otherwise a filled cell is erased, limited to wrong cells in
                    // step-3 mode.
                    if (!colorLocked && selectedChar <= '\u001f') {
                        //没填且（非保护模式或颜色正确）才填
                        if (!filled[lastTouchRow][lastTouchCol]
                                && (!protectMode || selectedChar == answers[lastTouchRow][lastTouchCol])) {
                            // The action is recorded before the fill, so a pinch or an undo can
                            // reverse it.
                            pendingActions.add(new CellAction(lastTouchRow, lastTouchCol, false, selectedChar)); //新增到 pendingActions （用作 undo）
                            fillCell(lastTouchRow, lastTouchCol, true);
                            notifyColorFinished(selectedChar);// 如果是已完成的颜色，通知外部
                        }
                    } else if (filled[lastTouchRow][lastTouchCol] && (!step3Mode || wrong[lastTouchRow][lastTouchCol])) {
                        //颜色锁定或当前处于橡皮擦模式；第三步模式下只擦错误格
                        boolean wasWrong = wrong[lastTouchRow][lastTouchCol];
                        // The erase action stores the colour the cell showed (the placed colour if
                        // wrong), so reversing it re-marks the cell the same way.
                        CellAction cellAction = new CellAction(lastTouchRow, lastTouchCol, true, wasWrong ? placedColors[lastTouchRow][lastTouchCol] : answers[lastTouchRow][lastTouchCol]); // 新增到 pendingActions （用作 undo）
                        pendingActions.add(cellAction);
                        // The preview and the overview mirror are cleared together with the main
                        // grid.
                        clearFilledCell(lastTouchRow, lastTouchCol, true);
                        previewListener.removePiece(lastTouchRow, lastTouchCol, true);
                        paintGridCell(lastTouchRow, lastTouchCol);
                        // Only erasing a correct cell gives its colour a remaining cell back.
                        if (!wasWrong) { // 擦除的是正确格子，通知外部
                            notifyColorPending(answers[lastTouchRow][lastTouchCol]);
                        }
                    }
                    hasMoved = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchChanged();
                }

                // Resetting the baseline makes the next two-finger frame start a fresh pinch.
                pinchStartDist = 0;
                if (zoomState == 0 && longPressPending) { // 全图模式下的单指点击，检测双击
                    longPressPending = false;
                    // ACTION_DOWN and ACTION_UP each push a stamp, so tapTimes[0] now holds this
                    // gesture's own ACTION_DOWN time; the zoom fires when that is within 200 ms.
                    System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                    tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                    if (tapTimes[0] >= SystemClock.uptimeMillis() - 200) {
                        zoomState = 1;
                        cellSize = zoomCellSize;
                        // 以点击位置为中心放大
                        offsetX = (int) (viewRect.right / 2f - cellSize / cellScale * (detector.getX() - contentLeft));
                        // The offsets centre the tapped point. Example: cellScale 10.8, cellSize
                        // 60, and a tap at x 540 with contentLeft 0 in a 1080-wide view give 540 −
                        // 60/10.8×540 = −2460, which is then clamped to [1080 − 60·columns, 0].
                        offsetY = (int) (viewRect.bottom / 2f - cellSize / cellScale * (detector.getY() - contentTop));
                        offsetX = Math.min(0, Math.max(offsetX, viewRect.right - cellSize * columns)); // 限制最大最左位置
                        offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellSize * rows)); // 限制最大最下位置
                        // The animation uses the level-1 cell size as its start scale;
                        // updateZoomView renders the zoomed grid and then starts the animation.
                        startZoomAnimation(zoomCellSize);
                        // 双击刷新
                        updateZoomView();
                        notifyShowPieces();//通知可以绘制的颜色
                        if (listener != null) {
                            listener.onZoomStateChanged(zoomState);
                        }
                    }
                } else {
                    // 单指手势结束或双指缩放结束
                    if (longPressPending) {
                        // A single-finger gesture ends by reconciling the counts; the end of a
                        // pinch refreshes the visible colours instead.
                        updateStats();
                    } else {
                        notifyShowPieces();
                    }
                    longPressPending = false;
                    // Commits this gesture's actions as one undo entry. When ten entries are
                    // already stored, the oldest set is taken from the head, cleared and reused as
                    // the next pending set.
                    if (pendingActions.size() > 0) {
                        Set<CellAction> set;
                        if (undoStack.size() >= 10) {
                            set = undoStack.pop();
                            set.clear();
                        } else {
                            set = new HashSet<CellAction>();
                        }
                        // The set itself goes on the stack, not a copy, so pendingActions has to
                        // be replaced straight after.
                        undoStack.add(pendingActions);
                        pendingActions = set;
                        if (!redoStack.isEmpty()) {
                            redoStack.clear();
                            if (listener != null) {
                                listener.onRedoCleared();
                            }
                        }
                        if (listener != null) {
                            listener.onHistoryChanged();
                        }
                    }
                    // Only the first drawing gesture after saveNeeded was set requests a save.
                    if (hasMoved) {//触发保存
                        if (saveNeeded) {
                            listener.onSaveRequested();
                        }
                        saveNeeded = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger cancels drawing: each action this gesture made is reversed, so a
                // pinch leaves no stray fills.
                if (detector.getPointerCount() > 1) {
                    hasMoved = false;
                    longPressPending = false;
                    // Erased cells are re-marked with their stored colour and repainted in the
                    // mirror; filled cells are cleared again.
                    for (CellAction action : pendingActions) { // 双指时撤销本次单指已做的改动
                        if (action.isErase()) {
                            markCell(action.getRow(), action.getCol(), false, action.getColor());
                            previewListener.fillPiece(action.getRow(), action.getCol(), colorMap.get(action.getColor()).getColor(), false);
                            drawCellToGrid(action.getRow(), action.getCol());
                            notifyColorFinished(action.getColor()); // 检测是否已完成
                        } else {
                            clearFilledCell(action.getRow(), action.getCol(), false);
                            previewListener.removePiece(action.getRow(), action.getCol(), false);
                            paintGridCell(action.getRow(), action.getCol());
                            notifyColorPending(action.getColor()); // 检测是否有剩余
                        }
                    }
                    pendingActions.clear();
                    float x0 = detector.getX(0);
                    float y0 = detector.getY(0);
                    float x1 = detector.getX(1);
                    float y1 = detector.getY(1);
                    float xDis = x0 - x1;
                    float yDis = y0 - y1;
                    double dist = Math.sqrt(xDis * xDis + yDis * yDis);

                    float midX = (detector.getX(0) + detector.getX(1)) / 2;
                    float midY = (detector.getY(0) + detector.getY(1)) / 2;
                    // The first two-finger frame only records the start distance, midpoint, cell
                    // size and offset.
                    if (pinchStartDist == 0) {
                        pinchStartDist = dist;
                        pinchStartX = midX;
                        pinchStartY = midY;
                        pinchStartCell = cellSize;
                        pinchStartOffsetX = offsetX;
                        pinchStartOffsetY = offsetY;
                    } else {
                        // 分阶段状态机
                        if (screenBitmap == null)
                            break;
                        // Zooms in one level once the fingers are more than a third of the bitmap
                        // width apart and the distance has more than doubled. Example: with width
                        // 1080 and a start distance of 200, the distance must exceed 400.
                        if (!step6Mode && dist > screenBitmap.getWidth() / 3 && dist > pinchStartDist * 2 && zoomState != 2) {
                            // 放大一级
                            pinchStartCell = cellSize;
                            // From the overview, the grid point under the starting midpoint is
                            // kept under the moving midpoint, converting from the overview scale
                            // cellScale to cellSize.
                            if (zoomState == 0) {
                                zoomState = 1;
                                cellSize = zoomCellSize;
                                startZoomAnimation(cellSize);
                                offsetX = (int) (contentLeft + midX - pinchStartX - (cellSize / cellScale - 1) * (pinchStartX - contentLeft));
                                offsetY = (int) (contentTop + midY - pinchStartY - (cellSize / cellScale - 1) * (pinchStartY - contentTop));
                                updateStats();
                            } else {
                                // Level 1 to 2 scales about the pinch start. Example:
                                // pinchStartCell 60, cellSize 100, pinchStartX 540, start offset
                                // −1000 and no movement give −1000 − (100/60 − 1)×1540 ≈ −2027,
                                // which is 540 minus 25.67 cells of 100px, the same grid point as
                                // before.
                                zoomState = 2;
                                cellSize = baseCellSize;
                                offsetX = (int) (pinchStartOffsetX + midX - pinchStartX - (cellSize / (float) pinchStartCell - 1) * (pinchStartX - pinchStartOffsetX));
                                offsetY = (int) (pinchStartOffsetY + midY - pinchStartY - (cellSize / (float) pinchStartCell - 1) * (pinchStartY - pinchStartOffsetY));
                            }
                            // Clamped to [view size − grid size, 0] so that no gap shows at any
                            // edge.
                            offsetX = Math.min(0, Math.max(offsetX, viewRect.right - cellSize * columns)); // 限制最大最左位置
                            offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellSize * rows)); // 限制最大最下位置
                            // Zeroing the start distance makes the next frame set a new baseline,
                            // so each baseline changes the level at most once.
                            pinchStartDist = 0;
                            if (listener != null) {
                                listener.onZoomStateChanged(zoomState);
                            }
                        } else if (!step6Mode && pinchStartDist > screenBitmap.getWidth() / 3 && dist < pinchStartDist * .5 && zoomState != 0) {
                            // 缩小一级
                            if (step6Mode) {
                                return true;
                            }
                            // Level 2 back to 1 uses the same anchor formula; level 1 to 0 only
                            // arms the animation and leaves updateZoomView to rebuild the
                            // overview.
                            if (zoomState == 2) {
                                zoomState = 1;
                                cellSize = zoomCellSize;
                                offsetX = (int) (pinchStartOffsetX + midX - pinchStartX - (cellSize / (float) pinchStartCell - 1) * (pinchStartX - pinchStartOffsetX));
                                offsetY = (int) (pinchStartOffsetY + midY - pinchStartY - (cellSize / (float) pinchStartCell - 1) * (pinchStartY - pinchStartOffsetY));
                                offsetX = Math.min(0, Math.max(offsetX, viewRect.right - cellSize * columns)); // 限制最大最左位置
                                offsetY = Math.min(0, Math.max(offsetY, viewRect.bottom - cellSize * rows)); // 限制最大最下位置
                            } else {
                                startZoomAnimation(zoomCellSize);
                                zoomState = 0;
                            }
                            pinchStartDist = 0;
                            if (listener != null) {
                                listener.onZoomStateChanged(zoomState);
                            }
                        } else {
                            // 双指拖动画布
                            if (zoomState != 0) {
                                // Panning follows the midpoint from the recorded start. When a
                                // clamp applies, the start point and offset are reset to the
                                // current ones, so moving back responds at once instead of first
                                // undoing the overshoot.
                                offsetX = (int) (pinchStartOffsetX + midX - pinchStartX);
                                offsetY = (int) (pinchStartOffsetY + midY - pinchStartY);
                                // 限制位置
                                if (offsetX > 0 || viewRect.right - cellSize * columns > 0) {
                                    offsetX = 0;
                                    pinchStartOffsetX = 0;
                                    pinchStartX = midX;
                                } else if (offsetX < viewRect.right - cellSize * columns) {
                                    offsetX = viewRect.right - cellSize * columns;
                                    pinchStartOffsetX = offsetX;
                                    pinchStartX = midX;
                                }
                                if (offsetY > 0 || viewRect.bottom - cellSize * rows > 0) {
                                    // Vertically the grid may be pulled down past 0 up to
                                    // listener.getMaxOffsetY(); a grid shorter than the view is
                                    // held at that value.
                                    int maxOffsetY = listener.getMaxOffsetY();
                                    if (offsetY > maxOffsetY || viewRect.bottom - cellSize * rows > 0) {
                                        offsetY = maxOffsetY;
                                        pinchStartOffsetY = maxOffsetY;
                                        pinchStartY = midY;
                                    }
                                } else if (offsetY < viewRect.bottom - cellSize * rows) {
                                    offsetY = viewRect.bottom - cellSize * rows;
                                    pinchStartOffsetY = offsetY;
                                    pinchStartY = midY;
                                }
                                // Incremental redraw only; the return skips the full
                                // updateZoomView below.
                                rerenderGrid();
                            }
                            return true;
                        }
                        // Reached only after a zoom-level change, to redraw at the new cell size.
                        updateZoomView();
                    }
                } else if (!step6Mode && (longPressPending) && zoomState != 0) {
                    // 单指拖动绘制
                    handleDragMove(detector);
                    // Marks the gesture as drawing so ACTION_UP may request a save, even when the
                    // drag changed no cell.
                    hasMoved = true;
                }
                break;
        }
        return true;
    }

    /**
     * 处理单指拖动时的多格联动填充（方向锁定 + 插补）
     */
    private void handleDragMove(MotionEvent event) {
        // Fills or erases the cells between the last processed cell and the current one. Jumps of
        // more than one cell are filled along a straight line when the finger moves within 22.5°
        // of an axis; diagonal jumps act only on the current cell.
        float x = event.getX();
        float y = event.getY();
        int curRow = (int) (y - offsetY) / cellSize;
        int curCol = (int) (x - offsetX) / cellSize;
        // Clamping lets a drag that leaves the grid still act on the edge cells.
        curRow = curRow < 0 ? 0 : (curRow >= rows ? rows - 1 : curRow); // 越界修正
        curCol = curCol < 0 ? 0 : (curCol >= columns ? columns - 1 : curCol); // 越界修正
        int rowDiff = Math.abs(curRow - lastTouchRow);
        int colDiff = Math.abs(curCol - lastTouchCol);
        int[] expandRow;
        int[] expandCol;
        // For an adjacent or diagonal neighbour only the current cell is processed; staying in the
        // same cell just updates the reference point.
        if (rowDiff <= 1 && colDiff <= 1) {
            // 跨度未超过一个格子，无需插补
            if (rowDiff + colDiff == 0) {
                touchStartX = x;
                touchStartY = y;
                lastTouchRow = curRow;
                lastTouchCol = curCol;
                return;
            }
            expandRow = new int[]{curRow};
            expandCol = new int[]{curCol};
        } else {
            // Angle measured from the last recorded finger position, flipped so that 0° is right
            // and 90° is up on screen.
            double angle = Math.atan2(y - touchStartY, x - touchStartX) * 180.0 / Math.PI;
            if (angle < 0) angle += 360;
            // 屏幕 y 轴向下，换算为逆时针方向的角度
            angle = 360 - angle;
            // 根据方向生成路径
            if (angle < 22.5 || angle > 337.5) {
                // Rightward: the run stays on lastTouchRow. Example: last column 10 and current
                // column 13 give columns 11, 12 and 13.
                expandRow = new int[colDiff];
                expandCol = new int[colDiff];
                for (int i = 0; i < colDiff; i++) {
                    expandRow[i] = lastTouchRow;
                    expandCol[i] = lastTouchCol + 1 + i;
                }
            } else if (angle > 67.5 && angle < 112.5) {
                // Upward: the rows above the last row, in the same column.
                expandRow = new int[rowDiff];
                expandCol = new int[rowDiff];
                for (int i = 0; i < rowDiff; i++) {
                    expandRow[i] = lastTouchRow - 1 - i;
                    expandCol[i] = lastTouchCol;
                }
            } else if (angle > 157.5 && angle < 202.5) {
                expandRow = new int[colDiff];
                expandCol = new int[colDiff];
                for (int i = 0; i < colDiff; i++) {
                    expandRow[i] = lastTouchRow;
                    expandCol[i] = lastTouchCol - 1 - i;
                }
            } else if (angle > 247.5 && angle < 292.5) {
                expandRow = new int[rowDiff];
                expandCol = new int[rowDiff];
                for (int i = 0; i < rowDiff; i++) {
                    expandRow[i] = lastTouchRow + 1 + i;
                    expandCol[i] = lastTouchCol;
                }
            } else {
                // The diagonal sectors process only the current cell.
                expandRow = new int[]{curRow};
                expandCol = new int[]{curCol};
            }
        }
        // 逐格操作
        for (int k = 0; k < expandRow.length; k++) {
            int r = expandRow[k];
            int c = expandCol[k];
            // Run cells can fall outside the grid; those cells are skipped.
            if (r < 0 || r >= rows || c < 0 || c >= columns) {
                continue;
            }

            // Erase mode uses the same rules as a tap: only filled cells, and only wrong ones in
            // step 3.
            if (colorLocked || selectedChar > '\u001f') {

                if (!filled[r][c] || (step3Mode && !wrong[r][c]))
                    continue;
                // Erasing a correct cell gives its colour a remaining cell back.
                boolean statsChanged = !wrong[r][c];
                CellAction action = new CellAction(r, c, true, wrong[r][c] ? placedColors[r][c] : answers[r][c]);
                pendingActions.add(action);
                clearFilledCell(r, c, false);
                previewListener.removePiece(r, c, false);
                paintGridCell(r, c);
                if (statsChanged) {
                    notifyColorPending(answers[r][c]);
                }
            } else {
                // Fill mode follows the tap rule; refresh is false because a single invalidate
                // follows the loop.
                if (!filled[r][c] && (!protectMode || selectedChar == answers[r][c])) {
                    pendingActions.add(new CellAction(r, c, false, selectedChar));
                    fillCell(r, c, false);
                }
            }
        }
        // 拖完一段再检测已完成颜色
        if (!colorLocked && selectedChar <= '\u001f') {
            // Colour completion is checked once per drag step, not once per cell.
            notifyColorFinished(selectedChar);
        }
        // The next step measures direction and distance from this point.
        touchStartX = x;
        touchStartY = y;
        lastTouchRow = curRow;
        lastTouchCol = curCol;
        invalidate(viewRect);
        previewListener.refresh();
    }

    // ========== 内部辅助方法 ==========

    /**
     * 填充单个格子（含边框合并 + 重绘）
     */
    private boolean fillCell(int row, int col, boolean isTap) {
        // Sends the colour to the preview, marks the cell with the selected colour and copies its
        // new tile into gridBitmap; isTap decides whether markCell invalidates at once.
        previewListener.fillPiece(row, col, colorMap.get(selectedChar).getColor(), isTap);
        boolean result = markCell(row, col, isTap, selectedChar);
        // 同步更新缩略图中该格子
        drawCellToGrid(row, col);
        return result;
    }

    /**
     * 将格子标记为已填充（统计、同色边角合并并重绘）
     */
    private boolean markCell(int row, int col, boolean refresh, char colorBoost) {
        // An already filled cell is left unchanged and false is returned.
        if (filled[row][col]) {
            return false;
        }
        filled[row][col] = true;

        // ---- 1. 判断正误 + 统计 ----
        if (answers[row][col] == colorBoost) {
            // Correct colour: one fewer remaining cell, and the index is recorded when
            // changedIndices exists.
            remainNum--;
            colorMap.get(colorBoost).decreaseRemain();
            if (changedIndices != null)
                changedIndices.add(row * columns + col);
        } else {
            // A wrong colour adds an error and keeps the placed colour for drawing.
            errorNum++;
            wrong[row][col] = true;
            placedColors[row][col] = colorBoost;
        }

        // ---- 2. 与相邻同色格子合并边角 ----
        int cellLeft = offsetX + col * cellSize;
        // Screen position at the current offset and cellSize, used for the redraws below.
        int cellTop = offsetY + row * cellSize;
        boolean[][] b = borders;
        // 上方两个角
        if (row > 0) {
            // Top-left corner: it merges when the three other cells around it are filled and show
            // this colour (the placed colour if wrong, the answer otherwise). Those three
            // neighbours are then redrawn so their tiles pick up the new corner bit. Example:
            // filling (5,5) while (4,4), (4,5) and (5,4) all show it sets borders[5][5], which is
            // bit 3 for (5,5) and bit 0 for (4,4).
            if (col > 0
                    && filled[row - 1][col - 1] && filled[row][col - 1] && filled[row - 1][col]
                    && (wrong[row - 1][col - 1] ? placedColors[row - 1][col - 1] == colorBoost
                    : answers[row - 1][col - 1] == colorBoost)
                    && (wrong[row][col - 1] ? placedColors[row][col - 1] == colorBoost
                    : answers[row][col - 1] == colorBoost)
                    && (wrong[row - 1][col] ? placedColors[row - 1][col] == colorBoost
                    : answers[row - 1][col] == colorBoost)) {
                b[row][col] = true;
                drawCell(row - 1, col - 1, cellLeft - cellSize, cellTop - cellSize, cellSize, halfCell, textBaseline);
                drawCell(row - 1, col, cellLeft, cellTop - cellSize, cellSize, halfCell, textBaseline);
                drawCell(row, col - 1, cellLeft - cellSize, cellTop, cellSize, halfCell, textBaseline);
            }
            // The same test for the top-right corner, borders[row][col+1].
            if (col < columns - 1
                    && filled[row - 1][col + 1] && filled[row - 1][col] && filled[row][col + 1]
                    && (wrong[row - 1][col + 1] ? placedColors[row - 1][col + 1] == colorBoost
                    : answers[row - 1][col + 1] == colorBoost)
                    && (wrong[row - 1][col] ? placedColors[row - 1][col] == colorBoost
                    : answers[row - 1][col] == colorBoost)
                    && (wrong[row][col + 1] ? placedColors[row][col + 1] == colorBoost
                    : answers[row][col + 1] == colorBoost)) {
                b[row][col + 1] = true;
                drawCell(row - 1, col, cellLeft, cellTop - cellSize, cellSize, halfCell, textBaseline);
                drawCell(row - 1, col + 1, cellLeft + cellSize, cellTop - cellSize, cellSize, halfCell, textBaseline);
                drawCell(row, col + 1, cellLeft + cellSize, cellTop, cellSize, halfCell, textBaseline);
            }
        }
        // 下方两个角
        if (row < rows - 1) {
            // The same test for the bottom-left corner, borders[row+1][col].
            if (col > 0
                    && filled[row + 1][col - 1] && filled[row][col - 1] && filled[row + 1][col]
                    && (wrong[row + 1][col - 1] ? placedColors[row + 1][col - 1] == colorBoost
                    : answers[row + 1][col - 1] == colorBoost)
                    && (wrong[row][col - 1] ? placedColors[row][col - 1] == colorBoost
                    : answers[row][col - 1] == colorBoost)
                    && (wrong[row + 1][col] ? placedColors[row + 1][col] == colorBoost
                    : answers[row + 1][col] == colorBoost)) {
                b[row + 1][col] = true;
                drawCell(row + 1, col - 1, cellLeft - cellSize, cellTop + cellSize, cellSize, halfCell, textBaseline);
                drawCell(row + 1, col, cellLeft, cellTop + cellSize, cellSize, halfCell, textBaseline);
                drawCell(row, col - 1, cellLeft - cellSize, cellTop, cellSize, halfCell, textBaseline);
            }
            // The same test for the bottom-right corner, borders[row+1][col+1].
            if (col < columns - 1
                    && filled[row + 1][col + 1] && filled[row + 1][col] && filled[row][col + 1]
                    && (wrong[row + 1][col + 1] ? placedColors[row + 1][col + 1] == colorBoost
                    : answers[row + 1][col + 1] == colorBoost)
                    && (wrong[row + 1][col] ? placedColors[row + 1][col] == colorBoost
                    : answers[row + 1][col] == colorBoost)
                    && (wrong[row][col + 1] ? placedColors[row][col + 1] == colorBoost
                    : answers[row][col + 1] == colorBoost)) {
                b[row + 1][col + 1] = true;
                drawCell(row + 1, col, cellLeft, cellTop + cellSize, cellSize, halfCell, textBaseline);
                drawCell(row + 1, col + 1, cellLeft + cellSize, cellTop + cellSize, cellSize, halfCell, textBaseline);
                drawCell(row, col + 1, cellLeft + cellSize, cellTop, cellSize, halfCell, textBaseline);
            }
        }

        // ---- 3. 强制重绘当前格子 ----
        if (row >= visibleStartRow && row <= visibleEndRow
                && col >= visibleStartCol && col <= visibleEndCol) {
            // The cell is drawn last so its tile uses every corner bit just set.
            drawCell(row, col, cellLeft, cellTop, cellSize, halfCell, textBaseline);
        }
        if (refresh) {
            invalidate(viewRect);
        }
        return true;
    }

    /**
     * 将指定格子的最新状态绘制到缩略图 gridBitmap
     */
    private void drawCellToGrid(int row, int col) {
        // Paints the current tile of one cell into gridBitmap, using the same corner index and
        // colour choice as drawCell.
        Bitmap grid = gridBitmap;
        Canvas canvas = gridCanvas;
        if (grid == null || canvas == null) return;

        int scale = grid.getWidth() / columns;
        // Uses the shared cellRect field as scratch space; drawCell overwrites it too.
        Rect rect = cellRect;
        rect.set(col * scale, row * scale, (col + 1) * scale, (row + 1) * scale);

        int b = (borders[row][col] ? 1 << 3 : 0)
                | (borders[row][col + 1] ? 1 << 2 : 0)
                | (borders[row + 1][col] ? 1 << 1 : 0)
                | (borders[row + 1][col + 1] ? 1 : 0);

        if (wrong[row][col]) {
            Bitmap cellBitmap = colorMap.get(placedColors[row][col]).getCellBitmap(b, cellBitmaps);
            canvas.drawBitmap(cellBitmap, patternSrcRect, cellRect, bitmapPaint);
        } else {
            Bitmap cellBitmap = colorMap.get(answers[row][col]).getCellBitmap(b, cellBitmaps);
            canvas.drawBitmap(cellBitmap, patternSrcRect, cellRect, bitmapPaint);
        }
    }

    public void setCrossStitchListener(CrossStitchListener l) {
        this.listener = l;
    }

    /**
     * The argument is not used.
     */
    public void setMysteryMode(boolean mystery) {
    }

    public void setProtectMode(boolean b) {
        this.protectMode = b;
    }

    /**
     * Passing true arms the one-time save request again for the next drawing gesture.
     */
    public void setSaved(boolean b) {
        saveNeeded = b;
    }
    /**
     * Converts {row, col} pairs into screen points {x, y, distance so far}, with distance 0 for
     * the first point; at least one pair is required. Example at 50px cells: from {59,46} to
     * {56,50} is 200 across and 150 up, which adds 250.
     */
    public List<float[]> buildMovePoints(int[][] points) {

        List<float[]> result = new ArrayList<float[]>();
        float[] current = new float[]{offsetX + points[0][1] * cellSize, offsetY + points[0][0] * cellSize, 0};
        result.add(current);
        for (int i = 1; i < points.length; i++) {
            float[] next = new float[]{offsetX + points[i][1] * cellSize, (offsetY + points[i][0] * cellSize), 0};
            // 第三项为累计路径长度
            next[2] = current[2] + (float) Math.sqrt((next[0] - current[0]) * (next[0] - current[0]) + (next[1] - current[1]) * (next[1] - current[1]));
            result.add(next);
            current = next;
        }
        return result;
    }

    /**
     * Diffs the previous and new sorted visible-colour lists and reports the result as runs. When
     * the animate-pieces setting is off it returns before recomputing anything.
     */
    public void notifyShowPieces() {
        if (!(Boolean) Settings.Companion.animatePieces().getValue()) {
            return;
        }
        // A copy is needed because getShowPieces rebuilds the same list object.
        ArrayList<Character> previous = null;
        if (showPieces != null) {
            previous = new ArrayList<Character>(showPieces);
        } else previous = new ArrayList<Character>();
        ArrayList<Character> current = getShowPieces();
        List<PieceRun> diff = new ArrayList<PieceRun>();
        int previousIndex = 0;
        int currentIndex = 0;
        int unchangedCount = 0;
        // Merge walk over both lists. Example: previous [1,3,5] and current [1,2,5,7] give add 1
        // at position 1, remove 1 at position 2, then the tail adds 1 at position 3; a position
        // counts the entries already kept or added.
        while (true) {
            if (previousIndex >= previous.size() || currentIndex >= current.size()) {
                break;
            }
            // Previous entries smaller than the current one have dropped out.
            boolean remove = previous.get(previousIndex) < current.get(currentIndex);
            int removeCount = 0;
            if (remove) {
                while (previousIndex < previous.size() && previous.get(previousIndex) < current.get(currentIndex)) {
                    removeCount++;
                    previousIndex++;
                }
            } else {
                // Current entries smaller than the previous one are new; each one moves the
                // position forward as it is inserted.
                boolean add = previous.get(previousIndex) > current.get(currentIndex);
                if (add) {
                    int addCount = 0;
                    int nextUnchanged = unchangedCount;
                    while (currentIndex < current.size() && previous.get(previousIndex) > current.get(currentIndex)) {
                        addCount++;
                        currentIndex++;
                        nextUnchanged++;
                    }
                    diff.add(new PieceRun(true, unchangedCount, addCount));
                    unchangedCount = nextUnchanged;
                    continue;
                }
                // Equal entries are kept and both indexes advance.
                previousIndex++;
                currentIndex++;
                unchangedCount++;
                continue;
            }
            diff.add(new PieceRun(false, unchangedCount, removeCount));
        }
        // The loop stops when either list runs out, so at most one of these tails has entries
        // left.
        if (currentIndex < current.size()) {// became more
            diff.add(new PieceRun(true, unchangedCount, current.size() - currentIndex));
        } else if (previousIndex < previous.size()) {// became less
            diff.add(new PieceRun(false, unchangedCount, previous.size() - previousIndex));
        }
        if (listener != null) {
            // The list passed on is the live showPieces object.
            listener.onShowPiecesChanged(diff, showPieces);
        }
    }

    /**
     * 绘制状态监听接口
     */
    public interface CrossStitchListener {
        /**
         * Callbacks for counts, zoom, history, saving and visible colours.
         */
        void onResetCache();

        void onStatsUpdated();

        void onStatsSnapshot();

        void onRemainHidden();

        /**
         * Upper limit for a positive vertical pan offset.
         */
        int getMaxOffsetY();

        void setBusy(boolean busy);

        void onHistoryChanged();

        void onRedoCleared();

        void onZoomStateChanged(int state); // 0=全图, 1=中级放大, 2=最大

        void onColorFinished(char colorId); // 参数为 answers 的值（char 类型）

        void onColorRemaining(char colorId); // 参数为 answers 的值（char 类型）

        void onSaveRequested();

        /**
         * Receives the runs from notifyShowPieces together with the rebuilt list.
         */
        void onShowPiecesChanged(List<PieceRun> changeList, ArrayList<Character> showPieces);

        void onTouchChanged();

        /**
         * Read by getTipData and getWorkData when they build WorkData.
         */
        boolean[] getFinishedFlags();

        void onErrorCountChanged(int errorNum);

        void onRemainChanged(int remainNum);
    }
}
