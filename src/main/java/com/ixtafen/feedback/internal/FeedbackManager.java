/*
 * Keeps process-wide feedback state in a lazily created singleton: the category items loaded from
 * the service, a list of attachments, the request being edited and a weak link to the live
 * controller. A controller registers itself and shares the items list in place, so a later dialog
 * reuses loaded items and a saved request. clearCache deletes the feedback cache directory at most
 * once per process.
 */
package com.ixtafen.feedback.internal;

import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackManager {

    String tag;
    private final List<FeedbackItem> items = new ArrayList<>();
    private final List<FeedbackRequest.Attachment> attachmentList = new ArrayList<>();
    private FeedbackRequest request;
    private WeakReference<FeedbackController> pageRef;
    private WeakReference<FeedbackObserver> startPageRef;
    private boolean cacheCleared;

    /**
     * Deletes depth first, children before their directory, and ignores delete() failures.
     * listFiles() returns null for a plain file or on an I/O error; then only dir itself is
     * deleted.
     */
    private static void deleteRecursively(File dir) {
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * The holder class is initialized on first call, which the JVM does once and thread-safely.
     */
    public static FeedbackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearRequest() {
        setRequest(null);
    }

    void clearCache(Context context) {
        if (this.cacheCleared) {
            return;
        }

        // The flag is set before deleting, so a partly failed delete is not retried in this
        // process.
        this.cacheCleared = true;

        File cacheDir = FeedbackViews.getCacheDir(context);
        deleteRecursively(cacheDir);
    }

    FeedbackRequest getRequest() {
        return request;
    }

    /**
     * Weak, so the manager does not keep a closed dialog's controller alive; null once it has been
     * collected or if it was never set.
     */
    FeedbackController getPage() {
        WeakReference<FeedbackController> out = pageRef;
        return out == null ? null : out.get();
    }

    FeedbackObserver getStartPage() {
        WeakReference<FeedbackObserver> out = startPageRef;
        if (out == null) {
            return null;
        }
        // The referenced object is only handed to the helper; the result is always null.
        out.get();
        return null;
    }

    public boolean hasRequest() {
        // True only when items have been loaded and a request is stored; either alone is not
        // enough.
        return !items.isEmpty() && request != null;
    }

    /**
     * The live list, not a copy: FeedbackController clears and refills it in place.
     */
    public List<FeedbackItem> getItems() {
        return items;
    }

    public List<FeedbackRequest.Attachment> getAttachments() {
        return attachmentList;
    }

    void setRequest(FeedbackRequest request) {
        this.request = request;
    }

    void setPage(FeedbackController page) {
        if (page == null) {
            this.pageRef = null;
        } else {
            this.pageRef = new WeakReference<>(page);
        }
    }

    private FeedbackManager() {
    }

    private static abstract class InstanceHolder {
        static final FeedbackManager INSTANCE = new FeedbackManager();
    }
}
