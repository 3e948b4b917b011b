/*
 * Stores events, their parameters and user properties in a local greenDAO database without
 * blocking the caller. init builds a worker and three table services on a background thread.
 * logEvent and setUserProperty post their inserts to that worker, and any call made before worker
 * is set is silently dropped.
 */
package com.ixtafen.event.database

import android.app.Application
import com.ixtafen.event.database.dao.DaoMaster
import com.ixtafen.event.database.model.Event
import com.ixtafen.event.database.model.EventParam
import com.ixtafen.event.database.model.UserProperty
import com.ixtafen.event.database.service.EventService
import com.ixtafen.event.database.service.ParamService
import com.ixtafen.event.database.service.PropertyService
import s5.RewardHandler
import z5.WorkerHub

object DBHelper {
    private var worker: RewardHandler.Worker? = null

    private var eventService: EventService? = null
    private var paramService: ParamService? = null
    private var propertyService: PropertyService? = null

    fun init(application: Application) {
        Thread {
            // worker is assigned before the services, so a task posted in between finds them null
            // and skips its insert.
            worker = WorkerHub.getInstance().worker
            val openHelper = EventOpenHelper(application)
            // All three services share this one session over the writable database.
            val daoSession = DaoMaster(openHelper.writableDatabase).newSession()
            eventService = EventService(daoSession)
            paramService = ParamService(daoSession)
            propertyService = PropertyService(daoSession)
        }.start()
    }

    fun logEvent(event: String, value: Map<String, Any>?, userId: Int) {
        worker?.post {
            val now = System.currentTimeMillis()
            // The new row id links each parameter to its event; if the service is not ready yet,
            // nothing at all is written.
            val eventId = eventService?.insert(Event(event, now, 0, userId))
                ?: return@post
            if (value != null && paramService != null) {
                // Each map entry becomes one parameter chosen by runtime type: Int widens to Long,
                // Float to Double, and other types fall back to toString. For example, mapOf("n"
                // to 3, "r" to 0.5f) stores 3L and 0.5.
                val params = value.map {
                    when(it.value) {
                        is String -> EventParam(it.key, it.value as String, eventId, event, now, 0)
                        is Long -> EventParam(it.key, it.value as Long, eventId, event, now, 0)
                        is Int -> EventParam(it.key, (it.value as Int).toLong(), eventId, event, now, 0)
                        is Double -> EventParam(it.key, it.value as Double, eventId, event, now, 0)
                        is Float -> EventParam(it.key, (it.value as Float).toDouble(), eventId, event, now, 0)
                        is Boolean -> EventParam(it.key, it.value as Boolean, eventId, event, now, 0)
                        else -> EventParam(it.key, it.value.toString(), eventId, event, now, 0)
                    }
                }
                // All parameters go in one transaction, after the event row already exists.
                paramService?.insertInTx(params)
            }
        }
    }

    fun setUserProperty(name: String, value: String?, userId: Int) {
        worker?.post{
            propertyService?.insert(UserProperty(name, value, System.currentTimeMillis(), 0, userId))
        }
    }

}
