/*
 * Keeps the player's coin count: loadCoins reads it from SharedPreferences into Item.COIN, and
 * syncCoinsToServer writes it to users/<uid>/coins in the Firebase Realtime Database. The static
 * fields cachedCoins and coinsSynced hold the last value known on the server and whether local and
 * server values have agreed, so a server count larger than the local one is not overwritten until
 * they match. loadCoins should run before any sync, because syncing compares against Item.COIN.
 */
package com.evnelia.app.cross.stitch.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.evnelia.app.cross.stitch.CrossStitchApp;
import com.evnelia.app.cross.stitch.bean.User;
import com.evnelia.app.cross.stitch.helper.AuthManager;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.ixtafen.shared_preferences.SharedPreferencesUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.UnsupportedEncodingException;

public abstract class CoinManager {
    /**
     * Last coin count known to be on the server; -1 means it has not been fetched yet in this
     * process, which makes the next sync read before it writes.
     */
    private static int cachedCoins = -1;
    /**
     * Set once the server and local counts have been equal, or once an upload has happened; after
     * that every sync uploads the local count without comparing.
     */
    public static boolean coinsSynced = false;

    static int getCachedCoins() {
        return cachedCoins;
    }

    static void setCachedCoins(int cachedCoins) {
        CoinManager.cachedCoins = cachedCoins;
    }

    /**
     * Besides coins, this sets Item.IMPORT to 1 or 0 when no "import_num" preference exists yet,
     * depending on "first_import", which defaults to true.
     */
    public static void loadCoins() {
        final SharedPreferences pref = SharedPreferencesUtil.getSharePrefer(CrossStitchApp.getInstance());
        try {
            String coinsStr;
            int coins;
            try {
                // The stored value is a Base64 string that DesBase64Codec turns back into a
                // decimal number; if no "coins" key exists, the fixed default string is decoded
                // instead.
                coinsStr = pref.getString("coins", "q30ZfC/A2vc=");
                coins = Integer.parseInt(DesBase64Codec.decryptFromBase64(coinsStr));
            } catch (ClassCastException e) {
                // coins stored as an int are migrated to the encoded string form
                final int coins1 = pref.getInt("coins", -1);
                // getString throws ClassCastException when the key holds an int, so the int is
                // read with getInt, removed and rewritten as an encoded string; the next load then
                // takes the normal path.
                final SharedPreferences.Editor editor = pref.edit();
                editor.remove("coins");
                coinsStr = DesBase64Codec.encryptToBase64("" + coins1);
                editor.putString("coins", coinsStr);
                editor.apply();
                coins = 0;
            }
            // Both the numeric count and its encoded string are published; if the codec throws
            // UnsupportedEncodingException, neither is set.
            Item.COIN.getValue().setValue(coins);
            Item.COIN.getStrValue().setValue(coinsStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // -1 is the sentinel for "import_num never stored", so an existing value is left
        // untouched.
        if (pref.getInt("import_num", -1) == -1) {
            if (pref.getBoolean("first_import", true)) {
                Item.IMPORT.updateValue(1);
            } else {
                Item.IMPORT.updateValue(0);
            }
        }
    }

    /**
     * Does nothing when no user is signed in. The first call after startup only reads the server
     * value, then calls itself again to decide whether to upload.
     */
    public static void syncCoinsToServer() {
        if (AuthManager.getUser() != null) {
            User user = AuthManager.getUser();

            // The listener fires once; if the node holds no value, the recursive call never
            // happens and cachedCoins stays -1.
            if (cachedCoins == -1) {
                FirebaseDatabase.getInstance().getReference().child("users")
                        .child(user.getUid())
                        .child("coins")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                                    // The Realtime Database returns whole numbers as Long, hence
                                    // the unboxing to long before narrowing to int.
                                    setCachedCoins((int) (long) ((Long) dataSnapshot.getValue()));
                                    if (getCachedCoins() == Item.COIN.getValue().getValue()) {
                                        coinsSynced = true;
                                    }
                                    // cachedCoins is no longer -1 here (unless the server held
                                    // -1), so the recursive call goes to the upload branch.
                                    syncCoinsToServer();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
            } else if (cachedCoins < Item.COIN.getValue().getValue() || coinsSynced) {
                // Uploads when local coins exceed the server's, or once already synced. Example:
                // server 50 and local 80 gives 50 < 80, so 80 is written; server 100 and local 80
                // skips the upload while coinsSynced is false.
                coinsSynced = true;
                FirebaseDatabase.getInstance().getReference().child("users")
                        .child(user.getUid())
                        .child("coins")
                        .setValue(Item.COIN.getValue().getValue());
                // The cache is moved to the uploaded value without waiting for the write to
                // complete, so the next call compares against it.
                cachedCoins = Item.COIN.getValue().getValue();
            }
        }
    }

    /**
     * Records a server count learned elsewhere; coinsSynced is only ever set here, never cleared.
     */
    public static void updateCoins(int coins) {
        cachedCoins = coins;
        if (cachedCoins == Item.COIN.getValue().getValue()) {
            coinsSynced = true;
        }
    }
}
