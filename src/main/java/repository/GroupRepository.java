/*
 * Queries and updates groups through the GroupDao, mostly filtered by an effective day: the
 * AppSettings current day minus its day offset, with a group visible once its visible date is at
 * or before that day. Some queries read id or category columns from t_group with raw SQL first.
 * queryVisibleGroups can write new visible dates back while building its list, so calling it
 * changes stored data.
 */
package repository;

import android.database.Cursor;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.GroupDao;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.evnelia.app.cross.stitch.model.Group;

public class GroupRepository {
    private GroupDao groupDao;

    public GroupRepository(){
        groupDao = CrossStitchApp.getInstance().getDaoSession().getGroupDao();

    }

    public Group findByUniqueId(int uniqueId){
        return groupDao.queryBuilder().where(GroupDao.Properties.UniqueId.eq(uniqueId)).limit(1).unique();
    }

    public Group findDefault(){
        // The default group has uniqueId 0, which the uniqueId-above-0 queries leave out.
        return findByUniqueId(0);
    }

    public long insert(Group group){
        return groupDao.insert(group);
    }

    public Group load(long id){
        return groupDao.load(id);
    }

    public void update(Group group){
        groupDao.update(group);
    }



    /**
     * Each matching group gets enable set to 1 and is written back by its own update call.
     */
    public void enableGroups(Set<Integer> uniqueIdSet){
        List<Group> groupList = groupDao.queryBuilder().where(GroupDao.Properties.UniqueId.in(uniqueIdSet)).list();
        for (Group groupItem : groupList) {
            groupItem.setEnable(1);
            groupDao.update(groupItem);
        }
    }




    public List<Group> queryByCategory(long categoryId){
        // Collects the _id values of visible groups in the category first; the second query loads
        // those rows ordered by uniqueId ascending.
        Cursor cursor = groupDao.getDatabase().rawQuery("select tg.[_id] from t_group tg " +
                        "where tg.visible_date<=? and tg.category_id=? ",
                new String[]{""+(AppSettings.getCurrentDay()- AppSettings.getDayOffset().getValue()), ""+categoryId});
        Set<Integer> idSet = new HashSet<>();
        while (cursor.moveToNext()){
            idSet.add(cursor.getInt(0));
        }
        cursor.close();

        return groupDao.queryBuilder().where(GroupDao.Properties.Id.in(idSet)).orderAsc(GroupDao.Properties.UniqueId).list();
    }

    public Set<Integer> queryUniqueIds(){
        // Rows whose enable column is 2 are left out; every other enable value counts.
        Cursor cursor = groupDao.getDatabase().rawQuery("select unique_id from t_group where enable!=2",null);
        Set<Integer> result = new HashSet<>();
        while (cursor.moveToNext()){
            result.add(cursor.getInt(0));
        }
        cursor.close();

        return result;
    }

    public Set<Integer> getEnabledIds(){
        List<Group> groupList = groupDao.queryBuilder().where(GroupDao.Properties.Enable.eq(1)).list();
        Set<Integer> result = new HashSet<>();
        for (Group groupItem : groupList) {
            result.add(groupItem.getUniqueId());
        }
        return result;
    }

    public List<Integer> queryCategoryIds(){
        Cursor cursor = groupDao.getDatabase().rawQuery("select category_id from t_group where " +
                        "visible_date<=? group by category_id order by category_id",
                new String[]{""+(AppSettings.getCurrentDay()- AppSettings.getDayOffset().getValue())});
        List<Integer> result = new ArrayList<>();
        while (cursor.moveToNext()){
            // Category 0 is skipped, so the result holds only nonzero category ids, ascending and
            // each once because of the group by.
            if(cursor.getInt(0)==0) continue;
            result.add(cursor.getInt(0));
        }
        cursor.close();

        return result;
    }

    public List<Group> queryVisibleGroups(){
        int currentDay = AppSettings.getCurrentDay();
        int effectiveDay = currentDay - AppSettings.getDayOffset().getValue();


        List<Group> groupList = groupDao.queryBuilder().where(GroupDao.Properties.UniqueId.gt(0),
                GroupDao.Properties.VisibleDate.le(effectiveDay))
                .orderDesc(GroupDao.Properties.VisibleDate,GroupDao.Properties.UniqueId).list();
        int totalSize = groupList.size();

        // Lists with fewer than 500 groups come back without reordering or database writes.
        if(totalSize<500){
            return groupList;
        }

        // The list is sorted by visible date descending, so the last entry holds the oldest date.
        // For example, effective day 1000 and oldest date 960 give maxCount (1000-960)/4 = 10, so
        // up to ten groups receive dates 960, 964 and so on up to 996.
        int maxUniqueId = groupList.get(totalSize-1).getVisibleDate();
        int maxDuplicate = 4;
        int maxCount = (effectiveDay - maxUniqueId)/maxDuplicate;
        if(maxCount<=0){
            return groupList;
        }


        // Past index 81, groups that are neither enabled nor purchased get new visible dates and move to the end.
        int idx = 81;
        int end = totalSize;
        for(int i=0;i<maxCount;++i){
            int uniqueId = maxUniqueId+i*maxDuplicate;
            boolean onSuccess = false;
            // idx is not advanced after a move, because removing the item shifts the next one into
            // that index; end shrinks so moved items at the tail are not picked again.
            for(;idx<end;++idx){
                Group item = groupList.get(idx);
                if(item==null || 1 == item.getEnable()){
                    continue;
                }

                if(item.getPurchaseTime()!=null && item.getPurchaseTime()!=0){
                    continue;
                }

                reorderItem(groupList,idx,uniqueId);
                onSuccess = true;
                --end;
                break;
            }
            // Stops once no eligible group remains between idx and end, even if fewer than
            // maxCount dates were handed out.
            if(!onSuccess) break;
        }

        return groupList;
    }

    public List<Group> queryEnabledVisible(){
        int currentDay = AppSettings.getCurrentDay();
        int visibleDay = currentDay-AppSettings.getDayOffset().getValue();
        return groupDao.queryBuilder().where(GroupDao.Properties.Enable.eq(1),
                    GroupDao.Properties.UniqueId.gt(0), GroupDao.Properties.VisibleDate.le(visibleDay))
                    .orderDesc(GroupDao.Properties.PurchaseTime).list();
    }

    /**
     * The uniqueId argument becomes the item's visible date, saved before the item is appended at
     * the end; an idx past the list's end does nothing.
     */
    private void reorderItem(List<Group> groupList, int idx, int uniqueId){
        if(idx>=groupList.size()){
            return;
        }

        Group item = groupList.remove(idx);
        item.setVisibleDate(uniqueId);
        update(item);
        groupList.add(item);
    }

    public List<Group> queryIdRange(){
        // Bounds gt 31 and le 80 select uniqueIds 32 through 80 inclusive, ascending.
        return groupDao.queryBuilder().where(GroupDao.Properties.UniqueId.gt(31),
                GroupDao.Properties.UniqueId.le(80)).orderAsc(GroupDao.Properties.UniqueId).list();
    }
}
