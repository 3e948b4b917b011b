package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.evnelia.app.cross.stitch.view.CrossStitchView;
import com.evnelia.app.cross.stitch.view.StitchView;
import com.ixtafen.ad.base.AdManager;

import repository.GalleryRepository;
import repository.PictureRepository;
import repository.WorkRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Playing a small seeded picture in the classic mode, through the play screen's own views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
    private static final int RED = Color.RED, BLUE = Color.BLUE;

    /** A 2 x 2 picture: red and blue on the diagonals, so red is colour 0 and blue colour 1. */
    private static long seedPicture(Application app) {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, RED);
        bitmap.setPixel(1, 1, RED);
        bitmap.setPixel(1, 0, BLUE);
        bitmap.setPixel(0, 1, BLUE);
        File file = new File(app.getFilesDir(), "pixels_bitmap/play_test.png");
        FileHelper.saveBitmap(bitmap, file);
        Picture picture = new Picture();
        picture.setPixelsBitmap(file.getAbsolutePath());
        picture.setWidth(2);
        picture.setHeight(2);
        picture.setColors(2);
        return new PictureRepository().insert(picture);
    }

    public static void idle(int steps) throws InterruptedException {
        for (int s = 0; s < steps; s++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps a cell of the zoomed board, where the board has placed it (its offsets and cell size). */
    private static void tapCell(CrossStitchView view, int row, int col) throws ReflectiveOperationException {
        int[] at = new int[3];
        String[] names = {"cellSize", "offsetY", "cellDrawSize"};
        for (int i = 0; i < 3; i++) {
            Field field = CrossStitchView.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            at[i] = field.getInt(view);
        }
        float x = at[0] + col * at[2] + at[2] / 2f, y = at[1] + row * at[2] + at[2] / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private long pid;
    private Integer coins;
    private CrossStitchActivity game;
    private ActivityController<? extends CrossStitchActivity> controller;
    private CrossStitchView board;

    /** Opens the seeded picture as the Free tab does (its id, and its work's id once there is one) and zooms in with a tap. */
    private void open(Long wid) throws InterruptedException {
        open(CrossStitchActivity.class, wid);
    }

    private void open(Class<? extends CrossStitchActivity> screen, Long wid) throws InterruptedException {
        Intent intent = new Intent(app, screen).putExtra("pid", pid);
        if (wid != null) {
            intent.putExtra("wid", wid.longValue());
        }
        controller = Robolectric.buildActivity(screen, intent).setup();
        game = controller.get();
        idle(6);
        board = game.findViewById(R.id.cross_stitch);
        touch(board, MotionEvent.ACTION_DOWN, 1, 1);
        touch(board, MotionEvent.ACTION_UP, 1, 1);
        idle(2);
    }

    @Before
    public void seed() {
        pid = seedPicture(app);
    }

    /** Opens the picture on {@code screen} and stitches every cell with its colour, saving the work before the last. */
    private void stitchToTheEnd(Class<? extends CrossStitchActivity> screen) throws Exception {
        open(screen, null);
        assertEquals(4, board.getRemainNum());
        game.onSelectedCharAtPosition(0);
        tapCell(board, 0, 0);
        tapCell(board, 1, 1);
        // A work saved before its last cell (the save button) is the one the finish completes.
        game.findViewById(R.id.save).performClick();
        idle(3);
        game.onSelectedCharAtPosition(1);
        tapCell(board, 0, 1);
        tapCell(board, 1, 0);
        idle(8);

        assertEquals(0, board.getRemainNum());
        WorkRepository works = new WorkRepository();
        assertEquals(1, works.findLatestByPicId(pid).getFinished());
        assertNotNull(works.loadData(works.findLatestByPicId(pid).getDataId()));
    }

    @Test
    public void stitchingEveryCellWithItsColourFinishesTheWorkAndSavesItAndTheGalleryPicture() throws Exception {
        stitchToTheEnd(CrossStitchActivity.class);
        assertEquals(0, board.getErrorNum());
        assertNotNull(new GalleryRepository().findByPicId(pid));
    }

    /** The stitch mode (AppSettings.stitchMode) plays the same picture on its own board to the end. */
    @Test
    public void theStitchModeScreenStitchesThePictureToTheEndAndSavesTheWork() throws Exception {
        stitchToTheEnd(StitchActivity.class);
        assertTrue(board instanceof StitchView);
    }

    @Test
    public void aWrongColourCountsAnErrorAndUnpickAndUnpickAllClearThem() throws Exception {
        open(null);
        game.onSelectedCharAtPosition(1);
        tapCell(board, 0, 0);
        assertEquals(1, board.getErrorNum());
        assertEquals(4, board.getRemainNum());

        game.findViewById(R.id.unpick).performClick();
        tapCell(board, 0, 0);
        assertEquals(0, board.getErrorNum());

        game.onSelectedCharAtPosition(1);
        tapCell(board, 0, 0);
        tapCell(board, 1, 1);
        assertEquals(2, board.getErrorNum());
        // the work is left with its errors and opened again, as from My Works
        game.onBackPressed();
        idle(4);
        long wid = new WorkRepository().findLatestByPicId(pid).getId();
        open(wid);
        assertEquals(2, board.getErrorNum());
        coins = Item.COIN.count();
        Item.COIN.updateValue(500);
        game.findViewById(R.id.unpick_all).performClick();
        game.findViewById(R.id.custom_dialog_view).findViewById(R.id.positive).performClick();
        idle(2);
        assertEquals(0, board.getErrorNum());
        assertTrue(Item.COIN.count() < 500);
        // the unpicked board is what Back keeps
        game.onBackPressed();
        idle(4);
        open(wid);
        assertEquals(0, board.getErrorNum());
    }

    @Test
    public void undoAndRedoRestoreTheBoard() throws Exception {
        open(null);
        game.onSelectedCharAtPosition(0);
        tapCell(board, 0, 0);
        assertEquals(3, board.getRemainNum());
        game.findViewById(R.id.undo).performClick();
        assertEquals(4, board.getRemainNum());
        game.findViewById(R.id.redo).performClick();
        assertEquals(3, board.getRemainNum());
    }

    @Test
    public void leavingMidwayAndReopeningRestoresTheProgress() throws Exception {
        open(null);
        game.onSelectedCharAtPosition(0);
        tapCell(board, 0, 0);
        tapCell(board, 1, 1);
        game.onBackPressed();
        idle(4);
        assertTrue(game.isFinishing());

        open(new WorkRepository().findLatestByPicId(pid).getId());
        assertEquals(2, board.getRemainNum());
    }

    /** Taps the shield item with {@code wallet} coins and confirms its price (the wallet is restored after the test). */
    private void tapShieldWith(int wallet) throws Exception {
        coins = Item.COIN.count();
        Item.COIN.updateValue(wallet);
        open(null);
        game.onSelectedCharAtPosition(0);
        game.findViewById(R.id.protect).performClick();
        game.findViewById(R.id.custom_dialog_view).findViewById(R.id.positive).performClick();
        idle(2);
    }

    @After
    public void restoreWallet() {
        if (coins != null) {
            Item.COIN.updateValue(coins);
        }
    }

    /** On the 2 x 2 board a reward step is one cell: the second stitch passes the first threshold (80 coins, tier one). */
    @Test
    public void theProgressRewardPaysAtItsThreshold() throws Exception {
        int coins = Item.COIN.count();
        Item.COIN.updateValue(100);
        AdManager.INSTANCE.setTestMode$cross_stitch(true);
        // The main screen sets up the ad module's video, as it does before any picture is opened.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            open(null);
            game.onSelectedCharAtPosition(0);
            tapCell(board, 0, 0);
            tapCell(board, 1, 1);
            idle(1);
            assertEquals(View.VISIBLE, game.findViewById(R.id.progress_reward_tip).getVisibility());
            game.findViewById(R.id.check).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.receive).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(3);
            assertEquals(180, Item.COIN.count());
        } finally {
            AdManager.INSTANCE.setTestMode$cross_stitch(false);
            main.destroy();
            Item.COIN.updateValue(coins);
        }
    }

    @Test
    public void theShieldItemSpendsItsPriceAndProtectsTheColour() throws Exception {
        tapShieldWith(120);
        assertEquals(70, Item.COIN.count());
        assertTrue(board.isProtectMode());
    }

    @Test
    public void aShieldBeyondTheWalletIsRefusedAndOffersTheCoinStore() throws Exception {
        tapShieldWith(20);
        assertEquals(20, Item.COIN.count());
        assertFalse(board.isProtectMode());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.coins_store_1)); // the coin packs
    }

    /** A picture id with no stored picture ends the play screen, and its background load does not fail. */
    @Test
    public void aMissingPictureEndsTheScreenWithoutABackgroundFailure() throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            game = Robolectric.buildActivity(CrossStitchActivity.class,
                    new Intent(app, CrossStitchActivity.class).putExtra("pid", pid + 1000)).setup().get();
            idle(3);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertTrue(game.isFinishing());
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    /** Pausing and leaving the screen counts the play time since the last save once, not twice. */
    @Test
    public void leavingTheScreenCountsThePlayTimeOnce() throws Exception {
        open(null);
        game.onSelectedCharAtPosition(0);
        tapCell(board, 0, 0);
        long start = System.currentTimeMillis();
        game.findViewById(R.id.save).performClick();
        idle(3);
        WorkRepository works = new WorkRepository();
        long before = works.findLatestByPicId(pid).getUseTime();
        tapCell(board, 1, 1);
        Thread.sleep(1500);
        controller.pause().stop();
        idle(2);
        long played = works.findLatestByPicId(pid).getUseTime() - before;
        assertTrue("played " + played + " ms", played >= 1500 && played <= System.currentTimeMillis() - start);
    }

    /** The first save of a picture whose group is not stored completes: the picture records the work's fill. */
    @Test
    public void savingAPictureWhoseGroupIsMissingCompletes() throws Exception {
        PictureRepository pictures = new PictureRepository();
        Picture picture = pictures.load(pid);
        picture.setGroupId(987654);
        pictures.update(picture);
        open(null);
        game.onSelectedCharAtPosition(0);
        tapCell(board, 0, 0);
        game.findViewById(R.id.save).performClick();
        idle(3);
        assertEquals(new WorkRepository().findLatestByPicId(pid).getFillBitmap(), pictures.load(pid).getRecentFill());
        assertTrue(board.isSaved());
    }
}
