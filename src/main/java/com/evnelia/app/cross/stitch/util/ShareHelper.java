/*
 * Shares an image, a video or text through Android ACTION_SEND intents, either aimed at one app
 * found by package name or through the system chooser. A separate path shares a link with the
 * Facebook SDK share dialog. Each method returns true when a share screen was started, and false
 * after showing a "not installed" toast.
 */
package com.evnelia.app.cross.stitch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;

import com.creative.cross.stitch.relaxing.game.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.List;

public abstract class ShareHelper {

    /**
     * Shares only an image or text; no video path is passed.
     */
    public static boolean shareGeneric(int id, Context context, String imagePath, String quote) {
        return shareToTarget(id, context, imagePath, null, quote);
    }

    /**
     * Maps a share button id to the app to target. Instagram gets no quote, so no text extra is
     * added and the MIME type has no text part. Any other id returns false without doing anything.
     */
    public static boolean shareToTarget(int id, Context context, String imagePath, String videoPath, String quote) {
        switch (id) {
            case R.id.share_fb:
                return shareViaIntent("com.facebook.katana", R.string.facebook_not_install, context, imagePath, videoPath, quote);
            case R.id.share_twi:
                return shareViaIntent("com.twitter.android", R.string.twi_not_install, context, imagePath, videoPath, quote);
            case R.id.share_ins:
                return shareViaIntent("com.instagram.android", R.string.ins_not_install, context, imagePath, videoPath, null);
            case R.id.share_more:
                return shareViaIntent(null, 0, context, imagePath, videoPath, quote);
        }
        return false;
    }

    public static boolean shareViaIntent(String pkgName, @StringRes int notInstallToast, Context context, String imagePath, String videoPath, String quote) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With both an image and a video, the video wins, both for the MIME type and for the file
        // URI attached below.
        if (imagePath == null && videoPath == null) {
            intent.setType("text/plain");
        } else {
            if (quote == null) {
                intent.setType(videoPath != null ? "video/mp4" : "image/png");
            } else {
                intent.setType(videoPath != null ? "video/mp4;text/plain" : "image/png;text/plain");
            }
        }

        if (imagePath != null || videoPath != null) {
            // The file is exposed through a FileProvider whose authority comes from the string
            // resource; the path must fall under that provider's configured paths, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.authorities), new File(videoPath == null ? imagePath : videoPath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        if (quote != null) {
            intent.putExtra(Intent.EXTRA_TEXT, quote);
        }

        if (pkgName != null) {
            // Targets the first activity that can handle the intent and whose package or activity
            // name, lowercased, contains pkgName, so pkgName itself must be lowercase to match.
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    if (resInfo.activityInfo.packageName.toLowerCase().contains(pkgName) || resInfo.activityInfo.name.toLowerCase().contains(pkgName)) {
                        intent.setPackage(resInfo.activityInfo.packageName);
                        // setPackage narrows the chooser to that app. The title uses share_work
                        // only when an image path is given, so a video-only share gets share_link.
                        context.startActivity(Intent.createChooser(intent, context.getString(imagePath != null ? R.string.share_work : R.string.share_link)));
                        return true;
                    }
                }
            }
            Toast.makeText(context, notInstallToast, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            context.startActivity(Intent.createChooser(intent, context.getString(imagePath != null ? R.string.share_work : R.string.share_link)));
            return true;
        }
    }

    /**
     * A new CallbackManager is created on every call to register the callback. The link is sent
     * with a fixed hashtag and the quote. If the SDK reports that the dialog cannot be shown, the
     * "not installed" toast is shown and false is returned.
     */
    public static boolean shareLinkToFacebook(final Activity activity, String link, String quote, FacebookCallback<Sharer.Result> callback) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#institch").build())
                .setQuote(quote)
                .build();

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(CallbackManager.Factory.create(), callback);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            shareDialog.show(content);
            return true;
        } else {
            Toast.makeText(activity, R.string.facebook_not_install, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
