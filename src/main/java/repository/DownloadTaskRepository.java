package repository;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.DownloadTaskDao;

import entity.CloudImageRef;

/**
 * Thin wrapper over the DAO from the app-wide session; it needs the CrossStitchApp instance to
 * exist when constructed.
 */
public class DownloadTaskRepository {
    private DownloadTaskDao downloadTaskDao;
    public DownloadTaskRepository(){
        downloadTaskDao = CrossStitchApp.getInstance().getDaoSession().getDownloadTaskDao();
    }

    /**
     * Returns the new row id.
     */
    public long insert(CloudImageRef downloadTask){
        return downloadTaskDao.insert(downloadTask);
    }

    public CloudImageRef load(long taskId){
        return downloadTaskDao.load(taskId);
    }

    public void delete(CloudImageRef downloadTask){
        downloadTaskDao.delete(downloadTask);
    }

}
