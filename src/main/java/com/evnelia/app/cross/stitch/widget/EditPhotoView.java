/*
 * Shows a photo read from the app cache in a box fitted to the photo's aspect ratio, with a
 * rule-of-thirds grid on top, and rotates it with enough zoom to keep the box covered. onMeasure
 * sizes the view and sets the unrotated matrix and grid. applyRotation rebuilds photoMatrix from
 * viewWidth and viewHeight, so it needs a measure pass first. getBaseBitmap renders the same
 * rotated framing into a bitmap whose longer side is 240 px, using the angle last stored by
 * setRotationAngle or applyRotation. setImportBitmap switches drawing to a stretched, unfiltered
 * bitmap until the next applyRotation.
 */
package com.evnelia.app.cross.stitch.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;

import java.io.File;

public class EditPhotoView extends View {

    /**
     * Angle in degrees as last given to setRotationAngle or applyRotation, kept unreduced;
     * getBaseBitmap rotates by it.
     */
    private float rotationAngle;
    private Bitmap importBitmap;
    /**
     * Radians: the atan of the long side over the short side, so between 45° and 90°. A 400×300
     * photo gives atan(4/3), about 53.13° (0.927 rad).
     */
    private double aspectAngle;
    private Bitmap photo;
    private Rect photoRect;
    private Matrix photoMatrix;
    private int viewWidth;
    private int viewHeight;
    /**
     * Four lines stored as (x0, y0, x1, y1) groups for drawLines, filled by onMeasure.
     */
    private float[] gridLines;
    private Paint gridPaint;
    private Paint bitmapPaint = new Paint();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG, 0);
    private Rect dstRect = new Rect();
    private Rect srcRect = new Rect();

    public EditPhotoView(Context context) {
        this(context, null);
    }

    public EditPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadImportPhoto();
    }

    private void loadImportPhoto() {
        // The folder is created if absent; without the PNG the method returns before photo,
        // photoMatrix, gridLines and gridPaint are set.
        File imageFolder = new File(getContext().getCacheDir(), "images");
        if (!imageFolder.exists()) {
            imageFolder.mkdir();
        }
        File importPhoto = new File(imageFolder, "import_photo.png");
        if (!importPhoto.exists()) {
            return;
        }
        photo = BitmapFactory.decodeFile(importPhoto.getAbsolutePath());
        photoRect = new Rect();
        photoRect.set(0, 0, photo.getWidth(), photo.getHeight());
        if (photo.getHeight() > photo.getWidth()) {
            aspectAngle = Math.atan((float) photo.getHeight() / photo.getWidth());
        } else {
            aspectAngle = Math.atan((float) photo.getWidth() / photo.getHeight());
        }
        rotationAngle = 0f;
        photoMatrix = new Matrix();
        gridLines = new float[16];
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setColor(getResources().getColor(R.color.white));
        gridPaint.setStrokeWidth(getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_1dp));
        // bitmapPaint is used only for importBitmap in onDraw; with filtering off it is scaled
        // nearest-neighbour, so each pixel stays a sharp block.
        bitmapPaint.setFilterBitmap(false);
    }

    /**
     * Stores the angle for getBaseBitmap without touching photoMatrix or redrawing.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Clears importBitmap so onDraw goes back to the photo and grid, then rebuilds photoMatrix
     * from viewWidth and viewHeight, so onMeasure must have run.
     */
    public void applyRotation(float angle) {
        importBitmap = null;
        rotationAngle = angle;
        // The next step subtracts a whole number of half turns. For 200: 200/180 = 1.11, truncated
        // to 1, leaving 20. For −30: −0.17 − 1 = −1.17, truncated to −1, leaving 150, which the
        // mirror below turns into 30.
        float baseAngle = angle / 180;
        // Reduce the angle modulo 180 and mirror it into [0, 90] degrees
        baseAngle = angle - (int) (baseAngle < 0 ? baseAngle - 1 : baseAngle) * 180;
        double radians = (baseAngle < 90 ? baseAngle : 180 - baseAngle) * Math.PI / 180;
        float scale;
        double cosValue;
        // Both branches compute cos(|θ − a|)/cos a, which expands to cos θ + tan a·sin θ. This is
        // the growth a rotated rectangle needs to still cover an unrotated box of its own aspect
        // ratio. For a 4:3 photo, 0° gives 1 and 90° gives 0 + 4/3 ≈ 1.33.
        if (radians < aspectAngle) {
            cosValue = Math.cos(aspectAngle - radians) / Math.cos(aspectAngle);
        } else {
            cosValue = Math.cos(radians - aspectAngle) / Math.cos(aspectAngle);
        }
        // Multiplied by the width fit that onMeasure uses, this keeps the rotated photo covering
        // the view.
        scale = (float) cosValue * viewWidth / photo.getWidth();
        // Order matters: center the raw photo in the view, scale about the view center, then
        // rotate by the unreduced angle about the same point.
        photoMatrix.setTranslate((viewWidth - photo.getWidth()) / 2f, (viewHeight - photo.getHeight()) / 2f);
        photoMatrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
        photoMatrix.postRotate(angle, viewWidth / 2f, viewHeight / 2f);
        invalidate();
    }

    /**
     * Renders the current framing off-screen at a fixed size. The longer side is 240 px and the
     * other keeps the view's ratio, so an 800×600 view gives 240×180. It depends on viewWidth,
     * viewHeight and photo being set.
     */
    public Bitmap getBaseBitmap() {
        float baseWidth = 240f;
        float baseHeight = 240f;
        float scale;
        float baseAngle;
        double cosValue;
        if (viewWidth > viewHeight) {
            baseHeight = 240 * viewHeight / (viewWidth * 1.0f);
        } else {
            baseWidth = 240 * viewWidth / (viewHeight * 1.0f);
        }
        baseAngle = rotationAngle / 180;
        // Reduce the angle modulo 180 and mirror it into [0, 90] degrees
        baseAngle = rotationAngle - (int) (baseAngle < 0 ? baseAngle - 1 : baseAngle) * 180;
        double radians = (baseAngle < 90 ? baseAngle : 180 - baseAngle) * Math.PI / 180;
        if (radians < aspectAngle) {
            cosValue = Math.cos(aspectAngle - radians) / Math.cos(aspectAngle);
        } else {
            cosValue = Math.cos(radians - aspectAngle) / Math.cos(aspectAngle);
        }
        // Same scale and matrix steps as applyRotation, with baseWidth and baseHeight in place of
        // the view size.
        scale = (float) cosValue * baseWidth / photo.getWidth();
        Matrix matrix = new Matrix();
        matrix.setTranslate((baseWidth - photo.getWidth()) / 2f, (baseHeight - photo.getHeight()) / 2f);
        matrix.postScale(scale, scale, baseWidth / 2f, baseHeight / 2f);
        matrix.postRotate(rotationAngle, baseWidth / 2f, baseHeight / 2f);
        // The (int) casts truncate, so a computed height of 179.9 yields 179 rows.
        Bitmap resultBitmap = Bitmap.createBitmap((int) baseWidth, (int) baseHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(photo, matrix, null);
        return resultBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once set, an import bitmap replaces the photo and grid until applyRotation clears it,
        // and it is stretched to the full view.
        if (importBitmap != null) {
            srcRect.set(0, 0, importBitmap.getWidth(), importBitmap.getHeight());
            dstRect.set(0, 0, viewWidth, viewHeight);
            // The filter clears FILTER_BITMAP_FLAG, so the enlarged bitmap is drawn with hard
            // pixel edges.
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(importBitmap, srcRect, dstRect, bitmapPaint);
        } else {
            canvas.drawBitmap(photo, photoMatrix, null);
            canvas.drawLines(gridLines, gridPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // This cross-multiplied ratio test picks the limiting side. With a 1080×1500 spec and a
        // 400×300 photo, 1080·300 < 400·1500, so the view becomes 1080×810.
        if (width * photo.getHeight() < photo.getWidth() * height) {
            viewWidth = width;
            viewHeight = viewWidth * photo.getHeight() / photo.getWidth();
        } else {
            viewHeight = height;
            viewWidth = viewHeight * photo.getWidth() / photo.getHeight();
        }
        // Resets photoMatrix to the unrotated fit, dropping any earlier rotation until
        // applyRotation runs again.
        photoMatrix.setTranslate((viewWidth - photo.getWidth()) / 2f, (viewHeight - photo.getHeight()) / 2f);
        float scale = viewWidth / (photo.getWidth() * 1.0f);
        photoMatrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
        // Two vertical lines at one and two thirds of the width, then two horizontal ones at one
        // and two thirds of the height.
        gridLines[0] = gridLines[2] = viewWidth / 3f;
        gridLines[4] = gridLines[6] = viewWidth * 2f / 3;
        gridLines[1] = gridLines[5] = 0;
        gridLines[3] = gridLines[7] = viewHeight;
        gridLines[8] = gridLines[12] = 0;
        gridLines[10] = gridLines[14] = viewWidth;
        gridLines[9] = gridLines[11] = viewHeight / 3f;
        gridLines[13] = gridLines[15] = viewHeight * 2f / 3;
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Shows the given bitmap instead of the photo until the next applyRotation.
     */
    public void setImportBitmap(Bitmap importBitmap) {
        this.importBitmap = importBitmap;
        invalidate();
    }
}
