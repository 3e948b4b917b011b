package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.creative.cross.stitch.relaxing.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyPagesTest {
    private static String loadedHtml(Class<? extends Activity> page) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void policyPageLoadsItsHtml() {
        assertTrue(loadedHtml(PolicyActivity.class).contains("<h3>Privacy Policy</h3>"));
    }

    @Test
    public void termsPageLoadsItsHtml() {
        assertTrue(loadedHtml(TermsActivity.class).contains("<h3>Terms of Service</h3>"));
    }
}
