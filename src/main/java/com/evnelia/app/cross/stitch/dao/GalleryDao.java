/*
 * Maps Gallery objects to rows of t_gallery: an autoincrement id, a nullable path, and four
 * required integer columns for width, height, shared and pic_id. Properties fixes each field's
 * ordinal and column name. bindValues writes an entity into statement parameters in that order,
 * and readEntity reads a row back in the same order. A column added or reordered must change in
 * Properties, createTable, both bindValues overloads and both readEntity methods together.
 */
package com.evnelia.app.cross.stitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evnelia.app.cross.stitch.model.Gallery;

/**
 * DAO for table "t_gallery".
*/
public class GalleryDao extends AbstractDao<Gallery, Long> {

    /**
     * Read by reflection, together with the Property fields, when DaoMaster registers this DAO;
     * renaming these fields breaks that lookup.
     */
    public static final String TABLENAME = "t_gallery";

    /**
     * Properties of entity Gallery.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Width = new Property(2, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(3, int.class, "height", false, "HEIGHT");
        public final static Property Shared = new Property(4, int.class, "shared", false, "SHARED");
        /**
         * The Java field picId maps to the lower-case column pic_id, while the other fields use
         * upper-case column names; queries must use the column name given here.
         */
        public final static Property PicId = new Property(5, long.class, "picId", false, "pic_id");
    }


    public GalleryDao(DaoConfig config) {
        super(config);
    }
    
    public GalleryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails when t_gallery already exists; true makes the
        // call a no-op in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_gallery\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"WIDTH\" INTEGER NOT NULL ," + // 2: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 3: height
                "\"SHARED\" INTEGER NOT NULL ," + // 4: shared
                "\"pic_id\" INTEGER NOT NULL );"); // 5: picId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_gallery\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Gallery entity) {
        // The statement is reused, so clearing is needed: a null id or path is skipped below and
        // must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        // Parameters are ordinal plus one. For example, a Gallery with null id, path "a.png",
        // width 640, height 480, shared 0 and picId 7 binds NULL, "a.png", 640, 480, 0 and 7 to
        // parameters 1 through 6.
        stmt.bindLong(3, entity.getWidth());
        stmt.bindLong(4, entity.getHeight());
        stmt.bindLong(5, entity.getShared());
        stmt.bindLong(6, entity.getPicId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Gallery entity) {
        // The same bindings for the platform's SQLiteStatement; keep the two overloads identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.getWidth());
        stmt.bindLong(4, entity.getHeight());
        stmt.bindLong(5, entity.getShared());
        stmt.bindLong(6, entity.getPicId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset. offset is non-zero when the
        // entity's columns follow others in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Gallery readEntity(Cursor cursor, int offset) {
        Gallery entity = new Gallery( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.getInt(offset + 2), // width
            cursor.getInt(offset + 3), // height
            cursor.getInt(offset + 4), // shared
            cursor.getLong(offset + 5) // picId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Gallery entity, int offset) {
        // Refreshes an instance already in memory instead of building a new one; path is the only
        // nullable field after the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWidth(cursor.getInt(offset + 2));
        entity.setHeight(cursor.getInt(offset + 3));
        entity.setShared(cursor.getInt(offset + 4));
        entity.setPicId(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Gallery entity, long rowId) {
        // Stores the row id SQLite assigned to a NULL key, so the object can then be updated or
        // deleted by id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Gallery entity) {
        // Tolerates a null entity. hasKey does not, so it needs a non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Gallery entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows updates and in-place refreshes of Gallery entities.
        return true;
    }
    
}
