/*
 * Wraps the download-task DAO from the application's shared DAO session, and each method passes
 * one call straight to that DAO.
 */
package com.evnelia.app.cross.stitch.dbservice;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.DownloadTaskDao;
import com.evnelia.app.cross.stitch.model.DownloadTask;

import java.util.List;

public class DownloadTaskService {

    private DownloadTaskDao mTaskDao;

    public DownloadTaskService() {
        mTaskDao = CrossStitchApp.getInstance().getDaoSession().getDownloadTaskDao();
    }

    public void delete(DownloadTask task) {
        mTaskDao.delete(task);
    }

    public long insert(DownloadTask task) {
        return mTaskDao.insert(task);
    }

    public List<DownloadTask> list() {
        // No ordering is applied, so the rows come back in whatever order the query returns them.
        return mTaskDao.queryBuilder().list();
    }

    public DownloadTask load(long id) {
        return mTaskDao.load(id);
    }
}
