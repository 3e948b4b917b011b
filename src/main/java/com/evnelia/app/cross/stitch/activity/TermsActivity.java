/*
 * Shows the app's terms page in a WebView under a toolbar with a back arrow, using HTML built by
 * the policy SDK; when the window detaches, the WebView is removed from its parent and torn down.
 */
package com.evnelia.app.cross.stitch.activity;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.creative.cross.stitch.relaxing.game.R;
import com.ixtafen.policy.EwPolicySDK;

public class TermsActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean usesToolbar() {
        return true;
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle(R.string.menu_terms);
    }

    @Override
    public void setupContent() {
        WebView webView = findViewById(R.id.web_view);
        String html = EwPolicySDK.with(this)
                .setPolicyType(2)
                .setAccount(EwPolicySDK.PolicyAccount.GP_CREATIVE_APPS)
                .buildHtml();
        // The SDK's HTML is loaded from a string with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected boolean showsBackArrow() {
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseWebView();
    }

    /**
     * Removes the WebView from its parent before stopping, clearing and destroying it; destroy is
     * wrapped so a failure is only logged.
     */
    private void releaseWebView() {
        WebView webView = findViewById(R.id.web_view);
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            try {
                webView.destroy();
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }
}
