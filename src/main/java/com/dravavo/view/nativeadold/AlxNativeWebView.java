/*
 * Shows an HTML ad inside an embedded web view with a close button. Building the view inflates its
 * layout, hides it and attaches the web event listener. renderAd stores the data and renders right
 * away only when the view is already visible; otherwise onViewVisible starts the render later. A
 * render runs at most once: it checks the data, sets the web view height from the data, loads the
 * content and reports success or failure to the inherited listener once. Web callbacks are passed
 * on to the listener, and release resets the show flag before releasing the web view.
 */
package com.dravavo.view.nativeadold;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravavo.R;
import com.dravavo.base.AlxLogLevel;
import com.dravavo.entity.AlxNativeUIDataOld;
import com.dravavo.widget.DravaVoWebView;
import com.dravavo.internal.AlxErrorReporter;
import com.dravavo.internal.AlxLog;
import com.dravavo.internal.AlxScreenUtil;
import com.dravavo.internal.AlxWebEventListener;

public class AlxNativeWebView extends AlxBaseNativeView implements View.OnClickListener {
    private final String tag = "AlxNativeWebView";
    private DravaVoWebView adWebView;
    private ImageView closeButton;
    private Context context;
    private volatile boolean renderCallbackSent = false;
    private volatile boolean adRendered = false;
    /**
     * Set when the first render starts, so any later renderAd or onViewVisible call does nothing,
     * even if it brings new data.
     */
    private volatile boolean renderStarted = false;
    private AlxNativeUIDataOld nativeData;
    /**
     * Set by renderAd; onViewVisible renders only after this is true.
     */
    private volatile boolean dataReady = false;
    /**
     * Filled by isDataValid and passed to onRenderFail when the check fails.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * Cleared before each load and on release, so onAdShow fires once per loaded content.
     */
    private volatile boolean shownNotified = false;
    private AlxWebEventListener webEventListener = new AlxWebEventListener() {
        @Override
        public void onWebShown() {
            setVisibility(View.VISIBLE);
            // notify the show only once per loaded content
            if (listener != null && !shownNotified) {
                shownNotified = true;
                listener.onAdShow();
            }
        }

        @Override
        public void onWebMessage(String errorJson) {
            if (nativeData != null) {
                // The listener callback takes no argument, so the raw message is kept on the data
                // object where it can be read later.
                nativeData.webMessage = errorJson;
            }
            if (listener != null) {
                listener.onAdMessage();
            }
        }

        @Override
        public void onUrlLoaded(String url) {
        }

        @Override
        public void onWebEvent() {
            if (listener != null) {
                listener.onAdEvent();
            }
        }
    };

    public AlxNativeWebView(Context context) {
      super(context);
      initView(context);
    }

    public AlxNativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlxNativeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.alx_native_express_web, this, true);
        this.closeButton = this.findViewById(R.id.alx_express_close);
        this.adWebView = this.findViewById(R.id.alx_express_web);
        adRendered = false;
        // Stays hidden until renderAd shows it, and is hidden again when the data fails the check.
        setVisibility(View.GONE);

        this.closeButton.setOnClickListener(this);
        // The listener is attached before setup, so events raised during setup are not lost.
        adWebView.setEventListener(webEventListener);
        adWebView.setup();
    }

    @Override
    public int getCurrentViewType() {
        return 1;
    }

    private boolean isDataValid(AlxNativeUIDataOld nativeData) {
        // Checks run in order and the first failure wins; every failure, including a thrown
        // exception, sets code 1112 and a message.
        try {
            if (nativeData == null) {
                errorCode = 1112;
                errorMessage = "data is empty";
                return false;
            }
            if (TextUtils.isEmpty(nativeData.content)) {
                errorCode = 1112;
                errorMessage = "data is empty";
                return false;
            }
            // A height of 4 fails here and a height of 5 passes.
            if (nativeData.height < 5) {
                errorCode = 1112;
                errorMessage = "The width or height of the advert are too small";
                return false;
            }
            return true;
        } catch (Exception e) {
            AlxLog.e(AlxLogLevel.ERROR, tag, e.getMessage());
            errorCode = 1112;
            errorMessage = e.getMessage();
            return false;
        }
    }

    private void loadWebUrl(AlxNativeUIDataOld nativeData) {
        if (nativeData == null) {
            return;
        }

        try {
            shownNotified = false;
            // Exceptions from loading are only logged, so the caller still marks the ad as
            // rendered.
            adWebView.loadContent(nativeData.content);
        } catch (Exception e) {
            AlxLog.e(AlxLogLevel.ERROR, tag, e.getMessage());
        }
    }

    private void renderData(AlxNativeUIDataOld nativeData) {
        // render only once
        if (renderStarted) {
            return;
        }
        renderStarted = true;
        AlxLog.i(AlxLogLevel.MARK, tag, "viewShownRenderData");
        boolean dataValid = isDataValid(nativeData);
        if (dataValid) {
            if (!adRendered) {
                try {
                    // The cast expects the web view's parent to be a RelativeLayout. If it fails,
                    // the error is logged and reported, and the content still loads at the
                    // layout's own height.
                    RelativeLayout.LayoutParams webLp = (RelativeLayout.LayoutParams) adWebView.getLayoutParams();
                    // The data height is in dp and is turned into pixels for this screen.
                    webLp.height = AlxScreenUtil.dpToPx(context, nativeData.height);
                    adWebView.setLayoutParams(webLp);
                } catch (Exception e) {
                    AlxLog.e(AlxLogLevel.MARK, tag, "renderAd():" + e.getMessage());
                    e.printStackTrace();
                    AlxErrorReporter.report(e);
                }
                loadWebUrl(nativeData);
                adRendered = true;
            }
        } else {
            setVisibility(View.GONE);
        }

        if (listener != null) {
            // The flag is read before either callback, so onRenderSuccess or onRenderFail is sent
            // at most once. It is set only when a listener exists.
            boolean renderCallbackSentLocal = renderCallbackSent;
            if (dataValid) {
                if (!renderCallbackSentLocal) {
                    listener.onRenderSuccess(this);
                }
            } else {
                if (!renderCallbackSentLocal) {
                    listener.onRenderFail(errorCode, errorMessage);
                }
            }
            renderCallbackSent = true;
        }

    }

    @Override
    public void renderAd(AlxNativeUIDataOld nativeData) {
        AlxLog.i(AlxLogLevel.MARK, tag, "renderAd");
        this.nativeData = nativeData;
        dataReady = true;
        // The view is made visible before the data is checked; renderData hides it again if the
        // data is invalid.
        setVisibility(View.VISIBLE);
        // otherwise rendering waits for onViewVisible()
        if (isViewVisible()) {
            renderData(this.nativeData);
        }
    }

    @Override
    public void onViewVisible() {
        if (dataReady) {
            renderData(nativeData);
        }
    }

    @Override
    public void release() {
        try {
            // Cleared so that content loaded after release can report its show again.
            shownNotified = false;
            if (adWebView != null) {
                adWebView.release();
            }
        } catch (Exception e) {
            AlxLog.e(AlxLogLevel.ERROR, tag, e.getMessage());
        }
    }

    public WebView getWebView() {
        return adWebView;
    }

    @Override
    public void onClick(View view) {
        // Only the close button uses this click handler, and its click is passed on as onAdClose.
        if (view.getId() == R.id.alx_express_close) {
            if (listener != null) {
                listener.onAdClose();
            }
        }
    }
}
