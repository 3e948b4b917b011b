/*
 * Reads JPEG and PNG images from the external MediaStore, newest modified first, on a MultiTask
 * background thread and hands the results to a callback on the main thread. Each method follows
 * the same path: executeTask, then doInBackground calling queryPhotos, then onPostExecute passing
 * the list to deliverResult, which skips the callback when the list is null. loadAllPhotos returns
 * every image. loadAlbumPhotos returns the images directly inside one folder, or all images for
 * the recent album. loadFolders returns one AlbumItem per folder with its count. Each row becomes
 * a SelectPhotoEntity holding the media id and the file path.
 */
package com.evnelia.app.cross.stitch.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evnelia.app.cross.stitch.activity.AlbumActivity;
import com.evnelia.app.cross.stitch.album.interf.AlbumListCallback;
import com.evnelia.app.cross.stitch.album.interf.AlbumPhotosCallback;
import com.evnelia.app.cross.stitch.album.interf.LookUpPhotosCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class AlbumLoader {

    /**
     * Delivers an empty list rather than nothing when the query fails or finds no rows, and skips
     * delivery only when callback is null.
     */
    public static void loadAllPhotos(final Context context, final LookUpPhotosCallback callback) {
        new MultiTask() {

            ArrayList queryPhotos(Void... params) {
                ArrayList result = new ArrayList();
                Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = context.getContentResolver();
                // Column 0 is _ID and column 1 is DATA, the order that getLong(0) and getString(1)
                // below rely on; the two mime types are bound to the ? placeholders.
                Cursor cursor = cr.query(URI, new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA
                }, "mime_type=? or mime_type=?",
                        new String[]{"image/jpeg","image/png"}, "date_modified desc"
                );
                if (cursor == null) {
                    return result;
                }
                int c = cursor.getCount();
                if (c == 0) {
                    cursor.close();
                    return result;
                }
                for (int i = 0; i < c; i++) {
                    // Rows are read by index from 0 to c-1, which keeps the query's newest-first
                    // order in the result.
                    cursor.moveToPosition(i);
                    SelectPhotoEntity photo = new SelectPhotoEntity();
                    photo.id = cursor.getLong(0);
                    photo.url = cursor.getString(1);
                    result.add(photo);
                }
                cursor.close();
                return result;
            }

            @Override
            protected void onPostExecute(Object arrayList) {
                deliverResult((ArrayList) arrayList);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The Void[] cast holds because executeTask receives the new Void[0] array itself
                // as its varargs array.
                return queryPhotos((Void[]) params);
            }

            protected void deliverResult(ArrayList arrayList) {
                // MultiTask does not override onPostExecute, so this reaches AsyncTask's empty
                // default before the callback runs.
                super.onPostExecute(arrayList);
                if (arrayList == null) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(arrayList);
                }
            }
        }.executeTask(new Void[0]);
    }

    /**
     * A null context or album yields an empty list that is still delivered, but a failed or empty
     * query yields null and no callback, unlike loadAllPhotos.
     */
    public static void loadAlbumPhotos(final Context context, final AlbumItem album, final AlbumPhotosCallback callback) {
        new MultiTask() {

            ArrayList queryPhotos(Void... params) {
                ArrayList result = new ArrayList();
                Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (context == null || album == null) {
                    return result;
                }
                ContentResolver cr = context.getContentResolver();
                Cursor cursor = null;
                // An album named AlbumActivity.recentTitle stands for the whole library, so it
                // gets the unfiltered query.
                if (AlbumActivity.recentTitle.equals(album.name)) {
                    cursor = cr.query(URI, new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA
                    }, "mime_type=? or mime_type=?",
                            new String[]{"image/jpeg","image/png"}, "date_modified desc"
                    );
                } else {
                    // the folder path is passed as an argument, not spliced into the SQL
                    cursor = cr.query(URI, new String[]{
                                    MediaStore.Images.Media._ID,
                                    MediaStore.Images.Media.DATA
                            },
                            "(mime_type=? or mime_type=?) AND " + MediaStore.Images.Media.DATA + " LIKE ?",
                            new String[]{"image/jpeg","image/png", album.dir.getAbsolutePath() + "%"}, "date_modified desc"
                    );
                }


                if (cursor == null) {
                    // Null here, not an empty list, so deliverResult returns without calling the
                    // callback.
                    return null;
                }
                int c = cursor.getCount();
                if (c == 0) {
                    cursor.close();
                    return null;
                }
                for (int i = 0; i < c; i++) {
                    cursor.moveToPosition(i);
                    SelectPhotoEntity photo = new SelectPhotoEntity();
                    photo.id = cursor.getLong(0);
                    photo.url = cursor.getString(1);
                    // The LIKE prefix also matches subfolders and folders sharing the prefix, so
                    // only photos whose parent is exactly album.dir are kept. For dir
                    // /sdcard/Pics, /sdcard/Pictures/b.jpg and /sdcard/Pics/sub/a.jpg are dropped
                    // and /sdcard/Pics/c.jpg is kept. The recent album skips this check.
                    if (AlbumActivity.recentTitle.equals(album.name) || new File(photo.url).getParentFile().getAbsolutePath().equals(album.dir.getAbsolutePath())) {
                        result.add(photo);
                    }
                }
                cursor.close();
                return result;
            }

            @Override
            protected void onPostExecute(Object arrayList) {
                deliverResult((ArrayList) arrayList);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return queryPhotos((Void[]) params);
            }

            protected void deliverResult(ArrayList arrayList) {
                super.onPostExecute(arrayList);
                if (arrayList == null) {
                    return;
                }
                callback.onSuccess(arrayList);
            }
        }.executeTask(new Void[0]);
    }

    /**
     * Groups all images by parent folder; a failed or empty query yields null and no callback.
     */
    public static void loadFolders(final Context context, final AlbumListCallback callback) {
        new MultiTask() {

            ArrayList queryPhotos(Void... params) {
                ArrayList result = new ArrayList();
                Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (context == null) {
                    return result;
                }
                ContentResolver cr = context.getContentResolver();
                Cursor cursor = cr.query(URI, new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA
                }, "mime_type=? or mime_type=?",
                        new String[]{"image/jpeg","image/png"}, "date_modified desc"
                );
                if (cursor == null) {
                    return null;
                }
                int c = cursor.getCount();
                if (c == 0) {
                    cursor.close();
                    return null;
                }
                // Sized to the row count, which is the most folders there can be.
                HashMap map = new HashMap(c);
                for (int i = 0; i < c; i++) {
                    cursor.moveToPosition(i);
                    SelectPhotoEntity photo = new SelectPhotoEntity();
                    photo.id = cursor.getLong(0);
                    photo.url = cursor.getString(1);
                    File folder = new File(photo.url).getParentFile();
                    String key = folder.getAbsolutePath();
                    // The first photo seen for a folder becomes its sample photo; because rows
                    // come newest first, that is its most recently modified image.
                    if (map.containsKey(key)) {
                        AlbumItem item = (AlbumItem) map.get(key);
                        item.count += 1;
                    } else {
                        File dir = new File(key);
                        // Folders missing on disk are never added, so their photos are not counted
                        // and the exists check repeats for each of their rows.
                        if (dir.exists()) {
                            AlbumItem item = new AlbumItem();
                            item.dir = dir;
                            item.name = dir.getName();
                            item.count = 1;
                            item.photo = photo;
                            map.put(key, item);
                        }
                    }
                }
                cursor.close();
                // The result follows HashMap iteration order, so folders are not sorted by date or
                // name.
                Set set = map.keySet();
                Iterator it = set.iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();
                    AlbumItem folder = (AlbumItem) map.get(path);
                    result.add(folder);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object arrayList) {
                deliverResult((ArrayList) arrayList);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return queryPhotos((Void[]) params);
            }

            protected void deliverResult(ArrayList arrayList) {
                super.onPostExecute(arrayList);
                if (arrayList == null) {
                    return;
                }
                callback.onSuccess(arrayList);
            }
        }.executeTask(new Void[0]);
    }

}
