/*
 * Reacts to two custom broadcast actions and ignores the invite one. For the get-coins action it
 * takes the current activity from StatePool, shows a CoinsDialog with a coin count and refreshes
 * the main drawer. A count carried in the intent is only displayed. A zero count makes the
 * receiver read the pooled extra_coins total, reset it to 0 and pass it to Item.COIN.gain with
 * GainLocation.SHARE.
 */
package com.evnelia.app.cross.stitch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnelia.app.cross.stitch.activity.BaseActivity;
import com.evnelia.app.cross.stitch.activity.MainActivity;
import com.evnelia.app.cross.stitch.dialog.CoinsDialog;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.ixtafen.pool.StatePool;

public class CommonBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_GET_COINS = "com.cross.stitch.joy.show_get_coins_dialog_action";
    public static final String ACTION_INVITE = "com.cross.stitch.joy.invite_action";

    /**
     * Reassigned on every get-coins broadcast; null when the pooled object is missing or is not a
     * BaseActivity.
     */
    private BaseActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_GET_COINS.equals(intent.getAction())) {
            // Nothing happens unless the activity is resumed. Any pooled extra_coins value is then
            // left untouched for a later broadcast.
            // The activity in front, which the pool tracks once the application is bound.
            Object current = StatePool.INSTANCE.get("curActivity");
            activity = current instanceof BaseActivity ? (BaseActivity) current : null;
            if (activity != null && activity.isActivityResumed()) {
                int coins = intent.getIntExtra("coins", 0);
                // Zero is also the default when the intent has no coins extra, so both cases take
                // the pooled path; if extra_coins holds 0 too, the dialog and the gain call still
                // run with 0.
                if (0==coins){
                    coins = StatePool.getInt("extra_coins");
                    // The pool is reset right after reading, so a later broadcast does not show
                    // and count the same amount again.
                    StatePool.INSTANCE.set("extra_coins", 0);
                    new CoinsDialog.CoinsBuilder(activity)
                            .setCoins(coins)
                            .showDialog();
                    Item.COIN.gain(GainLocation.SHARE, coins);

                }else {
                    new CoinsDialog.CoinsBuilder(activity)
                            .setCoins(coins)
                            .showDialog();
                }
                // The drawer refresh runs on both paths, after the dialog has been requested.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).resetDrawer();
                }
            }
        } else if (ACTION_INVITE.equals(intent.getAction())) {
            // nothing is done for the invite action
        }
    }
}
