package com.evnelia.app.cross.stitch.database;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds each DAO's table in its current schema and keeps the rows: the old table is renamed,
 * the new one created, the columns both have are copied over, and the old table dropped. A table
 * that does not exist yet is only created.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(Database database, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(database, daoClass);
            String tableName = daoConfig.tablename;
            String tempTableName = tableName + "_temp";
            List<String> oldColumns = getColumns(database, tableName);
            if (!oldColumns.isEmpty()) {
                // Clears a temp table left by an earlier run that stopped midway, so the rename
                // cannot collide.
                database.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\"");
                database.execSQL("ALTER TABLE \"" + tableName + "\" RENAME TO \"" + tempTableName + "\"");
            }
            // Runs after the rename has freed the name, which is why createTable can be called
            // without IF NOT EXISTS.
            createTable(database, daoClass);
            if (oldColumns.isEmpty()) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            // Keeps, in the new table's order, only columns present in both; names match ignoring
            // case and use the new spelling, e.g. old "rate" and new "RATE" yield "\"RATE\"".
            for (String column : daoConfig.allColumns) {
                for (String oldColumn : oldColumns) {
                    if (oldColumn.equalsIgnoreCase(column)) {
                        columns.add("\"" + column + "\"");
                        break;
                    }
                }
            }
            String columnList = TextUtils.join(",", columns);
            // Copies every old row, moving only the shared columns.
            database.execSQL("INSERT INTO \"" + tableName + "\" (" + columnList + ") SELECT " + columnList
                    + " FROM \"" + tempTableName + "\"");
            database.execSQL("DROP TABLE \"" + tempTableName + "\"");
        }
    }

    private static List<String> getColumns(Database database, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
        while (cursor.moveToNext()) {
            columns.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return columns;
    }

    private static void createTable(Database database, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            // Every DAO passed in needs a public static createTable(Database, boolean), as
            // PictureDao and WorkDao have.
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, database, false);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception naming the DAO.
            throw new IllegalStateException("Cannot create table of " + daoClass.getSimpleName(), e);
        }
    }
}
