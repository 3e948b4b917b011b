/*
 * Binds the base service to EventParam rows, which logEvent writes in bulk; the DAO maps each
 * cursor row.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import com.ixtafen.event.database.dao.DaoSession
import com.ixtafen.event.database.dao.EventParamDao
import com.ixtafen.event.database.model.EventParam

class ParamService(daoSession: DaoSession): BaseService<EventParam, EventParamDao>(daoSession) {

    override fun readEntity(cursor: Cursor, offset: Int): EventParam? {
        return mDao.readEntity(cursor, offset)
    }

}
