/*
 * Maps Group objects to rows of t_group: an autoincrement id, a nullable cover text, seven
 * required integer columns, and a nullable purchase_time. Properties lists the fields in column
 * order. bindValues turns an entity into statement parameters and readEntity turns a cursor row
 * back into an entity, both following that order. Because greenDAO builds its config from
 * Properties and TABLENAME by reflection, those members and the CREATE statement must stay in step
 * with each other.
 */
package com.evnelia.app.cross.stitch.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.evnelia.app.cross.stitch.model.Group;

/**
 * DAO for table "t_group".
*/
public class GroupDao extends AbstractDao<Group, Long> {

    /**
     * greenDAO looks this field up by name when DaoMaster registers the class.
     */
    public static final String TABLENAME = "t_group";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cover = new Property(1, String.class, "cover", false, "COVER");
        public final static Property Price = new Property(2, int.class, "price", false, "PRICE");
        public final static Property Enable = new Property(3, int.class, "enable", false, "ENABLE");
        public final static Property UniqueId = new Property(4, int.class, "uniqueId", false, "unique_id");
        public final static Property CategoryId = new Property(5, int.class, "categoryId", false, "category_id");
        public final static Property VisibleDate = new Property(6, int.class, "visibleDate", false, "visible_date");
        /**
         * Ordinal 7 and the firebase_version column must match parameter 8 in bindValues and
         * cursor index offset + 7 in readEntity.
         */
        public final static Property FirebaseVersion = new Property(7, int.class, "firebaseVersion", false, "firebase_version");
        public final static Property Mystery = new Property(8, int.class, "mystery", false, "MYSTERY");
        /**
         * purchaseTime is the one boxed numeric field besides the id, and its column is the only
         * numeric one besides _id without NOT NULL, so a Group can be stored without a purchase
         * time.
         */
        public final static Property PurchaseTime = new Property(9, Long.class, "purchaseTime", false, "purchase_time");
    }


    public GroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE throws when t_group already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"t_group\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COVER\" TEXT," + // 1: cover
                "\"PRICE\" INTEGER NOT NULL ," + // 2: price
                "\"ENABLE\" INTEGER NOT NULL ," + // 3: enable
                "\"unique_id\" INTEGER NOT NULL ," + // 4: uniqueId
                "\"category_id\" INTEGER NOT NULL ," + // 5: categoryId
                "\"visible_date\" INTEGER NOT NULL ," + // 6: visibleDate
                "\"firebase_version\" INTEGER NOT NULL ," + // 7: firebaseVersion
                "\"MYSTERY\" INTEGER NOT NULL ," + // 8: mystery
                "\"purchase_time\" INTEGER);"); // 9: purchaseTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_group\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        // Statements are reused, and null cover and purchaseTime values are skipped below.
        // Clearing makes those parameters NULL rather than values left from the previous Group.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(2, cover);
        }
        // The seven int fields are always bound, since their columns are NOT NULL. Parameter
        // numbers run one above the Property ordinals: price is ordinal 2 and parameter 3.
        stmt.bindLong(3, entity.getPrice());
        stmt.bindLong(4, entity.getEnable());
        stmt.bindLong(5, entity.getUniqueId());
        stmt.bindLong(6, entity.getCategoryId());
        stmt.bindLong(7, entity.getVisibleDate());
        stmt.bindLong(8, entity.getFirebaseVersion());
        stmt.bindLong(9, entity.getMystery());
 
        // A null purchaseTime leaves parameter 10 NULL, matching the nullable column. For example,
        // a Group with purchaseTime null and price 100 stores purchase_time NULL and PRICE 100.
        Long purchaseTime = entity.getPurchaseTime();
        if (purchaseTime != null) {
            stmt.bindLong(10, purchaseTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        // The same bindings for the platform's SQLiteStatement; the two overloads must stay
        // identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(2, cover);
        }
        stmt.bindLong(3, entity.getPrice());
        stmt.bindLong(4, entity.getEnable());
        stmt.bindLong(5, entity.getUniqueId());
        stmt.bindLong(6, entity.getCategoryId());
        stmt.bindLong(7, entity.getVisibleDate());
        stmt.bindLong(8, entity.getFirebaseVersion());
        stmt.bindLong(9, entity.getMystery());
 
        Long purchaseTime = entity.getPurchaseTime();
        if (purchaseTime != null) {
            stmt.bindLong(10, purchaseTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query. With
        // offset 3 the id would be read from column 3 and purchase_time from column 12.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Arguments follow the Property order. cover and purchaseTime are checked with isNull
        // first, so a stored NULL comes back as null; the plain int columns are read directly
        // because NOT NULL keeps NULL out of them.
        Group entity = new Group( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cover
            cursor.getInt(offset + 2), // price
            cursor.getInt(offset + 3), // enable
            cursor.getInt(offset + 4), // uniqueId
            cursor.getInt(offset + 5), // categoryId
            cursor.getInt(offset + 6), // visibleDate
            cursor.getInt(offset + 7), // firebaseVersion
            cursor.getInt(offset + 8), // mystery
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // purchaseTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Overwrites every field of an existing Group from the row, as used when greenDAO
        // refreshes an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCover(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.getInt(offset + 2));
        entity.setEnable(cursor.getInt(offset + 3));
        entity.setUniqueId(cursor.getInt(offset + 4));
        entity.setCategoryId(cursor.getInt(offset + 5));
        entity.setVisibleDate(cursor.getInt(offset + 6));
        entity.setFirebaseVersion(cursor.getInt(offset + 7));
        entity.setMystery(cursor.getInt(offset + 8));
        entity.setPurchaseTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Group entity, long rowId) {
        // Puts the row id assigned for a NULL key back into the entity, so a second save of the
        // same object updates that row instead of inserting again.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Group entity) {
        // Returns null for a null entity. hasKey below calls getId directly, so it needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update Group rows and refresh entities in place.
        return true;
    }
    
}
