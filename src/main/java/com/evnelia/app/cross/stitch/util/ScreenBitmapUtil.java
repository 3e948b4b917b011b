/*
 * Screen helpers: one finds the status bar height, the other builds a screen-width bitmap with a
 * picture drawn over a background. getStatusBarHeight looks up the system dimension resource and
 * yields 0 when it is not found. composeScreenBitmap sizes its output from the screen width and
 * the picture's aspect ratio, draws the background resource at the top scaled to that width, then
 * stretches the picture over the whole output; both draws share one static anti-aliased Paint.
 */
package com.evnelia.app.cross.stitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;

import com.creative.cross.stitch.relaxing.game.R;

import java.lang.reflect.Field;

public abstract class ScreenBitmapUtil {
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId;
        if (Build.VERSION.SDK_INT >= 30) {
            // From API 30 the id is looked up by name; 0 means not found, and the height stays 0.
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            try {
                // Older releases read the id from the internal R$dimen class by reflection; any
                // failure is printed and 0 is returned.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                Field field = clazz.getField("status_bar_height");
                Object obj = field.get(object);
                resourceId = Integer.parseInt(obj.toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public static Bitmap composeScreenBitmap(Activity activity, String paletBitmapPath) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg);
        Bitmap paletBitmap = BitmapFactory.decodeFile(paletBitmapPath);
        // Keeps the picture's aspect ratio at screen width, multiplying before dividing to limit
        // truncation: width 1080 with a 500 x 750 picture gives 1080 * 750 / 500 = 1620.
        int resultHeight = screenSize.x * paletBitmap.getHeight() / paletBitmap.getWidth();

        // The background is also scaled to screen width; if it is taller than resultHeight the
        // canvas clips its bottom, and if shorter the rest stays transparent until the picture is
        // drawn.
        int bgDestRectHeight = screenSize.x * backgroundBitmap.getHeight() / backgroundBitmap.getWidth();
        Rect bgSrcRect = new Rect();
        Rect bgDestRect = new Rect();
        bgSrcRect.set(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        bgDestRect.set(0, 0, screenSize.x, bgDestRectHeight);

        Bitmap resultBitmap = Bitmap.createBitmap(screenSize.x, resultHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        canvas.drawBitmap(backgroundBitmap, bgSrcRect, bgDestRect, paint);
        // The Rects are reused: the picture's full source is stretched over the whole result,
        // which has the same aspect ratio, so it lies over the background.
        bgSrcRect.set(0, 0, paletBitmap.getWidth(), paletBitmap.getHeight());
        bgDestRect.set(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        canvas.drawBitmap(paletBitmap, bgSrcRect, bgDestRect, paint);
        return resultBitmap;
    }

    /**
     * Created and set up when the class loads, so it is ready before any call to
     * composeScreenBitmap.
     */
    private static final Paint paint = new Paint();

    static {
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
}
