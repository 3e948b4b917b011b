/*
 * Upgrades the greenDAO database in place. onUpgrade picks its steps from the old schema version
 * alone and ignores newVersion. It calls MigrationHelper on the table of each affected DAO, then
 * sets purchase_time to 0 on every t_group row.
 */
package com.evnelia.app.cross.stitch.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evnelia.app.cross.stitch.dao.DaoMaster;
import com.evnelia.app.cross.stitch.dao.GroupDao;
import com.evnelia.app.cross.stitch.dao.InviteLinkDao;

import org.greenrobot.greendao.database.Database;

public class HMROpenHelper extends DaoMaster.OpenHelper {
    private static final String TAG = "HMROpenHelper";

    public HMROpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, name, cursorFactory);
    }

    private void upgradeFromVersionBelow3(Database database) {
        // There is no WHERE clause, so every existing group row gets purchase_time 0.
        database.execSQL("update t_group set purchase_time=0");
    }

    @Override
    public void onUpgrade(Database database, int oldVersion, int newVersion) {
        // oldVersion 1 runs both migrations, InviteLink then Group; oldVersion 2 runs only Group;
        // both then set purchase_time to 0; any other version migrates nothing.
        switch (oldVersion) {
            case 1:
                MigrationHelper.migrate(database, InviteLinkDao.class);
                // falls through
            case 2:
                MigrationHelper.migrate(database, GroupDao.class);
                // Runs after the Group migration, so the update applies to the migrated t_group
                // table.
                upgradeFromVersionBelow3(database);
                break;
        }
    }
}
