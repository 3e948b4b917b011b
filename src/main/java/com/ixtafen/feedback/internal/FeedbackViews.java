package com.ixtafen.feedback.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

/** The pages' views: inflating and swapping them, and the dialog's cache folder. */
final class FeedbackViews {

    /** The items the pages list: the shared list, filled once the service answers. */
    static List<FeedbackItem> createItems(Context context) {
        return FeedbackManager.getInstance().getItems();
    }

    /** A page attached while inflating is the parent's last child. */
    static FeedbackPage inflatePage(LayoutInflater inflater, ViewGroup parent, int layoutId, boolean attachToRoot) {
        Object view = inflater.inflate(layoutId, parent, attachToRoot);
        return (FeedbackPage) (attachToRoot ? parent.getChildAt(parent.getChildCount() - 1) : view);
    }

    static void swapPage(FeedbackPage out, FeedbackPage in, ViewGroup parent) {
        if (out != null) {
            parent.removeView(out);
        }
        if (in.getParent() == null) {
            parent.addView(in);
        }
    }

    static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "feedback");
    }
}
