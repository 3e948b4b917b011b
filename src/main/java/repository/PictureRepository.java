package repository;

import android.database.Cursor;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.PictureDao;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import entity.ExportItem;

public class PictureRepository {
    private PictureDao pictureDao;

    public PictureRepository(){
        pictureDao = CrossStitchApp.getInstance().getDaoSession().getPictureDao();
    }

    public List<ExportItem> queryByGroupId(long groupId){
        return pictureDao.queryBuilder().where(PictureDao.Properties.GroupId.eq(groupId))
                .orderAsc(PictureDao.Properties.Id).list();
    }

    /**
     * Keeps rows with BASE_FLAG set and SECONDARY_FLAG clear. The summed mask acts as both flags
     * only if they share no bits.
     */
    public ArrayList<ExportItem> queryOrderedByGroup(){
        String querySql = "select * from t_picture where "
                +"type&"+(ExportItem.BASE_FLAG+ExportItem.SECONDARY_FLAG)+"="+ExportItem.BASE_FLAG
                + " order by group_id desc";
        Cursor cursor = pictureDao.getDatabase().rawQuery(querySql,new String[]{});
        ArrayList<ExportItem> result = new ArrayList<>();
        while (cursor.moveToNext()){
            // readEntity at offset 0 relies on select * yielding columns in the entity's order.
            // Null rows are skipped.
            ExportItem picture = pictureDao.readEntity(cursor,0);
            if(picture!=null){
                result.add(picture);
            }
        }
        cursor.close();
        return result;
    }

    public void update(ExportItem picture){
        pictureDao.update(picture);
    }

    public ExportItem load(long id){
        return pictureDao.load(id);
    }

    public long insert(ExportItem picture){
        return pictureDao.insert(picture);
    }

    /**
     * All pictures are inserted in one transaction.
     */
    public void insertAll(ArrayList<ExportItem> pictureList){
        pictureDao.insertInTx(pictureList);
    }

    public void deleteById(long pictureId){
        pictureDao.deleteByKey(pictureId);
    }

    /**
     * Tutorial number 3 gives storage type 3 << 5 = 96, compared under TUTORIAL_MASK. Returns null
     * when nothing matches.
     */
    public ExportItem findFirstByType(){
        int storageType = (int) AppSettings.getTutorialNumber().getValue() << 5;
        String querySql = "select * from t_picture where "
                        +"type&"+ExportItem.TUTORIAL_MASK+"="+storageType
                        +" limit 1";
        Cursor cursor = pictureDao.getDatabase().rawQuery(querySql,new String[]{});
        ExportItem picture = null;
        if(cursor.moveToNext()){
            picture = pictureDao.readEntity(cursor,0);
        }
        cursor.close();
        return picture;
    }

    /**
     * Rates of pictures with BASE_FLAG set; repeated rates collapse into one.
     */
    public Set<Integer> queryDistinctRates(){
        String querySql = "select rate from t_picture where type&"+ExportItem.BASE_FLAG
                +"="+ExportItem.BASE_FLAG;
        Cursor cursor = pictureDao.getDatabase().rawQuery(querySql, null);

        Set<Integer> rates = new HashSet<>();
        while(cursor.moveToNext()){
            rates.add(cursor.getInt(0));
        }
        cursor.close();
        return rates;
    }

    /**
     * Picture with both flags set, chosen anew on each call; null when none exists.
     */
    public ExportItem findRandom(){
        String querySql = "select * from t_picture where "
                +"type&"+(ExportItem.BASE_FLAG +ExportItem.SECONDARY_FLAG)+"="+(ExportItem.BASE_FLAG +ExportItem.SECONDARY_FLAG)
                + " ORDER BY RANDOM() limit 1";
        Cursor cursor = pictureDao.getDatabase().rawQuery(querySql,new String[]{});

        ExportItem picture = null;
        if(cursor.moveToNext()){
            picture = pictureDao.readEntity(cursor, 0);
        }
        cursor.close();
        return picture;
    }
}
