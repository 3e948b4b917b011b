/*
 * Keeps each Work row alongside a separate WorkData row, using one DAO per table from the
 * application's DAO session. Works are listed and searched with the latest lastUpdateTime first,
 * and delete removes both rows.
 */
package repository;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.WorkDao;
import com.evnelia.app.cross.stitch.dao.WorkDataDao;

import java.util.List;

import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.WorkData;

public class WorkRepository {
    private WorkDao workDao;
    private WorkDataDao workDataDao;

    public WorkRepository(){
        workDao = CrossStitchApp.getInstance().getDaoSession().getWorkDao();
        workDataDao = CrossStitchApp.getInstance().getDaoSession().getWorkDataDao();
    }

    public long insertOrReplace(Work work){
        return workDao.insertOrReplace(work);
    }

    public long insertOrReplaceData(WorkData workData){
        return workDataDao.insertOrReplace(workData);
    }

    public List<Work> queryAllByLastUpdate(){
        return workDao.queryBuilder().orderDesc(WorkDao.Properties.LastUpdateTime).list();
    }

    public void update(Work work){
        workDao.update(work);
    }

    public void updateData(WorkData workData){
        workDataDao.update(workData);
    }

    public void delete(Work work){
        // The WorkData row keyed by the work's dataId goes first, then the Work row by its own id.
        workDataDao.deleteByKey(work.getDataId());
        workDao.deleteByKey(work.getId());
    }

    public Work findFinishedByPicId(long picId){
        // Only works with finished equal to 1 count; among those for the picture, the one updated
        // last is returned.
        return workDao.queryBuilder()
                .where(WorkDao.Properties.PicId.eq(picId),WorkDao.Properties.Finished.eq(1))
                .orderDesc(WorkDao.Properties.LastUpdateTime).limit(1).unique();
    }

    public Work findLatestByPicId(long picId){
        return workDao.queryBuilder()
                .where(WorkDao.Properties.PicId.eq(picId))
                .orderDesc(WorkDao.Properties.LastUpdateTime).limit(1).unique();
    }

    /**
     * The key is a WorkData key, which delete shows to be a work's dataId.
     */
    public WorkData loadData(long workId){
        return workDataDao.load(workId);
    }

    public Work load(long workId){
        return workDao.load(workId);
    }
}
