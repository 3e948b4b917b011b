/*
 * Gives greenDAO-backed table services shared CRUD, raw-query reading and a SQL dump, each working
 * through one DAO per entity type. The DAO is looked up from the session by the entity class,
 * which is read by reflection from the subclass's type arguments. Each subclass must therefore
 * extend BaseService directly with concrete types. The raw-SQL helpers hand each cursor row to the
 * subclass's readEntity at offset 0.
 */
package com.ixtafen.event.database.service

import android.database.Cursor
import com.ixtafen.event.database.dao.DaoSession
import org.greenrobot.greendao.AbstractDao
import java.lang.reflect.ParameterizedType

abstract class BaseService<T : Any, DAO : AbstractDao<T, Long>>(daoSession: DaoSession) {
    /**
     * tClass is computed on every read rather than stored, so it is usable here even though it is
     * declared below.
     */
    protected val mDao: DAO = daoSession.getDao(tClass) as DAO

    // Entity class taken from the subclass's generic superclass
    private val tClass: Class<T>
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>

    /**
     * Uses insert-or-replace, so an entry whose key already exists overwrites that row; the
     * returned value is the row id.
     */
    fun insert(entry: T): Long {
        val id: Long = mDao.insertOrReplace(entry)
        return id
    }

    open fun delete(entry: T) {
        mDao.delete(entry)
    }

    fun update(entry: T) {
        mDao.update(entry)
    }

    open fun deleteById(id: Long) {
        mDao.deleteByKey(id)
    }

    fun load(id: Long): T? {
        return mDao.load(id)
    }

    open fun list(): List<T> {
        return mDao.queryBuilder().list()
    }

    fun insertInTx(entities: Iterable<T>) {
        mDao.insertInTx(entities)
    }

    fun insertOrReplaceInTx(entities: Iterable<T>) {
        mDao.insertOrReplaceInTx(entities)
    }

    fun updateInTx(entities: Iterable<T>) {
        mDao.updateInTx(entities)
    }

    /**
     * Rows the subclass maps to null are left out, so the result can be shorter than the cursor's
     * row count.
     */
    protected fun list(sql: String, vararg selectionArg: String?): ArrayList<T> {
        val cursor = mDao.database.rawQuery(sql, selectionArg) ?: return arrayListOf()
        val list = ArrayList<T>(cursor.count)
        while (cursor.moveToNext()) {
            readEntity(cursor, 0)?.let { list.add(it) }
        }
        cursor.close()
        return list
    }

    /**
     * Only the first row is read; an empty result gives null.
     */
    protected fun load(sql: String, vararg selectionArg: String?): T? {
        val cursor = mDao.database.rawQuery(sql, selectionArg) ?: return null
        val entry: T? = if ( cursor.moveToNext()) {
            readEntity(cursor, 0)
        } else null
        cursor.close()
        return entry
    }

    /**
     * Same as the protected load(sql), but callable from outside.
     */
    fun readEntity(sql: String, vararg selectionArg: String?): T? {
        val cursor = mDao.database.rawQuery(sql, selectionArg) ?: return null
        val entry: T? = if ( cursor.moveToNext()) {
            readEntity(cursor, 0)
        } else null
        cursor.close()
        return entry
    }

    protected abstract fun readEntity(cursor: Cursor, offset: Int): T?

    // Dumps the table as SQL insert statements, one row per line
    fun exportCSV(): String {
        // Relies on the columns from select * being in the same order as mDao.properties, since
        // one index serves both.
        val sql = "select * from ${mDao.tablename}"
        val cursor: Cursor = mDao.database.rawQuery(sql, arrayOf())
        val stringBuilder = StringBuilder()
        while (cursor.moveToNext()) {
            val properties = mDao.properties
            stringBuilder.append("insert into ${mDao.tablename} values( ")
            for (index in properties.indices) {
                // The first column is always written as an unquoted long.
                if (index == 0) {
                    stringBuilder.append(cursor.getLong(index))
                    continue
                }
                stringBuilder.append(',')
                if (cursor.isNull(index)) {
                    stringBuilder.append("null")
                } else if (properties[index].type == Int::class.java || properties[index].type == Int::class.javaPrimitiveType) {
                    stringBuilder.append(cursor.getInt(index))
                } else if (properties[index].type == String::class.java) {
                    // Embedded quotes are doubled, so a"b becomes "a""b".
                    stringBuilder.append('"').append(cursor.getString(index).replace("\"", "\"\"")).append('"')
                } else if (properties[index].type == Long::class.javaPrimitiveType
                    || properties[index].type == Long::class.java
                    || properties[index].type.simpleName.equals("Long", true)
                ) {
                    stringBuilder.append(cursor.getLong(index))
                } else if (properties[index].type == Double::class.javaPrimitiveType || properties[index].type == Double::class.javaObjectType) {
                    stringBuilder.append(cursor.getDouble(index))
                } else if (properties[index].type == Boolean::class.javaPrimitiveType || properties[index].type == Boolean::class.javaObjectType) {
                    stringBuilder.append(cursor.getInt(index))
                } else {
                    stringBuilder.append("null")
                }
            }
            // For a row (5, a"b, null) this gives: insert into T values( 5,"a""b",null );
            stringBuilder.append(" );").append("\n")
        }
        cursor.close()
        return stringBuilder.toString()
    }
}
