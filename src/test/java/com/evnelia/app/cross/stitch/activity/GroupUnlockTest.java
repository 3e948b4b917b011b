/*
 * Checks buying a locked group with coins. seed saves the coin balance and inserts a locked group.
 * buy sets the wallet, opens GroupActivity on that group, taps the buy footer and then the
 * positive button of the dialog it shows, and returns the latest dialog afterwards. restore
 * destroys the activity and puts the coin balance back. The signed-in case also reads the user's
 * remote groups list.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.model.Group;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import repository.GroupRepository;

/** A locked group's page: its buy dialog unlocks it for its price, or offers the coin store when coins are short. */
@RunWith(RobolectricTestRunner.class)
public class GroupUnlockTest {
    private int coins;
    private long gid;
    private ActivityController<GroupActivity> controller;

    @Before
    public void seed() {
        coins = Item.COIN.count();
        // The tests rely on this group being locked and priced 300, with unique id 9001: 500 coins
        // leave 200, and 9001 is the id the remote list stores.
        gid = new GroupRepository().insert(new Group(null, "", 300, 0, 9001, 1, 0, 0, 0, null));
    }

    @After
    public void restore() {
        controller.destroy();
        Item.COIN.updateValue(coins);
    }

    /** Opens the group page, taps its buy footer and the dialog's buy button; returns the dialog then showing. */
    private Dialog buy(int wallet) {
        Item.COIN.updateValue(wallet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class).putExtra("gid", gid);
        controller = Robolectric.buildActivity(GroupActivity.class, intent).setup();
        controller.get().findViewById(R.id.buy).performClick();
        // The latest dialog is the one the footer click just showed.
        Dialog buyDialog = ShadowDialog.getLatestDialog();
        buyDialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // When coins fall short, this is the coin store dialog opened by the confirm.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void enoughCoinsUnlockTheGroupForItsPrice() {
        buy(500);
        assertEquals(1, new GroupRepository().load(gid).getEnable());
        assertNotNull(new GroupRepository().load(gid).getPurchaseTime());
        // 500 minus the price of 300.
        assertEquals(200, Item.COIN.count());
    }

    @Test
    public void tooFewCoinsOfferTheCoinStoreAndKeepTheGroupLocked() {
        Dialog store = buy(100);
        assertNotNull(store.findViewById(R.id.coins_store_1));
        assertEquals(0, new GroupRepository().load(gid).getEnable());
        // A refused purchase leaves the wallet untouched.
        assertEquals(100, Item.COIN.count());
    }

    @Test
    public void aSignedInBuyerWithNoRemoteGroupsStoresJustTheBoughtGroupsId() {
        // the user's remote groups list, absent before, holds only the bought group's id
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("buyer-token", null));
        shadowOf(Looper.getMainLooper()).idle();
        DatabaseReference groups = FirebaseDatabase.getInstance().getReference()
                .child("users").child(AuthManager.getUser().getUid()).child("groups");
        buy(500);
        // The node and the sign-in are undone before asserting, so a failed check leaves no remote
        // state behind.
        Object stored = InviteLinkJobTest.read(groups);
        groups.removeValue();
        FirebaseAuth.getInstance().signOut();
        shadowOf(Looper.getMainLooper()).idle();
        // With no earlier list, the stored value is the single id as a string.
        assertEquals("9001", stored);
    }
}
