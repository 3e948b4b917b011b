/*
 * Sizes itself to fit the bitmap shown by its img child, keeping that bitmap's aspect ratio inside
 * a border of cornerSize on each side, and rounds the inner corners with white masks painted over
 * all children. The masks are built in initCorners as in ShareFrameLayout: white squares with a
 * quarter circle cleared. onMeasure computes the fitted size and writes it into every child's
 * layout params, and dispatchDraw stamps the masks after the children.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.creative.cross.stitch.relaxing.game.R;

public class ShareFrameLayoutLand extends FrameLayout {
    private Bitmap cornerTopLeft, cornerBottomLeft, cornerTopRight, cornerBottomRight;
    private int cornerSize;

    public ShareFrameLayoutLand(@NonNull Context context) {
        this(context, null);
    }

    public ShareFrameLayoutLand(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareFrameLayoutLand(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCorners();
    }

    private void initCorners() {
        cornerSize = getResources().getDimensionPixelSize(R.dimen.dimen_2dp);
        Paint cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);
        cornerPaint.setStrokeJoin(Paint.Join.ROUND);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cornerTopLeft = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ARGB_8888);
        cornerTopRight = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ARGB_8888);
        cornerBottomLeft = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ARGB_8888);
        cornerBottomRight = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ARGB_8888);

        Canvas cornerCanvas = new Canvas(cornerTopLeft);
        cornerCanvas.drawColor(Color.WHITE);
        cornerCanvas.drawCircle(cornerSize, cornerSize, cornerSize, cornerPaint);
        cornerCanvas = new Canvas(cornerTopRight);
        cornerCanvas.drawColor(Color.WHITE);
        cornerCanvas.drawCircle(0, cornerSize, cornerSize, cornerPaint);
        cornerCanvas = new Canvas(cornerBottomLeft);
        cornerCanvas.drawColor(Color.WHITE);
        cornerCanvas.drawCircle(cornerSize, 0, cornerSize, cornerPaint);
        cornerCanvas = new Canvas(cornerBottomRight);
        cornerCanvas.drawColor(Color.WHITE);
        cornerCanvas.drawCircle(0, 0, cornerSize, cornerPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are dispatched first, so these pieces are painted over them.
        super.dispatchDraw(canvas);
        canvas.drawBitmap(cornerTopLeft, cornerSize, cornerSize, null);
        // The right and bottom masks start at the width or height minus 2 * cornerSize, so each
        // one ends cornerSize inside its edge.
        canvas.drawBitmap(cornerTopRight, getWidth() - cornerSize * 2, cornerSize, null);
        canvas.drawBitmap(cornerBottomLeft, cornerSize, getHeight() - cornerSize * 2, null);
        canvas.drawBitmap(cornerBottomRight, getWidth() - cornerSize * 2, getHeight() - cornerSize * 2, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without an img child holding a BitmapDrawable, the superclass measurement stands.
        ImageView img = findViewById(R.id.img);
        if (img != null && img.getDrawable() != null && img.getDrawable() instanceof BitmapDrawable) {
            // The offered space minus the border on both sides is the box the bitmap must fit.
            int width = MeasureSpec.getSize(widthMeasureSpec) - cornerSize * 2;
            int height = MeasureSpec.getSize(heightMeasureSpec) - cornerSize * 2;
            BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
            int w, h;
            // Cross-multiplying compares aspect ratios without division: when ih * w > iw * h the
            // bitmap is relatively taller, so height limits. A 100x200 bitmap in a 600x600 box
            // gives h = 600 and w = 100 * 600 / 200 = 300, each plus the border.
            if (drawable.getIntrinsicHeight() * width > drawable.getIntrinsicWidth() * height) {
                h = height + 2 * cornerSize;
                w = drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() + 2 * cornerSize;
            } else {
                // Otherwise width limits: a 200x100 bitmap in the same box gives w = 600 and h =
                // 300, each plus the border.
                w = width + 2 * cornerSize;
                h = drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth() + 2 * cornerSize;
            }
            setMeasuredDimension(w, h);
            // Every child's layout params take the full measured size; the children are not
            // re-measured in this call.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).getLayoutParams().width = w;
                getChildAt(i).getLayoutParams().height = h;
            }
        }
    }
}
