/*
 * Converts between EventParam objects and rows of t_event_param for greenDAO, with ten columns in
 * Properties order. Each row stores an event id and an event name as plain columns, and the schema
 * declares no foreign key to t_event. The four value columns are all nullable, and each is bound
 * only when non-null. So the DAO stores whatever mix of values the entity holds. Binding uses
 * ordinal plus one, and cursor reads use offset plus ordinal, as in the other DAOs.
 */
package com.ixtafen.event.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ixtafen.event.database.model.EventParam;

/**
 * Maps EventParam to table t_event_param, keyed by a nullable Long id. BOOLEAN_VALUE is stored as
 * 1 or 0.
 */
public class EventParamDao extends AbstractDao<EventParam, Long> {

    public static final String TABLENAME = "t_event_param";

    /**
     * Properties of entity EventParam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 must stay in step with the column order in createTable and the offsets
         * in both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property StringValue = new Property(2, String.class, "stringValue", false, "STRING_VALUE");
        public final static Property LongValue = new Property(3, Long.class, "longValue", false, "LONG_VALUE");
        public final static Property DoubleValue = new Property(4, Double.class, "doubleValue", false, "DOUBLE_VALUE");
        public final static Property BooleanValue = new Property(5, Boolean.class, "booleanValue", false, "BOOLEAN_VALUE");
        /**
         * EventId is a primitive long, so it is always bound and stored NOT NULL; a param whose
         * event id was never set is stored with 0.
         */
        public final static Property EventId = new Property(6, long.class, "eventId", false, "EVENT_ID");
        public final static Property EventName = new Property(7, String.class, "eventName", false, "EVENT_NAME");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property State = new Property(9, int.class, "state", false, "STATE");
    }


    public EventParamDao(DaoConfig config) {
        super(config);
    }
    
    public EventParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LONG_VALUE and BOOLEAN_VALUE are both INTEGER columns, so only the column used tells a
        // long from a boolean; DOUBLE_VALUE is REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"t_event_param\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"STRING_VALUE\" TEXT," + // 2: stringValue
                "\"LONG_VALUE\" INTEGER," + // 3: longValue
                "\"DOUBLE_VALUE\" REAL," + // 4: doubleValue
                "\"BOOLEAN_VALUE\" INTEGER," + // 5: booleanValue
                "\"EVENT_ID\" INTEGER NOT NULL ," + // 6: eventId
                "\"EVENT_NAME\" TEXT," + // 7: eventName
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"STATE\" INTEGER NOT NULL );"); // 9: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_event_param\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventParam entity) {
        // Cleared first so that values bound for the previous entity don't stay in the nullable
        // slots this entity leaves unbound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(3, stringValue);
        }
 
        Long longValue = entity.getLongValue();
        if (longValue != null) {
            stmt.bindLong(4, longValue);
        }
 
        Double doubleValue = entity.getDoubleValue();
        if (doubleValue != null) {
            stmt.bindDouble(5, doubleValue);
        }
 
        // Example: TRUE binds 1 to parameter 6, FALSE binds 0, and null leaves it NULL, so the
        // column keeps all three states.
        Boolean booleanValue = entity.getBooleanValue();
        if (booleanValue != null) {
            stmt.bindLong(6, booleanValue ? 1L: 0L);
        }
        // eventId, time and state are primitives and always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(7, entity.getEventId());
 
        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(8, eventName);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventParam entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(3, stringValue);
        }
 
        Long longValue = entity.getLongValue();
        if (longValue != null) {
            stmt.bindLong(4, longValue);
        }
 
        Double doubleValue = entity.getDoubleValue();
        if (doubleValue != null) {
            stmt.bindDouble(5, doubleValue);
        }
 
        Boolean booleanValue = entity.getBooleanValue();
        if (booleanValue != null) {
            stmt.bindLong(6, booleanValue ? 1L: 0L);
        }
        stmt.bindLong(7, entity.getEventId());
 
        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(8, eventName);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and _id comes first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EventParam readEntity(Cursor cursor, int offset) {
        // Every nullable column is checked with isNull before it is read, so a stored NULL comes
        // back as null and not as a number.
        EventParam entity = new EventParam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // stringValue
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // longValue
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // doubleValue
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // booleanValue
            cursor.getLong(offset + 6), // eventId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // eventName
            cursor.getLong(offset + 8), // time
            cursor.getInt(offset + 9) // state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EventParam entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStringValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongValue(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDoubleValue(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        // getShort(...) != 0 reverses the 1/0 bind: 1 reads as true and 0 as false, and any other
        // nonzero value would also read as true.
        entity.setBooleanValue(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setEventId(cursor.getLong(offset + 6));
        entity.setEventName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setState(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EventParam entity, long rowId) {
        // rowId is the SQLite row id of the insert, which equals _id for this INTEGER PRIMARY KEY
        // column.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EventParam entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventParam entity) {
        // Returns false for a param built with one of the typed constructors until an insert sets
        // its id.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
