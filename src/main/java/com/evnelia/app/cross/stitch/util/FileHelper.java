package com.evnelia.app.cross.stitch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.creative.cross.stitch.relaxing.game.R;
import com.ixtafen.util.FileUtil;
import com.ixtafen.util.MediaSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files of the app: assets copied out under filesDir, bitmaps read and written, gallery saves.
 */
public abstract class FileHelper {

    /**
     * Copies the asset to filesDir/dir/asset, replacing an older copy, and returns that path. The
     * path is returned even when the copy fails, so callers check that the file exists.
     */
    public static String copyAssetToFile(Context context, String asset, String dir) {
        File file = new File(new File(context.getFilesDir(), dir), asset);
        copyAssetToPath(context, asset, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Same as copyAssetToFile, and puts the image's width and height into size.
     */
    public static String copyAssetToFileWithSize(Context context, String asset, String dir, Point size) {
        String path = copyAssetToFile(context, asset, dir);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size.set(options.outWidth, options.outHeight);
        return path;
    }

    /**
     * Copies the asset to the given path, creating its folder. Returns false when the copy fails.
     */
    public static boolean copyAssetToPath(Context context, String asset, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String source, String target) {
        return FileUtil.copyFile(source, target);
    }

    /**
     * Null when the file is missing or is no image.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap as PNG, creating the file's folder.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return FileUtil.saveBitmap(bitmap, file);
    }

    /**
     * Reads an object that is bundled as an asset in Java serialization. Null when it cannot be
     * read.
     */
    public static Object readSerializable(Context context, String asset) {
        try (ObjectInputStream in = new ObjectInputStream(context.getAssets().open(asset))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the file into the CrossStitch album: an ".mp4" as video, anything else as PNG image.
     * With timeName the album file is named like the other saves (app name without spaces, "_",
     * yyyyMMddHHmmss), else it keeps the file's own name.
     */
    public static void saveToGallery(Context context, String path, boolean timeName) {
        boolean video = path.endsWith(".mp4");
        String fileName = new File(path).getName();
        if (timeName) {
            fileName = context.getString(R.string.app_name).replace(" ", "") + "_"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (video ? ".mp4" : ".png");
        }
        MediaSaver.saveFile(context, path, "CrossStitch", fileName, video ? "video/mp4" : "image/png");
    }
}
