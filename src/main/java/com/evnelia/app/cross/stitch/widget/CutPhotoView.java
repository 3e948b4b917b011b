/*
 * Shows a photo in a square view under a rule-of-thirds grid and lets the user pan and pinch it to
 * choose the region to keep. setImagePath decodes the picked photo near screen resolution, applies
 * its EXIF rotation and calls fitImage, which sets the starting scale and centres the image. Touch
 * handling then moves offsetX, offsetY and scale, and each change goes through updateCropRect,
 * which turns them into the source and destination rectangles that onDraw paints. On release
 * animateSnapBack eases scale and offsets back into range, and saveCroppedImage writes the bitmap
 * region under srcRect to the cache as a PNG.
 */
package com.evnelia.app.cross.stitch.widget;

import android.animation.ValueAnimator;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evnelia.app.cross.stitch.album.SelectPhotoEntity;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.creative.cross.stitch.relaxing.game.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CutPhotoView extends View {
    private Bitmap bitmap;
    private Paint linePaint, bitmapPaint;
    private float[] gridLines;
    /**
     * Position of the bitmap's top-left corner in view pixels; negative once the image is dragged
     * past the left or top edge.
     */
    private float offsetX, offsetY;
    private Rect srcRect;
    private RectF dstRect;
    private int viewSize;
    /**
     * Soft drag limits, past which applyBoundsResistance damps motion: the max values keep the
     * left and top image edges within the first third of the view, the min values keep the right
     * and bottom edges beyond two thirds.
     */
    private float minOffsetX, minOffsetY, maxOffsetX, maxOffsetY;
    /**
     * Finger distance when the current pinch began; 0 means no pinch baseline has been taken yet.
     */
    private double pinchStartDistance;
    /**
     * scale is view pixels per bitmap pixel; minScale is the fitted scale, maxScale comes from the
     * view width, and coverScale makes the shorter bitmap side fill the view.
     */
    private float scale, minScale, maxScale, coverScale, downX, downY;
    /**
     * start values are the baseline of the current pan or pinch; saved values hold the last
     * offsets before damping, so switching between pan and pinch mid-gesture resumes from the
     * undamped position.
     */
    private float startScale, startOffsetX, startOffsetY, savedOffsetX, savedOffsetY;
    /** 初始化时的最小宽高比 (宽/高)，默认 0.8 即 4:5 */
    private float minAspectRatio = 0.8f;
    /** 初始化时的最大宽高比 (宽/高)，默认 1.91 */
    private float maxAspectRatio = 1.91f;
    /**
     * True while one finger drives a pan; a pinch clears it so the next one-finger move rebases
     * instead of jumping.
     */
    private boolean isPanning;
    private ValueAnimator settleAnimator;

    public CutPhotoView(Context context) {
        this(context, null);
    }

    public CutPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(getResources().getColor(R.color.white));
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(com.creative.cross.stitch.relaxing.game.R.dimen.dimen_1dp));
        bitmapPaint = new Paint();
        bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        bitmapPaint.setAntiAlias(true);
        srcRect = new Rect();
        dstRect = new RectF();
        gridLines = new float[16];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square of the offered width, ignoring the height spec. maxScale lets at most
        // 160 bitmap pixels span the view, e.g. 1080 px wide gives 6.75.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        viewSize = size;
        maxOffsetX = size * 1f / 3;
        maxOffsetY = size * 1f / 3;
        maxScale = size / 160f;
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even with no bitmap, so the gesture stays with this view.
        if (bitmap == null) return true;
        // Any touch halts a snap-back mid-flight; the values it reached become the new starting
        // point.
        if (settleAnimator != null) settleAnimator.cancel();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPanning = true;
                pinchStartDistance = 0;
                downX = event.getX();
                downY = event.getY();
                // Recomputed from the current scale, since the scaled bitmap size decides how far
                // left or up it may go.
                minOffsetX =  viewSize * 2f / 3 - bitmap.getWidth() * scale;
                minOffsetY =  viewSize * 2f / 3 - bitmap.getHeight() * scale;
                startOffsetX = savedOffsetX = offsetX;
                startOffsetY = savedOffsetY = offsetY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A second finger is noticed here by pointer count, not by separate pointer-down
                // handling.
                if (event.getPointerCount() > 1) {
                    // 双指缩放
                    isPanning = false;
                    float deltaX = event.getX(0) - event.getX(1);
                    float deltaY = event.getY(0) - event.getY(1);
                    double pinchDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;

                    // The first two-finger move only records the baseline: distance, midpoint,
                    // scale and the undamped offsets.
                    if (pinchStartDistance == 0) {
                        pinchStartDistance = pinchDistance;
                        downX = midX;
                        downY = midY;
                        startScale = scale;
                        startOffsetX = savedOffsetX;
                        startOffsetY = savedOffsetY;
                    } else {
                        // 以捏合中点为中心缩放
                        scale = (float) (pinchDistance / pinchStartDistance) * startScale;
                        // Keeps the bitmap point that lay under the starting midpoint under the
                        // current midpoint: it sits (downX - startOffsetX) / startScale bitmap
                        // pixels in, so at the new scale offsetX + (downX - startOffsetX) * scale
                        // / startScale must equal midX.
                        offsetX = midX + startOffsetX - downX - (downX - startOffsetX) * (scale / startScale - 1);
                        offsetY = midY + startOffsetY - downY - (downY - startOffsetY) * (scale / startScale - 1);

                        minOffsetX =  viewSize * 2f / 3 - bitmap.getWidth() * scale;
                        minOffsetY =  viewSize * 2f / 3 - bitmap.getHeight() * scale;

                        // Stored before damping so the next move works from the raw finger
                        // position.
                        savedOffsetX = offsetX;
                        savedOffsetY = offsetY;
                        applyBoundsResistance();
                        updateCropRect();
                    }
                } else {
                    if (isPanning) {
                        offsetX = event.getX() - downX + startOffsetX;
                        offsetY = event.getY() - downY + startOffsetY;
                        savedOffsetX = offsetX;
                        savedOffsetY = offsetY;
                        applyBoundsResistance();
                        updateCropRect();
                    } else {
                        // Back to one finger after a pinch: this move only rebases the pan on the
                        // remaining finger, so the image does not jump.
                        isPanning = true;
                        pinchStartDistance = 0;
                        downX = event.getX();
                        downY = event.getY();
                        startOffsetX = savedOffsetX;
                        startOffsetY = savedOffsetY;

                        minOffsetX =  viewSize * 2f / 3 - bitmap.getWidth() * scale;
                        minOffsetY =  viewSize * 2f / 3 - bitmap.getHeight() * scale;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                animateSnapBack();
                break;
        }
        return true;
    }

    /**
     * 边界阻尼：拖出范围时按幂函数衰减，越远阻力越大
     */
    private void applyBoundsResistance() {
        // An overshoot d is shown as d^0.9: 100 px past the limit appears as about 63 px, 1000 px
        // as about 501 px.
        if (offsetX > maxOffsetX) {
            offsetX = maxOffsetX + (float) Math.pow(offsetX - maxOffsetX, 0.9f);
        } else if (offsetX < minOffsetX) {
            offsetX = minOffsetX - (float) Math.pow(minOffsetX - offsetX, 0.9f);
        }
        if (offsetY > maxOffsetY) {
            offsetY = maxOffsetY + (float) Math.pow(offsetY - maxOffsetY, 0.9f);
        } else if (offsetY < minOffsetY) {
            offsetY = minOffsetY - (float) Math.pow(minOffsetY - offsetY, 0.9f);
        }
    }

    /**
     * 将缩放回弹到 [minScale, maxScale]，offset 按比例归位后动画收敛
     */
    private void animateSnapBack() {
        float targetScale = scale;
        if (scale < minScale) {
            targetScale = minScale;
        } else if (scale > maxScale) {
            targetScale = maxScale;
        }

        // 按目标 scale 计算合法的 offset 范围
        float tMinX, tMaxX, tMinY, tMaxY;
        // If the scaled bitmap is narrower than the view, the only allowed x offset centres it;
        // otherwise the range keeps the view fully covered horizontally.
        if (viewSize > bitmap.getWidth() * targetScale) {
            tMinX = tMaxX = (viewSize - bitmap.getWidth() * targetScale) / 2;
        } else {
            tMinX = viewSize - bitmap.getWidth() * targetScale;
            tMaxX = 0;
        }
        if (viewSize > bitmap.getHeight() * targetScale) {
            tMinY = tMaxY = (viewSize - bitmap.getHeight() * targetScale) / 2;
        } else {
            tMinY = viewSize - bitmap.getHeight() * targetScale;
            tMaxY = 0;
        }

        // 视图中心对齐
        float targetOffsetX, targetOffsetY;
        // Rescales about the view centre so the bitmap point there stays put. Example: viewSize
        // 1000, offsetX -200, scale 2, target 1 gives 500 - 700 * 0.5 = 150, which is then clamped
        // into the range above.
        float centeredOffsetX = viewSize / 2 - (viewSize / 2 - offsetX) * targetScale / scale;
        float centeredOffsetY = viewSize / 2 - (viewSize / 2 - offsetY) * targetScale / scale;
        targetOffsetX = clamp(centeredOffsetX, tMinX, tMaxX);
        targetOffsetY = clamp(centeredOffsetY, tMinY, tMaxY);

        float fromOffsetX = offsetX;
        float fromOffsetY = offsetY;
        float fromScale = scale;
        float dx = targetOffsetX - fromOffsetX;
        float dy = targetOffsetY - fromOffsetY;
        float dscale = targetScale - fromScale;
        if (dscale == 0 && dx == 0 && dy == 0) return;

        // t runs from 0 to 1 and all three values move linearly in t, with
        // DecelerateInterpolator(2) slowing the end over 500 ms; each frame rebuilds the
        // rectangles.
        settleAnimator = ValueAnimator.ofFloat(0, 1);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                offsetX = fromOffsetX + dx * t;
                offsetY = fromOffsetY + dy * t;
                scale = fromScale + dscale * t;
                updateCropRect();
            }
        });
        settleAnimator.setInterpolator(new DecelerateInterpolator(2));
        settleAnimator.setDuration(500);
        settleAnimator.start();
    }

    /**
     * The power-of-two sample size that brings the decoded bounds in options down to maxPixels.
     * Each doubling quarters the pixel count. For 4000×3000 (12M) on a 1080×2400 screen (2.59M),
     * it goes 12M → 3M → 0.75M, so the sample size is 4.
     */
    private static int inSampleSize(BitmapFactory.Options options, int maxPixels) {
        int totalPixels = options.outWidth * options.outHeight;
        int inSampleSize = 1;
        while (totalPixels > maxPixels) {
            inSampleSize *= 2;
            totalPixels /= 4;
        }
        return inSampleSize;
    }

    /**
     * Expects min <= max; if not, the min check wins.
     */
    private float clamp(float val, float min, float max) {
        if (val < min) return min;
        if (val > max) return max;
        return val;
    }


    public void fitImage() {
        if (bitmap == null) return;
        // Divides by the larger of the width capped at 1.91 times the height and the height capped
        // at width / 0.8. Example: 4000×3000 gives max(4000, 3000) = 4000, fitting the whole
        // width; 4000×1000 gives max(1910, 1000) = 1910, so the sides overflow. If onMeasure has
        // not run, viewSize is 0 and so is the scale.
        scale = viewSize / Math.max(Math.min(bitmap.getWidth(), bitmap.getHeight() * maxAspectRatio), Math.min(bitmap.getHeight(), bitmap.getWidth() / minAspectRatio));
        // The fitted scale becomes the lower limit that animateSnapBack returns to.
        minScale = scale;
        coverScale = (float) viewSize / Math.min(bitmap.getWidth(), bitmap.getHeight());
        offsetX = (viewSize - bitmap.getWidth() * scale) / 2;
        offsetY = (viewSize - bitmap.getHeight() * scale) / 2;
        updateCropRect();
    }

    public void snapToScale() {
        // Toggles between the fit scale and coverScale: exactly at either it switches to the
        // other, above coverScale it goes to coverScale, and between the two it picks the nearer
        // one.
        if (scale < minScale) {
            scale = minScale;
        } else if (scale == coverScale) {
            scale = minScale;
        } else if (scale > coverScale || scale == minScale) {
            scale = coverScale;
        } else {
            // 切换到更接近的缩放档位
            scale = scale / minScale < coverScale / scale ? minScale : coverScale;
        }
        // Recentres at the new scale without animation.
        offsetX = (viewSize - bitmap.getWidth() * scale) / 2;
        offsetY = (viewSize - bitmap.getHeight() * scale) / 2;
        updateCropRect();
    }

    public void updateCropRect() {
        if (bitmap == null) return;
        // Starts from the whole bitmap and whole view, then trims each side lying off-screen;
        // srcRect is in bitmap pixels, dstRect in view pixels.
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect.set(0, 0, viewSize, viewSize);

        // Image pushed past the left edge: the hidden -offsetX view pixels equal -offsetX / scale
        // bitmap pixels, truncated to int.
        if (offsetX < 0) {
            dstRect.left = 0;
            srcRect.left = (int) (-offsetX / scale);
        } else {
            dstRect.left = offsetX;
            srcRect.left = 0;
        }
        if (offsetY < 0) {
            dstRect.top = 0;
            srcRect.top = (int) (-offsetY / scale);
        } else {
            dstRect.top = offsetY;
            srcRect.top = 0;
        }
        // How far the scaled right edge reaches past the view. Example: width 2000, scale 0.5,
        // offsetX -100, viewSize 1000 gives -100, so dstRect.right is 900 and the source runs to
        // 2000, while srcRect.left is 200.
        float deltaWidth = offsetX + bitmap.getWidth() * scale - viewSize;
        if (deltaWidth > 0) {
            dstRect.right = viewSize;
            srcRect.right = (int) (bitmap.getWidth() - deltaWidth / scale);
        } else {
            dstRect.right = viewSize + deltaWidth;
            srcRect.right = bitmap.getWidth();
        }
        float deltaHeight = offsetY + bitmap.getHeight() * scale - viewSize;
        if (deltaHeight > 0) {
            dstRect.bottom = viewSize;
            srcRect.bottom = (int) (bitmap.getHeight() - deltaHeight / scale);
        } else {
            dstRect.bottom = viewSize + deltaHeight;
            srcRect.bottom = bitmap.getHeight();
        }
        // Four segments of four floats each (x0, y0, x1, y1): two vertical and two horizontal,
        // splitting the drawn image area into thirds.
        gridLines[0] = gridLines[2] = dstRect.left + dstRect.width() / 3;
        gridLines[4] = gridLines[6] = dstRect.left + dstRect.width() * 2 / 3;
        gridLines[5] = gridLines[1] = dstRect.top;
        gridLines[3] = gridLines[7] = dstRect.bottom;

        gridLines[8] = gridLines[12] = dstRect.left;
        gridLines[10] = gridLines[14] = dstRect.right;
        gridLines[9] = gridLines[11] = dstRect.top + dstRect.height() / 3;
        gridLines[13] = gridLines[15] = dstRect.top + dstRect.height() * 2 / 3;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
            canvas.drawLines(gridLines, linePaint);
        }
    }

    public void saveCroppedImage() {
        // Cuts exactly what srcRect covers at that moment, in bitmap pixels.
        Bitmap cropped = Bitmap.createBitmap(bitmap, srcRect.left, srcRect.top, srcRect.width(), srcRect.height());
        File cacheDir = new File(getContext().getCacheDir(), "images");
        if (!cacheDir.exists()) {
            // mkdir creates only the last directory; the cache directory itself comes from the
            // context.
            cacheDir.mkdir();
        }
        // Fixed name, so every save targets the same file.
        File out = new File(cacheDir, "import_photo.png");
        FileHelper.saveBitmap(cropped, out);
    }
    public void setImagePath(SelectPhotoEntity path) {
        Bitmap decodedBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The decode budget is the screen's pixel count, e.g. 1080×2400 allows 2,592,000 pixels.
        int maxPixels = dm.heightPixels * dm.widthPixels;
        ExifInterface exif = null;
        // From Android 10 the photo is read through a MediaStore content URI built from the
        // entity's id; earlier versions read the file path in url.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            InputStream input = null;
            Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path.id);
            try {
                input = getContext().getContentResolver().openInputStream(imageUri);
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
                // sample size is known before the real decode.
                BitmapFactory.decodeStream(input, null, options);
                input.close();
                options.inJustDecodeBounds = false;
                options.inSampleSize = inSampleSize(options, maxPixels);
                // The first stream was consumed, so a fresh one is opened for the pixel decode.
                input = getContext().getContentResolver().openInputStream(imageUri);
                decodedBitmap = BitmapFactory.decodeStream(input, null, options);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                return;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // A third stream just for EXIF; if it cannot be read, exif stays null and no
                // rotation is applied.
                input = getContext().getContentResolver().openInputStream(imageUri);
                if (input != null) {
                    exif = new ExifInterface(input);
                }
            } catch (Exception ignored) {
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {

            String imagePath = path.url;
            try {
                exif = new ExifInterface(imagePath);
            } catch (IOException ignored) {
            }
            BitmapFactory.decodeFile(imagePath, options);
            int inSampleSize = inSampleSize(options, maxPixels);
            options.inJustDecodeBounds = false;
            if (inSampleSize > 1) {
                options.inSampleSize = inSampleSize;
            }
            try {
                decodedBitmap = BitmapFactory.decodeFile(imagePath, options);
            } catch (OutOfMemoryError e) {
                return;
            }
        }
        // BitmapFactory returns null for data it cannot decode; the previous image then stays.
        if (decodedBitmap == null) {
            return;
        }
        // Halves targetScale from 2 once per quartering of the pixel count, always at least once,
        // so a bitmap within budget gets 1. Example: 6000×4000 (24M) against 2.59M runs twice, 24M
        // to 6M to 1.5M, ending at 0.5.
        int totalPixels = decodedBitmap.getWidth() * decodedBitmap.getHeight();
        float targetScale = 2f;
        do {
            targetScale /= 2;
            totalPixels /= 4;
        } while (totalPixels > maxPixels);
        int rotation = 0;
        if (exif != null) {
            // Only the three plain rotations are honoured; mirrored, undefined and other
            // orientations leave rotation at 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        }
        if (rotation == 0 && targetScale == 0) {
            bitmap = decodedBitmap;
        } else {
            // Rotation is applied first and scaling after, with filtering, into a new bitmap that
            // becomes the shown one.
            Matrix matrix = new Matrix();
            int width = decodedBitmap.getWidth();
            int height = decodedBitmap.getHeight();
            matrix.setRotate(rotation);
            matrix.postScale(targetScale, targetScale);
            bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, width, height, matrix, true);
        }
        // Resets scale and offsets for the new image.
        fitImage();
    }
}
