/*
 * Drives the feedback dialog: it wires the close button, keeps one current page inside the page
 * container and swaps pages on request. On construction it uses the process-wide FeedbackManager
 * to clear the cache, register itself, and reuse a saved FeedbackRequest or build a new one, then
 * wraps that request in a FeedbackSession. If the manager has no cached items, loadItems is
 * submitted to the session executor; it fetches the category tree and hands applyItems to
 * runOnMain, which fills the shared list and refreshes the current page. Pages read their
 * arguments through getArgs, and onDestroy stops late results from touching the UI.
 */
package com.ixtafen.feedback.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.core.util.Consumer;

import feedback.FeedbackCallback;
import feedback.FeedbackDialog;

import com.creative.cross.stitch.relaxing.game.R;

import share.SocialShare;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class FeedbackController implements View.OnClickListener {

    /**
     * Passed to session.release on destroy; nothing in this class changes it.
     */
    boolean initialized = true;

    /**
     * Built from the dialog's context, separate from the shared list in FeedbackManager that
     * loadItems fills.
     */
    final List<FeedbackItem> items;
    final FeedbackCallback callback;
    final FeedbackSession session;
    private final boolean fullScreen;
    private final FeedbackDialog dialog;
    private final FrameLayout pageParent;
    /**
     * Arguments keyed by page layout id; showMainPage stores an Object[] of item, input flag and
     * description flag here for the page to read through getArgs.
     */
    private final Map<Integer, Object> pageArgs = new ArrayMap<>();
    private FeedbackPage currentPage = null;
    /**
     * Volatile because onDestroy writes it while loadItems, run through session.executor, reads
     * it.
     */
    private volatile boolean destroyed;

    public FeedbackController(FeedbackDialog dialog, String appVersion, String appId, String appSecret, FeedbackCallback callback,
                              SocialShare.Listener shareListener, SocialShare.Options shareOptions, boolean fullScreen) {
        this.dialog = dialog;
        this.callback = callback;
        this.fullScreen = fullScreen;

        items = FeedbackViews.createItems(dialog.getContext());
        // The dialog must already hold its layout: findView throws when the id is not found.
        pageParent = (FrameLayout) findView(R.id.feedback_page_parent);

        FeedbackManager manager = FeedbackManager.getInstance();
        // Only the first call in a process deletes the cache directory; later calls return at
        // once.
        manager.clearCache(dialog.getContext());
        manager.setPage(this);

        FeedbackRequest savedRequest = manager.getRequest();
        // A request left in the manager by an earlier dialog is reused with its type, description
        // and attachments; the appId, appSecret and appVersion passed here then do not reach the
        // request.
        FeedbackRequest request = savedRequest;
        if (request == null) {
            request = new FeedbackRequest(dialog.getContext(), appId, appSecret, appVersion, null);
        }
        manager.setRequest(request);
        session = new FeedbackSession(shareOptions, shareListener, appId, request);

        findView(R.id.feedback_close).setOnClickListener(this);
        // Loading starts only when the shared list is empty; pending session work is cancelled
        // before the new task is stored in loadingTask.
        if (manager.getItems().isEmpty()) {
            session.cancelPending();
            session.loadingTask = session.executor.submit(this::loadItems);
        }

        // A previously saved feedback type reopens the main page for the saved item.
        if (savedRequest != null && manager.getItems().size() >= 4) {
            String selectedId = savedRequest.getFeedbackTypeId();
            if (selectedId != null) {
                List<FeedbackItem> manager_items = manager.getItems();
                Iterator<FeedbackItem> it = manager_items.iterator();
                while (it.hasNext()) {
                    FeedbackItem item = it.next();
                    // Matching is by top-level item id only; if nothing matches, the loop ends and
                    // the start page is shown.
                    if (selectedId.equals(item.getId())) {
                        // input is always true here, as on the start page.
                        showMainPage(item, true, item.isInput());
                        return;
                    }
                }
            }
        }
        showStartPage();
    }

    private View findView(int id) {
        // Fails fast with a NullPointerException carrying "View is null" instead of returning
        // null.
        return Objects.requireNonNull(dialog.findViewById(id), "View is null");
    }

    /**
     * The shared list is replaced in place even after destroy, so the next controller finds the
     * items cached and skips the network load; only the page refresh is skipped.
     */
    private void applyItems(List<FeedbackItem> items) {
        List<FeedbackItem> manager_items = FeedbackManager.getInstance().getItems();
        manager_items.clear();
        manager_items.addAll(items);
        if (destroyed) {
            return;
        }
        // Read once into a local so the null check and the refresh use the same page.
        FeedbackPage page = currentPage;
        if (page == null) {
            return;
        }
        page.refresh();
    }

    /**
     * Runs from showPage before currentPage is switched, so currentPage here is still the outgoing
     * page. Full screen fills the parent; after the main page the finish page takes its exact
     * height; after the start page it is 1.35 times as tall, e.g. 400 px gives (int) 540.0 = 540.
     * After any other page the inflated height is kept.
     */
    private void setupFinishPage(FeedbackFinishPage page) {
        page.getFinishButton().setOnClickListener(this);
        if (fullScreen) {
            ViewGroup.LayoutParams params = page.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            page.setLayoutParams(params);
        } else if (currentPage instanceof FeedbackMainPage) {
            ViewGroup.LayoutParams params = page.getLayoutParams();
            params.height = ((FeedbackMainPage)currentPage).getHeight();
            page.setLayoutParams(params);
        } else if (currentPage instanceof FeedbackStartPage) {
            ViewGroup.LayoutParams params = page.getLayoutParams();
            params.height = (int)(1.35f * ((FeedbackStartPage)currentPage).getHeight());
            page.setLayoutParams(params);
        }
    }

    /**
     * destroyed is checked before the blocking fetch and again after it, so a dialog destroyed
     * during the request never gets applyItems. An IOException is only printed: no items are
     * applied and loadingTask keeps its value.
     */
    private void loadItems() {
        try {
            if (destroyed) {
                return;
            }
            List<FeedbackItem> items = FeedbackApi.fetchItems(session.client, session.appId);
            session.loadingTask = null;

            if (destroyed) {
                return;
            }

            session.executor.runOnMain(() -> applyItems(items));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onFinishClicked() {
        FeedbackPage page = currentPage;
        // Clicks while another page is showing are ignored.
        if (!(page instanceof FeedbackFinishPage)) {
            return;
        }

        FeedbackFinishPage finishPage = (FeedbackFinishPage)page;
        session.playFinishAnimation(finishPage.getFinishButton(), finishPage.getAnimView(), this::dismiss, false);
    }

    @SuppressWarnings("unchecked")
    private void showPage(int pageId, Consumer<? extends FeedbackPage> consumer) {
        // Showing the page already on screen does nothing, so repeat calls do not re-inflate it;
        // new main-page args stored by showMainPage are then not applied to a main page already
        // shown.
        if (currentPage != null && currentPage.getLayoutId() == pageId) {
            return;
        }

        FeedbackPage out = currentPage;
        boolean attachToRoot = pageId == R.layout.feedback_page_start;
        FeedbackPage in = FeedbackViews.inflatePage(dialog.getLayoutInflater(), pageParent, pageId, attachToRoot);
        // The consumer configures the new page before it becomes current and before the swap.
        if (consumer != null) {
            ((Consumer<FeedbackPage>)consumer).accept(in);
        }
        currentPage = in;
        FeedbackViews.swapPage(out, in, pageParent);
    }

    void dismiss() {
        dialog.dismiss();
    }

    Object getArgs(int pageId) {
        return pageArgs.get(pageId);
    }

    void hide() {
        dialog.hide();
    }

    public void onDestroy() {
        destroyed = true;
        session.release(initialized);
    }

    void show() {
        dialog.show();
    }

    void showFinishPage() {
        showPage(FeedbackFinishPage.pageLayoutId(), (Consumer<FeedbackFinishPage>)this::setupFinishPage);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close and finish buttons are handled; the finish button gets this listener in
        // setupFinishPage.
        if (id == R.id.feedback_close) {
            dismiss();
        } else if (id == R.id.feedback_finish_button) {
            onFinishClicked();
        }
    }

    void showMainPage(FeedbackItem item, boolean input, boolean inputDesc) {
        int pageId = FeedbackMainPage.pageLayoutId();
        // Args are stored before the page is inflated; a later call overwrites them for the same
        // layout id.
        pageArgs.put(pageId, new Object[] {item, input, inputDesc});
        showPage(pageId, null);
    }

    void showStartPage() {
        showPage(FeedbackStartPage.pageLayoutId(), null);
    }
}
