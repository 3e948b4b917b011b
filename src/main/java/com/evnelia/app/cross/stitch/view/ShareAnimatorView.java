/*
 * Builds a mosaic tile by tile, one tile per pixel of pixelBitmap, each tile a color-tinted copy
 * of a pattern bitmap, and shows the growing mosaic scaled into the view. Callers set the pixel
 * bitmap, the fill order and an optional mask, then call startAnimation. onMeasure must already
 * have created the offscreen mosaic and its canvas, or startAnimation retries every second.
 * animateFill paints into that canvas, and onDraw keeps invalidating while animating is set, so
 * frames show the progress. Tinted tiles are cached per color, and the cache is cleared whenever
 * tile size or mode changes.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.helper.PatternBitmaps;
import com.evnelia.app.cross.stitch.util.DesBase64Codec;
import com.ixtafen.img_loader.thread.Priority;
import executor.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareAnimatorView extends View {
    /**
     * Grid indices of the form row * gridCols + col, in the order tiles are drawn.
     */
    private List orderList;
    private Bitmap pixelBitmap;
    private Bitmap patternBitmap, fillBitmap, scaledPatternBitmap, scaledFillBitmap;
    private Bitmap mosaicBitmap;
    private Canvas mosaicCanvas;
    private int gridCols;
    private int gridRows;

    private int tileWidth;
    private int tileHeight;
    private int tileSize;
    /**
     * Tinted tile bitmaps keyed by color, valid only for the current tileSize and mode.
     */
    private Map tileCache;

    private Rect srcRect;
    private Rect dstRect;

    /**
     * Per-cell flags indexed [row][col]; what they do depends on hasEmptyFills, as animateFill
     * shows.
     */
    private boolean[][] maskFills;
    private boolean animating;
    private boolean newMode = false;
    private boolean hasEmptyFills = true;

    public ShareAnimatorView(Context context) {
        this(context, null);
    }

    public ShareAnimatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareAnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    private void loadBitmaps() {
        tileCache = new HashMap();
        InputStream open = null;
        try {
            open = getResources().openRawResource(R.raw.pattern);
            // The resource stream goes through DesBase64Codec.decryptStream, and the returned
            // bytes are decoded as the pattern bitmap.
            byte[] temp = DesBase64Codec.decryptStream(open);
            patternBitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, null);
        } catch (IOException e) {
            // the pattern bitmap stays unset when the resource can't be read
        } finally {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
        Bitmap outline = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blank_outline5);
        Bitmap pattern = BitmapFactory.decodeResource(getResources(), R.drawable.pattern3);
        // The fill tile is pattern3 blended with the blank outline by PatternBitmaps.
        fillBitmap = PatternBitmaps.INSTANCE.blendPattern(pattern, outline);
    }

    private void redraw() {
        invalidate();
    }

    private void animateFill() {
        // Records which cells this run has drawn, so the final pass only touches the rest.
        boolean[][] fills = new boolean[gridRows][gridCols];
        // With a mask and hasEmptyFills false, each cell whose mask flag is false is drawn first,
        // shown with one redraw and held for 400 ms before the ordered fill.
        if (maskFills != null && !hasEmptyFills) {
            for (int i = 0; i < maskFills.length; i++) {
                boolean[] temp = maskFills[i];
                for (int j = 0; j < temp.length; j++) {
                    if (!temp[j]) {
                        fills[i][j] = true;
                        drawTile(i, j);
                    }
                }
            }
            post(this::redraw);
            SystemClock.sleep(400);
        }

        // Each index maps to a cell: with gridCols 50, index 123 is row 2, col 23. A 1 ms sleep
        // after every tenth tile spreads the drawing over time.
        for (int i = 0; i < orderList.size(); i++) {
            int order = (int) orderList.get(i);
            int row = order / gridCols;
            int col = order % gridCols;
            drawTile(row, col);
            fills[row][col] = true;
            if (i % 10 == 0) {
                SystemClock.sleep(1);
            }
        }

        // With hasEmptyFills and a mask, leftover cells are drawn only where the mask is true;
        // otherwise every undrawn cell is filled, so the mosaic ends complete.
        if (hasEmptyFills && maskFills != null) {
            for (int j = 0; j < gridRows; j++) {
                for (int l = 0; l < gridCols; l++) {
                    if (!fills[j][l] && maskFills[j][l]) {
                        drawTile(j, l);
                        fills[j][l] = true;
                    }
                }
            }
        } else {
            for (int j = 0; j < gridRows; j++) {
                for (int l = 0; l < gridCols; l++) {
                    if (!fills[j][l]) {
                        drawTile(j, l);
                        fills[j][l] = true;
                    }
                }
            }
        }

        // The pause comes before clearing animating, so onDraw keeps requesting frames while the
        // last tiles land.
        SystemClock.sleep(60);
        animating = false;
    }

    public void drawTile(int row, int col) {
        // getPixel takes (x, y), so the column comes first; row and col must lie inside
        // pixelBitmap.
        int color = pixelBitmap.getPixel(col, row);
        Bitmap bitmap = (Bitmap) tileCache.get(color);
        // A color seen for the first time is tinted from the scaled fill tile in new mode or from
        // the scaled pattern tile otherwise, then cached.
        if (bitmap == null) {
            if (newMode) {
                bitmap = PatternBitmaps.INSTANCE.tintBitmap(scaledFillBitmap, color);
            } else {
                bitmap = PatternBitmaps.INSTANCE.tintBitmap(scaledPatternBitmap, color);
            }
            tileCache.put(color, bitmap);
        }
        // Tiles sit on a grid of tileSize pixels: cell (2, 23) with tileSize 12 lands at x 276, y
        // 24.
        mosaicCanvas.drawBitmap(bitmap, col * tileSize, row * tileSize, null);
    }

    public void setPixelBitmap(Bitmap pixelBitmap) {
        // A null bitmap is ignored and the previous grid is kept; the grid has one cell per pixel.
        if (pixelBitmap != null) {
            this.pixelBitmap = pixelBitmap;
            gridRows = pixelBitmap.getHeight();
            gridCols = pixelBitmap.getWidth();
        }
    }

    public void setOrderList(List<Integer> orderList) {
        this.orderList = orderList;
    }

    public void setHasEmptyFills(boolean hasEmptyFills) {
        this.hasEmptyFills = hasEmptyFills;
    }

    public void startAnimation() {
        if (orderList == null) {
            return;
        }
        if (pixelBitmap == null) {
            return;
        }
        // The flag is set before the canvas check, so onDraw's invalidate loop can already run
        // while measurement is awaited.
        animating = true;
        if (mosaicCanvas == null) {
            postDelayed(this::startAnimation, 1000);
            return;
        }
        // Clears the mosaic from any previous run, so the new fill starts from transparent.
        mosaicCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
        // animateFill runs through TaskExecutor.executeNetwork with Priority.RUN_NOW.
        TaskExecutor.Companion.executeNetwork(this::animateFill, Priority.RUN_NOW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mosaicBitmap != null) {
            canvas.drawBitmap(mosaicBitmap, srcRect, dstRect, null);
            // Keeps requesting frames while the fill runs, so newly drawn tiles appear.
            if (animating) {
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width <= 0 || height <= 0) {
            return;
        }
        if (pixelBitmap != null) {
            // Adding one to each integer ratio makes the mosaic at least as large as the view: a
            // 50x40 bitmap in a 600x500 view gives max(13, 13) = 13, a 650x520 mosaic scaled down
            // into the view.
            tileSize = Math.max(width / pixelBitmap.getWidth() + 1,
                    height / pixelBitmap.getHeight() + 1);
            tileWidth = tileSize * pixelBitmap.getWidth();
            tileHeight = tileSize * pixelBitmap.getHeight();
            if (mosaicBitmap == null || mosaicBitmap.getWidth() != tileWidth
                    || mosaicBitmap.getHeight() != tileHeight) {

                mosaicBitmap = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
                mosaicCanvas = new Canvas(mosaicBitmap);

                srcRect = new Rect(0, 0, tileWidth, tileHeight);
                dstRect = new Rect(0, 0, width, height);

                scaledPatternBitmap = Bitmap.createScaledBitmap(patternBitmap, tileSize,
                        tileSize, true);
                scaledFillBitmap = Bitmap.createScaledBitmap(fillBitmap, tileSize,
                        tileSize, true);
                // Cached tiles were tinted at the old tile size and must be dropped.
                tileCache.clear();
            }

        }
    }

    public void setMaskFills(boolean[][] maskFills) {
        this.maskFills = maskFills;
    }

    public void setNewMode(boolean newMode) {
        // Cached tiles were built from the other base bitmap, so switching mode drops them; tiles
        // already drawn in the mosaic are not repainted.
        tileCache.clear();
        this.newMode = newMode;
    }
}
