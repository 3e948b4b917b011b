/*
 * Builds Facebook share content of three kinds and attaches it to the screen's controls: a video
 * post to the share button, a photo post to the send button, and a freshly built photo post to a
 * share dialog opened by the show_dialog view. All three controls register with one
 * CallbackManager created in initShare. onActivityResult hands every returned result to that
 * manager so the matching callback can run. initShare must therefore run before any result comes
 * back, since onActivityResult reads the manager it sets.
 */
package com.evnelia.app.cross.stitch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.creative.cross.stitch.relaxing.game.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.SendButton;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class TestShareActivity extends BaseActivity {

    /**
     * Created once in initShare and reused by every click of show_dialog, so its callback is
     * registered only once.
     */
    private ShareDialog       shareDialog;
    /**
     * Shared by the share button, the send button and the dialog; it is the one object that
     * receives forwarded activity results.
     */
    private CallbackManager   callbackManager;

    @Override
    public void initShare() {

        callbackManager = CallbackManager.Factory.create();

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://link.example/share"))
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#institch").build())
                .setQuote("OMG! It's time to cross-stitching on your phone!")
                .build();

        // A 1120 by 1400 ARGB_8888 bitmap filled with one solid colour serves as the photo; at
        // four bytes per pixel it holds 1120 × 1400 × 4 = 6,272,000 bytes.
        Bitmap image = Bitmap.createBitmap(1120, 1400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(0xFF5BBCFA);

        // This one SharePhoto is used twice: as the photo in photoContent and as the preview image
        // of videoContent.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).setUserGenerated(false).build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setContentUrl(Uri.parse("https://app.example/share?name=43591d9a-2a07-4bd6-b3d3-dd1ef8f37146"))
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#institch").build())
                .build();

        // The video comes from this fixed path on external storage and is passed to the SDK as a
        // file Uri.
        File file = new File("/storage/emulated/0/crossStitch/free01.mp4");
        Uri localUrl = Uri.fromFile(file);

        ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(localUrl).build();
        ShareVideoContent videoContent = new ShareVideoContent.Builder()
                .setPreviewPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#institch").build())
                .setVideo(shareVideo)
                .setContentDescription("video Description")
                .setContentTitle("video title")
                .build();
        // The cast assumes the layout from getLayoutId declares share_button as a ShareButton; it
        // shares the video content and reports through callbackManager.
        ShareButton shareButton = (ShareButton) findViewById(R.id.share_button);
        shareButton.setShareContent(videoContent);
        shareButton.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                String title = "onError: " + error.getMessage();
            }
        });

        // Follows the share button's pattern, but send_button carries the photo content built
        // above.
        SendButton sendButton = (SendButton) findViewById(R.id.send_button);
        sendButton.setShareContent(photoContent);
        sendButton.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                String title = "onError: " + error.getMessage();
            }
        });

        // The dialog is bound to this activity, and its callback goes through the same
        // callbackManager, so its outcome also arrives via onActivityResult.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                String title = "onSuccess: " + result.toString();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                String title = "onError: " + error.toString();
            }
        });

        findViewById(R.id.show_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://link.example/share"))
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag("#institch").build())
                        .setQuote("OMG! It's time to cross-stitching on your phone!")
                        .build();

                // Each click builds new content: a 1000 by 1000 bitmap (4,000,000 bytes at
                // ARGB_8888) with an image URL, a caption and the user-generated flag set to true,
                // unlike the photo used by the buttons.
                Bitmap image = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                canvas.drawColor(0xFF5BBCFA);

                SharePhoto photo = new SharePhoto.Builder().setBitmap(image)
                        .setImageUrl(Uri.parse("https://app.example/share?name=43591d9a-2a07-4bd6-b3d3-dd1ef8f37146"))
                        .setUserGenerated(true)
                        .setCaption("My Stitch")
                        .build();
                SharePhotoContent photoContent = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag("#institch").build())
                        .build();
                // When the dialog reports it cannot show photo content, the click does nothing and
                // no callback fires.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    shareDialog.show(photoContent);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callbacks registered in initShare learn the share outcome only through this forward
        // to the SDK.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected boolean usesToolbar() {
        // Returns false to tell the base class that this screen uses no toolbar.
        return false;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain share_button, send_button and show_dialog, which initShare
        // looks up and casts.
        return R.layout.activity_test_share;
    }
}
