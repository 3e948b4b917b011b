/*
 * Maps `WorkData` objects to rows of the SQLite table `t_work_data` through greenDAO's
 * `AbstractDao`, keyed by a `Long` id. Four places list the same fourteen columns in the same
 * order: the `Properties` ordinals, the column list in `createTable`, the 1-based bind positions
 * in `bindValues`, and the 0-based cursor offsets in `readEntity`. Adding, removing or moving a
 * column means changing all four together. Writes go through `bindValues` and reads through
 * `readKey` and `readEntity`. After an insert, `updateKeyAfterInsert` copies the new row id back
 * into the entity.
 */
package com.evnelia.app.cross.stitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evnelia.app.cross.stitch.model.WorkData;

public class WorkDataDao extends AbstractDao<WorkData, Long> {

    /**
     * The same name is written out again in the SQL strings of `createTable` and `dropTable`, so
     * renaming the table means changing those strings too.
     */
    public static final String TABLENAME = "t_work_data";

    /**
     * Properties of entity WorkData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's 0-based cursor position and is one less than its bind
         * index. For example, `ErrorPieces` has ordinal 4, reads from `offset + 4` and is bound at
         * position 5. `Id` is the only property flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pieces = new Property(1, byte[].class, "pieces", false, "PIECES");
        public final static Property Fills = new Property(2, byte[].class, "fills", false, "FILLS");
        public final static Property Errors = new Property(3, byte[].class, "errors", false, "ERRORS");
        public final static Property ErrorPieces = new Property(4, byte[].class, "errorPieces", false, "error_pieces");
        /**
         * The four `int` properties, from `State` to `CharPos`, are primitives, so their columns
         * are `NOT NULL` and are always bound. The `byte[]` properties map to nullable BLOB
         * columns.
         */
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property OffsetX = new Property(6, int.class, "offsetX", false, "offset_x");
        public final static Property OffsetY = new Property(7, int.class, "offsetY", false, "offset_y");
        public final static Property CharPos = new Property(8, int.class, "charPos", false, "char_pos");
        public final static Property Protectes = new Property(9, byte[].class, "protectes", false, "PROTECTES");
        public final static Property Chars = new Property(10, byte[].class, "chars", false, "CHARS");
        public final static Property Colors = new Property(11, byte[].class, "colors", false, "COLORS");
        public final static Property ColorRemains = new Property(12, byte[].class, "colorRemains", false, "color_remains");
        /**
         * `ORDER` is an SQL keyword. It works as a column name only because `createTable` puts
         * every column name in double quotes.
         */
        public final static Property Order = new Property(13, byte[].class, "order", false, "ORDER");
    }


    public WorkDataDao(DaoConfig config) {
        // Builds the DAO without a session; the other constructor also passes a `DaoSession` to
        // the base class.
        super(config);
    }
    
    public WorkDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With `ifNotExists` true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // `_id` is an `INTEGER PRIMARY KEY`, so it is the SQLite rowid. If it is left `NULL` on
        // insert, SQLite assigns a new value, and `AUTOINCREMENT` stops ids of deleted rows from
        // being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"t_work_data\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PIECES\" BLOB," + // 1: pieces
                "\"FILLS\" BLOB," + // 2: fills
                "\"ERRORS\" BLOB," + // 3: errors
                "\"error_pieces\" BLOB," + // 4: errorPieces
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"offset_x\" INTEGER NOT NULL ," + // 6: offsetX
                "\"offset_y\" INTEGER NOT NULL ," + // 7: offsetY
                "\"char_pos\" INTEGER NOT NULL ," + // 8: charPos
                "\"PROTECTES\" BLOB," + // 9: protectes
                "\"CHARS\" BLOB," + // 10: chars
                "\"COLORS\" BLOB," + // 11: colors
                "\"color_remains\" BLOB," + // 12: colorRemains
                "\"ORDER\" BLOB);"); // 13: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With `ifExists` true, dropping a missing table does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_work_data\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkData entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound.
        // Clearing first makes every skipped parameter `NULL`; without it, a value left over from
        // the previous entity would be written instead.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 `NULL`, so on insert SQLite picks the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        byte[] pieces = entity.getPieces();
        if (pieces != null) {
            stmt.bindBlob(2, pieces);
        }
 
        byte[] fills = entity.getFills();
        if (fills != null) {
            stmt.bindBlob(3, fills);
        }
 
        byte[] errors = entity.getErrors();
        if (errors != null) {
            stmt.bindBlob(4, errors);
        }
 
        byte[] errorPieces = entity.getErrorPieces();
        if (errorPieces != null) {
            stmt.bindBlob(5, errorPieces);
        }
        // The primitive fields are bound even when they are 0, because their columns reject
        // `NULL`.
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getOffsetX());
        stmt.bindLong(8, entity.getOffsetY());
        stmt.bindLong(9, entity.getCharPos());
 
        byte[] protectes = entity.getProtectes();
        if (protectes != null) {
            stmt.bindBlob(10, protectes);
        }
 
        byte[] chars = entity.getChars();
        if (chars != null) {
            stmt.bindBlob(11, chars);
        }
 
        byte[] colors = entity.getColors();
        if (colors != null) {
            stmt.bindBlob(12, colors);
        }
 
        byte[] colorRemains = entity.getColorRemains();
        if (colorRemains != null) {
            stmt.bindBlob(13, colorRemains);
        }
 
        byte[] order = entity.getOrder();
        if (order != null) {
            stmt.bindBlob(14, order);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkData entity) {
        // Does the same as the `DatabaseStatement` overload, for a raw `SQLiteStatement`. The bind
        // positions in the two methods must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        byte[] pieces = entity.getPieces();
        if (pieces != null) {
            stmt.bindBlob(2, pieces);
        }
 
        byte[] fills = entity.getFills();
        if (fills != null) {
            stmt.bindBlob(3, fills);
        }
 
        byte[] errors = entity.getErrors();
        if (errors != null) {
            stmt.bindBlob(4, errors);
        }
 
        byte[] errorPieces = entity.getErrorPieces();
        if (errorPieces != null) {
            stmt.bindBlob(5, errorPieces);
        }
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getOffsetX());
        stmt.bindLong(8, entity.getOffsetY());
        stmt.bindLong(9, entity.getCharPos());
 
        byte[] protectes = entity.getProtectes();
        if (protectes != null) {
            stmt.bindBlob(10, protectes);
        }
 
        byte[] chars = entity.getChars();
        if (chars != null) {
            stmt.bindBlob(11, chars);
        }
 
        byte[] colors = entity.getColors();
        if (colors != null) {
            stmt.bindBlob(12, colors);
        }
 
        byte[] colorRemains = entity.getColorRemains();
        if (colorRemains != null) {
            stmt.bindBlob(13, colorRemains);
        }
 
        byte[] order = entity.getOrder();
        if (order != null) {
            stmt.bindBlob(14, order);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the id column, or null when it is `NULL`.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WorkData readEntity(Cursor cursor, int offset) {
        // `offset` is the cursor column where this entity's first column sits. With `offset` 3,
        // the id comes from column 3, `pieces` from column 4 and `order` from column 16.
        WorkData entity = new WorkData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // pieces
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // fills
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // errors
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4), // errorPieces
            cursor.getInt(offset + 5), // state
            cursor.getInt(offset + 6), // offsetX
            cursor.getInt(offset + 7), // offsetY
            cursor.getInt(offset + 8), // charPos
            cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9), // protectes
            cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10), // chars
            cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11), // colors
            cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12), // colorRemains
            cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13) // order
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WorkData entity, int offset) {
        // Fills an existing instance in place instead of creating a new one, using the same
        // offsets as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPieces(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
        entity.setFills(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
        entity.setErrors(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
        entity.setErrorPieces(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setOffsetX(cursor.getInt(offset + 6));
        entity.setOffsetY(cursor.getInt(offset + 7));
        entity.setCharPos(cursor.getInt(offset + 8));
        entity.setProtectes(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
        entity.setChars(cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10));
        entity.setColors(cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11));
        entity.setColorRemains(cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12));
        entity.setOrder(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(WorkData entity, long rowId) {
        // For this table the SQLite rowid is the `_id` value, so storing it gives the entity the
        // key it was inserted under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WorkData entity) {
        // Returns null for a null entity, while `hasKey` below calls `getId()` directly and needs
        // a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WorkData entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on this entity type.
        return true;
    }
    
}
