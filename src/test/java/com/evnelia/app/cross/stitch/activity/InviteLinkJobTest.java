/*
 * Drives the invite flow across two simulated phones. The inviter signs in and the invite screen
 * makes a link. The link must resolve to the splash screen, whose background work sets
 * AppConfig.inviteState to 1. The main screen is then built from the splash's next intent, and the
 * invitee's sign-in must credit coins and record the invitee's uid under the inviter's "invited"
 * node. The signed-in user, the static AppConfig flags and the "users" node are shared between
 * steps and reset in tearDown.
 */
package com.evnelia.app.cross.stitch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import repository.InviteLinkRepository;

/** J24: the inviter's invite link, opened on another phone, pays the new user who signs in. */
@RunWith(RobolectricTestRunner.class)
public class InviteLinkJobTest {
    /**
     * Kept as a field so tearDown can remove everything the test wrote under "users", including
     * the inviter's "invited" child read at the end.
     */
    private final DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("users");

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        users.removeValue();
        // The AppConfig flags are static, so without this reset a later test in the same JVM would
        // start with an invite already read.
        AppConfig.inviteState = 0;
        AppConfig.openWithInviteLink = false;
        // Idled last so that callbacks queued by the sign-out and the removal run before the next
        // test begins.
        ShadowLooper.idleMainLooper();
    }

    private static String signIn(String token) {
        // The sign-in task completes on the main looper, so the looper is idled before the current
        // user is read; if sign-in has not finished, getCurrentUser() is null and getUid() throws
        // NullPointerException.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        ShadowLooper.idleMainLooper();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The value stored at ref, read once through a single-value listener. */
    static Object read(DatabaseReference ref) {
        // An AtomicReference lets the anonymous listener set the result. It stays null if
        // onCancelled fires or nothing arrives before the idle.
        AtomicReference<Object> value = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Single-value listeners are delivered on the main looper, so this idle is what fills the
        // value before it is returned.
        ShadowLooper.idleMainLooper();
        return value.get();
    }

    @Test
    public void anInviteLinkReadOnLaunchPaysTheInvitee() throws Exception {
        String inviter = signIn("inviter-token");
        ActivityController<InviteActivity> invite = Robolectric.buildActivity(InviteActivity.class).setup();
        ShadowLooper.idleMainLooper();
        String link = new InviteLinkRepository().findByUid(inviter).getLink();
        // "%3D" is the URL encoding of "=", so either the encoded or the plain inviter parameter
        // passes; the link is also the failure message.
        assertTrue(link, link.contains("invitedby%3D" + inviter) || link.contains("invitedby=" + inviter));
        invite.destroy();
        // Signing out ends the inviter's session, so the invitee's later sign-in is a separate
        // user.
        FirebaseAuth.getInstance().signOut();

        // the friend's phone opens the link: it resolves to the splash
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest's filters send a browsable VIEW of this link to the splash
        // screen.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, open).setup();
        // the splash reads the link on its background work, in real time
        for (int i = 0; i < 50 && AppConfig.inviteState != 1; i++) {
            // Real sleeps are needed because the splash reads the link off the main thread. The
            // loop runs at most 50 times, 100 ms each plus 200 ms of looper time, and stops as
            // soon as the state reaches 1.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(1, AppConfig.inviteState);
        Intent next = LaunchTest.nextStarted(RuntimeEnvironment.getApplication());
        splash.destroy();

        // a second main screen replaces the first, which goes away
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, next).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // The first screen is destroyed only after the second exists, so the payment below has to
        // arrive through the remaining screen.
        first.destroy();
        ShadowLooper.idleMainLooper();
        // The baseline is read before sign-in, so the expected wallet is before + paid. For
        // example, 100 invitee coins and 20 login coins would give before + 120.
        int before = Item.COIN.count();
        String invitee = signIn("invitee-token");
        int paid = AppSettings.getInviteeCoins() + AppSettings.getLoginCoins();
        // Polls for up to about 250 × 20 ms and stops once the wallet reaches the expected total.
        for (int i = 0; i < 250 && Item.COIN.count() < before + paid; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exact equality, so a payment made twice fails as well as one that is missing.
        assertEquals(before + paid, (int) Item.COIN.count());
        assertEquals(invitee, read(users.child(inviter).child("invited")));
        main.destroy();
    }
}
