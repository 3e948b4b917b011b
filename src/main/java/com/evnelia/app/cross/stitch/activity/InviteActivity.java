/*
 * Shows an invite screen that offers coins for inviting others and lets a signed-in user copy or
 * share a personal invite link. On setup it looks up the user's link in the local repository. If
 * there is none, it builds a Firebase dynamic link, shortens it, stores it, and writes the user's
 * name under the users node. Copying needs a signed-in user; otherwise a chain of dialogs leads to
 * AuthManager, whose onLoggedIn callback reruns the lookup through loadUserRecord. The shared
 * inviteLink field stays null until a lookup or link creation finishes.
 */
package com.evnelia.app.cross.stitch.activity;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.dialog.LoginDialog;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.util.ScreenBitmapUtil;
import com.evnelia.app.cross.stitch.util.ShareHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import com.evnelia.app.cross.stitch.model.InviteLink;
import repository.InviteLinkRepository;

/**
 * The activity is its own listener for its views, for the sign-in alert's buttons and keys, for
 * the LoginDialog, and for the AuthManager callbacks.
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnKeyListener, OnDialogButtonClickListener, AuthManager.AuthListener {

    /**
     * Reset at the start of each animation and set once the value reaches 1, so the layout swap
     * runs only once per run.
     */
    private boolean shareViewVisible = false;
    /**
     * Read by the copy and share buttons; copying silently does nothing while it is null.
     */
    private String inviteLink;
    private AuthManager adHelper;
    private InviteLinkRepository userRepository;
    /**
     * Set only in loadUserRecord, so it is true only after a sign-in made from this screen.
     */
    private boolean hasUser;
    private View linkLayout;
    private View shareLayout;
    private Handler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void onLoggedIn() {
        // Runs loadUserRecord on the queue of the Handler made in bindViews rather than inside the
        // auth callback, so bindViews must have run before any login can finish.
        handler.post(this::loadUserRecord);
    }

    @Override
    public void onLoggedOut() {
    }

    @Override
    protected boolean usesToolbar() {
        return false;
    }

    @Override
    public void setupContent() {
        View closeBtn = findViewById(R.id.close);
        closeBtn.setOnClickListener(this);
        View menu = (View) closeBtn.getParent();

        int inviteCoins = AppSettings.getInviterCoins();
        Item.COIN.preGain(GainLocation.INVITEE, inviteCoins, true);
        ((TextView) findViewById(R.id.banner)).setText("+" + inviteCoins);
        FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menu.getLayoutParams();
        // Pushes the close button's parent below the status bar; this is skipped when the parent
        // has no layout params yet.
        if (menuLayoutParams != null) {
            menuLayoutParams.topMargin = ScreenBitmapUtil.getStatusBarHeight(this);
        }
        // The invite_msg format receives the same coin count as the banner, e.g. 50 gives "+50" on
        // the banner.
        String msg = String.format(getString(R.string.invite_msg), inviteCoins);
        ((TextView) findViewById(R.id.msg)).setText(msg);

        userRepository = new InviteLinkRepository();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user nothing is loaded and inviteLink stays null. This mirrors
        // loadUserRecord except that hasUser is left unchanged.
        if (firebaseUser != null) {
            InviteLink user = userRepository.findByUid(firebaseUser.getUid());
            if (user == null) {
                createInviteLink(firebaseUser);
            } else {
                inviteLink = user.getLink();
                // The name is synced only when Firebase has a non-null name that differs from the
                // stored one; both the local row and users/<uid>/name are updated.
                if (firebaseUser.getDisplayName() != null && !firebaseUser.getDisplayName().equals(user.getName())) {
                    user.setName(firebaseUser.getDisplayName());
                    userRepository.update(user);
                    FirebaseDatabase.getInstance().getReference().child("users").child(firebaseUser.getUid()).child("name").setValue(firebaseUser.getDisplayName());
                }
            }
        }
    }

    @Override
    public void bindViews() {
        findViewById(R.id.copy_link).setOnClickListener(this);
        findViewById(R.id.share_fb).setOnClickListener(this);
        findViewById(R.id.share_twi).setOnClickListener(this);
        findViewById(R.id.share_ins).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);

        linkLayout = findViewById(R.id.link_linear);
        shareLayout = findViewById(R.id.share_linear);

        handler = new Handler();
    }

    @Override
    public boolean onDialogButtonClick(int type) {
        // Type 12 starts a Facebook login and type 13 a Google login, each with a fresh
        // AuthManager that reports back to this activity; any other type leaves the screen.
        if (type == 12 || type == 13) {
            adHelper = new AuthManager(this);
            adHelper.setListener(this);
            if (type == 12) {
                adHelper.loginWithFacebook();
            } else {
                adHelper.loginWithGoogle();
            }
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AuthManager gets the result first; when it handles the result, super is skipped.
        if (adHelper != null && adHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The flag is sent only after a sign-in made from this screen.
        if (hasUser) {
            addSendFlag(32, false);
        }
        if (adHelper != null) {
            adHelper.release();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.share_fb:
                ShareHelper.shareLinkToFacebook(this, inviteLink, getString(R.string.share_text), null);
                break;
            case R.id.share_ins:
            case R.id.share_more:
            case R.id.share_twi:
                // Each of these buttons passes its own view id to ShareHelper; inviteLink may
                // still be null while link creation is in progress.
                ShareHelper.shareGeneric(v.getId(), this, null, inviteLink);
                break;
            case R.id.copy_link:
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    if (inviteLink != null) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, inviteLink));
                        Toast.makeText(this, R.string.share_copy_success, Toast.LENGTH_SHORT).show();
                        animateToShare();
                    }
                } else {
                    // The onKey handler swallows every key and outside touches are off, so only
                    // the Cancel or Sign-in buttons close this alert.
                    AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                    builder.setTitle(R.string.sign_in_first_title);
                    builder.setMessage(R.string.sign_in_first_msg);
                    builder.setNegativeButton(R.string.upper_cancel, InviteActivity.this);
                    builder.setPositiveButton(R.string.sign_in_first_button, InviteActivity.this);
                    builder.setOnKeyListener(InviteActivity.this);
                    AlertDialog dialog = builder.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.secondaryColor));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
                }
                break;
        }
    }

    @Override
    public void onDialogDismissed() {
        // Closing the LoginDialog closes the whole invite screen.
        finish();
    }

    private void createInviteLink(FirebaseUser firebaseUser) {
        // The dialog ignores keys and outside touches, so it stays until the success or failure
        // listener dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        final String u = firebaseUser.getUid();
        final String n = firebaseUser.getDisplayName();
        // Both values are URI-encoded, e.g. uid "a b" and name "Ann" give
        // invitedby=a%20b&name=Ann. A missing name leaves the name parameter empty.
        final String word = "invitedby=" + Uri.encode(u) + "&name=" + (n != null ? Uri.encode(n) : "");
        final String link = "https://invite.example/download?" + word;
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDynamicLinkDomain("links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                                .setAppStoreId("YOUR_APP_STORE_ID").build());
        // The success path stores the short link in the repository and in Firebase. The failure
        // path keeps only the long link in memory, so the next visit tries to create the link
        // again.
        builder.buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(ShortDynamicLink dynamicLink) {
                inviteLink = dynamicLink.getShortLink().toString();
                InviteLink user = new InviteLink();
                user.setUid(u);
                user.setLink(inviteLink);
                user.setName(n);
                userRepository.insert(user);
                FirebaseDatabase.getInstance().getReference().child("users").child(u).child("name").setValue(n);
                progressDialog.dismiss();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Fall back to the long link when shortening fails
                inviteLink = builder.buildDynamicLink().getUri().toString();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel finishes the activity. Sign-in opens LoginDialog, whose button clicks come back
        // through onDialogButtonClick.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                LoginDialog dialog1 = new LoginDialog(this);
                dialog1.setListener(this);
                dialog1.show().setCanceledOnTouchOutside(false);
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming every key keeps back presses from dismissing the progress dialog or the
        // sign-in alert.
        return true;
    }

    private void loadUserRecord() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // If the user is still signed out after the login flow, the screen is closed.
        if (firebaseUser == null) {
            onDialogDismissed();
            return;
        }
        hasUser = true;
        InviteLink user = userRepository.findByUid(firebaseUser.getUid());
        if (user == null) {
            createInviteLink(firebaseUser);
        } else {
            inviteLink = user.getLink();
            if (firebaseUser.getDisplayName() != null && !firebaseUser.getDisplayName().equals(user.getName())) {
                user.setName(firebaseUser.getDisplayName());
                userRepository.update(user);
                FirebaseDatabase.getInstance().getReference().child("users").child(firebaseUser.getUid()).child("name").setValue(firebaseUser.getDisplayName());
            }
        }
    }

    public void animateToShare() {
        shareViewVisible = false;
        // This is the gap between the link layout's bottom and its parent's bottom. For example, a
        // parent 1000 px tall with the layout's bottom at 800 gives b = 200.
        final int b = ((View) linkLayout.getParent()).getHeight() - linkLayout.getBottom();
        // 0..1 slides the link layout out, 1..2 slides the share layout in
        ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float v = (Float) animation.getAnimatedValue();
                // With b = 200: at v = 0.5 the link layout is 100 px down at alpha 0.5. At v = 1.5
                // the share layout is 100 px below its place at alpha 0.5, and at v = 2 it is at
                // rest and fully opaque.
                if (v < 1) {
                    linkLayout.setTranslationY(b * v);
                    linkLayout.setAlpha(1 - v);
                } else {
                    if (!shareViewVisible) {
                        shareViewVisible = true;
                        // On the first frame at or past 1, the link layout is hidden and the share
                        // layout is shown fully transparent, so nothing flashes.
                        linkLayout.setVisibility(View.INVISIBLE);
                        shareLayout.setAlpha(0);
                        shareLayout.setVisibility(View.VISIBLE);
                    }
                    shareLayout.setTranslationY(b * (2 - v));
                    shareLayout.setAlpha(v - 1);
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The accelerate-decelerate curve is symmetric, so v reaches 1 at 200 ms and the two
        // halves take equal time.
        animator.setDuration(400);
        animator.start();
    }
}
