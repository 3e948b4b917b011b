/*
 * Passes insert, load and delete for download tasks straight to the DownloadTaskDao fetched from
 * the application's shared DAO session.
 */
package repository;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.DownloadTaskDao;

import com.evnelia.app.cross.stitch.model.DownloadTask;

public class DownloadTaskRepository {
    private DownloadTaskDao downloadTaskDao;
    public DownloadTaskRepository(){
        // The application instance and its DAO session must exist before a repository is built,
        // since the DAO is looked up only here.
        downloadTaskDao = CrossStitchApp.getInstance().getDaoSession().getDownloadTaskDao();
    }

    public long insert(DownloadTask downloadTask){
        return downloadTaskDao.insert(downloadTask);
    }

    public DownloadTask load(long taskId){
        return downloadTaskDao.load(taskId);
    }

    public void delete(DownloadTask downloadTask){
        downloadTaskDao.delete(downloadTask);
    }

}
