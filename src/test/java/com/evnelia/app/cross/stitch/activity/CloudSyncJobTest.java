/*
 * Drives the main screen's cloud sync against a local JDK HttpServer, which serves files from the
 * folder the Firebase storage library uses, while the in-process database holds the config node.
 * openMain writes the config's switch and version, runs the splash, and then builds the main
 * screen from the intent the splash started. Downloads run on background threads, so await polls a
 * condition in real time while idling the main looper. tearDown undoes what a test leaves in
 * shared state: the activity, the server and its URL property, the config node and
 * AppConfig.FirebaseVersion.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.helper.CloudSyncHelper;
import com.evnelia.app.cross.stitch.model.Group;
import com.evnelia.app.cross.stitch.model.Picture;
import com.evnelia.app.cross.stitch.util.FileHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import repository.GroupRepository;
import repository.PictureRepository;

/** J26: the main screen's CloudSyncHelper reads the config node and imports from the storage bucket. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncJobTest {
    /**
     * The folder served as the bucket is the FirebaseStorage.DIR_PROPERTY system property when
     * set, otherwise firebase-storage under the JVM temp directory.
     */
    private final File storage = new File(System.getProperty(FirebaseStorage.DIR_PROPERTY,
            new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
    private final DatabaseReference config = FirebaseDatabase.getInstance().getReference().child("config");
    /**
     * Counts every request to the server, whether or not the file exists, so a test can show that
     * nothing was fetched.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * The version in effect before the test, saved so tearDown can restore
     * AppConfig.FirebaseVersion after a sync raises it.
     */
    private final int version = AppConfig.FirebaseVersion;
    private HttpServer server;
    private ActivityController<MainActivity> controller;

    /** The bucket's download address served from the Storage stand-in's folder. */
    @Before
    public void serveStorage() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back for the URL
        // property below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A request path /o/<name> maps to <name> in the storage folder: the first three
        // characters are cut and the rest is URL-decoded, so /o/sync%2Fp1.png reads sync/p1.png.
        server.createContext("/o/", exchange -> {
            requests.incrementAndGet();
            File file = new File(storage, URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(3), "UTF-8"));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404 with no body. A length of -1 means no body, so an existing
            // but empty file gets 200 with no body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Download addresses are pointed at this server through firebase.storage.url, ending in
        // the /o/ prefix the handler strips.
        System.setProperty("firebase.storage.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/o/");
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop(0);
        System.clearProperty("firebase.storage.url");
        // Removing the config node means the next test's openMain starts with only the values it
        // writes.
        config.removeValue();
        AppConfig.FirebaseVersion = version;
        // Runs the tasks that destroy and removeValue posted, before the next test starts.
        ShadowLooper.idleMainLooper();
    }

    /** The main screen as the launch opens it (the splash seeds the catalogue first). */
    private void openMain(long configVersion) throws Exception {
        // Written before the splash runs; going by the tests below, a version above
        // AppConfig.FirebaseVersion leads to an import, and an equal one leads to no download.
        config.child("switch").setValue(true);
        config.child("version").setValue(configVersion);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The main screen is opened with the intent the splash itself started, so it gets the
        // extras a launch gives it.
        Intent main = LaunchTest.nextStarted(app);
        // the language tables (read by the splash) name a category that no group has yet
        AppConfig.getCategoryMap().put(77, "Kitchen");
        // setup brings the main screen to resumed, and idling then runs what it posted.
        controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        ShadowLooper.idleMainLooper();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 250 polls 20 ms apart, about five seconds in all. Each poll idles the main looper
        // so that results posted back from background threads are delivered; the final assert
        // fails if the condition never holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aNewerConfigVersionImportsTheGroupAndItsPictures() throws Exception {
        // The catalogue holds one group, unique id 990001, in category 77, with a cover and a
        // picture 1 whose pixels are at sync/p1.png.
        File json = new File(storage, "public/cross_stitch_joy.json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), ("{\"990001\":{\"price\":0,\"visibleData\":0,\"category\":77,\"enable\":1,"
                + "\"cover\":\"sync/cover.png\",\"1\":{\"path\":\"sync/p1.png\",\"srcPath\":\"sync/p1.jpg\"}}}").getBytes());
        // A 3 by 2 bitmap, so that the width 3 checked later shows these pixels were read.
        FileHelper.saveBitmap(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888), new File(storage, "sync/p1.png"));

        openMain(version + 1);
        // FirebaseVersion reaching the config's version marks the sync as finished.
        await(() -> AppConfig.FirebaseVersion == version + 1);
        Group group = new GroupRepository().findByUniqueId(990001);
        assertNotNull(group);
        assertEquals(1, group.getEnable());
        List<Picture> pictures = new PictureRepository().queryByGroupId(group.getId());
        assertEquals(1, pictures.size());

        // the group's list asks for the picture's pixels, which come from the storage folder
        long pictureId = pictures.get(0).getId();
        // The text after the first five characters of the stored pixels path is parsed as the task
        // number, which is passed with the picture id.
        controller.get().onAddDownloadTask(Long.parseLong(pictures.get(0).getPixelsBitmap().substring(5)), pictureId);
        // Once downloaded, the picture's pixels path points to a local file ending in
        // pixels_bitmap/p1.png.
        await(() -> new PictureRepository().load(pictureId).getPixelsBitmap().endsWith("pixels_bitmap/p1.png"));
        assertEquals(3, new PictureRepository().load(pictureId).getWidth());

        // the main screen has a tab for the new group's category
        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        // Category 77 was mapped to Kitchen in openMain, so this tab shows that the imported
        // group's category reached the tab bar.
        assertTrue(titles.toString(), titles.contains("Kitchen"));
    }

    @Test
    public void aConfigOfTheSameVersionDownloadsNothing() throws Exception {
        // The config carries the same version AppConfig already holds.
        openMain(version);
        // A fixed wait, because there is no completion event when nothing should happen.
        Thread.sleep(300);
        assertEquals(0, requests.get());
    }

    /** Decrementing a picture's statistic lowers the count stored in the database by one. */
    @Test
    public void decrementingAStatisticLowersItsStoredCountByOne() throws Exception {
        openMain(version);
        DatabaseReference stat = FirebaseDatabase.getInstance().getReference().child("statistics").child("990001_7");
        // Seeded at 5, so a single decrement should leave 4.
        stat.child("num").setValue(5);
        CloudSyncHelper.decrementStatistic("990001_7");
        ShadowLooper.idleMainLooper();
        // Read before removal, because removeValue clears the node being checked; the database
        // returns whole numbers as Long, hence 4L.
        Object num = InviteLinkJobTest.read(stat.child("num"));
        stat.removeValue();
        assertEquals(4L, num);
    }
}
