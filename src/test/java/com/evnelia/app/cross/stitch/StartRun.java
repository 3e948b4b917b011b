/*
 * Walks the app's launch chain under Robolectric and records each screen. start() opens every
 * provider the manifest declares, then builds the launcher activity. For each screen it idles the
 * main looper and waits in real time until that screen starts another activity, whose intent
 * drives the next pass. show() prints a view tree's visible texts through printTexts and draws the
 * tree into a PNG. It does this for the activity window and for each dialog still showing.
 */
package com.evnelia.app.cross.stitch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The program's start, not a test (the default test run leaves it out): the application the
 * manifest names (and its providers), then the launcher activity from the launcher intent, then each activity that
 * the one in front starts. Each screen's visible texts are printed and a PNG of it is written
 * under target/start/. Run: mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    /**
     * Caps the chain so that activities starting one another in a loop still end; an intent
     * started by the eighth screen is dropped without being visited.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * The first check on a screen is immediate and each later check follows one second of sleep,
     * so a screen gets at most 16 checks and about 15 seconds of real waiting.
     */
    private static final int WAIT_SECONDS = 15;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // Android starts the manifest's providers with the process (lifecycle-process's starts ProcessLifecycleOwner)
        for (android.content.pm.ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client for each declared authority brings that provider up before any
            // activity runs; the client is closed at once because nothing is queried through it.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // The manifest's launcher entry is preferred; the fallback names the splash screen by
        // class, so there is still a first screen when the package has no launch intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, "com.evnelia.app.cross.stitch.activity.SplashActivity");
        }
        File dir = new File("target/start");
        dir.mkdirs();
        // The chain stops when a screen starts nothing within its wait, or after MAX_SCREENS
        // screens.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            // The intent must carry a component class name; asSubclass throws ClassCastException
            // for a class that is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== screen " + n + ": " + type.getName());
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so it is laid out before the wait begins.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Cleared so that the wait below can tell whether this screen itself started a
            // successor.
            intent = null;
            // Pass 0 only runs tasks already due; each later pass sleeps one real second, then
            // advances the looper clock by one second, and the loop ends as soon as a start is
            // recorded.
            for (int s = 0; s <= WAIT_SECONDS && intent == null; s++) {
                if (s > 0) {
                    Thread.sleep(1000); // background work (executors) runs in real time
                }
                // idleFor moves the paused main looper's clock forward, which runs delayed posts,
                // such as timers, as they come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s == 0 ? 0 : 1));
                // getNextStartedActivity also removes the intent from the recorded queue, so each
                // start is taken once.
                intent = shadowOf(app).getNextStartedActivity();
            }
            // The picture is taken after the wait so it shows what background work loaded; files
            // are named by screen number and class, e.g. 1-SplashActivity.png.
            show(activity.getWindow().getDecorView(), new File(dir, n + "-" + type.getSimpleName() + ".png"));
            int d = 0;
            // getShownDialogs keeps dialogs from the whole run, including dismissed ones and ones
            // from earlier screens, so only those still showing are drawn.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getWindow() != null) {
                    System.out.println("-- dialog " + dialog.getClass().getName());
                    // d counts only the dialogs drawn, so the names run -dialog1, -dialog2 without
                    // gaps.
                    show(dialog.getWindow().getDecorView(), new File(dir, n + "-" + type.getSimpleName() + "-dialog" + (++d) + ".png"));
                }
            }
            if (intent == null) {
                System.out.println("(no further activity started; " + type.getSimpleName() + " stays in front)");
            }
        }
    }

    /** Prints the visible texts under root and writes what it draws to file. */
    private static void show(View root, File file) throws Exception {
        printTexts(root);
        // A root that was never laid out gets a 1080 by 1920 area, because a zero width or height
        // would make createBitmap fail.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        // Only a root with no width is measured and laid out here; a root already laid out keeps
        // its own size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With the NATIVE graphics mode set on the class, draw produces real pixels in the ARGB
        // bitmap.
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getPath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and line breaks are flattened so that each text prints on
            // one indented line.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        // Recursion is depth-first in child order, so texts print in the order of the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
