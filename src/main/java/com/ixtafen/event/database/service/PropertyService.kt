/*
 * Binds the base service to the UserProperty rows written by setUserProperty, with the DAO mapping
 * each cursor row.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import com.ixtafen.event.database.dao.DaoSession
import com.ixtafen.event.database.dao.UserPropertyDao
import com.ixtafen.event.database.model.UserProperty

class PropertyService(daoSession: DaoSession): BaseService<UserProperty, UserPropertyDao>(daoSession) {

    override fun readEntity(cursor: Cursor, offset: Int): UserProperty? {
        return mDao.readEntity(cursor, offset)
    }

}
