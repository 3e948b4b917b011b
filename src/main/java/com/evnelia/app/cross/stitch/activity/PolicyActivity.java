/*
 * Shows a policy page in a WebView under a toolbar with a back arrow. EwPolicySDK builds the HTML
 * for policy type 1 and the GP_CREATIVE_APPS account. When the window detaches, the WebView is
 * torn down.
 */
package com.evnelia.app.cross.stitch.activity;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.creative.cross.stitch.relaxing.game.R;
import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.util.LogUtil;

public class PolicyActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean usesToolbar() {
        return true;
    }

    @Override
    public void setupContent() {
        LogUtil.debug("PolicyActivityTag", "initData", "justTest");
        WebView mWebView = (WebView) findViewById(R.id.web_view);
        String s = EwPolicySDK.with(this).setPolicyType(1).setAccount(EwPolicySDK.PolicyAccount.GP_CREATIVE_APPS).buildHtml();
        // The HTML is loaded from a string with no base URL, declared as UTF-8 text/html.
        mWebView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
    }

    @Override
    protected boolean showsBackArrow() {
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearWebView();
    }

    /**
     * The view is skipped if not found. It is detached from its parent before it is stopped,
     * cleared and destroyed, and any exception from destroy is only printed.
     */
    private void clearWebView() {
        WebView webView = (WebView)findViewById(R.id.web_view);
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setupTitle() {
        toolbar.setTitle(R.string.menu_policy);
    }
}
