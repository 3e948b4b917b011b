/*
 * A FrameLayout that loads one banner ad through requestAd, keeps the successful response, and
 * later builds a web or video child view to display it. The loader callback stores the response
 * and request in mTempResponseBean and mTempRequestBean and sets mIsReady; showAd reads them,
 * creates or reuses mBannerView, and binds event listeners. Display starts only once the response
 * has been rendered and the view is attached to a window, whichever happens second. Click, show
 * and playback callbacks schedule a delayed requestAd on the main-thread handler, so the same pid,
 * listener and param are reloaded until close, preload mode or a cancelling callback stops it.
 */
package com.dravavo.control.banner;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravavo.api.AlxBannerAD;
import com.dravavo.api.AlxBannerADListener;
import com.dravavo.base.AlxLogLevel;
import com.dravavo.base.d_2;
import com.dravavo.entity.AlxBannerUIData;
import com.dravavo.entity.AlxTracker;
import com.dravavo.entity.AlxVideoVastBean;
import com.dravavo.net.lib.AlxRequestBean;
import com.dravavo.net.lib.a_2;
import com.dravavo.view.banner.AlxBannerVideoView;
import com.dravavo.view.banner.AlxBannerWebView;
import com.dravavo.view.banner.AlxBaseBannerView;
import com.dravavo.view.banner.b_2;
import com.dravavo.view.banner.c_2;
import com.dravavo.z.h0_2;
import com.dravavo.z.l1_2;
import com.dravavo.z.m1_2;
import com.dravavo.z.p1_2;
import com.dravavo.z.s1_2;
import com.dravavo.z.v1_2;

import java.util.List;

public class AlxBannerControlNew extends FrameLayout {
    private final String TAG = "AlxBannerControl";
    /**
     * In seconds: handlerRefresh multiplies it by 1000 for postDelayed, so the default of 30
     * schedules a reload after 30000 ms.
     */
    private final int DEFAULT_REFRESH_TIME = 30;
    protected Context mContext;
    /**
     * Built on the context's main looper, so the refresh runnable calls requestAd on the UI thread
     * and can touch child views.
     */
    protected Handler mHandler;
    private d_2 mViewListener;
    private AlxBannerADListener listener;
    private AlxBannerAD.DravaVoParam mAdParam;
    private AlxTracker mTracker;


    private String pid;
    protected boolean isShowCloseBn = false;//default
    protected int mRefreshTime = DEFAULT_REFRESH_TIME;
    /**
     * Set only by onAttachedToWindow and onDetachedFromWindow; attachWindowAndShow refuses to
     * display while it is false.
     */
    private volatile boolean isAttachWindow = false;
    /**
     * Limits each render to one display call on mBannerView; renderWebView clears it and
     * attachWindowAndShow sets it.
     */
    private boolean isShowRepeat = false;

    //webview
    private AlxBaseBannerView mBannerView;
    protected AlxBannerUIData mUIData;
    /**
     * True only between a successful load and the next requestAd, error or onDestroy;
     * renderWebView requires it along with a non-null mTempResponseBean.
     */
    private volatile boolean mIsReady = false;
    /**
     * The last successful response and its request, held until showAd renders them; rendering does
     * not clear them, so showAd can render the same response again.
     */
    private AlxBannerUIData mTempResponseBean;
    private AlxRequestBean mTempRequestBean;

    public AlxBannerControlNew(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public AlxBannerControlNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AlxBannerControlNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        //init handler
        mHandler = new Handler(mContext.getMainLooper());
    }


    /**
     * Also run by the refresh runnable with the stored pid, listener and param. Readiness is
     * cleared first, so a showAd between this call and the load result renders nothing.
     */
    public void requestAd(String pid, AlxBannerADListener listener, AlxBannerAD.DravaVoParam adParam) {
        s1_2.c(AlxLogLevel.OPEN, TAG, "banner-ad-init: pid=" + pid);
        mIsReady = false;
        mTempResponseBean = null;
        mTempRequestBean = null;
        this.pid = pid;
        this.listener = listener;
        this.mAdParam = adParam;
        // Values only override when given: a later param with refresh time 0 or a null close flag
        // keeps the previous mRefreshTime and isShowCloseBn instead of resetting them.
        if (mAdParam != null) {
            //1.set refresh time
            if (mAdParam.getRefreshTime() > 0)
                mRefreshTime = mAdParam.getRefreshTime();
            //2.set close bn
            if (mAdParam.isCanClose() != null)
                isShowCloseBn = mAdParam.isCanClose();
        }
        //view listener
        setViewListener(listener);

        //1.create request bean
        int adType = 1;// 1:Banner 2:MREC
        // The comparison ignores case, so "mrec" also selects type 2; a null format makes
        // equalsIgnoreCase return false and leaves type 1.
        if (mAdParam != null && "MREC".equalsIgnoreCase(mAdParam.getFormat()))
            adType = 2;
        AlxRequestBean requestBean = new AlxRequestBean(pid, adType);
        //2.request ad
        h0_2 banner = new h0_2();
        // The callback has two overloads: the one with response data stores the result, and the
        // one with a code and message clears it.
        banner.a(mContext, requestBean, new a_2<AlxBannerUIData>() {
            @Override
            public void a(AlxRequestBean requestBean, AlxBannerUIData responseBase) {
                mIsReady = true;
                mTempResponseBean = responseBase;
                mTempRequestBean = requestBean;
                // The public listener receives null instead of an ad object, both here and in
                // onAdError.
                if (listener != null) listener.onAdLoaded(null);
            }

            @Override
            public void a(AlxRequestBean requestBean, int error_code, String error_msg) {
                mIsReady = false;
                mTempResponseBean = null;
                mTempRequestBean = null;
                if (listener != null) listener.onAdError(null, error_code, error_msg);
            }
        });
    }

    /**
     * Renders into whatever parent this view already has; nothing appears until it is attached to
     * a window.
     */
    public void showAd() {
        renderWebView();
    }

    /**
     * Moves this view into the given container, replacing all of that container's children, then
     * renders.
     */
    public void showAd(ViewGroup viewGroup) {
        if (viewGroup == null) {
            s1_2.b(AlxLogLevel.ERROR, TAG, "viewGroup is null object");
            return;
        }
        try {
            //1.remove view
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                parent.removeView(this);
            }
            //2.remove view
            viewGroup.removeAllViews();
            //3.add view
            viewGroup.addView(this);
        } catch (Exception e) {
            // If reparenting fails, rendering is skipped and the cached response stays available
            // for a later showAd.
            s1_2.b(AlxLogLevel.ERROR, TAG, "showAd():" + e.getMessage());
            com.dravavo.analytics.a_2.a(e);
            return;
        }
        //4.render web view
        renderWebView();
    }

    //render
    private void renderWebView() {
        // Both checks are needed: a response may be cached while mIsReady has since been cleared
        // by onDestroy.
        if (null == mTempResponseBean) {
            s1_2.a(AlxLogLevel.MARK, TAG, "renderWebView-1:model is null");
            return;
        }
        if (!isReady()) {
            s1_2.a(AlxLogLevel.MARK, TAG, "renderWebView:isReady=false");
            return;
        }
        mUIData = mTempResponseBean;
        if (mTempRequestBean != null) {
            // When no request bean is stored, the tracker from an earlier render is kept.
            this.mTracker = mTempRequestBean.f();
        }
        if (null == mUIData) {
            s1_2.a(AlxLogLevel.MARK, TAG, "renderWebView-2:model is null");
            return;
        }
        // Only type 1 (web) and type 2 (video) can be rendered; any other type stops here before a
        // child view is touched.
        if (mUIData.k != 1 && mUIData.k != 2) {
            s1_2.a(AlxLogLevel.ERROR, TAG, "renderWebView-3:data type no support");
            return;
        }
        // Cleared so that a fresh render, including one from a refresh, can call the display step
        // once more.
        isShowRepeat = false;
        boolean isTrue = addAdView();
        s1_2.a(AlxLogLevel.MARK, TAG, "renderWebView-3:isTrue=" + isTrue);
        //final: show once attached to a window
        if (isTrue) {
            attachWindowAndShow();
        }
    }

    //init webview and add to view group
    private boolean addAdView() {
        if (mUIData == null)
            return false;
        try {
            // The banner view is rebuilt when its class (web or video) does not match the response
            // type; otherwise it is reused, so its layout size comes from the response that built
            // it, and later responses only update the close button and rebind listeners.
            if (mBannerView != null && (mUIData.k == 2) != (mBannerView instanceof AlxBannerVideoView)) {
                mBannerView.a();
                mBannerView = null;
            }
            if (mBannerView == null) {
                //1:web banner 2:video banner
                if (mUIData.k == 1) {
                    mBannerView = new AlxBannerWebView(mContext);
                } else if (mUIData.k == 2) {
                    mBannerView = new AlxBannerVideoView(mContext);
                } else {
                    s1_2.a(AlxLogLevel.ERROR, TAG, "renderWebView-2:data type no support");
                    return false;
                }
                //size in px
                int width = v1_2.a(mContext, mUIData.d);
                int height = v1_2.a(mContext, mUIData.e);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        width, height);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                mBannerView.setLayoutParams(params);
                // Clears any earlier child so the container holds only the new banner view.
                removeAllViews();
                addView(mBannerView);
            }
            // Reapplied on every render because a reused view keeps the flag from the earlier
            // response.
            mBannerView.setCanClosed(isShowCloseBn);
            //add listener
            if (mUIData.k == 1) {
                // Listeners are rebound on each render so their callbacks use the current
                // response's video bean.
                addWebListener(mUIData);
            } else if (mUIData.k == 2) {
                addVideoListener(mUIData.m);
            }
        } catch (Exception e) {
            e.printStackTrace();
            s1_2.a(AlxLogLevel.ERROR, TAG, e.getMessage());
            return false;
        }
        return true;
    }


    //web listener
    private void addWebListener(final AlxBannerUIData data) {
        if (null == mBannerView)
            return;
        mBannerView.setEventListener(new c_2() {
            //web loading
            @Override
            public void a() {
                //1.log
                s1_2.b(AlxLogLevel.MARK, TAG, "onWebLoading");
                //2.report event
                m1_2.a(mTracker, 107);
            }

            //view click
            @Override
            public void a(String url) {
                s1_2.a(AlxLogLevel.MARK, TAG, "onViewClick:" + url);
                //1.callback
                clickEvent(url);
                // A click runs the link handling, then the click callback, then
                // handlerRefresh(true), which schedules the reload after 1000 ms instead of the
                // full interval.
                if (mViewListener != null) mViewListener.d();
                //2.startRefreshTask
                handlerRefresh(true);
            }

            //view showed
            @Override
            public void b() {
                s1_2.a(AlxLogLevel.MARK, TAG, "onViewShow");
                //report event
                m1_2.a(mTracker, 108);
                if (mViewListener != null) mViewListener.b();
                //startRefreshTask
                handlerRefresh(false);
            }

            //web event click
            @Override
            public void b(String url) {
                // This click variant only logs and passes code 105 to m1_2.a; unlike a(String) it
                // neither opens the link nor triggers the click callback or a refresh.
                s1_2.b(AlxLogLevel.MARK, TAG, "onViewClick:" + url);
                m1_2.a(mTracker, 105);
            }

            //close click
            @Override
            public void c() {
                //1.report event
                m1_2.a(mTracker, 109);
                //2.close banner
                bnClose();
            }
        });
    }

    //event
    private void addVideoListener(final AlxVideoVastBean mBean) {
        if (null == mBannerView)
            return;
        mBannerView.setEventListener(new b_2() {
            //play progress in percent
            @Override
            public void a(int percent) {
                if (mBean != null) {
                    List<String> list = null;
                    // Only the exact values 25, 50 and 75 fire anything; any other percent, such
                    // as 26, is ignored.
                    switch (percent) {
                        case 25:
                            list = mBean.n;
                            l1_2.a(list, mUIData, "play-0.25");
                            break;
                        case 50:
                            list = mBean.o;
                            l1_2.a(list, mUIData, "play-0.5");
                            break;
                        case 75:
                            list = mBean.p;
                            l1_2.a(list, mUIData, "play-0.75");
                            break;
                    }
                }
            }

            //play error
            @Override
            public void a(int error, String msg) {
                //fire Event
                if (mBean != null) {
                    try {
                        // The error is mapped through l1_2.a and passed with mBean.s and the
                        // "[ERRORCODE]" token; a failure here is only printed, so the refresh is
                        // still cancelled below.
                        String errorCode = String.valueOf(l1_2.a(error));
                        l1_2.a(l1_2.a(mBean.s, "[ERRORCODE]", errorCode), mUIData, "play-error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //2.To destroy,close handler
                cancelHandlerRefresh();
            }

            //view click
            @Override
            public void a(String url) {
                //1.report event
                if (mBean != null) {
                    l1_2.a(mBean.m, mUIData, "click");
                }
                //2.callback
                clickEvent(url);
                if (mViewListener != null) mViewListener.d();
            }

            //sound set
            @Override
            public void a(boolean isMute) {
                if (mBean != null) {
                    if (isMute) {
                        List<String> list = mBean.v;
                        l1_2.a(list, mUIData, "unmute");
                    } else {
                        List<String> list = mBean.u;
                        l1_2.a(list, mUIData, "mute");
                    }
                }
            }

            //view showed
            @Override
            public void b() {
                //report event
                if (mBean != null) {
                    l1_2.a(mBean.l, mUIData, "show");
                }
                //callback
                if (mViewListener != null) mViewListener.b();
            }

            //close click
            @Override
            public void c() {
                //close banner
                bnClose();
            }

            // d() and g() cancel the pending reload, while e() and f() restart it at the full
            // interval.
            @Override
            public void d() {
                //close handler
                cancelHandlerRefresh();
            }

            @Override
            public void e() {
                //startRefreshTask
                handlerRefresh(false);
            }

            //play complete
            @Override
            public void f() {
                //report event
                if (mBean != null) {
                    l1_2.a(mBean.q, mUIData, "play-complete");
                }
                //startRefreshTask
                handlerRefresh(false);

            }

            @Override
            public void g() {
                //close handler
                cancelHandlerRefresh();
            }
        });
    }


    //event click
    private void clickEvent(String urlStr) {
        // An empty URL or missing response opens nothing, although the caller still runs its click
        // callback.
        s1_2.a(AlxLogLevel.MARK, TAG, "webClickEvent:" + urlStr);
        if (TextUtils.isEmpty(urlStr))
            return;
        if (mUIData == null)
            return;
        try {
            // The result callback has two overloads: the one with an int code only logs, and the
            // one with a message passes 103 on success or 104 on failure to m1_2.a with the
            // tracker.
            p1_2.a(mContext, mUIData.c, urlStr, mUIData.b, mTracker, new com.dravavo.base.c_2() {
                //link open result
                @Override
                public void a(boolean isOpen, int code) {
                    s1_2.a(AlxLogLevel.OPEN, TAG, "Ad link open is " + isOpen);
                }

                //deeplink open result
                @Override
                public void a(boolean isOpen, String msg) {
                    // The response may be gone if the banner was closed or destroyed before the
                    // open result arrived.
                    if (mUIData == null)
                        return;
                    try {
                        if (isOpen) {
                            s1_2.a(AlxLogLevel.OPEN, TAG, "Ad link(Deeplink) open is true");

                            //yes
                            m1_2.a(mTracker, 103);
                        } else {
                            //no
                            s1_2.c(AlxLogLevel.MARK, TAG, "Deeplink Open Failed: " + msg);

                            //report
                            m1_2.a(mTracker, 104);
                        }
                    } catch (Exception e) {
                        s1_2.b(AlxLogLevel.ERROR, TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            s1_2.b(AlxLogLevel.ERROR, TAG, e.getMessage());
        }


    }


    /**
     * add to activity
     */
    private void attachWindowAndShow() {
        // Reached from renderWebView and from onAttachedToWindow. Example: attached first, then
        // rendered, so the render path displays; a later detach and reattach calls this again, and
        // isShowRepeat returns early.
        if (!isAttachWindow || mUIData == null) {
            s1_2.a(AlxLogLevel.ERROR, TAG, "attachWindowAndShow(): attachWindow is false or show data no call");
            return;
        }
        if (isShowRepeat) {
            s1_2.a(AlxLogLevel.ERROR, TAG, "attachWindowAndShow(): repeat");
            return;
        }
        s1_2.a(AlxLogLevel.MARK, TAG, "attachWindowAndShow(): callback");
        isShowRepeat = true;
        if (mBannerView != null) {
            try {
                int width = v1_2.a(mContext, mUIData.d);
                int height = v1_2.a(mContext, mUIData.e);
                // Size is recomputed from the current response, while the layout params keep the
                // size from the response that created the view.
                mBannerView.a(mUIData, width, height);
            } catch (Exception e) {
                s1_2.b(AlxLogLevel.OPEN, TAG, "attachWindowAndShow():" + e.getMessage());
            }
        }
    }

    //destroy
    protected void onDestroy() {
        // Clears cached data and readiness, so showAd does nothing until a new requestAd succeeds;
        // removing handler messages also drops any pending reload.
        try {
            mUIData = null;
            mIsReady = false;
            mTempResponseBean = null;
            mTempRequestBean = null;
            if (mHandler != null)
                mHandler.removeCallbacksAndMessages(null);
            removeAllViews();
            if (mBannerView != null)
                mBannerView.a();
        } catch (Exception e) {
            s1_2.b(AlxLogLevel.ERROR, TAG, e.getMessage());
        }
        // Set outside the try so the view reference is dropped even if clearing or its teardown
        // throws.
        mBannerView = null;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        s1_2.c(AlxLogLevel.MARK, TAG, "onDetachedFromWindow");
        // Detaching only lowers the flag; a pending reload still fires while the view is off
        // screen.
        isAttachWindow = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        s1_2.c(AlxLogLevel.MARK, TAG, "onAttachedToWindow");
        // Attaching completes a render that happened while the view was detached.
        isAttachWindow = true;
        attachWindowAndShow();
    }

    protected void onPause() {
        if (mBannerView != null)
            mBannerView.b();
    }

    protected void onResume() {
        if (mBannerView != null)
            mBannerView.c();
    }


    //refresh
    private void handlerRefresh(boolean cancel) {
        //startRefreshTask
        boolean refreshMode = true;
        // Preload mode turns off automatic reloads completely.
        if (mAdParam != null) {
            if (mAdParam.isPreload()) refreshMode = false;
        }
        if (mHandler != null && mRefreshTime > 0 && refreshMode) {
            //1.create refresh runnable
            try {
                // Example: with mRefreshTime 30 the delay is 30000 ms; with cancel true it is 1000
                // ms whatever the interval.
                int time = mRefreshTime * 1000;
                if (cancel) time = 1000;
                // All pending messages on this handler are removed first, so at most one reload is
                // queued at a time.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        s1_2.c(AlxLogLevel.OPEN, TAG, "onRefresh");
                        // Reads pid, listener and mAdParam when it fires, so a newer requestAd in
                        // between changes what is reloaded.
                        requestAd(pid, listener, mAdParam);
                    }
                }, time);
            } catch (Exception e) {
                s1_2.b(AlxLogLevel.ERROR, TAG, e.getMessage());
            }
        }
    }


    //cancel refresh
    private void cancelHandlerRefresh() {
        if (mHandler != null) {
            try {
                mHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //close
    public void bnClose() {
        //1.cancel refresh
        cancelHandlerRefresh();
        //onDestroy
        try {
            // onDestroy also removes handler callbacks, so the earlier cancel only matters if
            // onDestroy throws before reaching it.
            onDestroy();
        } catch (Exception e) {
            s1_2.b(AlxLogLevel.ERROR, TAG, e.getMessage());
        }

        //2.callback
        if (mViewListener != null)
            mViewListener.c();
    }


    /**
     * Rebuilt on every requestAd, including refreshes. Show and click pass mUIData's f or g list
     * to l1_2.a before calling onAdShow or onAdClicked; the call is skipped when mUIData is null.
     */
    private void setViewListener(AlxBannerADListener listener) {
        mViewListener = new d_2() {
            @Override
            public void b() {
                //1.event
                if (mUIData != null)
                    l1_2.a(mUIData.f, mUIData, "show");

                //2.show event
                if (listener != null)
                    listener.onAdShow(null);
            }

            @Override
            public void c() {
                s1_2.c(AlxLogLevel.OPEN, TAG, "onAdClose");
                //ad close
                if (listener != null)
                    listener.onAdClose();
            }

            @Override
            public void d() {
                s1_2.c(AlxLogLevel.OPEN, TAG, "onAdClicked");
                //1.event
                if (mUIData != null)
                    l1_2.a(mUIData.g, mUIData, "click");

                //2.click event
                if (listener != null)
                    listener.onAdClicked(null);
            }
        };
    }


    /**
     * Returns the loaded response even before it is rendered; mUIData is set only by rendering.
     */
    protected AlxBannerUIData getUIData() {
        return mTempResponseBean;
    }

    protected boolean isReady() {
        return mIsReady;
    }
}
