/*
 * Tests of the app's DAO layer. open() copies the bundled "cross_stitch" asset over the app's
 * database file, and reopen() opens that file through HMROpenHelper and starts a new DaoSession on
 * it. The tests cover the seed's groups and their pattern assets, a Work and WorkData round trip
 * read through a second session, invite link lookup by uid, and the upgrade of a hand-built
 * version 1 schema. The plain Application config keeps the app's own application class from
 * starting, so each test builds its database itself.
 */
package com.evnelia.app.cross.stitch.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evnelia.app.cross.stitch.bean.StitchCell;
import com.evnelia.app.cross.stitch.database.HMROpenHelper;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.InviteLink;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.model.Work;
import com.evnelia.app.cross.stitch.model.WorkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's database, opened as CrossStitchApp opens it: the bundled asset copied, then DaoMaster over it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DaoSession open() throws Exception {
        // The databases directory may not exist before the first open, so it is created before the
        // copy writes into it.
        File file = context.getDatabasePath("cross_stitch");
        file.getParentFile().mkdirs();
        // try-with-resources closes both streams once the copy ends, so the helper opens a
        // complete file.
        try (InputStream in = context.getAssets().open("cross_stitch"); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1 at the end of the asset.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return reopen();
    }

    private DaoSession reopen() {
        // Each call opens the file again and starts a new session, so loads in the later session
        // come from disk rather than from objects held by the first session.
        SQLiteDatabase database = new HMROpenHelper(context, "cross_stitch", null).getWritableDatabase();
        return new DaoMaster(database).newSession();
    }

    @Test
    public void seedDatabaseListsItsGroupsAndTheirPictures() throws Exception {
        DaoSession session = open();
        // Sorting by UniqueId puts the lowest id first, and the seed's lowest id must be 0.
        List<Group> groups = session.getGroupDao().queryBuilder().orderAsc(GroupDao.Properties.UniqueId).list();
        assertTrue(groups.size() >= 2);
        assertEquals(0, groups.get(0).getUniqueId());
        for (Group group : groups) {
            List<Picture> pictures = session.getPictureDao().queryBuilder()
                    .where(PictureDao.Properties.GroupId.eq(group.getId())).list();
            assertFalse(pictures.isEmpty());
            for (Picture picture : pictures) {
                // every pattern the seed names ships as an asset
                context.getAssets().open(picture.getPixelsBitmap().replace("local://", "")).close();
                context.getAssets().open(picture.getSrcBitmap().replace("local://", "")).close();
            }
        }
    }

    @Test
    public void workSavedWithItsDataReadsBackEqual() throws Exception {
        DaoSession session = open();
        // These are 2x2 grids: two piece kinds, one filled cell at (0, 0) and one error at (1, 1).
        char[][] pieces = {{0, 1}, {1, 0}};
        boolean[][] fills = {{true, false}, {false, false}};
        boolean[][] errors = {{false, false}, {false, true}};
        Map<Character, StitchCell> palette = new HashMap<>();
        // The palette maps the piece chars 0 and 1 to their stitch cells.
        palette.put((char) 0, new StitchCell('A', 0xFFFF0000, null, 1));
        palette.put((char) 1, new StitchCell('B', 0xFF0000FF, null, 1));
        // The 4 and (char) 1 are read back below as getOffsetY and getCharPosData.
        WorkData data = new WorkData(pieces, fills, errors, new char[2][2], WorkData.STATE_NEW, 3, 4, (char) 1,
                new boolean[]{true, false}, Arrays.asList(1, 0), palette);
        long dataId = session.getWorkDataDao().insertOrReplace(data);
        // The 3 passed here is read back below as getRemainNum.
        Work work = new Work(2, 2, 2, 3, 1);
        work.setPicId(5);
        work.setDataId(dataId);
        work.setLastUpdateTime(1000L);
        long workId = session.getWorkDao().insertOrReplace(work);

        DaoSession later = reopen();
        Work savedWork = later.getWorkDao().load(workId);
        assertEquals(dataId, savedWork.getDataId());
        assertEquals(3, savedWork.getRemainNum());
        WorkData saved = later.getWorkDataDao().load(savedWork.getDataId());
        // The getters take the grid size so they can rebuild the 2x2 arrays from the stored data.
        assertArrayEquals(pieces, saved.getPiecesData(2, 2));
        assertArrayEquals(fills, saved.getFillsData(2, 2));
        assertArrayEquals(errors, saved.getErrorsData(2, 2));
        assertEquals(Arrays.asList(1, 0), saved.getOrderList());
        assertEquals(4, saved.getOffsetY());
        assertEquals(1, saved.getCharPosData());
        assertTrue(saved.getProtectesData(2)[0]);
    }

    @Test
    public void inviteLinkIsStoredAndFoundByUid() throws Exception {
        // open() copies the asset again, so this test starts from the seed whatever earlier tests
        // wrote.
        InviteLinkDao dao = open().getInviteLinkDao();
        InviteLink link = new InviteLink();
        link.setUid("u-1");
        link.setName("Ann");
        link.setLink("https://example.com/invite/u-1");
        dao.insert(link);

        InviteLinkDao later = reopen().getInviteLinkDao();
        // limit(1).unique() returns the single matching row, or null when nothing matches.
        InviteLink found = later.queryBuilder().where(InviteLinkDao.Properties.Uid.eq("u-1")).limit(1).unique();
        assertEquals("https://example.com/invite/u-1", found.getLink());
        // An unknown uid gives null rather than an exception.
        assertNull(later.queryBuilder().where(InviteLinkDao.Properties.Uid.eq("u-2")).limit(1).unique());
    }

    @Test
    public void upgradeFromVersionOneKeepsTheGroupsAndAddsTheNewTables() {
        // a version 1 database: no invite links, groups without a purchase time
        File file = context.getDatabasePath("cross_stitch");
        file.getParentFile().mkdirs();
        // The file is opened without the helper, so no create or upgrade step runs on this old
        // schema.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 1 schema has no purchase time column and no invite link table.
        old.execSQL("CREATE TABLE \"t_group\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"COVER\" TEXT,"
                + "\"PRICE\" INTEGER NOT NULL ,\"ENABLE\" INTEGER NOT NULL ,\"unique_id\" INTEGER NOT NULL ,"
                + "\"category_id\" INTEGER NOT NULL ,\"visible_date\" INTEGER NOT NULL ,"
                + "\"firebase_version\" INTEGER NOT NULL ,\"MYSTERY\" INTEGER NOT NULL )");
        // The values follow the column order: id 7, cover, price 300, enable 1, unique_id 42,
        // category 2, visible_date 10, firebase_version 0 and mystery 0.
        old.execSQL("INSERT INTO t_group VALUES (7, 'local://c.png', 300, 1, 42, 2, 10, 0, 0)");
        // Storing version 1 means reopen's helper finds an older version than its own and runs its
        // upgrade on this file.
        old.setVersion(1);
        old.close();

        DaoSession session = reopen();
        Group group = session.getGroupDao().load(7L);
        assertEquals(42, group.getUniqueId());
        assertEquals(1, group.getEnable());
        assertEquals("local://c.png", group.getCover());
        // The old row reads 0 in the purchase time column that the upgrade added.
        assertEquals(Long.valueOf(0), group.getPurchaseTime());
        InviteLink link = new InviteLink();
        link.setUid("u");
        // A successful insert returning an id shows that the upgrade created the invite link
        // table.
        assertNotNull(session.getInviteLinkDao().insert(link));
    }
}
