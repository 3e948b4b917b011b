/*
 * Builds a working set of the three DAOs for one DaoMaster. Each config is cloned from the
 * master's shared map before its identity scope is set. Because of that, sessions from one master
 * keep separate entity caches. Each DAO is then built against this session and registered under
 * its entity class.
 */
package com.ixtafen.event.database.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ixtafen.event.database.model.Event;
import com.ixtafen.event.database.model.EventParam;
import com.ixtafen.event.database.model.UserProperty;

/**
 * Holds one DAO per entity of the event database; getDao(entityClass) finds them.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig eventDaoConfig;
    private final DaoConfig eventParamDaoConfig;
    private final DaoConfig userPropertyDaoConfig;

    private final EventDao eventDao;
    private final EventParamDao eventParamDao;
    private final UserPropertyDao userPropertyDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and clone() on that null
        // would throw a NullPointerException.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        eventParamDaoConfig = daoConfigMap.get(EventParamDao.class).clone();
        eventParamDaoConfig.initIdentityScope(type);

        userPropertyDaoConfig = daoConfigMap.get(UserPropertyDao.class).clone();
        userPropertyDaoConfig.initIdentityScope(type);

        eventDao = new EventDao(eventDaoConfig, this);
        eventParamDao = new EventParamDao(eventParamDaoConfig, this);
        userPropertyDao = new UserPropertyDao(userPropertyDaoConfig, this);

        registerDao(Event.class, eventDao);
        registerDao(EventParam.class, eventParamDao);
        registerDao(UserProperty.class, userPropertyDao);
    }

}
