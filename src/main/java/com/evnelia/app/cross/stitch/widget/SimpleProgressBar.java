/*
 * Draws a pill-shaped horizontal progress bar the size of the ic_process image. A light grey
 * rounded track fills the view, and over it sits a left part as wide as the progress percentage,
 * showing the image's pixels cut to a rounded shape. setProgress rebuilds that part as
 * progressBitmap, and onDraw paints the track and then the bar; nothing is drawn until setProgress
 * is first called. The shared paint keeps the SRC_IN mode from setProgress, so onDraw clears it
 * first.
 */
package com.evnelia.app.cross.stitch.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;

public class SimpleProgressBar extends View {

    private Paint paint;
    private RectF bounds;
    private float radius;
    private Bitmap icon;
    private Bitmap progressBitmap;

    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        loadResources();
    }

    private void loadResources() {
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_process);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xffe3e3e3);
        bounds = new RectF();
        bounds.set(0, 0, icon.getWidth(), icon.getHeight());
        // Half the image height, so the track and bar ends are full semicircles.
        radius = icon.getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressBitmap != null) {
            // This filter turns anti-aliasing and bitmap filtering on for everything drawn on this
            // canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            paint.setXfermode(null);
            canvas.drawRoundRect(bounds, radius, radius, paint);
            canvas.drawBitmap(progressBitmap, 0, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the image alone, and the parent's measure specs are ignored.
        setMeasuredDimension(icon.getWidth(), icon.getHeight());
    }

    public void setProgress(int progress) {
        // Integer math truncates, so a 200 px wide image at 37 gives 74 px. A result of 0 is
        // raised to 1 so createBitmap gets a positive width.
        int width = icon.getWidth() * progress / 100;
        width = width > 0 ? width : 1;
        progressBitmap = Bitmap.createBitmap(width, icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(progressBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        RectF tempRectF = new RectF(0, 0, progressBitmap.getWidth(), progressBitmap.getHeight());
        paint.setXfermode(null);
        // Widths under 2 leave the bitmap empty, so only the track shows.
        if (width < 2) {
            invalidate();
            return;
        } else if (width < radius * 2) {
            // Too narrow for a round rect: draw the two half caps separately
            Bitmap temp = Bitmap.createBitmap(progressBitmap.getWidth() / 2, progressBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // With radius 10 and width 10, temp is 5 wide. A circle centered at x 10 leaves its
            // left edge in the first half, and after the CLEAR wipe one centered at 5 − 10 = −5
            // leaves its right edge in the second half, giving two curved ends.
            Canvas tempCanvas = new Canvas(temp);
            tempCanvas.drawCircle(radius, progressBitmap.getHeight() / 2f, radius, paint);
            canvas.drawBitmap(temp, 0, 0, paint);
            tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            tempCanvas.drawCircle(temp.getWidth() - radius, progressBitmap.getHeight() / 2f, radius, paint);
            canvas.drawBitmap(temp, progressBitmap.getWidth() / 2, 0, paint);
        } else {
            canvas.drawRoundRect(tempRectF, radius, radius, paint);
        }
        // SRC_IN keeps the image only where the shape was drawn, so the bar shows the image cut to
        // the progress shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(icon, 0, 0, paint);
        invalidate();
    }
}
