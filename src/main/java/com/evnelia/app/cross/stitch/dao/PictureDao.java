/*
 * Maps Picture objects to rows of the SQLite table t_picture for greenDAO. Each Properties entry
 * gives a field's ordinal and column name, and that ordinal is both the column's position in
 * createTable and its cursor offset in the readEntity pair, while bind indexes in bindValues are
 * the ordinal plus one. bindValues fills an insert or update statement from an entity, readEntity
 * builds or refills a Picture from one cursor row, and updateKeyAfterInsert writes the new row id
 * back onto the entity. The id and the four String columns may be NULL, and every int or long
 * column is declared NOT NULL.
 */
package com.evnelia.app.cross.stitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evnelia.app.cross.stitch.model.Picture;

/**
 * DAO for table "t_picture".
*/
public class PictureDao extends AbstractDao<Picture, Long> {

    /**
     * Must equal the quoted name used in createTable and dropTable, since the SQL there does not
     * read this constant.
     */
    public static final String TABLENAME = "t_picture";

    /**
     * Properties of entity Picture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; Id is
         * the only key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PixelsBitmap = new Property(1, String.class, "pixelsBitmap", false, "pixels_bitmap");
        public final static Property SrcBitmap = new Property(2, String.class, "srcBitmap", false, "src_bitmap");
        /**
         * Ordinal 3 means column 3 in CREATE TABLE, cursor offset + 3 in readEntity and bind index
         * 4 in bindValues, so inserting a property means renumbering all three places.
         */
        public final static Property Rate = new Property(3, int.class, "rate", false, "RATE");
        public final static Property Width = new Property(4, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
        public final static Property FirebaseVersion = new Property(6, int.class, "firebaseVersion", false, "firebase_version");
        public final static Property RecentFill = new Property(7, String.class, "recentFill", false, "recent_fill");
        /**
         * The only long field besides the id, so it is bound and read with the long methods, where
         * every other number uses int.
         */
        public final static Property GroupId = new Property(8, long.class, "groupId", false, "group_id");
        public final static Property Colors = new Property(9, int.class, "colors", false, "COLORS");
        public final static Property Shared = new Property(10, int.class, "shared", false, "SHARED");
        public final static Property ShareLink = new Property(11, String.class, "shareLink", false, "share_link");
        public final static Property Type = new Property(12, int.class, "type", false, "TYPE");
    }


    public PictureDao(DaoConfig config) {
        super(config);
    }
    
    public PictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // True makes the call harmless on an existing table; MigrationHelper passes false because
        // it has just renamed the old table out of the way.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite gives an unbound or NULL _id a new id on insert and never
        // reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"t_picture\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"pixels_bitmap\" TEXT," + // 1: pixelsBitmap
                "\"src_bitmap\" TEXT," + // 2: srcBitmap
                "\"RATE\" INTEGER NOT NULL ," + // 3: rate
                "\"WIDTH\" INTEGER NOT NULL ," + // 4: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 5: height
                "\"firebase_version\" INTEGER NOT NULL ," + // 6: firebaseVersion
                "\"recent_fill\" TEXT," + // 7: recentFill
                "\"group_id\" INTEGER NOT NULL ," + // 8: groupId
                "\"COLORS\" INTEGER NOT NULL ," + // 9: colors
                "\"SHARED\" INTEGER NOT NULL ," + // 10: shared
                "\"share_link\" TEXT," + // 11: shareLink
                "\"TYPE\" INTEGER NOT NULL );"); // 12: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_picture\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Picture entity) {
        // The statement is reused between entities and a null field skips its bind, so without
        // clearing, that column would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 as NULL, so an insert gets a fresh id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pixelsBitmap = entity.getPixelsBitmap();
        if (pixelsBitmap != null) {
            stmt.bindString(2, pixelsBitmap);
        }
 
        String srcBitmap = entity.getSrcBitmap();
        if (srcBitmap != null) {
            stmt.bindString(3, srcBitmap);
        }
        // Primitive getters are always bound; the int values widen to long.
        stmt.bindLong(4, entity.getRate());
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getFirebaseVersion());
 
        String recentFill = entity.getRecentFill();
        if (recentFill != null) {
            stmt.bindString(8, recentFill);
        }
        stmt.bindLong(9, entity.getGroupId());
        stmt.bindLong(10, entity.getColors());
        stmt.bindLong(11, entity.getShared());
 
        String shareLink = entity.getShareLink();
        if (shareLink != null) {
            stmt.bindString(12, shareLink);
        }
        stmt.bindLong(13, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Picture entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pixelsBitmap = entity.getPixelsBitmap();
        if (pixelsBitmap != null) {
            stmt.bindString(2, pixelsBitmap);
        }
 
        String srcBitmap = entity.getSrcBitmap();
        if (srcBitmap != null) {
            stmt.bindString(3, srcBitmap);
        }
        stmt.bindLong(4, entity.getRate());
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
        stmt.bindLong(7, entity.getFirebaseVersion());
 
        String recentFill = entity.getRecentFill();
        if (recentFill != null) {
            stmt.bindString(8, recentFill);
        }
        stmt.bindLong(9, entity.getGroupId());
        stmt.bindLong(10, entity.getColors());
        stmt.bindLong(11, entity.getShared());
 
        String shareLink = entity.getShareLink();
        if (shareLink != null) {
            stmt.bindString(12, shareLink);
        }
        stmt.bindLong(13, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so a row with other columns
        // ahead still lines up; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Picture readEntity(Cursor cursor, int offset) {
        // Arguments go in ordinal order and must follow Picture's constructor; with offset 0,
        // pixelsBitmap comes from column 1 and type from column 12.
        Picture entity = new Picture( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pixelsBitmap
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // srcBitmap
            cursor.getInt(offset + 3), // rate
            cursor.getInt(offset + 4), // width
            cursor.getInt(offset + 5), // height
            cursor.getInt(offset + 6), // firebaseVersion
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // recentFill
            cursor.getLong(offset + 8), // groupId
            cursor.getInt(offset + 9), // colors
            cursor.getInt(offset + 10), // shared
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // shareLink
            cursor.getInt(offset + 12) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Picture entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPixelsBitmap(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSrcBitmap(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRate(cursor.getInt(offset + 3));
        entity.setWidth(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
        entity.setFirebaseVersion(cursor.getInt(offset + 6));
        entity.setRecentFill(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupId(cursor.getLong(offset + 8));
        entity.setColors(cursor.getInt(offset + 9));
        entity.setShared(cursor.getInt(offset + 10));
        entity.setShareLink(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Picture entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Picture entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Picture entity) {
        // Unlike getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
