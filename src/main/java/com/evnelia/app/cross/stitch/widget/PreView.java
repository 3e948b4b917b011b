/*
 * Draws a square preview of a stitch grid, size pixels per side from preview_size. pixelBitmap
 * holds one pixel per cell and is scaled and centered over a faint copy of the source bitmap, with
 * a red frame around the cell range reported by onMove. The PreViewListener calls update cells,
 * rebuild the grid or move the frame, then post a message whose Handler callback invalidates the
 * view. setPreviewBitmaps switches drawing for good to a pair of bitmaps drawn through
 * previewMatrix. The view also sets its parent's visibility and alpha, using pendingVisible to
 * reveal the parent on the first onMove after hideRect.
 */
package com.evnelia.app.cross.stitch.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.StitchCell;

import java.util.Map;

import com.evnelia.app.cross.stitch.interf.PreViewListener;

public class PreView extends View implements PreViewListener {

    /**
     * True while the next onMove should reveal the parent; hideRect sets it, while onMove and
     * setPreviewBitmaps clear it.
     */
    private boolean pendingVisible = true;
    /**
     * Last alpha given to the parent, so onMove sets it only when it changes.
     */
    private float lastAlpha;
    private float offsetY;
    private float offsetX;
    /**
     * scale and the two offsets map grid cells to preview pixels. Both initData overloads and
     * setPreviewBitmaps overwrite them, and the frame rectangle is computed from them.
     */
    private float scale;
    private Paint pixelPaint;
    private Paint sourcePaint;
    private int size;
    private Bitmap pixelBitmap;
    private Bitmap sourceBitmap;
    private RectF dstRect;
    private Rect srcRect;
    private Canvas pixelCanvas;
    private Paint borderPaint;
    private RectF highlightRect;
    private Bitmap backgroundBitmap;
    private Bitmap foregroundBitmap;
    private final Matrix previewMatrix;
    private Handler handler;
    /**
     * Once true, onDraw uses the preview bitmaps instead of pixelBitmap.
     */
    private boolean hasPreview;

    public PreView(Context context) {
        this(context, null);
    }

    public PreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // A Handler built without a Looper binds to the constructing thread's looper; each message
        // only triggers invalidate there.
        handler = new Handler(this::redrawOnMessage);
        hasPreview = false;
        previewMatrix = new Matrix();
        initPaints();
    }

    private void initPaints() {
        size = getResources().getDimensionPixelSize(R.dimen.preview_size);
        pixelPaint = new Paint();
        pixelPaint.setStyle(Paint.Style.FILL);
        pixelPaint.setStrokeJoin(Paint.Join.ROUND);
        pixelPaint.setStrokeCap(Paint.Cap.ROUND);
        pixelPaint.setFilterBitmap(false);
        sourcePaint = new Paint();
        sourcePaint.setStyle(Paint.Style.FILL);
        sourcePaint.setStrokeJoin(Paint.Join.ROUND);
        sourcePaint.setStrokeCap(Paint.Cap.ROUND);
        sourcePaint.setFilterBitmap(false);
        // 35 of 255, about 14% opacity, for the source image shown under the cells.
        sourcePaint.setAlpha(35);
        srcRect = new Rect();
        dstRect = new RectF();
        borderPaint = new Paint();
        borderPaint.setColor(0xffff0000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_2dp));
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightRect = new RectF();
    }

    private boolean redrawOnMessage(Message message) {
        invalidate();
        return true;
    }

    @Override
    public void initData(int height, int width, Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Fits the longer grid side to size and centers the other. With size 300 and a grid 60
        // wide and 40 tall, scale is 5, offsetX 0 and offsetY 50, so dstRect is (0, 50, 300, 250).
        scale = size / (Math.max(height, width) * 1.0f);
        offsetX = (size - width * scale) / 2f;
        offsetY = (size - height * scale) / 2f;
        // Starts fully transparent; cells appear as fillPiece sets them.
        pixelBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pixelCanvas = new Canvas(pixelBitmap);
        srcRect.set(0, 0, width, height);
        dstRect.set(offsetX, offsetY, size - offsetX, size - offsetY);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void removePiece(int row, int col, boolean needsRedraw) {
        try {
            // Pixel value 0 is transparent. If setPixel throws, the same cell is cleared through
            // pixelCanvas with a CLEAR-mode point, and the mode is removed again so later fills
            // draw normally.
            pixelBitmap.setPixel(col, row, 0);
        } catch (Exception e) {
            pixelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            pixelCanvas.drawPoint(col, row, pixelPaint);
            pixelPaint.setXfermode(null);
        }
        // Passing false lets a caller change many cells and then ask for one redraw, for example
        // through refresh.
        if (needsRedraw) {
            handler.sendEmptyMessage(0);
        }
    }

    public void setPreviewBitmaps(Bitmap background, Bitmap foreground) {
        // Keeps onMove from making the parent visible again.
        pendingVisible = false;
        backgroundBitmap = background;
        foregroundBitmap = foreground;
        // Translation comes before scaling, so the offsets are in background pixels. A 200×100
        // background with size 300 gets scale 1.5 and offsetY 50, which becomes 75 on screen and
        // centers the 150 px high image.
        if (background.getWidth() > background.getHeight()) {
            scale = size / (background.getWidth() * 1.0f);
            offsetX = 0f;
            offsetY = (background.getWidth() - background.getHeight()) / 2f;
        } else {
            offsetX = (background.getHeight() - background.getWidth()) / 2f;
            offsetY = 0f;
            scale = size / (background.getHeight() * 1.0f);
        }
        previewMatrix.setTranslate(offsetX, offsetY);
        previewMatrix.postScale(scale, scale);
        hasPreview = true;
        postInvalidate();
    }

    @Override
    public void fillPiece(int row, int col, int color, boolean needsRedraw) {
        try {
            // On failure the color is drawn as a point instead, and pixelPaint keeps this color
            // afterwards.
            pixelBitmap.setPixel(col, row, color);
        } catch (Exception e) {
            pixelPaint.setColor(color);
            pixelCanvas.drawPoint(col, row, pixelPaint);
        }
        if (needsRedraw) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void resetData(char[][] pixels, boolean[][] mask, boolean[][] backupMask,
                           char[][] backupPixels, Map colorMap) {
        // Rows come first: height is the row count and width is the length of row 0, so pixels
        // must not be empty.
        int height = pixels.length;
        int width = pixels[0].length;
        int area = height * width;
        int[] colorArray = new int[area];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Cells outside mask stay 0 (transparent). Inside it, backupPixels is read where
                // backupMask is set, and pixels otherwise. The char is looked up in colorMap, and
                // its StitchCell color id is written as the ARGB value at y·width + x.
                if (!mask[y][x]) {
                    continue;
                }
                if (backupMask[y][x]) {
                    colorArray[y * width + x] =
                            ((StitchCell) colorMap.get(backupPixels[y][x])).getColorId();
                } else {
                    colorArray[y * width + x] =
                            ((StitchCell) colorMap.get(pixels[y][x])).getColorId();
                }
            }
        }
        // pixelBitmap must already exist at the same size, from either initData.
        pixelBitmap.setPixels(colorArray, 0, width, 0, 0, width, height);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void hideRect() {
        // The next onMove call shows the parent again.
        pendingVisible = true;
        // Only an enabled view hides its parent, but the flag is set either way.
        if (isEnabled()) {
            ((View) getParent()).setVisibility(INVISIBLE);
        }
    }

    @Override
    public void refresh() {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onMove(int top, int left, int bottom, int right) {
        // Nothing is shown until one of the initData overloads has created pixelBitmap.
        if (pixelBitmap == null) {
            return;
        }
        View parent = (View) getParent();
        if (pendingVisible) {
            pendingVisible = false;
            if (isEnabled()) {
                parent.setVisibility(VISIBLE);
            }
        }
        // alpha first holds d, how many rows plus columns the frame's bottom-right cell lies from
        // the grid's last cell. At 10 or less the parent fades to d·0.07 + 0.3, which is 0.3 at
        // the corner and 1 at 10. A 50×40 grid with bottom 38 and right 47 gives 90 − 85 − 2 = 3,
        // so 0.51.
        float alpha = (pixelBitmap.getWidth() + pixelBitmap.getHeight()) - bottom - right;
        alpha -= 2;
        alpha = alpha <= 10 ? alpha * 0.07f + 0.3f : 1f;
        if (alpha != lastAlpha) {
            ((View) getParent()).setAlpha(alpha);
            lastAlpha = alpha;
        }
        // Bounds are inclusive cells, hence right + 1 and bottom + 1: with scale 5 and offsetX 0,
        // columns 2 to 4 span x 10 to 25.
        highlightRect.set(offsetX + left * scale, offsetY + top * scale,
                offsetX + (right + 1) * scale, offsetY + (bottom + 1) * scale);
        handler.sendEmptyMessage(0);
    }

    /**
     * The parameter order is top, bottom, left, right, unlike onMove. The alpha range is
     * 0 to 255.
     */
    public void highlightRegionAlpha(int top, int bottom, int left, int right, int alpha) {
        // Redraws through postInvalidate rather than the Handler; an alpha of 128 gives the parent
        // about 0.5.
        highlightRect.set(offsetX + left * scale, offsetY + top * scale,
                offsetX + (right + 1) * scale, offsetY + (bottom + 1) * scale);
        postInvalidate();
        ((View)getParent()).setAlpha(alpha / 255f);
    }

    /**
     * Like resetData, but it also recomputes the letterbox geometry and builds a new pixelBitmap.
     */
    @Override
    public void initData(char[][] pixels, boolean[][] mask, boolean[][] backupMask,
                             char[][] backupPixels, Map colorMap,
                             Bitmap bitmap) {
        sourceBitmap = bitmap;
        int height = pixels.length;
        int width = pixels[0].length;
        scale = size / (Math.max(height, width) * 1.0f);
        offsetX = (size - width * scale) / 2f;
        offsetY = (size - height * scale) / 2f;
        int area = height * width;
        int[] colorArray = new int[area];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!mask[y][x]) {
                    continue;
                }
                if (backupMask[y][x]) {
                    colorArray[y * width + x] =
                            ((StitchCell) colorMap.get(backupPixels[y][x])).getColorId();
                } else {
                    colorArray[y * width + x] =
                            ((StitchCell) colorMap.get(pixels[y][x])).getColorId();
                }
            }
        }
        // The colors are written before pixelCanvas wraps the new bitmap, and both replace the
        // previous bitmap and canvas.
        pixelBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pixelBitmap.setPixels(colorArray, 0, width, 0, 0, width, height);
        pixelCanvas = new Canvas(pixelBitmap);
        srcRect.set(0, 0, width, height);
        dstRect.set(offsetX, offsetY, size - offsetX, size - offsetY);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasPreview) {
            // pixelPaint is shared, so its alpha drops to 51 (20%) for the foreground and returns
            // to 255 before the background and all later pixel-mode draws.
            pixelPaint.setAlpha(51);
            canvas.drawBitmap(foregroundBitmap, previewMatrix, pixelPaint);
            pixelPaint.setAlpha(255);
            canvas.drawBitmap(backgroundBitmap, previewMatrix, pixelPaint);
            canvas.drawRect(highlightRect, borderPaint);
        } else if (pixelBitmap != null) {
            // In pixel mode the faint source goes under the cells, and both use the same srcRect
            // to dstRect mapping.
            if (sourceBitmap != null) {
                canvas.drawBitmap(sourceBitmap, srcRect, dstRect, sourcePaint);
            }
            canvas.drawBitmap(pixelBitmap, srcRect, dstRect, pixelPaint);
            canvas.drawRect(highlightRect, borderPaint);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The parent is shown only when the view is enabled and no reveal is pending; otherwise it
        // is hidden.
        super.setEnabled(enabled);
        ((View) getParent()).setVisibility(enabled && !pendingVisible ? VISIBLE : INVISIBLE);
    }
}
