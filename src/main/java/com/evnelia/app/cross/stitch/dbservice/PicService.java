/*
 * Reads and writes picture rows through the shared DAO session, mixing query-builder calls with
 * raw SQL that tests bits of the type column. The raw queries that return pictures select every
 * column, so readEntity at offset 0 can rebuild a Picture from each cursor row. Every cursor is
 * closed after reading.
 */
package com.evnelia.app.cross.stitch.dbservice;

import android.database.Cursor;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.PictureDao;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.model.Picture;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PicService {

    private PictureDao mPictureDao;

    public PicService() {
        mPictureDao = CrossStitchApp.getInstance().getDaoSession().getPictureDao();
    }

    public void clear() {
        mPictureDao.deleteAll();
    }

    public void delete(long id) {
        mPictureDao.deleteByKey(id);
    }

    public Set<Integer> getDailyFreeIds() {
        // Reads the rate column of each picture whose type has the daily reward bit set, gathering
        // the distinct values.
        Cursor cursor = mPictureDao.getDatabase().rawQuery(
                "select rate from t_picture where type&" + Picture.STATE_DAILY_REWARD + "="
                        + Picture.STATE_DAILY_REWARD, null);
        Set<Integer> uniqueIds = new HashSet<>();
        while (cursor.moveToNext()) {
            uniqueIds.add(cursor.getInt(0));
        }
        cursor.close();
        return uniqueIds;
    }

    public Picture getFirPic() {
        // Returns the picture with the smallest id, or null when the table is empty.
        return mPictureDao.queryBuilder().orderAsc(PictureDao.Properties.Id).limit(1).unique();
    }

    public long insert(Picture picture) {
        return mPictureDao.insert(picture);
    }

    public List<Picture> list(long groupId) {
        return mPictureDao.queryBuilder().where(PictureDao.Properties.GroupId.eq(groupId))
                .orderAsc(PictureDao.Properties.Id).list();
    }

    public ArrayList<Picture> listRewardPic() {
        // Masking with both bits but comparing against the reward bit alone keeps only rewards
        // whose invisible bit is clear; results are ordered by group id, highest first.
        String sql = "select * from t_picture where type&" + (Picture.STATE_DAILY_REWARD + Picture
                .STATE_DAILY_INVISIBLE) + "=" + Picture.STATE_DAILY_REWARD + " order by group_id " +
                "desc";
        Cursor cursor = mPictureDao.getDatabase().rawQuery(sql, new String[0]);
        ArrayList<Picture> pictureList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Offset 0 works because select * returns every column of t_picture in entity order.
            Picture picture = mPictureDao.readEntity(cursor, 0);
            if (picture != null) {
                pictureList.add(picture);
            }
        }
        cursor.close();
        return pictureList;
    }

    public Picture load(long id) {
        return mPictureDao.load(id);
    }

    public Picture loadDailyReward() {
        // Here both bits must be set, so only invisible daily rewards qualify; one is picked at
        // random, or null is returned when none exists.
        String sql = "select * from t_picture where type&" + (Picture.STATE_DAILY_REWARD + Picture
                .STATE_DAILY_INVISIBLE) + "=" + (Picture.STATE_DAILY_REWARD + Picture
                .STATE_DAILY_INVISIBLE) + " ORDER BY RANDOM() limit 1";
        Cursor cursor = mPictureDao.getDatabase().rawQuery(sql, new String[0]);
        Picture pic = null;
        if (cursor.moveToNext()) {
            pic = mPictureDao.readEntity(cursor, 0);
        }
        cursor.close();
        return pic;
    }

    public Picture loadTutorial() {
        // 教程序号存放在type的第5位及以上
        int tutorialItem = AppSettings.getTutorialNumber().getValue() << 5;
        String sql = "select * from t_picture where type&" + Picture.TUTORIAL_MASK + "=" +
                 tutorialItem + " limit 1";
        Cursor cursor = mPictureDao.getDatabase().rawQuery(sql, new String[0]);
        Picture pic = null;
        if (cursor.moveToNext()) {
            pic = mPictureDao.readEntity(cursor, 0);
        }
        cursor.close();
        return pic;
    }

    public void update(Picture picture) {
        mPictureDao.update(picture);
    }

    public void insert(ArrayList<Picture> pictureList) {
        // Inserts the whole list in one transaction, unlike the single-picture insert.
        mPictureDao.insertInTx(pictureList);
    }
}
