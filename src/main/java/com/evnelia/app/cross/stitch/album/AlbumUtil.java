/*
 * Reads the device's JPEG and PNG images from MediaStore, newest modified first, in three ways:
 * every image, the images directly inside one album folder, or one AlbumBean per folder that holds
 * images. Each method builds a MultiTask whose doInBackground runs the query and builds the list,
 * and whose onPostExecute passes that list to the given callback. A null result from
 * doInBackground means the callback is not called at all, while an empty list is still delivered;
 * the methods differ in which of the two they use for a missing cursor or zero rows.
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
import java.util.Set;

public class AlbumUtil {
    // 获取设备上所有的图片
    public static void get500PhotoFromLocalStorage (final Context context, final LookUpPhotosCallback lookUpCallback) {
        MultiTask<Void, Void, ArrayList<SelectPhotoEntity>> thread = new MultiTask<Void, Void, ArrayList<SelectPhotoEntity>>() {
            @Override
            protected ArrayList<SelectPhotoEntity> doInBackground (Void... voids) {
                ArrayList<SelectPhotoEntity> entities = new ArrayList<>();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = context.getContentResolver();
                // Only _ID and DATA are projected, so getLong(0) and getString(1) below read the
                // id and the file path; the sort puts the most recently modified image first.
                Cursor cursor = resolver.query(uri, new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " +
                                MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                // A null cursor or zero rows yield an empty list here, so the callback still runs,
                // just with no entries.
                if(cursor == null) {
                    return entities;
                }
                int count = cursor.getCount();
                if(count == 0) {
                    cursor.close();
                    return entities;
                }
                // Every matching row is copied; nothing caps the number of entities.
                for(int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    SelectPhotoEntity entity = new SelectPhotoEntity();
                    entity.id = cursor.getLong(0);
                    entity.url = cursor.getString(1);
                    entities.add(entity);
                }
                cursor.close();
                return entities;
            }

            @Override
            protected void onPostExecute (ArrayList<SelectPhotoEntity> selectPhotoEntities) {
                super.onPostExecute(selectPhotoEntities);
                if(selectPhotoEntities == null) {
                    return;
                }
                // The callback may be null here, in which case the list is simply dropped.
                if(lookUpCallback != null){
                    lookUpCallback.onSuccess(selectPhotoEntities);
                }
            }
        };
        // No input is passed; the query is fully set up inside doInBackground.
        thread.executeTask(new Void[0]);
    }

    // 获取设备上的某一个相册图片
    public static void getAlbumPhotosFromLocalStorage (final Context appContext, final AlbumBean album, final AlbumPhotosCallback callback) {
        MultiTask<Void, Void, ArrayList<SelectPhotoEntity>> thread = new MultiTask<Void, Void, ArrayList<SelectPhotoEntity>>() {
            @Override
            protected ArrayList<SelectPhotoEntity> doInBackground (Void... voids) {
                ArrayList<SelectPhotoEntity> entities = new ArrayList<>();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // With a null context or album no query runs and an empty list is returned, which
                // still reaches the callback.
                if(appContext != null && album != null) {
                    ContentResolver resolver = appContext.getContentResolver();
                    Cursor cursor;
                    // An album whose folder name equals AlbumActivity.recentTitle stands for all
                    // images rather than one folder and needs no albumFolder; any other album must
                    // have albumFolder set.
                    if(AlbumActivity.recentTitle.equals(album.folderName)) {
                        cursor =
                                resolver.query(uri,
                                        new String[]{
                                                MediaStore.Images.Media._ID,
                                                MediaStore.Images.Media.DATA},
                                        MediaStore.Images.Media.MIME_TYPE + "=? or " +
                                                MediaStore.Images.Media.MIME_TYPE + "=?",
                                        new String[]{"image/jpeg", "image/png"},
                                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

                    } else {
                        // the folder path is passed as a selection argument so quotes in it cannot break the query
                        cursor =
                                resolver.query(uri,
                                        new String[]{
                                                MediaStore.Images.Media._ID,
                                                MediaStore.Images.Media.DATA},
                                        "(" + MediaStore.Images.Media.MIME_TYPE + "=? or " +
                                                MediaStore.Images.Media.MIME_TYPE + "=?) AND " + MediaStore.Images.Media.DATA + " LIKE ?",
                                        new String[]{"image/jpeg", "image/png", album.albumFolder.getAbsolutePath() + "%"},
                                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    }
                    // Null, not an empty list, so onPostExecute skips the callback when the query
                    // fails or matches nothing.
                    if(cursor == null) {
                        return null;
                    }
                    int count = cursor.getCount();
                    if(count == 0) {
                        cursor.close();
                        return null;
                    }
                    for(int i = 0; i < count; i++) {
                        cursor.moveToPosition(i);
                        SelectPhotoEntity entity = new SelectPhotoEntity();
                        entity.id = cursor.getLong(0);
                        entity.url = cursor.getString(1);
                        if(AlbumActivity.recentTitle.equals(album.folderName)) {
                            entities.add(entity);
                        } else {
                            File file = new File(entity.url);
                            // The LIKE prefix also matches subfolders and sibling folders sharing
                            // the prefix, and % or _ in a path act as wildcards, so only images
                            // whose parent is exactly the album folder are kept; for folder
                            // /sdcard/DCIM, /sdcard/DCIM/Camera/1.jpg and /sdcard/DCIMX/2.jpg are
                            // dropped while /sdcard/DCIM/3.jpg is kept. Rows that pass LIKE but
                            // fail here can leave the list empty, and that empty list is still
                            // delivered.
                            if(file.getParentFile().getAbsolutePath().equals(album.albumFolder.getAbsolutePath())) {
                                entities.add(entity);
                            }
                        }
                    }
                    cursor.close();
                }
                return entities;
            }

            @Override
            protected void onPostExecute (ArrayList<SelectPhotoEntity> selectPhotoEntities) {
                super.onPostExecute(selectPhotoEntities);
                if(selectPhotoEntities == null) {
                    return;
                }
                // The callback is not null-checked, so it must be supplied.
                callback.onSuccess(selectPhotoEntities);
            }
        };
        thread.executeTask(new Void[0]);

    }


    // 获取设备上所有的相册
    public static void getAllAlbumFromLocalStorage (final Context appContext, final AlbumListCallback callback) {
        MultiTask<Void, Void, ArrayList<AlbumBean>> thread = new MultiTask<Void, Void, ArrayList<AlbumBean>>() {
            @Override
            protected ArrayList<AlbumBean> doInBackground (Void... voids) {
                ArrayList<AlbumBean> albumList = new ArrayList<>();
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // A null context returns an empty list, which reaches the callback; a null cursor
                // or zero rows below return null instead and skip it.
                if(appContext == null) {
                    return albumList;
                }
                ContentResolver resolver = appContext.getContentResolver();
                // 同时只获取jpe和png格式的图片
                Cursor cursor =
                        resolver.query(uri,
                                new String[]{
                                        MediaStore.Images.Media._ID,
                                        MediaStore.Images.Media.DATA},
                                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                                        MediaStore.Images.Media.MIME_TYPE + "=?",
                                new String[]{"image/jpeg", "image/png"},
                                MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if(cursor == null) {
                    return null;
                }
                int count = cursor.getCount();
                if(count == 0) {
                    cursor.close();
                    return null;
                }
                // Folders are keyed by absolute parent path; the map is sized to the row count, an
                // upper bound on distinct folders.
                HashMap<String, AlbumBean> map = new HashMap<>(count);
                for(int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    SelectPhotoEntity entity = new SelectPhotoEntity();
                    entity.id = cursor.getLong(0);
                    entity.url = cursor.getString(1);
                    File file = new File(entity.url);
                    String absParentPath = file.getParentFile().getAbsolutePath();
                    // Rows arrive newest first, so the first image seen for a folder becomes its
                    // topImage and later ones only raise the count; rows /p/A/3.jpg, /p/B/2.jpg,
                    // /p/A/1.jpg give A with 2 images topped by 3.jpg and B with 1.
                    if(map.containsKey(absParentPath)) {
                        map.get(absParentPath).imageCounts++;
                    } else {
                        File folder = new File(absParentPath);
                        // Folders missing on disk get no entry, so each of their rows repeats this
                        // check and none of their images is counted.
                        if(folder.exists()) {
                            AlbumBean album = new AlbumBean();
                            album.albumFolder = folder;
                            album.folderName = folder.getName();
                            album.imageCounts = 1;
                            album.topImage = entity;
                            map.put(absParentPath, album);
                        }
                    }
                }
                cursor.close();
                // The list follows HashMap iteration order, not recency, so callers that need a
                // particular order must sort it.
                Set<String> folders = map.keySet();
                for(String folderName : folders) {
                    albumList.add(map.get(folderName));
                }
                return albumList;
            }

            @Override
            protected void onPostExecute (ArrayList<AlbumBean> albumBeans) {
                super.onPostExecute(albumBeans);
                if(albumBeans == null) {
                    return;
                }
                // As above, the callback must be non-null.
                callback.onSuccess(albumBeans);
            }
        };
        thread.executeTask(new Void[0]);
    }


}
