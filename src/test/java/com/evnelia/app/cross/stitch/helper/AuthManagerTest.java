/*
 * Signs in through AuthManager by starting a provider login and then feeding onActivityResult
 * directly, as the sign-in screen's return would. The tests then check the signed-in user, coin
 * sync to the realtime database, logout, and the inviter payout. The auth instance and the
 * database outlive each test, so tearDown releases the manager, signs out and drains the looper.
 */
package com.evnelia.app.cross.stitch.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.util.CoinManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Signing in with Google or Facebook through AuthManager, on the Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    /**
     * Assigned by signIn, which every test calls first. tearDown uses it without a null check.
     */
    private AuthManager auth;

    /** FirebaseAuth's stand-in outlives the test: detach this test's manager and sign out. */
    @After
    public void tearDown() {
        auth.release();
        FirebaseAuth.getInstance().signOut();
        // Draining the looper runs the sign-out's posted callbacks before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a database location synchronously. A single-value listener stores the snapshot's
     * value, and idling the main looper delivers it. The result is null for an empty location or a
     * cancelled read.
     */
    private static Object read(DatabaseReference ref) {
        AtomicReference<Object> value = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        // The listener fires through the main looper, so without this idle the value would still
        // be null.
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    /** Starts the provider's sign-in from a new activity and hands back the result its screen gives. */
    private void signIn(boolean google, int resultCode, Intent data) {
        // Each sign-in gets a new FragmentActivity, so nothing from an earlier test's activity is
        // reused.
        auth = new AuthManager(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        if (google) {
            auth.loginWithGoogle();
        } else {
            auth.loginWithFacebook();
        }
        // The result is fed in directly with the request code of the chosen provider's flow: 41
        // for Google, 64206 for Facebook.
        auth.onActivityResult(google ? 41 : 64206, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void googleSignInSyncsCoinsAndLogoutClearsUser() {
        signIn(true, Activity.RESULT_OK, new Intent());
        assertNotNull(AuthManager.getUser());

        DatabaseReference coins = FirebaseDatabase.getInstance().getReference()
                .child("users").child(AuthManager.getUser().getUid()).child("coins");
        // The server holds 800 and the local balance is 900. After the sync the server must read
        // 900, which means the local count is the one written.
        coins.setValue(800);
        Item.COIN.getValue().setValue(900);
        CoinManager.syncCoinsToServer();
        shadowOf(Looper.getMainLooper()).idle();
        // Numbers read back from the database come as Long, hence 900L and not 900.
        assertEquals(900L, read(coins));

        auth.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AuthManager.getUser());
    }

    @Test
    public void failedGoogleSignInLeavesNobodySignedIn() {
        // A cancelled result with null data must leave AuthManager.getUser() null.
        signIn(true, Activity.RESULT_CANCELED, null);
        assertNull(AuthManager.getUser());
    }

    @Test
    public void invitedUidsPayTheInviterOnceAndClearTheList() {
        signIn(false, Activity.RESULT_OK, new Intent());
        DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("users");
        // The friend entry exists before the signed-in user's invited field names it.
        users.child("friend1").child("name").setValue("Ann");
        int before = Item.COIN.count();
        // Writing the uid into invited triggers the payout. After idling, the balance must have
        // grown by exactly one inviter reward, and the field must have been removed.
        users.child(AuthManager.getUser().getUid()).child("invited").setValue("friend1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + com.evnelia.app.cross.stitch.kotlin.AppSettings.getInviterCoins(),
                (int) Item.COIN.count());
        assertNull(read(users.child(AuthManager.getUser().getUid()).child("invited")));
    }
}
