/*
 * Ties seven table DAOs to one database. createAllTables issues each table's CREATE statement, and
 * the constructor registers each DAO class so its config is built once. newSession then builds
 * sessions from those configs. OpenHelper runs the table creation when the platform first creates
 * the database file.
 */
package com.evnelia.app.cross.stitch.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper as the database version. Raising it makes the platform take the
     * upgrade path on databases saved at a lower version instead of calling onCreate.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        GroupDao.createTable(db, ifNotExists);
        PictureDao.createTable(db, ifNotExists);
        WorkDao.createTable(db, ifNotExists);
        WorkDataDao.createTable(db, ifNotExists);
        GalleryDao.createTable(db, ifNotExists);
        DownloadTaskDao.createTable(db, ifNotExists);
        InviteLinkDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO class missing from this list leaves daoConfigMap without its entry, and the
        // DaoSession constructor then fails when it looks that entry up.
        registerDaoClass(GroupDao.class);
        registerDaoClass(PictureDao.class);
        registerDaoClass(WorkDao.class);
        registerDaoClass(WorkDataDao.class);
        registerDaoClass(GalleryDao.class);
        registerDaoClass(DownloadTaskDao.class);
        registerDaoClass(InviteLinkDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means CREATE TABLE without IF NOT EXISTS. That only works because onCreate
            // runs on a new, empty database; the same call on an existing one would fail at the
            // first table.
            createAllTables(db, false);
        }
    }

}
