/*
 * Converts between Event objects and rows of t_event for greenDAO. The Properties ordinals 0 to 4
 * fix one column order, and three places use it. createTable lists the columns in that order. The
 * bind methods use ordinal plus one, because SQL parameters start at 1. The cursor reads use
 * offset plus ordinal. After an insert, updateKeyAfterInsert writes the new row id back into the
 * entity, so hasKey and getKey then see it.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ixtafen.event.database.model.Event;

/**
 * Maps Event to table t_event, keyed by a nullable Long id.
 */
public class EventDao extends AbstractDao<Event, Long> {

    public static final String TABLENAME = "t_event";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals must match the column order in createTable and the offsets in readEntity; a
         * new column has to be added in all three places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
        public final static Property UserId = new Property(4, int.class, "userId", false, "USER_ID");
    }


    public EventDao(DaoConfig config) {
        super(config);
    }
    
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. NAME is the only
        // nullable data column; TIME, STATE and USER_ID are NOT NULL, like their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"t_event\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"STATE\" INTEGER NOT NULL ," + // 3: state
                "\"USER_ID\" INTEGER NOT NULL );"); // 4: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_event\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Event entity) {
        // Statements are reused, so earlier bindings are cleared first. A null id or name is then
        // left unbound, which SQLite reads as NULL; on insert, a NULL _id makes SQLite assign a
        // new id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Example: id null, name "open", time 1000, state 0, userId 7 binds parameter 2 to "open"
        // and parameters 3, 4 and 5 to 1000, 0 and 7, and leaves parameter 1 NULL.
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Event entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getTime());
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and _id is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // A NULL id or name is checked with isNull first and read as null; the NOT NULL columns
        // are read straight into primitives.
        Event entity = new Event( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // time
            cursor.getInt(offset + 3), // state
            cursor.getInt(offset + 4) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setUserId(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Event entity, long rowId) {
        // rowId is the SQLite row id of the insert, which for an INTEGER PRIMARY KEY column is the
        // _id itself.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Event entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Event entity) {
        // An Event built without an id reports false until an insert has set it.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
