/*
 * Gives one unit of work over the database. It copies each DAO's config from DaoMaster and gives
 * the copy its own identity scope of the requested type. It then builds the seven DAOs on those
 * copies and registers them by entity class, so the session's generic entity calls reach the right
 * DAO. Sessions from one DaoMaster share the database connection but each keeps its own scoped
 * configs.
 */
package com.evnelia.app.cross.stitch.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evnelia.app.cross.stitch.model.DownloadTask;
import com.evnelia.app.cross.stitch.model.Gallery;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.InviteLink;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.WorkData;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig groupDaoConfig;
    private final DaoConfig pictureDaoConfig;
    private final DaoConfig workDaoConfig;
    private final DaoConfig workDataDaoConfig;
    private final DaoConfig galleryDaoConfig;
    private final DaoConfig downloadTaskDaoConfig;
    private final DaoConfig inviteLinkDaoConfig;

    private final GroupDao groupDao;
    private final PictureDao pictureDao;
    private final WorkDao workDao;
    private final WorkDataDao workDataDao;
    private final GalleryDao galleryDao;
    private final DownloadTaskDao downloadTaskDao;
    private final InviteLinkDao inviteLinkDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned before initIdentityScope because the map belongs to DaoMaster and feeds every
        // session, so each session scopes only its own copy. The lookup needs GroupDao to be
        // registered in DaoMaster; otherwise get returns null and clone throws. The same holds for
        // the six configs below.
        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        pictureDaoConfig = daoConfigMap.get(PictureDao.class).clone();
        pictureDaoConfig.initIdentityScope(type);

        workDaoConfig = daoConfigMap.get(WorkDao.class).clone();
        workDaoConfig.initIdentityScope(type);

        workDataDaoConfig = daoConfigMap.get(WorkDataDao.class).clone();
        workDataDaoConfig.initIdentityScope(type);

        galleryDaoConfig = daoConfigMap.get(GalleryDao.class).clone();
        galleryDaoConfig.initIdentityScope(type);

        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);

        inviteLinkDaoConfig = daoConfigMap.get(InviteLinkDao.class).clone();
        inviteLinkDaoConfig.initIdentityScope(type);

        // Each DAO is built on its session's scoped config, so its loads go through this session's
        // identity scope. With IdentityScopeType.Session, loading the same key twice gives the
        // same object.
        groupDao = new GroupDao(groupDaoConfig, this);
        pictureDao = new PictureDao(pictureDaoConfig, this);
        workDao = new WorkDao(workDaoConfig, this);
        workDataDao = new WorkDataDao(workDataDaoConfig, this);
        galleryDao = new GalleryDao(galleryDaoConfig, this);
        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);
        inviteLinkDao = new InviteLinkDao(inviteLinkDaoConfig, this);

        // Maps each entity class to its DAO, so a session-level call such as insert(entity) finds
        // the DAO from the entity's class alone.
        registerDao(Group.class, groupDao);
        registerDao(Picture.class, pictureDao);
        registerDao(Work.class, workDao);
        registerDao(WorkData.class, workDataDao);
        registerDao(Gallery.class, galleryDao);
        registerDao(DownloadTask.class, downloadTaskDao);
        registerDao(InviteLink.class, inviteLinkDao);
    }

    /**
     * Every getter returns the one DAO set in the constructor; the fields are final, so the
     * instance never changes for the session's life.
     */
    public GroupDao getGroupDao() {
        return groupDao;
    }

    public PictureDao getPictureDao() {
        return pictureDao;
    }

    public WorkDao getWorkDao() {
        return workDao;
    }

    public WorkDataDao getWorkDataDao() {
        return workDataDao;
    }

    public GalleryDao getGalleryDao() {
        return galleryDao;
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return downloadTaskDao;
    }

    public InviteLinkDao getInviteLinkDao() {
        return inviteLinkDao;
    }

}
