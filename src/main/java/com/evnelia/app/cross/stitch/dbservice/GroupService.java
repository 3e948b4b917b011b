/*
 * Reads and writes group rows through the shared DAO session, filtering mostly by unique id,
 * enable value, category and a day number called the visible date. "Today" is recomputed in each
 * query that needs it as the app's current day minus a configurable offset. getNewestGroup also
 * rewrites the visible dates of some rows that are not enabled and were never purchased, and saves
 * each change through update. Raw SQL cursors are used where only one column is needed, and each
 * cursor is closed after reading.
 */
package com.evnelia.app.cross.stitch.dbservice;

import android.database.Cursor;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.GroupDao;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.model.Group;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupService {

    private GroupDao mGroupDao;

    /**
     * Saves the new visible date and then moves the group from index to the end of the in-memory
     * list; an index past the end leaves both the list and the database untouched.
     */
    private void transferGroupVisibleData(List<Group> groupList, int index, int newVisibleData) {
        if (index >= groupList.size()) {
            return;
        }
        Group group = groupList.remove(index);
        group.setVisibleDate(newVisibleData);
        update(group);
        groupList.add(group);
    }

    public GroupService() {
        mGroupDao = CrossStitchApp.getInstance().getDaoSession().getGroupDao();
    }

    public void clear() {
        mGroupDao.deleteAll();
    }

    /**
     * @return 目前已解锁的uniqueId set
     */
    public Set<Integer> getEnableGroupSet() {
        // Groups with enable equal to 1 count as unlocked; the loop keeps only Group rows and
        // gathers their unique ids into a set, so duplicates collapse and no match gives an empty
        // set.
        List list = mGroupDao.queryBuilder().where(GroupDao.Properties.Enable.eq(1)).list();
        Set<Integer> uniqueIds = new HashSet<>();
        for (Object object : list) {
            if (object instanceof Group) {
                Group group = (Group) object;
                uniqueIds.add(group.getUniqueId());
            }
        }
        return uniqueIds;
    }

    /**
     * 获取当前随机免费的group
     */
    public Group getFreeGroup() {
        // Unique id 0 marks the free group; with limit 1 this returns the first match, or null
        // when there is none.
        return mGroupDao.queryBuilder().where(GroupDao.Properties.UniqueId.eq(0)).limit(1).unique();
    }

    public Set<Integer> getGroupUniqueIdSet() {
        // Gathers every unique id whose enable value is anything other than 2, read from the
        // single selected column.
        Cursor cursor = mGroupDao.getDatabase().rawQuery("select unique_id from t_group where enable!=2", null);
        Set<Integer> uniqueIds = new HashSet<>();
        while (cursor.moveToNext()) {
            uniqueIds.add(cursor.getInt(0));
        }
        cursor.close();
        return uniqueIds;
    }

    public List<Group> getNewestGroup() {
        // The current day shifted back by the configured offset; an offset of 0 leaves it as the
        // current day.
        int today = AppSettings.getCurrentDay() - AppSettings.getDayOffset().getValue();
        List<Group> groupList = mGroupDao.queryBuilder()
                .where(GroupDao.Properties.UniqueId.gt(0),
                        GroupDao.Properties.VisibleDate.le(today))
                .orderDesc(GroupDao.Properties.VisibleDate, GroupDao.Properties.UniqueId).list();
        // 只有图片达到一定数量才会尝试移动数据 节约性能
        if (groupList.size() < 500) {
            return groupList;
        }
        // 设置有效的最老的visible_date
        int lastVisibleData = groupList.get(groupList.size() - 1).getVisibleDate();
        // One move is allowed per four days between the oldest visible date and today: today 1000
        // and oldest 960 give 10 moves, while a gap under 4 days gives 0 and the list is returned
        // unchanged.
        int transferNumber = (today - lastVisibleData) / 4;
        if (transferNumber <= 0) {
            return groupList;
        }
        int transferred = 0;
        transfer:
        while (transferred < transferNumber) {
            // Moved groups get dates stepping by 4 from the oldest date (960, 964, …, 996 in the
            // example above), so each date stays before today.
            int newVisibleData = transferred * 4 + lastVisibleData;
            // 前81个保持不动,从之后找一个可转移的group,转移到末尾
            for (int index = 81; index < groupList.size(); index++) {
                Group group = groupList.get(index);
                // Only groups whose enable is not 1 and whose purchase time is null or 0 may be
                // moved; null slots are skipped.
                if (group != null && 1 != group.getEnable()
                        && (group.getPurchaseTime() == null || group.getPurchaseTime() == 0)) {
                    transferGroupVisibleData(groupList, index, newVisibleData);
                    transferred++;
                    // After a move the scan restarts from index 81 with the next date, because the
                    // removal shifted the later elements left.
                    continue transfer;
                }
            }
            // No movable group remains beyond the first 81, so the loop stops even if fewer than
            // transferNumber moves were made.
            break;
        }
        // The list is not re-sorted, so moved groups sit at its tail in the order they were moved.
        return groupList;
    }

    public int getNextGroupVisibleDate() {
        int today = AppSettings.getCurrentDay() - AppSettings.getDayOffset().getValue();
        // Finds the earliest group whose visible date is still after today and returns its actual
        // visible date, or 0 when every group is already visible.
        Group unlockAble = mGroupDao.queryBuilder()
                .where(GroupDao.Properties.VisibleDate.gt(today))
                .orderAsc(GroupDao.Properties.VisibleDate).limit(1).unique();
        if (unlockAble != null) {
            return unlockAble.getActualVisibleDate();
        }
        return 0;
    }

    // 获取当前已购买的group
    public List<Group> getPurchasedGroup() {
        int today = AppSettings.getCurrentDay() - AppSettings.getDayOffset().getValue();
        // Returns enabled groups with a positive unique id that are already visible, most recently
        // purchased first.
        return mGroupDao.queryBuilder()
                .where(GroupDao.Properties.Enable.eq(1),
                        GroupDao.Properties.UniqueId.gt(0),
                        GroupDao.Properties.VisibleDate.le(today))
                .orderDesc(GroupDao.Properties.PurchaseTime).list();
    }

    public long insert(Group group) {
        return mGroupDao.insert(group);
    }

    public List<Group> list(long categoryId) {
        return mGroupDao.queryBuilder().where(GroupDao.Properties.CategoryId.eq(categoryId))
                .orderAsc(GroupDao.Properties.UniqueId).list();
    }

    public List<Group> listOnLineData() {
        // 后台的在唯一标识 > 80
        return mGroupDao.queryBuilder().where(GroupDao.Properties.UniqueId.gt(80)).list();
    }

    public List<Group> listVersion24Bug() {
        // Covers unique ids from 32 through 80 inclusive, in ascending order.
        return mGroupDao.queryBuilder().where(GroupDao.Properties.UniqueId.gt(31),
                GroupDao.Properties.UniqueId.le(80)).orderAsc(GroupDao.Properties.UniqueId)
                .list();
    }

    public Group load(long id) {
        return mGroupDao.load(id);
    }

    public Group loadByUniqueId(int uniqueId) {
        return mGroupDao.queryBuilder().where(GroupDao.Properties.UniqueId.eq(uniqueId)).limit(1)
                .unique();
    }

    public List<Integer> showCidList() {
        // Returns distinct category ids of groups visible by today, in ascending order; the day is
        // bound as a string parameter.
        Cursor cursor = mGroupDao.getDatabase().rawQuery(
                "select category_id from t_group where visible_date<=? group by category_id order by category_id",
                new String[]{"" + (AppSettings.getCurrentDay() - AppSettings.getDayOffset().getValue())});
        List<Integer> cidList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Category id 0 is left out of the result.
            if (cursor.getInt(0) != 0) {
                cidList.add(cursor.getInt(0));
            }
        }
        cursor.close();
        return cidList;
    }

    public List<Group> showList(long categoryId) {
        // Works in two steps: raw SQL collects the row ids of visible groups in the category, then
        // the DAO reloads those rows as entities ordered by unique id.
        Cursor cursor = mGroupDao.getDatabase().rawQuery(
                "select tg.[_id] from t_group tg where tg.visible_date<=? and tg.category_id=? ",
                new String[]{"" + (AppSettings.getCurrentDay() - AppSettings.getDayOffset().getValue()),
                        "" + categoryId});
        Set<Integer> idSet = new HashSet<>();
        while (cursor.moveToNext()) {
            idSet.add(cursor.getInt(0));
        }
        cursor.close();
        return mGroupDao.queryBuilder().where(GroupDao.Properties.Id.in(idSet))
                .orderAsc(GroupDao.Properties.UniqueId).list();
    }

    public void update(Group group) {
        mGroupDao.update(group);
    }

    public void updateGroupEnable(Set<Integer> unlockGroupSet) {
        // Sets enable to 1 on each group whose unique id is in the set, with one update per row;
        // ids that match no group are ignored.
        List<Group> groupList = mGroupDao.queryBuilder()
                .where(GroupDao.Properties.UniqueId.in(unlockGroupSet)).list();
        for (Group group : groupList) {
            group.setEnable(1);
            mGroupDao.update(group);
        }
    }
}
