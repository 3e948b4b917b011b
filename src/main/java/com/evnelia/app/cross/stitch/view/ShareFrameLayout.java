/*
 * A FrameLayout that rounds the corners of the child whose id is img by stamping small white masks
 * over it. Four cornerSize-square bitmaps are built once: each is filled white, then a circle of
 * radius cornerSize centered on one of its corners is cleared, leaving white only outside a
 * quarter circle. drawChild draws each child as usual and paints these masks only after the img
 * child, inset by cornerSize from the layout's edges.
 */
package com.evnelia.app.cross.stitch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.creative.cross.stitch.relaxing.game.R;

public class ShareFrameLayout extends FrameLayout {
    private Bitmap cornerTopLeft, cornerBottomLeft, cornerTopRight, cornerBottomRight;
    private int cornerSize;

    public ShareFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // ARGB_8888 keeps an alpha channel, so the area cleared with the CLEAR paint becomes
        // transparent and the child shows through it.
        cornerTopLeft = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ARGB_8888);
        cornerTopRight = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ARGB_8888);
        cornerBottomLeft = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ARGB_8888);
        cornerBottomRight = Bitmap.createBitmap(cornerSize, cornerSize, Bitmap.Config.ARGB_8888);

        Canvas cornerCanvas = new Canvas(cornerTopLeft);
        cornerCanvas.drawColor(Color.WHITE);
        // The circle is centered on the square's bottom-right corner, leaving white only at its
        // top-left corner; the other three squares move the center to mirror this.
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
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawChild = super.drawChild(canvas, child, drawingTime);
        if (child.getId() == R.id.img) {
            // The masks cover the corners of an area inset by cornerSize on every side; the right
            // and bottom pieces start at the size minus 2 * cornerSize, so they end cornerSize
            // before the edge.
            canvas.drawBitmap(cornerTopLeft, cornerSize, cornerSize, null);
            canvas.drawBitmap(cornerTopRight, getWidth() - cornerSize * 2, cornerSize, null);
            canvas.drawBitmap(cornerBottomLeft, cornerSize, getHeight() - cornerSize * 2, null);
            canvas.drawBitmap(cornerBottomRight, getWidth() - cornerSize * 2, getHeight() - cornerSize * 2, null);
        }
        return drawChild;
    }
}
