/*
 * Reads and writes gallery rows through the shared DAO session: inserts, deletes, loads by key,
 * and lists ordered by id. Lookups by picture id are reused by the update that sets the shared
 * flag.
 */
package com.evnelia.app.cross.stitch.dbservice;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.GalleryDao;
import com.evnelia.app.cross.stitch.model.Gallery;

import java.util.List;

public class GalleryService {

    private GalleryDao mGalleryDao;

    public GalleryService() {
        mGalleryDao = CrossStitchApp.getInstance().getDaoSession().getGalleryDao();
    }

    public void delete(Gallery gallery) {
        mGalleryDao.delete(gallery);
    }

    public long insert(Gallery gallery) {
        return mGalleryDao.insert(gallery);
    }

    public List<Gallery> list() {
        return mGalleryDao.queryBuilder().orderAsc(GalleryDao.Properties.Id).list();
    }

    public Gallery load(long id) {
        return mGalleryDao.load(id);
    }

    public Gallery loadByPid(long pid) {
        // limit(1) keeps unique() to at most one row with the given picture id, and the method
        // returns null when no row matches.
        return mGalleryDao.queryBuilder().where(GalleryDao.Properties.PicId.eq(pid)).limit(1).unique();
    }

    public void markShard(long pid) {
        // When no gallery row exists for the picture, nothing is written; otherwise shared is set
        // to 1 and the row is saved back.
        Gallery gallery = loadByPid(pid);
        if (gallery != null) {
            gallery.setShared(1);
            mGalleryDao.update(gallery);
        }
    }
}
