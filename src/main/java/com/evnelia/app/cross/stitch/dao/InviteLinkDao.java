/*
 * Maps InviteLink objects to rows of t_invite_link: an autoincrement id and three text columns,
 * uid, name and link, none of which is NOT NULL. Every field can be null, so bindValues binds each
 * one only when present. readEntity checks every column for NULL before reading it. Properties,
 * createTable, both bindValues overloads and both readEntity methods share one column order and
 * must change together.
 */
package com.evnelia.app.cross.stitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evnelia.app.cross.stitch.model.InviteLink;

/**
 * DAO for table "t_invite_link".
*/
public class InviteLinkDao extends AbstractDao<InviteLink, Long> {

    /**
     * greenDAO finds this field and the Property fields below by reflection during registration in
     * DaoMaster; keep their names.
     */
    public static final String TABLENAME = "t_invite_link";

    /**
     * Properties of entity InviteLink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 1 to 3 become bind parameters 2 to 4 and cursor indexes offset + 1 to offset +
         * 3.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
    }


    public InviteLinkDao(DaoConfig config) {
        super(config);
    }
    
    public InviteLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists false makes the CREATE throw when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_invite_link\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"NAME\" TEXT," + // 2: name
                "\"LINK\" TEXT);"); // 3: link
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_invite_link\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InviteLink entity) {
        // Clearing comes first because the statement is reused and any of the four fields may be
        // skipped below. Without it, a null name would keep the previous link's name.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // For example, an InviteLink with id null, uid "u1", name null and link "l" binds NULL,
        // "u1", NULL and "l" to parameters 1 through 4.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InviteLink entity) {
        // Mirrors the overload above for the platform's SQLiteStatement; both must bind the same
        // parameters.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(4, link);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start, 0 for a plain select and later when its
        // columns follow others in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public InviteLink readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a stored NULL becomes a null field rather
        // than a value the cursor made up.
        InviteLink entity = new InviteLink( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // link
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InviteLink entity, int offset) {
        // Refills an existing instance in place, for greenDAO's refresh of an entity it already
        // holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InviteLink entity, long rowId) {
        // Sets the row id assigned at insert on the entity, so later updates and deletes of this
        // object use that key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InviteLink entity) {
        // Gives null for a null entity. hasKey below reads getId directly and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InviteLink entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update InviteLink rows and refresh entities in place.
        return true;
    }
    
}
