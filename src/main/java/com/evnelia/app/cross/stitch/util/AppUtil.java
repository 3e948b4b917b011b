/*
 * Collects standalone Android helpers that share no state: composing a screen-width bitmap over a
 * background drawable, reading the status bar height, reading package version data and the
 * debuggable flag, and fetching an image over HTTP. Most catch their exceptions and fall back to a
 * default such as 0, an empty string, false or null.
 */
package com.evnelia.app.cross.stitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;

import com.evnelia.app.cross.stitch.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUtil {

    /**
     * Both layers are scaled to the display width with aspect kept: for a 1080-pixel-wide screen
     * and a 500x750 image the result is 1080x1620, and a 200x100 background fills only its top
     * 1080x540 before the image is drawn over the whole result. If the file cannot be decoded,
     * decodeFile returns null and the size lookup throws.
     */
    public static Bitmap getFillBitmap(Activity activity, String path) {
        Point dis = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(dis);
        Bitmap bg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        Rect bgRec = new Rect(0, 0, bg.getWidth(), bg.getHeight());
        // Height follows the background's aspect ratio with integer division, so the background
        // may cover less or more than the result height; whatever falls below the bitmap is
        // clipped.
        Rect recTo = new Rect(0, 0, dis.x, dis.x * bg.getHeight() / bg.getWidth());

        Bitmap preBitmap = BitmapFactory.decodeFile(path);
        Bitmap preResult = Bitmap.createBitmap(dis.x, dis.x * preBitmap.getHeight() / preBitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas maker = new Canvas(preResult);
        maker.drawBitmap(bg, bgRec, recTo, paint);

        // Both rectangles are reused for the second draw: the source is the whole image and the
        // target is the whole result.
        bgRec.set(0, 0, preBitmap.getWidth(), preBitmap.getHeight());
        recTo.set(0, 0, preResult.getWidth(), preResult.getHeight());
        maker.drawBitmap(preBitmap, bgRec, recTo, paint);
        return preResult;
    }

    /**
     * Returns 0 when the resource cannot be found or the reflective lookup throws.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 30) {
            // R11
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            try {
                // Below API 30 the dimension id is read by reflection from the platform's internal
                // resource class.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                result = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Falls back to 0 when the package is not installed or the lookup fails.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Falls back to an empty string when the lookup fails.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns null for a malformed URL or any I/O failure; decodeStream also yields null when the
     * response is not a decodable image.
     */
    public static Bitmap returnBitMap(final String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;

    }
}
