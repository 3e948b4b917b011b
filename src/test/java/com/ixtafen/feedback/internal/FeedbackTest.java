/*
 * Each test opens the feedback dialog through SocialShare.showFeedback against a local
 * FeedbackServer, whose URL setUp writes into the app's manifest meta-data as sdkX_feedback_url.
 * openFeedback waits for the first page's four items, send picks one, fills text and contact and
 * submits, and the tests then check what the server received, how often items were requested, the
 * latest toast and which page shows. tearDown closes the server and empties FeedbackManager's
 * shared items and pending request.
 */
package com.ixtafen.feedback.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.creative.cross.stitch.relaxing.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import share.SocialShare;
import standin.feedback.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private FeedbackServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new FeedbackServer(Paths.get("stubs/standin/feedback/items.json"), 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("sdkX_feedback_url", server.url());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.close();
        // FeedbackManager is one instance for all tests: kept items would skip the item request of
        // the next test, and a failed send would leave a request that reopens on its type.
        FeedbackManager.getInstance().getItems().clear();
        FeedbackManager.getInstance().clearRequest();
    }

    /**
     * Tries up to 200 times, 10 ms apart, running the main looper's pending tasks each round so
     * results posted there arrive; on timeout it just returns and the assertions after it fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private ViewGroup openFeedback() throws InterruptedException {
        SocialShare.showFeedback(activity, "1.0", "app1", "secret");
        ViewGroup pages = ShadowDialog.getLatestDialog().findViewById(R.id.feedback_page_parent);
        // Four children means the items from the server are shown.
        await(() -> ((ViewGroup) pages.getChildAt(0)).getChildCount() == 4);
        return pages;
    }

    /** Picks the item at {@code item} (3 is the last, "Ideas"), fills the form and sends it. */
    private ViewGroup send(ViewGroup pages, int item) {
        ((ViewGroup) pages.getChildAt(0)).getChildAt(item).performClick();
        // Read again after the item click, since the page at index 0 may have been replaced.
        ViewGroup main = (ViewGroup) pages.getChildAt(0);
        ((EditText) main.findViewById(R.id.feedback_user_input)).setText("The hoop is too small");
        ((EditText) main.findViewById(R.id.feedback_contact)).setText("me@example.org");
        main.findViewById(R.id.feedback_submit).performClick();
        return main;
    }

    @Test
    public void sentFeedbackReachesTheServerWithTextAndContact() throws Exception {
        ViewGroup pages = openFeedback();
        send(pages, 3);
        await(() -> pages.getChildAt(0) instanceof FeedbackFinishPage);
        assertEquals(1, server.received.size());
        assertTrue(server.received.get(0).contains("The hoop is too small"));
        assertTrue(server.received.get(0).contains("me@example.org"));
        // Item 3, Ideas, goes to the server as idea.
        assertTrue(server.received.get(0).contains("idea"));
    }

    @Test
    public void itemsLoadOnceAndAreReused() throws Exception {
        openFeedback();
        ShadowDialog.getLatestDialog().dismiss();
        ViewGroup pages = openFeedback();
        assertEquals(4, ((ViewGroup) pages.getChildAt(0)).getChildCount());
        // Two openings, one item request: the second reused the items FeedbackManager kept.
        assertEquals(1, server.itemRequests.get());
    }

    @Test
    public void serverErrorLeavesTheFeedbackUnsent() throws Exception {
        // Items still load, as send needs the fourth item openFeedback waited for, so the 500 hits
        // the send.
        server.failStatus = 500;
        ViewGroup pages = openFeedback();
        ViewGroup main = send(pages, 3);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.feedback_send_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received.isEmpty());
        // The form stays on screen and FeedbackManager keeps the unsent request.
        assertEquals(main, pages.getChildAt(0));
        assertTrue(FeedbackManager.getInstance().hasRequest());
    }

    @Test
    public void anUnsentFeedbackReopensOnTheTypeItWasFor() throws Exception {
        server.failStatus = 500;
        send(openFeedback(), 0);
        await(() -> ShadowToast.getLatestToast() != null);
        ShadowDialog.getLatestDialog().dismiss();

        // Reopened without waiting: the kept request shows item 0's form at once, titled as that
        // item.
        SocialShare.showFeedback(activity, "1.0", "app1", "secret");
        ViewGroup pages = ShadowDialog.getLatestDialog().findViewById(R.id.feedback_page_parent);
        assertEquals("Something is broken", ((TextView) pages.getChildAt(0).findViewById(R.id.feedback_title)).getText().toString());
    }
}
