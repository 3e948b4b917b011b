/*
 * Keeps each work and its separate data row together through two DAOs from the shared session,
 * linked by the data id the work holds. Deleting a work removes the data row by that id and then
 * the work by its own id. Both inserts replace any existing row with the same key.
 */
package com.evnelia.app.cross.stitch.dbservice;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.WorkDao;
import com.evnelia.app.cross.stitch.dao.WorkDataDao;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.WorkData;

import java.util.List;

public class WorkService {

    private WorkDao mWorkDao;

    private WorkDataDao mWorkDataDao;

    public WorkService() {
        mWorkDao = CrossStitchApp.getInstance().getDaoSession().getWorkDao();
        mWorkDataDao = CrossStitchApp.getInstance().getDaoSession().getWorkDataDao();
    }

    public void delete(Work work) {
        mWorkDataDao.deleteByKey(work.getDataId());
        mWorkDao.deleteByKey(work.getId());
    }

    public int getFinishWorkNum() {
        // Counts works whose finished flag is 1; count() returns a long that is narrowed to int.
        return (int) mWorkDao.queryBuilder().where(WorkDao.Properties.Finished.eq(1)).count();
    }

    public Work getRecentFinishWork(long picId) {
        // Returns the most recently updated finished work for the picture, or null when none
        // exists.
        return mWorkDao.queryBuilder().where(WorkDao.Properties.PicId.eq(picId),
                WorkDao.Properties.Finished.eq(1)).orderDesc(WorkDao.Properties.LastUpdateTime)
                .limit(1).unique();
    }

    public Work getRecentWork(long picId) {
        // Returns the latest work for the picture whether finished or not, or null when none
        // exists.
        return mWorkDao.queryBuilder().where(WorkDao.Properties.PicId.eq(picId))
                .orderDesc(WorkDao.Properties.LastUpdateTime).limit(1).unique();
    }

    public long insert(Work work) {
        // insertOrReplace overwrites a row with the same key, so saving the same work twice leaves
        // one row.
        return mWorkDao.insertOrReplace(work);
    }

    public long insertData(WorkData workData) {
        // Also replaces on key clash, so writing the same data row twice leaves one copy.
        return mWorkDataDao.insertOrReplace(workData);
    }

    public List<Work> listWorks() {
        return mWorkDao.queryBuilder().orderDesc(WorkDao.Properties.LastUpdateTime).list();
    }

    public Work load(long id) {
        return mWorkDao.load(id);
    }

    public WorkData loadData(long id) {
        return mWorkDataDao.load(id);
    }

    public void update(Work work) {
        mWorkDao.update(work);
    }

    public void updateData(WorkData workData) {
        mWorkDataDao.update(workData);
    }
}
