package com.ixtafen.feedback.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import share.SocialShare;

/**
 * What one feedback dialog works with: the service client, the request and one background thread
 * for the network calls, whose results come back on the main thread.
 */
final class FeedbackSession {

    final SocialShare.Options options;
    final SocialShare.Listener shareListener;
    final String appId;
    final FeedbackRequest request;
    final FeedbackHttpClient client;
    final Worker executor = new Worker();
    volatile Future<?> loadingTask;

    FeedbackSession(SocialShare.Options options, SocialShare.Listener shareListener, String appId, FeedbackRequest request) {
        this.options = options;
        this.shareListener = shareListener;
        this.appId = appId;
        this.request = request;
        this.client = new FeedbackHttpClient(options.getServerUrl());
    }

    void cancelPending() {
        Future<?> task = loadingTask;
        if (task != null) {
            task.cancel(true);
        }
        loadingTask = null;
    }

    /** Fades the finish button and animation out, then runs the end action. */
    void playFinishAnimation(View button, View animView, Runnable end, boolean keepVisible) {
        button.setEnabled(false);
        animView.animate().alpha(keepVisible ? 1f : 0f).withEndAction(end).start();
    }

    /** Stops the background thread; a pending load is cancelled only after a full start. */
    void release(boolean initialized) {
        if (initialized) {
            cancelPending();
        }
        executor.service.shutdown();
    }

    static final class Worker {
        private final ExecutorService service = Executors.newSingleThreadExecutor();
        private final Handler main = new Handler(Looper.getMainLooper());

        Future<?> submit(Runnable task) {
            return service.submit(task);
        }

        void runOnMain(Runnable task) {
            main.post(task);
        }
    }
}
