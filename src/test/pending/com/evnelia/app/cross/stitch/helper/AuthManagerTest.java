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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Waits in src/test/pending until AuthManager, CoinManager and Item compile (CrossStitchApp, Item). */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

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
        shadowOf(Looper.getMainLooper()).idle();
        return value.get();
    }

    @Test
    public void googleSignInSyncsCoinsAndLogoutClearsUser() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AuthManager auth = new AuthManager(activity);
        auth.loginWithGoogle();
        auth.onActivityResult(41, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AuthManager.getUser());

        DatabaseReference coins = FirebaseDatabase.getInstance().getReference()
                .child("users").child(AuthManager.getUser().getUid()).child("coins");
        coins.setValue(800);
        Item.COIN.getValue().set(900);
        CoinManager.syncCoinsToServer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(900L, read(coins));

        auth.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AuthManager.getUser());
    }

    @Test
    public void failedGoogleSignInLeavesNobodySignedIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AuthManager auth = new AuthManager(activity);
        auth.loginWithGoogle();
        auth.onActivityResult(41, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AuthManager.getUser());
    }

    @Test
    public void invitedUidsPayTheInviterOnceAndClearTheList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AuthManager auth = new AuthManager(activity);
        auth.loginWithFacebook();
        auth.onActivityResult(64206, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("users");
        users.child("friend1").child("name").setValue("Ann");
        int before = Item.COIN.getValue().get();
        users.child(AuthManager.getUser().getUid()).child("invited").setValue("friend1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + com.evnelia.app.cross.stitch.kotlin.AppSettings.getInviterCoins(),
                (int) Item.COIN.getValue().get());
        assertNull(read(users.child(AuthManager.getUser().getUid()).child("invited")));
    }
}
