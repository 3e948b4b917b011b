/*
 * Covers importing a device photo as a pattern, from the album through the crop and the quantised
 * preview to the saved picture and the play screen. PhotoStore and EmptyPhotoStore answer media
 * queries. The photo's bytes come from a stream registered on the shadow content resolver for that
 * photo's content address. importScreen opens ImportPhotoActivity and waits until the colour count
 * is filled in. waitFor polls with real sleeps and main-looper idling. Coins are set in each test
 * and restored afterwards, since the import charges them.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.model.Picture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import repository.PictureRepository;

/** J11: a photo in the media store is listed, picked, cropped and saved as a pattern that opens in play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportPhotoJobTest {

    /** The device's media store holding one photo, id 7. */
    public static class PhotoStore extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, selection or order, gets the same single row: id 7
            // and a path under DCIM. The registered input stream is keyed on that id.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{7L, "/sdcard/DCIM/photo.png"});
            return cursor;
        }
        /**
         * Every uri is typed image/png, and the write methods change nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A device's media store holding no photos. */
    public static class EmptyPhotoStore extends PhotoStore {
        /**
         * Same columns but no rows, so the album finds no photos.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before a test sets its own balance.
     */
    private final int coinsBefore = Item.COIN.getValue().getValue();

    @After
    public void restoreCoins() {
        Item.COIN.getValue().setValue(coinsBefore);
    }

    private static Bitmap gradient(int w, int h) {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Red follows the column and green follows the row, giving many distinct colours to
        // quantise; at 40 by 30, red reaches 39×6 = 234 and green 29×8 = 232.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) photo.setPixel(x, y, Color.rgb(x * 6, y * 8, 128));
        return photo;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 polls 20 ms apart, about eight seconds of sleep.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Import screen over the crop, once the quantised pattern is shown. */
    private ImportPhotoActivity importScreen(Intent intent) throws InterruptedException {
        ActivityController<ImportPhotoActivity> controller = Robolectric.buildActivity(ImportPhotoActivity.class, intent).setup();
        // Delivers window focus to the screen, which setup alone does not do.
        controller.windowFocusChanged(true);
        ImportPhotoActivity activity = controller.get();
        TextView colors = activity.findViewById(R.id.text_colors);
        // An empty colour count means the quantised pattern is not shown yet.
        waitFor(() -> colors.getText().length() > 0);
        return activity;
    }

    @Test
    public void aPickedPhotoBecomesAPatternThatOpensInPlayForCoins() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        gradient(40, 30).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers PhotoStore under the authority media, so media-store queries reach it.
        Robolectric.setupContentProvider(PhotoStore.class, "media");
        // Opening photo 7's content address reads the PNG written above, and each call gets a
        // fresh stream, so the photo can be read more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7),
                () -> new ByteArrayInputStream(png.toByteArray()));
        // 600 coins; the final check expects 100 left, so the import costs 500.
        Item.COIN.getValue().setValue(600);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView photos = album.findViewById(R.id.recycler_view);
        // The album loads in the background, and one item means PhotoStore's photo is listed.
        waitFor(() -> photos.getAdapter().getItemCount() == 1);
        album.findViewById(R.id.done).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking the intent also removes it from the started queue, so the next peek sees only
        // later starts.
        Intent toImport = shadowOf(app).getNextStartedActivity();
        assertEquals(ImportPhotoActivity.class.getName(), toImport.getComponent().getClassName());

        ImportPhotoActivity importer = importScreen(toImport);
        // The number of colours the screen settled on, which is the upper bound for the saved
        // pattern.
        int chosenColors = Integer.parseInt(((TextView) importer.findViewById(R.id.text_colors)).getText().toString());
        // From the 40 by 30 photo, the screen shows 160 by 120 stitches.
        assertEquals("160 x 120", ((TextView) importer.findViewById(R.id.text_stitches)).getText().toString());
        importer.findViewById(R.id.done).performClick();
        // Confirms the dialog that done opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent play = shadowOf(app).getNextStartedActivity();
        // The play intent carries the saved picture's id under pid; -1 is read when the extra is
        // absent.
        Picture pattern = new PictureRepository().load(play.getLongExtra("pid", -1));
        assertEquals(160, (int) pattern.getWidth());
        assertEquals(120, (int) pattern.getHeight());
        // The saved count can be lower than the chosen one, but the gradient keeps it above one.
        assertTrue(pattern.getColors() > 1 && pattern.getColors() <= chosenColors);
        assertTrue(new File(pattern.getPixelsBitmap()).exists());
        // 600 minus the 500 charge.
        assertEquals(100, (int) Item.COIN.getValue().getValue());
    }

    @Test
    public void tooFewCoinsOffersTheStore() throws Exception {
        // The crop file is written straight into the cache as images/import_photo.png, so the
        // import screen opens without the album or a media store.
        File crop = new File(app.getCacheDir(), "images/import_photo.png");
        crop.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(crop)) {
            gradient(40, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Item.COIN.getValue().setValue(100);

        // Opened with no extras, the screen works from that crop file.
        ImportPhotoActivity importer = importScreen(new Intent(app, ImportPhotoActivity.class));
        importer.findViewById(R.id.done).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();

        // the coin store opens over the import dialog
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gift_timer));
        // The refused import leaves the 100 coins as they were.
        assertEquals(100, (int) Item.COIN.getValue().getValue());
    }

    @Test
    public void aRefusedPermissionShowsNoAlbum() {
        // Built without an intent, then idled so that the main screen's posted start-up work runs
        // before the menu click.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.menu_import);
        // The import menu asks for the read permission instead of starting anything directly.
        assertTrue(main.needReadPermission);
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // Answers request 609 with the image permission denied; the starts queued before this were
        // drained just above, so the check below sees only what the denial starts.
        main.onRequestPermissionsResult(609, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});

        // A denied permission starts no album.
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.destroy();
    }

    @Test
    public void anEmptyPhotoStoreClosesTheLoadingDialog() throws Exception {
        // with no photos on the device the album's loading dialog closes once the loaders are done
        Robolectric.setupContentProvider(EmptyPhotoStore.class, "media");
        // The album shows a ProgressDialog while its loaders run.
        Robolectric.buildActivity(AlbumActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // Fails once the waitFor limit passes if the dialog is still showing.
        waitFor(() -> !loading.isShowing());
    }
}
