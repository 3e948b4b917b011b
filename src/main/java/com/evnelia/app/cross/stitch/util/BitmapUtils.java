package com.evnelia.app.cross.stitch.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public abstract class BitmapUtils {

    /**
     * The palette ball: the icon multiplied by color, so its shading stays and its transparent
     * pixels stay transparent. reuse is drawn over when it is mutable and of the icon's size, else
     * a new bitmap is made. cornerRadius is not used here: the caller rounds the backing itself.
     */
    public static Bitmap createBallBitmap(Bitmap icon, Bitmap reuse, int color, int cornerRadius) {
        Bitmap ball = reuse;
        if (ball == null || !ball.isMutable() || ball.getWidth() != icon.getWidth() || ball.getHeight() != icon.getHeight()) {
            ball = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(ball);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(icon, 0, 0, paint);
        return ball;
    }
}
