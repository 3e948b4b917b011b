/*
 * Signs users in through Google Sign-In or the Facebook SDK, trades the token for a Firebase
 * credential, and reacts to Firebase auth state changes by caching a User, notifying an
 * AuthListener and watching the user's invited node in the Realtime Database. The hosting activity
 * must forward onActivityResult here and call release when it goes away. In both login paths
 * onAuthStateChanged, not the sign-in task, drives the logged-in work. When invited ids appear,
 * coins are granted, the node is cleared, and inviter names are fetched until the handler builds a
 * summary dialog. Errors are posted through the same handler to a dialog that may offer a feedback
 * email.
 */
package com.evnelia.app.cross.stitch.helper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.User;
import com.evnelia.app.cross.stitch.dialog.InviterDialog;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.DailyEvents;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.util.EmailUtil;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.AppConfig;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;


public class AuthManager implements GoogleApiClient.OnConnectionFailedListener,
        FirebaseAuth.AuthStateListener {
    /**
     * Request code for the Google sign-in activity; onActivityResult checks for it before handing
     * any other result to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 41;

    /**
     * Static and shared by all instances: set when a login flow starts and cleared when Firebase
     * reports a state change, when the Facebook flow is cancelled, or when an error dialog is
     * dismissed.
     */
    public static boolean signingIn;

    /**
     * Static cache of the signed-in User, rebuilt and cleared in onAuthStateChanged and filled
     * lazily by getUser.
     */
    private static User cachedUser;

    private FragmentActivity activity;
    private GoogleApiClient googleApiClient;
    /**
     * Checked once in init; when false, googleApiClient stays null and loginWithGoogle shows an
     * error instead of starting a flow.
     */
    private boolean playServicesAvailable;
    private CallbackManager callbackManager;
    private FirebaseAuth firebaseAuth;
    /**
     * Latest current user reported by Firebase; listenForInvited reads its uid, so it must run
     * only after a non-null user has been seen.
     */
    private FirebaseUser firebaseUser;
    private AuthListener listener;
    private InvitedListener invitedListener;
    private DatabaseReference invitedReference;
    /**
     * invitedNames and invitedLoaded are parallel arrays sized to the invited id list, and each
     * name lookup fills the slot with its own index.
     */
    private String[] invitedNames;
    private boolean[] invitedLoaded;

    // Builds the inviter text once every inviter name lookup has finished.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // While any slot is still false this message does nothing, because the answer that
            // fills that slot sends another message.
            boolean complete = true;
            for (int i = 0; i < invitedLoaded.length; i++) {
                complete &= invitedLoaded[i];
            }
            if (complete) {
                // Only names that were found are kept; a cancelled or missing lookup leaves a null
                // slot that is dropped here but still counted in invitedNames.length.
                ArrayList<String> invitedClips = new ArrayList<String>(invitedNames.length);
                String s;
                for (int i = 0; i < invitedNames.length; i++) {
                    if (invitedNames[i] != null) {
                        invitedClips.add(invitedNames[i]);
                    }
                }
                // The text depends on how many names were found compared with how many inviters
                // exist. For example, 3 inviters with 1 found name fill inviter_others with that
                // name and 2, and 2 inviters with 2 found names fill inviter_and with both names.
                switch (invitedClips.size()) {
                    case 0:
                        // With no name found, the generic singular or plural string is used,
                        // chosen by the inviter count.
                        if (invitedNames.length == 1) {
                            s = activity.getString(R.string.inviter_friend);
                        } else {
                            s = activity.getString(R.string.inviter_friends);
                        }
                        break;
                    case 1:
                        if (invitedNames.length == 1) {
                            s = invitedClips.get(0);
                        } else {
                            s = String.format(activity.getString(R.string.inviter_others),
                                    invitedClips.get(0), invitedNames.length - 1);
                        }
                        break;
                    case 2:
                        if(invitedNames.length == 2){
                            s = String.format(activity.getString(R.string.inviter_and),
                                    invitedClips.get(0), invitedClips.get(1));
                        } else {
                            s = String.format(activity.getString(R.string.inviter_others),
                                    invitedClips.get(0) + "," + invitedClips.get(1), invitedNames.length - 2);
                        }
                        break;
                    case 3:
                        if(invitedNames.length == 3){
                            s = String.format(activity.getString(R.string.inviter_and),
                                    invitedClips.get(0) + "," + invitedClips.get(1), invitedClips.get(2));
                        } else {
                            s = String.format(activity.getString(R.string.inviter_others),
                                    invitedClips.get(0) + "," + invitedClips.get(1), invitedNames.length - 2);
                        }
                        break;
                    default:
                        s = String.format(activity.getString(R.string.inviter_others),
                                invitedClips.get(0) + "," + invitedClips.get(1), invitedNames.length - 2);
                        break;
                }
                // The inviter's text goes to the dialog with the coins paid for all inviters.
                InviterDialog dialog = new InviterDialog(activity);
                dialog.setInvitedNameAndCoins(s, invitedNames.length * AppSettings.getInviterCoins());
                dialog.show();
            }

            // Returning true marks the message handled; runnables posted by showAuthError run as
            // message callbacks and never reach this method.
            return true;
        }
    });

    /**
     * The Firebase listener is added during construction, so onAuthStateChanged can run soon after
     * the object is built.
     */
    public AuthManager(FragmentActivity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // Play services availability decides whether Google sign-in is offered at all.
        playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
                == ConnectionResult.SUCCESS;

        callbackManager = CallbackManager.Factory.create();
        // The callback stays registered on the shared LoginManager, and results reach it only when
        // onActivityResult passes them to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        signInWithFacebook(loginResult.getAccessToken());
                    }

                    // Cancelling shows no dialog but ends the attempt, so a new flow can start.
                    @Override
                    public void onCancel() {
                        signingIn = false;
                        if (com.evnelia.app.cross.stitch.AppConfig.inviteState == 2) {
                            com.evnelia.app.cross.stitch.AppConfig.inviteState = 1;
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        showAuthError(R.string.auth_failed, "Facebook - " + error.toString());
                    }
                });
        if (playServicesAvailable) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(activity.getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            // enableAutoManage ties the client's connect and disconnect to the activity lifecycle
            // and sends connection failures to onConnectionFailed.
            googleApiClient = new GoogleApiClient.Builder(activity).enableAutoManage(activity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        }

        firebaseAuth = FirebaseAuth.getInstance();
        // Firebase calls the listener once with the current state right after it is added, then on
        // each sign-in or sign-out, until release removes it.
        firebaseAuth.addAuthStateListener(this);
    }

    /**
     * Returns true when the result was consumed: a Google result always counts as handled, and any
     * other request code goes to the Facebook callback manager, which reports whether it handled
     * it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                signInWithGoogle(result.getSignInAccount());
            } else {
                // Fallback text for a result without a status; otherwise the status message, its
                // code and the code's name become the feedback text.
                String messageExtra = "Google - login failed";
                if (result.getStatus() != null) {
                    messageExtra = "Google - " + result.getStatus().getStatusMessage()
                            + " (" + result.getStatus().getStatusCode() + " "
                            + CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode())
                            + ")";
                }
                showAuthError(R.string.auth_failed, messageExtra);
            }
            return true;
        }

        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Call when the activity goes away so the auth state and invited database listeners stop
     * firing.
     */
    public void release() {
        firebaseAuth.removeAuthStateListener(this);
        removeInvitedListener();
    }

    /**
     * The listener object is kept, so a later listenForInvited reattaches it to the new
     * reference.
     */
    public void removeInvitedListener() {
        // Both must be set; before the first listenForInvited call there is nothing to remove.
        if (invitedListener != null && invitedReference != null) {
            invitedReference.removeEventListener(invitedListener);
        }
    }

    public void setListener(AuthListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the flow as in progress before the SDK opens its login screen; the result comes back
     * through onActivityResult. inviteState moves from 1 to 2 here, and a cancel or an error
     * dialog moves 2 back to 1.
     */
    public void loginWithFacebook() {
        signingIn = true;
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
        if (com.evnelia.app.cross.stitch.AppConfig.inviteState == 1) {
            com.evnelia.app.cross.stitch.AppConfig.inviteState = 2;
        }
    }

    public void loginWithGoogle() {
        if (playServicesAvailable) {
            signingIn = true;
            Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            activity.startActivityForResult(intent, RC_SIGN_IN);
            if (com.evnelia.app.cross.stitch.AppConfig.inviteState == 1) {
                com.evnelia.app.cross.stitch.AppConfig.inviteState = 2;
            }
        } else {
            // Without Play services no flow starts, so signingIn stays false and only the error
            // dialog appears.
            showAuthError(R.string.auth_failed, null);
        }
    }

    /**
     * The provider sign-out is chosen by the stored loginWithGoogle flag, which the last
     * successful credential sign-in set; the Firebase sign-out leads to onAuthStateChanged with a
     * null user.
     */
    public void logout() {
        firebaseAuth.signOut();
        if (AppSettings.getLoginWithGoogle().getValue()) {
            try {
                // googleApiClient is null when Play services were unavailable, so this call may
                // throw; any exception is only printed.
                Auth.GoogleSignInApi.signOut(googleApiClient);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth auth) {
        firebaseUser = auth.getCurrentUser();
        if (firebaseUser != null) {
            cachedUser = new User(firebaseUser);
            DailyEvents.trackDailyLogin();
            signingIn = false;
            if (listener != null) {
                listener.onLoggedIn();
            }

            // The invite-link flag is cleared when the signed-in uid equals the invitedUId value
            // stored in shared preferences.
            if (com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink &&
                    firebaseUser.getUid().equals(SharedPreferencesUtil.getSharePreferValue(activity, "invitedUId", ""))) {
                com.evnelia.app.cross.stitch.AppConfig.openWithInviteLink = false;
            }
            listenForInvited();
        } else {
            cachedUser = null;
            signingIn = false;
            if (listener != null) {
                listener.onLoggedOut();
            }
            removeInvitedListener();
        }
    }

    /**
     * Static so callers without an AuthManager can read the user; it falls back to FirebaseAuth's
     * current user when the cache is empty and returns null when nobody is signed in.
     */
    public static User getUser() {
        if (cachedUser == null) {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser == null) {
                return null;
            }
            cachedUser = new User(firebaseUser);
        }
        return cachedUser;
    }

    /**
     * Shows a progress dialog, then trades the Google ID token for a Firebase credential.
     * Completion dismisses the dialog and failure also shows an error dialog.
     */
    private void signInWithGoogle(GoogleSignInAccount acct) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        dialog.setIndeterminate(true);
        dialog.show();

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        onGoogleSignInComplete(dialog, task);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        onGoogleSignInError(e);
                    }
                });
    }

    /**
     * Records Google as the provider only on success, and logout later uses that flag to pick its
     * sign-out path; the dialog is dismissed either way.
     */
    private static void onGoogleSignInComplete(ProgressDialog dialog, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            AppSettings.getLoginWithGoogle().setValue(true);
        }
        dialog.dismiss();
    }

    /**
     * A FirebaseAuthException adds its error code to the feedback text, as in "Firebase - message
     * (code)".
     */
    private void onGoogleSignInError(Exception e) {
        if (e instanceof FirebaseAuthException) {
            showAuthError(R.string.auth_failed, "Firebase - " + e.getMessage()
                    + " (" + ((FirebaseAuthException) e).getErrorCode() + ")");
        } else {
            showAuthError(R.string.auth_failed, e.getMessage());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called by the auto-managed Google client; shows a connection error with no feedback
        // text.
        showAuthError(R.string.connect_server_failed, null);
    }

    /**
     * Unlike the Google path, this progress dialog swallows every key, including back, and ignores
     * outside touches, so it stays until the Firebase task completes.
     */
    private void signInWithFacebook(AccessToken token) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        dialog.setIndeterminate(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        onFacebookSignInComplete(dialog, task);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        handleFirebaseError(e);
                    }
                });
    }

    /**
     * Success stores false in the Google flag, so logout will use the Facebook logout.
     */
    private static void onFacebookSignInComplete(ProgressDialog dialog, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            AppSettings.getLoginWithGoogle().setValue(false);
        }
        dialog.dismiss();
    }


    /**
     * Watches users/<uid>/invited. The listener is created once, and on every call it is moved
     * from the previous reference to the new one.
     */
    public void listenForInvited() {
        removeInvitedListener();
        // Requires firebaseUser to be non-null, since its uid builds the path.
        invitedReference = FirebaseDatabase.getInstance().getReference()
                .child("users").child(firebaseUser.getUid()).child("invited");
        if (invitedListener == null) {
            invitedListener = new InvitedListener();
        }
        invitedReference.addValueEventListener(invitedListener);
    }

    /**
     * Starts one single-value read per id under users/<id>/name; each answer lands in the slot
     * with the same index.
     */
    private void loadInviterNames(String[] invitedIds) {
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("users");
        for (int i = 0; i < invitedIds.length; i++) {
            reference.child(invitedIds[i]).child("name").addListenerForSingleValueEvent(new InviterNameListener(i));
        }
    }

    private class InviterNameListener implements ValueEventListener {
        private int index;

        public InviterNameListener(int index) {
            this.index = index;
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The index is checked against the current array length because a newer invited value
            // may have replaced the arrays with shorter ones.
            if (index < invitedLoaded.length) {
                // A missing name node gives null, which the handler later skips.
                invitedNames[index] = (String) dataSnapshot.getValue();
                invitedLoaded[index] = true;
                // Each name restarts a 200 ms timer, so a burst of answers runs the handler once.
                // A cancelled lookup marks its slot done and restarts the same timer.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 200);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            if (index < invitedLoaded.length) {
                invitedLoaded[index] = true;
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 200);
            }
        }
    }

    private class InvitedListener implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The value is a comma-separated list of inviter uids; for example "a,b" gives two
            // ids, two name lookups and two coin grants.
            Object v = dataSnapshot.getValue();

            // Absent or empty values, or no cached user, are ignored; removing the node after
            // processing fires this listener again with null, which this check skips.
            if (v != null && cachedUser != null && !"".equals(v)) {
                String invited = (String) v;
                String[] invitedIds = invited.split(",");
                invitedNames = new String[invitedIds.length];
                invitedLoaded = new boolean[invitedIds.length];
                loadInviterNames(invitedIds);
                // One grant of the inviter coin amount per id, matching the total shown in the
                // inviter dialog.
                for (int i = 0; i < invitedIds.length; i++) {
                    Item.COIN.gain(GainLocation.INVITEE, AppSettings.getInviterCoins());
                }
                // Clearing the node keeps the same coins from being granted again on the next
                // change or reattach.
                FirebaseDatabase.getInstance().getReference().child("users").child(
                        cachedUser.getUid()).child("invited").removeValue();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    private void handleFirebaseError(Exception e) {
        // Firebase reports an email already tied to another provider with this code; it gets its
        // own message and no feedback button.
        if (e instanceof FirebaseAuthException && "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL".equals(((FirebaseAuthException) e).getErrorCode())) {
            showAuthError(R.string.auth_failed_error_credential, null);
        } else if (e instanceof FirebaseAuthException) {
            showAuthError(R.string.auth_failed, "Firebase - " + e.getMessage()
                    + " (" + ((FirebaseAuthException) e).getErrorCode() + ")");
        } else {
            showAuthError(R.string.auth_failed, e.getMessage());
        }
    }

    /**
     * Moves inviteState from 2 back to 1, then posts the dialog through the handler so it is shown
     * on the handler's looper after the current callback returns.
     */
    private void showAuthError(final int messageId, final String feedbackMessage) {
        if (com.evnelia.app.cross.stitch.AppConfig.inviteState == 2)
            com.evnelia.app.cross.stitch.AppConfig.inviteState = 1;
        handler.post(() -> showErrorDialog(messageId, feedbackMessage));

    }

    /**
     * Without feedback text the dialog has a single OK button; with it, OK moves to the negative
     * side and the positive button offers a feedback email that carries the text.
     */
    private void showErrorDialog(final int messageId, final String feedbackMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(messageId);

        if (feedbackMessage == null) {
            builder.setPositiveButton(R.string.ok, null);
        } else {
            builder.setNegativeButton(R.string.ok, null);
            builder.setPositiveButton(R.string.menu_feedback, (dialog, which) -> sendFeedback(feedbackMessage, dialog, which));
        }

        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                activity.getResources().getColor(R.color.secondaryColor));
        if (feedbackMessage != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    activity.getResources().getColor(R.color.secondaryColor));
        }
        // Any dismissal, by button or otherwise, ends the login attempt and tells the listener.
        dialog.setOnDismissListener(dialog1 -> onErrorDialogDismissed(dialog1));
    }

    private void onErrorDialogDismissed(DialogInterface dialog) {
        AuthManager.signingIn = false;
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    /**
     * Sends the error text with the app name and version name to the feedback address.
     */
    private void sendFeedback(String feedbackMessage, DialogInterface dialog, int which) {
        EmailUtil.sendFeedbackEmail(activity, activity.getString(R.string.feedback_email),
                activity.getString(R.string.app_name), AppConfig.versionName, feedbackMessage);
    }

    /**
     * Activity-side callbacks: login and logout follow Firebase state changes, and
     * onDialogDismissed follows the closing of an auth error dialog.
     */
    public static interface AuthListener {
        public void onLoggedOut();

        public void onLoggedIn();

        public void onDialogDismissed();
    }

    /**
     * Null until an auth state callback reports a user, and again after sign-out.
     */
    public FirebaseUser getFirebaseUser() {
        return firebaseUser;
    }

}
