/*
 * Reads and writes gallery rows through the GalleryDao from the application's DAO session; rows
 * are listed by id ascending, looked up by key or by picture id, and inserted or deleted as
 * entities.
 */
package repository;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.dao.GalleryDao;

import java.util.List;

import com.evnelia.app.cross.stitch.model.Gallery;

public class GalleryRepository {
    private GalleryDao galleryDao;

    public GalleryRepository(){
        galleryDao = CrossStitchApp.getInstance().getDaoSession().getGalleryDao();
    }

    public long insert(Gallery item){
        return galleryDao.insert(item);
    }

    public List<Gallery> listAll(){
        return galleryDao.queryBuilder().orderAsc(GalleryDao.Properties.Id).list();
    }

    public Gallery load(long id){
        return galleryDao.load(id);
    }

    public void delete(Gallery gallery){
        galleryDao.delete(gallery);
    }

    public Gallery findByPicId(long picId){
        // limit(1) hands unique() at most one row, so when several rows share a picId only one
        // comes back, with no order fixing which.
        return galleryDao.queryBuilder().where(GalleryDao.Properties.PicId.eq(picId)).limit(1).unique();
    }

    /**
     * The row stays with its shared flag set. Nothing happens when no row matches.
     */
    public void markDeleted(long picId){
        Gallery gallery = findByPicId(picId);
        if(gallery!=null){
            gallery.setShared(1);
            galleryDao.update(gallery);
        }
    }
}
