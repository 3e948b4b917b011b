/*
 * Maps DownloadTask objects to rows of t_download_task: a nullable id as the autoincrement key, a
 * nullable URL, and two required integers. Properties gives each field's ordinal and column name.
 * The bindValues overloads write an entity into a statement's parameters, and the readEntity
 * methods rebuild one from a cursor row. All three follow the same column order, so a column added
 * or moved must change in every one of them together.
 */
package com.evnelia.app.cross.stitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evnelia.app.cross.stitch.model.DownloadTask;

/**
 * DAO for table "t_download_task".
*/
public class DownloadTaskDao extends AbstractDao<DownloadTask, Long> {

    /**
     * greenDAO reads this field and the Property fields below by reflection when DaoMaster
     * registers the class, so their names must stay as they are.
     */
    public static final String TABLENAME = "t_download_task";

    /**
     * Properties of entity DownloadTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * taskId and isGroup are primitives with NOT NULL columns, so insert binds a value for
         * them every time and reading never has to handle NULL.
         */
        public final static Property TaskId = new Property(2, long.class, "taskId", false, "task_id");
        public final static Property IsGroup = new Property(3, int.class, "isGroup", false, "is_group");
    }


    public DownloadTaskDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_download_task\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"task_id\" INTEGER NOT NULL ," + // 2: taskId
                "\"is_group\" INTEGER NOT NULL );"); // 3: isGroup
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_download_task\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadTask entity) {
        // Statements are reused from entity to entity, and null fields are skipped below. Clearing
        // first makes a skipped parameter bind as NULL instead of keeping the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one above each Property ordinal. A null id leaves
            // parameter 1 NULL, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getTaskId());
        stmt.bindLong(4, entity.getIsGroup());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadTask entity) {
        // The same bindings for the platform's SQLiteStatement; the two overloads must stay
        // identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getTaskId());
        stmt.bindLong(4, entity.getIsGroup());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain select. Each
        // field is read at offset plus its ordinal, so with offset 4 the URL comes from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadTask readEntity(Cursor cursor, int offset) {
        DownloadTask entity = new DownloadTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getLong(offset + 2), // taskId
            cursor.getInt(offset + 3) // isGroup
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadTask entity, int offset) {
        // Refills an existing instance in place instead of creating one, for when greenDAO
        // refreshes an entity it already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTaskId(cursor.getLong(offset + 2));
        entity.setIsGroup(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadTask entity, long rowId) {
        // Writes back the row id SQLite assigned, so a later update or delete of this same object
        // finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadTask entity) {
        // A null entity gives a null key here. hasKey below dereferences its argument, so its
        // callers must pass a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadTask entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows from the entity and refresh entities in place.
        return true;
    }
    
}
