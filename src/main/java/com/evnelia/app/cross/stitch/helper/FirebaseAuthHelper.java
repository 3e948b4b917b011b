/*
 * Signs users in to Firebase through Facebook or Google, keeps a cached app User in step with
 * Firebase's auth state, and rewards the signed-in user for pending invitations. The constructor
 * registers the Facebook callback, builds the Google client when Play services are present, and
 * subscribes to auth state changes. The host activity must forward its activity results to
 * onActivityResult and call onDestroy when it is destroyed. A successful sign-in reaches the
 * listener through onAuthStateChanged, which then watches the user's "invited" node. Each entry
 * there triggers name lookups and coin grants, after which the node is cleared.
 */
package com.evnelia.app.cross.stitch.helper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.bean.User;
import com.evnelia.app.cross.stitch.kotlin.DailyStateHelper;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.util.EmailUtil;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.ixtafen.util.VersionInfo;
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
import com.google.firebase.auth.AuthCredential;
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

/**
 * Each failure path goes through showAlertDialog, whose dismissal reports onLoginFailed. The
 * static loginning flag is true from the start of a sign-in until success, cancel or error-dialog
 * dismissal.
 */
public class FirebaseAuthHelper implements GoogleApiClient.OnConnectionFailedListener, FirebaseAuth.AuthStateListener {

  private static final String TAG = "FirebaseAuthHelper";
  /**
   * Request code for the Google sign-in activity; onActivityResult handles this code itself and
   * passes every other code to the Facebook callback manager.
   */
  private static final int GOOGLE_SIGN_IN = 41;
  /**
   * Used for dialogs, strings, starting activities and as the lifecycle owner for sign-in
   * callbacks, so the helper must not outlive it.
   */
  private FragmentActivity mActivity;
  private CallbackManager mCallbackManager;
  private GoogleApiClient mGoogleApiClient;
  private FirebaseAuth mAuth;
  private FirebaseUser mFirebaseUser;
  private OnLoginSuccessListener mListener;
  private DatabaseReference inviteReference;
  private InviteEventListener mInviteEventListener;
  private boolean googlePlayServicesAvailable;
  /**
   * Set by both sign-in methods before the external flow starts and cleared by every completion
   * path.
   */
  public static boolean loginning;

  /**
   * Process-wide cache read by getCurrentUser; rebuilt or cleared on each auth state change.
   */
  private static User currentUser;

  /**
   * Parallel arrays sized to the number of inviter ids: names holds each looked-up name, or null
   * if it was missing or cancelled, and queries marks which lookups have finished.
   */
  private String[] names;
  private boolean[] queries;
  // Builds the inviter text once every name query has finished
  private Handler mHandler = new Handler(msg -> {
    // The AND over queries stays true only if every lookup has reported, so partial results never
    // produce text.
    boolean queried = true;
    for (int i = 0; i < queries.length; i++) {
      queried &= queries[i];
    }
    if (!queried) {
      return true;
    }
    ArrayList<String> list = new ArrayList<>(names.length);
    for (int i = 0; i < names.length; i++) {
      if (names[i] != null) {
        list.add(names[i]);
      }
    }
    String text;
    // The branch depends on how many names were found against how many ids exist. For example,
    // names {"Ann", null, "Bo"} gives a list of two with a length of three, so inviter_others is
    // filled with "Ann,Bo" and 1.
    switch (list.size()) {
      case 0:
        if (names.length == 1) {
          text = mActivity.getString(R.string.inviter_friend);
        } else {
          text = mActivity.getString(R.string.inviter_friends);
        }
        break;
      case 1:
        if (names.length == 1) {
          text = list.get(0);
        } else {
          text = String.format(mActivity.getString(R.string.inviter_others), list.get(0), names.length - 1);
        }
        break;
      case 2:
        if (names.length == 2) {
          text = String.format(mActivity.getString(R.string.inviter_and), list.get(0), list.get(1));
        } else {
          text = String.format(mActivity.getString(R.string.inviter_others), list.get(0) + "," + list.get(1), names.length - 2);
        }
        break;
      case 3:
      // With three or more found names, a length of exactly three joins the third with
      // inviter_and; otherwise only the first two names are shown and the count is names.length
      // minus 2.
      default:
        if (names.length == 3) {
          text = String.format(mActivity.getString(R.string.inviter_and), list.get(0) + "," + list.get(1), list.get(2));
        } else {
          text = String.format(mActivity.getString(R.string.inviter_others), list.get(0) + "," + list.get(1), names.length - 2);
        }
        break;
    }
    return true;
  });

  public FirebaseAuthHelper(FragmentActivity activity) {
    mActivity = activity;
    init();
  }

  private void init() {
    // The result is checked once here; signInWidthGoogle refuses to start without Play services,
    // and mGoogleApiClient stays null in that case.
    googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity) == ConnectionResult.SUCCESS;

    mCallbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(mCallbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            handleFacebookAccessToken(loginResult.getAccessToken());
          }

          // Cancelling shows no dialog but ends the attempt like a dismissed error dialog.
          @Override
          public void onCancel() {
            // inviteState 2 marks an invite-driven sign-in in progress; dropping it back to 1 lets
            // the next sign-in attempt resume the invite flow.
            if (AppConfig.inviteState == 2) {
              AppConfig.inviteState = 1;
            }
            loginning = false;
            if (mListener != null) {
              mListener.onLoginFailed();
            }
          }

          @Override
          public void onError(FacebookException error) {
            showAlertDialog(R.string.auth_failed, "Facebook - " + error.toString());
          }
        });

    if (googlePlayServicesAvailable) {
      // Configure Google Sign In
      GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
          .requestIdToken(mActivity.getString(R.string.default_web_client_id))
          .requestEmail()
          .build();

      // Build a GoogleApiClient with access to the Google Sign-In API and the
      // options specified by gso.
      mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
          .enableAutoManage(mActivity, this)
          .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
          .build();
    }

    // The listener is added last, so mCallbackManager and mGoogleApiClient already exist when the
    // first auth state callback arrives.
    mAuth = FirebaseAuth.getInstance();

    mAuth.addAuthStateListener(this);
  }

  private void handleFacebookAccessToken(AccessToken token) {
    final ProgressDialog loadDialog = new ProgressDialog(mActivity);
    loadDialog.setMessage(mActivity.getString(R.string.loading));
    loadDialog.setIndeterminate(true);
    // Consuming every key, including Back, keeps the dialog on screen until the Firebase task
    // completes.
    loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
      }
    });
    loadDialog.setCanceledOnTouchOutside(false);
    loadDialog.show();

    AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
    mAuth.signInWithCredential(credential)
        .addOnCompleteListener(mActivity, task -> {
          // If sign in succeeds the auth state listener will be notified and logic
          // to handle the signed in user can be handled in the listener.
          if (task.isSuccessful()) {
            // Remembers the provider so signOut later knows which SDK to sign out of.
            AppSettings.getLoginWithGoogle().setValue(false);
          }
          loadDialog.dismiss();
        })
        .addOnFailureListener(e -> {
          // This error code means the email already belongs to an account with another provider;
          // it gets its own message and no feedback button.
          if ((e instanceof FirebaseAuthException)
              && "ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL".equals(((FirebaseAuthException) e).getErrorCode())) {
            showAlertDialog(R.string.auth_failed_error_credential, null);
          } else if (e instanceof FirebaseAuthException) {
            showAlertDialog(R.string.auth_failed, "Firebase - " + e.getMessage() + " (" + ((FirebaseAuthException) e).getErrorCode() + ")");
          } else {
            showAlertDialog(R.string.auth_failed, e.getMessage());
          }
        });
  }

  private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
    final ProgressDialog loadDialog = new ProgressDialog(mActivity);
    loadDialog.setMessage(mActivity.getString(R.string.loading));
    loadDialog.setIndeterminate(true);
    loadDialog.show();

    // Only the ID token requested in init is passed; the access token is null.
    AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
    mAuth.signInWithCredential(credential)
        .addOnCompleteListener(mActivity, task -> {
          // If sign in succeeds the auth state listener will be notified and logic
          // to handle the signed in user can be handled in the listener.
          if (task.isSuccessful()) {
            AppSettings.getLoginWithGoogle().setValue(true);
          }
          loadDialog.dismiss();
        })
        .addOnFailureListener(e -> {
          if (e instanceof FirebaseAuthException) {
            showAlertDialog(R.string.auth_failed, "Firebase - " + e.getMessage() + " (" + ((FirebaseAuthException) e).getErrorCode() + ")");
          } else {
            showAlertDialog(R.string.auth_failed, e.getMessage());
          }
        });
  }

  /**
   * Lazily builds the User from FirebaseAuth's current user and caches it; returns null without
   * caching while nobody is signed in.
   */
  public static User getCurrentUser() {
    if (currentUser == null) {
      FirebaseAuth mAuth = FirebaseAuth.getInstance();
      FirebaseUser firebaseUser = mAuth.getCurrentUser();
      if (firebaseUser != null) {
        currentUser = new User(firebaseUser);
      } else {
        return null;
      }
    }
    return currentUser;
  }

  /**
   * Starts one single-shot read of users/<id>/name per id; each listener keeps its array position,
   * so results can arrive in any order.
   */
  private void queryName(String[] ids) {
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("users");
    for (int i = 0; i < ids.length; i++) {
      String key = ids[i];
      databaseReference.child(key).child("name").addListenerForSingleValueEvent(new NameQueryListener(i));
    }
  }

  private void showAlertDialog(int messageResId, String feedback) {
    if (AppConfig.inviteState == 2) {
      AppConfig.inviteState = 1;
    }
    // The dialog is built inside a posted Runnable. A posted Runnable runs directly, so the
    // Handler's name-building callback is not invoked.
    mHandler.post(() -> {
      AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
      builder.setMessage(messageResId);
      if (feedback == null) {
        builder.setPositiveButton(R.string.ok, null);
      } else {
        builder.setNegativeButton(R.string.ok, null);
        // With feedback text, the positive button becomes a feedback email carrying that text and
        // the app version, and OK moves to the negative button.
        builder.setPositiveButton(R.string.menu_feedback, (dialog, which) -> EmailUtil.sendFeedbackEmail(mActivity,
            mActivity.getString(R.string.feedback_email),
            mActivity.getString(R.string.app_name),
            VersionInfo.VERSION_NAME,
            feedback));
      }
      AlertDialog dialog = builder.show();
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mActivity.getResources().getColor(R.color.secondaryColor));
      if (feedback != null) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.secondaryColor));
      }
      // Any way of closing the dialog ends the sign-in attempt and reports onLoginFailed.
      dialog.setOnDismissListener(dialog1 -> {
        loginning = false;
        if (mListener != null) {
          mListener.onLoginFailed();
        }
      });
    });
  }

  /**
   * Requires a signed-in user, since mFirebaseUser is dereferenced. The reference is rebuilt on
   * each call, but a listener is attached only while none is registered, so repeated sign-in
   * events do not stack listeners.
   */
  public void addInviteListener() {
    inviteReference = FirebaseDatabase.getInstance().getReference()
        .child("users")
        .child(mFirebaseUser.getUid())
        .child("invited");
    if (mInviteEventListener == null) {
      mInviteEventListener = new InviteEventListener();
      inviteReference.addValueEventListener(mInviteEventListener);
    }
  }

  public FirebaseUser getFirebaseUser() {
    return mFirebaseUser;
  }

  /**
   * Returns true when the result belonged to one of the two sign-in flows. A failed Google result
   * produces a feedback string with the status message, code and code name.
   */
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == GOOGLE_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (result.isSuccess()) {
        GoogleSignInAccount account = result.getSignInAccount();
        firebaseAuthWithGoogle(account);
      } else {
        String feedback = null;
        if (result.getStatus() != null) {
          feedback = "Google - " + result.getStatus().getStatusMessage() + " (" + result.getStatus().getStatusCode() + " " + CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode()) + ")";
        } else {
          feedback = "Google - login failed";
        }
        showAlertDialog(R.string.auth_failed, feedback);
      }
      return true;
    } else {
      return mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
    // Firebase calls this once on registration and again on each sign-in or sign-out, so the
    // cache, listener callbacks and invite watcher follow the real auth state.
    mFirebaseUser = firebaseAuth.getCurrentUser();
    if (mFirebaseUser != null) {
      // User is signed in
      currentUser = new User(mFirebaseUser);

      DailyStateHelper.checkLoginState();

      loginning = false;
      if (mListener != null) {
        mListener.onLogin();
      }
      // The invite-link flag is dropped when the signed-in user is the one stored under
      // "invitedUId".
      if (AppConfig.openWithInviteLink && mFirebaseUser.getUid().equals(SharedPreferencesUtil.getSharePreferValue(mActivity, "invitedUId", ""))) {
        AppConfig.openWithInviteLink = false;
      }
      addInviteListener();
    } else {
      // User is signed out
      currentUser = null;
      loginning = false;
      if (mListener != null) {
        mListener.onLogout();
      }
      removeInviteListener();
    }
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    showAlertDialog(R.string.connect_server_failed, null);
  }

  /**
   * Detaches both listeners so no Firebase callback reaches the activity after it is gone.
   */
  public void onDestroy() {
    removeInviteListener();
    mAuth.removeAuthStateListener(this);
  }

  /**
   * Both fields must be set; clearing mInviteEventListener lets a later addInviteListener attach a
   * fresh listener.
   */
  public void removeInviteListener() {
    if (mInviteEventListener != null && inviteReference != null) {
      inviteReference.removeEventListener(mInviteEventListener);
      mInviteEventListener = null;
    }
  }

  public void setListener(OnLoginSuccessListener listener) {
    mListener = listener;
  }

  public void signInWidthFacebook() {
    loginning = true;
    LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile"));
    if (AppConfig.inviteState == 1) {
      AppConfig.inviteState = 2;
    }
  }

  public void signInWidthGoogle() {
    if (!googlePlayServicesAvailable) {
      showAlertDialog(R.string.auth_failed, null);
      return;
    }
    loginning = true;
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    mActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    if (AppConfig.inviteState == 1) {
      AppConfig.inviteState = 2;
    }
  }

  public void signOut() {
    mAuth.signOut();
    // The stored provider flag picks which SDK to sign out of; Firebase itself is always signed
    // out first.
    if ((Boolean) AppSettings.getLoginWithGoogle().getValue()) {
      try {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      LoginManager.getInstance().logOut();
    }
  }


  public interface OnLoginSuccessListener {
    void onLogin();

    void onLoginFailed();

    void onLogout();
  }

  private class NameQueryListener implements ValueEventListener {
    private int index;

    public NameQueryListener(int i) {
      index = i;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
      // The guard skips a result whose index lies beyond the current arrays, as happens when a
      // newer, shorter invite list has replaced them.
      if (index < queries.length) {
        names[index] = (String) dataSnapshot.getValue();
        queries[index] = true;
        mHandler.removeMessages(0);
        // Clearing pending messages before posting a 200 ms delayed one coalesces bursts of
        // results into a single rebuild.
        mHandler.sendEmptyMessageDelayed(0, 200);
      }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
      if (index < queries.length) {
        // A cancelled lookup counts as finished with a null name. Like onDataChange, it
        // schedules a rebuild.
        queries[index] = true;
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 200);
      }
    }
  }

  private class InviteEventListener implements ValueEventListener {

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
      Object value = dataSnapshot.getValue();
      // Removing the "invited" node below fires this listener again with a null value, which
      // returns here without granting more coins.
      if (value == null || currentUser == null || "".equals(value)) {
        return;
      }
      String userIors = ((String) value);
      // The value is a comma-separated list of inviter user ids.
      String[] ids = userIors.split(",");

      // Fresh arrays are created before queryName runs, so listeners from the new batch index into
      // arrays of the right size.
      names = new String[ids.length];
      queries = new boolean[ids.length];
      queryName(ids);
      for (int i = 0; i < ids.length; i++) {
        // One grant of AppSettings.getInviterCoins() per inviter id.
        Item.COIN.gain(GainLocation.INVITEE, AppSettings.getInviterCoins());
      }

      FirebaseDatabase.getInstance().getReference()
          .child("users")
          .child(currentUser.getUid())
          .child("invited")
          .removeValue();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
    }

  }

}
