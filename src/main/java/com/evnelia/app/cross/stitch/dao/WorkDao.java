/*
 * Maps Work objects to rows of the table t_work, the same way PictureDao does for pictures. The
 * ordinal of each Properties entry is the column's place in createTable and its cursor offset in
 * the readEntity pair, while bindValues uses that ordinal plus one. bindValues fills a statement
 * from a Work, the readEntity pair builds or refills a Work from a cursor row starting at offset,
 * and updateKeyAfterInsert puts the generated id back on the entity. Only _id and fill_bitmap
 * accept NULL; the other twelve columns are NOT NULL numbers.
 */
package com.evnelia.app.cross.stitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evnelia.app.cross.stitch.model.Work;

/**
 * DAO for table "t_work".
*/
public class WorkDao extends AbstractDao<Work, Long> {

    /**
     * Kept equal to the name written literally into createTable and dropTable.
     */
    public static final String TABLENAME = "t_work";

    /**
     * Properties of entity Work.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary key; a Long so a Work not yet inserted has no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rows = new Property(1, int.class, "rows", false, "ROWS");
        public final static Property Columns = new Property(2, int.class, "columns", false, "COLUMNS");
        public final static Property ColorNum = new Property(3, int.class, "colorNum", false, "color_num");
        public final static Property RemainNum = new Property(4, int.class, "remainNum", false, "remain_num");
        public final static Property ErrorNum = new Property(5, int.class, "errorNum", false, "error_num");
        /**
         * The table's single text column and the only field, apart from the id, that is checked
         * for null when binding.
         */
        public final static Property FillBitmap = new Property(6, String.class, "fillBitmap", false, "fill_bitmap");
        public final static Property Finished = new Property(7, int.class, "finished", false, "FINISHED");
        /**
         * useTime, lastUpdateTime, picId and dataId are longs and use bindLong/getLong with no
         * narrowing; the int fields are read back with getInt.
         */
        public final static Property UseTime = new Property(8, long.class, "useTime", false, "use_time");
        public final static Property LastUpdateTime = new Property(9, long.class, "lastUpdateTime", false, "last_update_time");
        /**
         * Ordinal 10 puts picId at cursor offset + 10 and bind index 11.
         */
        public final static Property PicId = new Property(10, long.class, "picId", false, "pic_id");
        public final static Property DataId = new Property(11, long.class, "dataId", false, "data_id");
        public final static Property ScaleCtrlPanel = new Property(12, int.class, "scaleCtrlPanel", false, "scale_ctrl_panel");
        public final static Property RemoveAd = new Property(13, int.class, "removeAd", false, "remove_ad");
    }


    public WorkDao(DaoConfig config) {
        super(config);
    }
    
    public WorkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true leaves an existing table untouched; MigrationHelper passes false after
        // moving the old table aside.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the ordinals; an _id left NULL on insert gets a new id that
        // SQLite does not reuse after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"t_work\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROWS\" INTEGER NOT NULL ," + // 1: rows
                "\"COLUMNS\" INTEGER NOT NULL ," + // 2: columns
                "\"color_num\" INTEGER NOT NULL ," + // 3: colorNum
                "\"remain_num\" INTEGER NOT NULL ," + // 4: remainNum
                "\"error_num\" INTEGER NOT NULL ," + // 5: errorNum
                "\"fill_bitmap\" TEXT," + // 6: fillBitmap
                "\"FINISHED\" INTEGER NOT NULL ," + // 7: finished
                "\"use_time\" INTEGER NOT NULL ," + // 8: useTime
                "\"last_update_time\" INTEGER NOT NULL ," + // 9: lastUpdateTime
                "\"pic_id\" INTEGER NOT NULL ," + // 10: picId
                "\"data_id\" INTEGER NOT NULL ," + // 11: dataId
                "\"scale_ctrl_panel\" INTEGER NOT NULL ," + // 12: scaleCtrlPanel
                "\"remove_ad\" INTEGER NOT NULL );"); // 13: removeAd
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists false raises an SQLite error when t_work is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_work\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Work entity) {
        // Clearing first matters because fill_bitmap and _id are skipped when null; without it
        // they would keep the previous Work's values on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left unbound, _id is NULL and SQLite assigns it on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRows());
        stmt.bindLong(3, entity.getColumns());
        stmt.bindLong(4, entity.getColorNum());
        stmt.bindLong(5, entity.getRemainNum());
        stmt.bindLong(6, entity.getErrorNum());
 
        String fillBitmap = entity.getFillBitmap();
        if (fillBitmap != null) {
            stmt.bindString(7, fillBitmap);
        }
        // From here every field is primitive, so indexes 8 to 14 are always bound.
        stmt.bindLong(8, entity.getFinished());
        stmt.bindLong(9, entity.getUseTime());
        stmt.bindLong(10, entity.getLastUpdateTime());
        stmt.bindLong(11, entity.getPicId());
        stmt.bindLong(12, entity.getDataId());
        stmt.bindLong(13, entity.getScaleCtrlPanel());
        stmt.bindLong(14, entity.getRemoveAd());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Work entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRows());
        stmt.bindLong(3, entity.getColumns());
        stmt.bindLong(4, entity.getColorNum());
        stmt.bindLong(5, entity.getRemainNum());
        stmt.bindLong(6, entity.getErrorNum());
 
        String fillBitmap = entity.getFillBitmap();
        if (fillBitmap != null) {
            stmt.bindString(7, fillBitmap);
        }
        stmt.bindLong(8, entity.getFinished());
        stmt.bindLong(9, entity.getUseTime());
        stmt.bindLong(10, entity.getLastUpdateTime());
        stmt.bindLong(11, entity.getPicId());
        stmt.bindLong(12, entity.getDataId());
        stmt.bindLong(13, entity.getScaleCtrlPanel());
        stmt.bindLong(14, entity.getRemoveAd());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's first column; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Work readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order and Work's constructor; e.g. with offset 2, remainNum
        // comes from cursor column 6 and removeAd from column 15.
        Work entity = new Work( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // rows
            cursor.getInt(offset + 2), // columns
            cursor.getInt(offset + 3), // colorNum
            cursor.getInt(offset + 4), // remainNum
            cursor.getInt(offset + 5), // errorNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fillBitmap
            cursor.getInt(offset + 7), // finished
            cursor.getLong(offset + 8), // useTime
            cursor.getLong(offset + 9), // lastUpdateTime
            cursor.getLong(offset + 10), // picId
            cursor.getLong(offset + 11), // dataId
            cursor.getInt(offset + 12), // scaleCtrlPanel
            cursor.getInt(offset + 13) // removeAd
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Work entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRows(cursor.getInt(offset + 1));
        entity.setColumns(cursor.getInt(offset + 2));
        entity.setColorNum(cursor.getInt(offset + 3));
        entity.setRemainNum(cursor.getInt(offset + 4));
        entity.setErrorNum(cursor.getInt(offset + 5));
        entity.setFillBitmap(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFinished(cursor.getInt(offset + 7));
        entity.setUseTime(cursor.getLong(offset + 8));
        entity.setLastUpdateTime(cursor.getLong(offset + 9));
        entity.setPicId(cursor.getLong(offset + 10));
        entity.setDataId(cursor.getLong(offset + 11));
        entity.setScaleCtrlPanel(cursor.getInt(offset + 12));
        entity.setRemoveAd(cursor.getInt(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Work entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Work entity) {
        // Null in, null out.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Work entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
