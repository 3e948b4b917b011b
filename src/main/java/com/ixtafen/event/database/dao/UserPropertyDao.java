/*
 * Converts between UserProperty objects and rows of t_user_property for greenDAO, with six columns
 * in Properties order. createTable also builds a unique index on (NAME, USER_ID). With ifNotExists
 * set, the index statement gets the same IF NOT EXISTS clause, so calling it twice with true
 * succeeds. Binding uses ordinal plus one and cursor reads use offset plus ordinal. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ixtafen.event.database.model.UserProperty;

/**
 * Maps UserProperty to table t_user_property, keyed by a nullable Long id. NAME and USER_ID form
 * a unique index, so insertOrReplace of a property already set replaces its row.
 */
public class UserPropertyDao extends AbstractDao<UserProperty, Long> {

    public static final String TABLENAME = "t_user_property";

    /**
     * Properties of entity UserProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must stay in step with the column order in createTable and the offsets
         * in both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property UserId = new Property(5, int.class, "userId", false, "USER_ID");
    }


    public UserPropertyDao(DaoConfig config) {
        super(config);
    }
    
    public UserPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME and VALUE are nullable, while TIME, STATE and USER_ID must be present. SQLite
        // treats NULLs as distinct in a unique index, so two rows with a NULL name and the same
        // userId don't collide. Example: a plain insert of name "level" with userId 3, when that
        // pair already exists, fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"t_user_property\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VALUE\" TEXT," + // 2: value
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"STATE\" INTEGER NOT NULL ," + // 4: state
                "\"USER_ID\" INTEGER NOT NULL );"); // 5: userId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_t_user_property_NAME_USER_ID ON \"t_user_property\"" +
                " (\"NAME\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_user_property\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProperty entity) {
        // Cleared first so that bindings left from the previous entity don't fill the slots this
        // one leaves unbound, such as a null id or value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        // Example: name "level", value null, time 5000, state 1, userId 3 binds parameter 2 to
        // "level", leaves parameter 3 NULL, and binds parameters 4, 5 and 6 to 5000, 1 and 3.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProperty entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and _id is first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserProperty readEntity(Cursor cursor, int offset) {
        // A NULL name or value reads as null; the NOT NULL columns are read straight into
        // primitives.
        UserProperty entity = new UserProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.getLong(offset + 3), // time
            cursor.getInt(offset + 4), // state
            cursor.getInt(offset + 5) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserProperty entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setUserId(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserProperty entity, long rowId) {
        // When insertOrReplace replaces a row over a (NAME, USER_ID) clash and no id was bound,
        // SQLite deletes the old row and inserts a new one with a fresh id. That new id is the one
        // written back here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserProperty entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserProperty entity) {
        // Returns false for a property built with the five-argument constructor until an insert
        // sets its id.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
