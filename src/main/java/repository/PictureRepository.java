/*
 * Reads and writes pictures through the PictureDao, with raw SQL queries that select rows by
 * bitwise tests on the type column using constants from Picture. Each query whose rows are turned
 * back into entities with readEntity from column 0 selects all columns, which that offset relies
 * on.
 */
package repository;

import android.database.Cursor;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.PictureDao;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.evnelia.app.cross.stitch.model.Picture;

public class PictureRepository {
    private PictureDao pictureDao;

    public PictureRepository(){
        pictureDao = CrossStitchApp.getInstance().getDaoSession().getPictureDao();
    }

    public List<Picture> queryByGroupId(long groupId){
        return pictureDao.queryBuilder().where(PictureDao.Properties.GroupId.eq(groupId))
                .orderAsc(PictureDao.Properties.Id).list();
    }

    public ArrayList<Picture> queryOrderedByGroup(){
        String querySql = "select * from t_picture where "
                +"type&"+(Picture.STATE_DAILY_REWARD+Picture.STATE_DAILY_INVISIBLE)+"="+Picture.STATE_DAILY_REWARD
                + " order by group_id desc";
        Cursor cursor = pictureDao.getDatabase().rawQuery(querySql,new String[]{});
        ArrayList<Picture> result = new ArrayList<>();
        while (cursor.moveToNext()){
            Picture picture = pictureDao.readEntity(cursor,0);
            if(picture!=null){
                result.add(picture);
            }
        }
        cursor.close();
        return result;
    }

    public void update(Picture picture){
        pictureDao.update(picture);
    }

    public Picture load(long id){
        return pictureDao.load(id);
    }

    public long insert(Picture picture){
        return pictureDao.insert(picture);
    }

    public void insertAll(ArrayList<Picture> pictureList){
        pictureDao.insertInTx(pictureList);
    }

    public void deleteById(long pictureId){
        pictureDao.deleteByKey(pictureId);
    }

    public Picture findFirstByType(){
        // The cast applies before the shift, so tutorial number 3 gives 3 << 5 = 96, and a row
        // matches when its type bits under TUTORIAL_MASK equal 96.
        int storageType = (int) AppSettings.getTutorialNumber().getValue() << 5;
        String querySql = "select * from t_picture where "
                        +"type&"+Picture.TUTORIAL_MASK+"="+storageType
                        +" limit 1";
        Cursor cursor = pictureDao.getDatabase().rawQuery(querySql,new String[]{});
        Picture picture = null;
        // Null is returned when no row matches; with no order by, any matching row may be the one
        // read.
        if(cursor.moveToNext()){
            picture = pictureDao.readEntity(cursor,0);
        }
        cursor.close();
        return picture;
    }

    public Set<Integer> queryDistinctRates(){
        String querySql = "select rate from t_picture where type&"+Picture.STATE_DAILY_REWARD
                +"="+Picture.STATE_DAILY_REWARD;
        Cursor cursor = pictureDao.getDatabase().rawQuery(querySql, null);

        // The set drops duplicate rates; a row counts when its type has every bit of
        // STATE_DAILY_REWARD.
        Set<Integer> rates = new HashSet<>();
        while(cursor.moveToNext()){
            rates.add(cursor.getInt(0));
        }
        cursor.close();
        return rates;
    }

    public Picture findRandom(){
        // Unlike queryOrderedByGroup, both bits must be set here; ORDER BY RANDOM() with limit 1
        // picks one such row at random, or none.
        String querySql = "select * from t_picture where "
                +"type&"+(Picture.STATE_DAILY_REWARD +Picture.STATE_DAILY_INVISIBLE)+"="+(Picture.STATE_DAILY_REWARD +Picture.STATE_DAILY_INVISIBLE)
                + " ORDER BY RANDOM() limit 1";
        Cursor cursor = pictureDao.getDatabase().rawQuery(querySql,new String[]{});

        Picture picture = null;
        if(cursor.moveToNext()){
            picture = pictureDao.readEntity(cursor, 0);
        }
        cursor.close();
        return picture;
    }
}
