/*
 * Shows one NavigationFactory tab in R.id.fragment: index 5 when flag 65536 was received and index
 * 6 otherwise, tagged with tabNames at that index so it can be found later by tag.
 * switchToPuzzleFragment swaps the index-5 fragment for the index-6 one. The close button and the
 * back key share one exit path that depends on shareMode.
 */
package com.evnelia.app.cross.stitch.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.category.BaseFragment;
import app.category.TurntableFragment;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.helper.NavigationFactory;

import java.util.List;

public class TurntableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from flag 65536 in setupContent; it picks the first tab and decides how back press
     * exits.
     */
    boolean shareMode = false;

    @Override
    protected void onStateChanged() {
        if (hasReceivedFlag(32768)) {
            FragmentManager ft = getSupportFragmentManager();
            // tag 6 belongs to the turntable fragment
            TurntableFragment fragment = ((TurntableFragment) ft.findFragmentByTag(NavigationFactory.tabNames[6]));
            fragment.updateCoins();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_turntable;
    }

    @Override
    protected boolean usesToolbar() {
        return false;
    }

    @Override
    public void setupContent() {
        shareMode = hasReceivedFlag(65536);
        // Example: with the flag present idx is 5, and without it idx is 6; idx picks both the
        // fragment and its tag.
        int idx = shareMode?5:6;
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, NavigationFactory.createTab(idx), NavigationFactory.tabNames[idx]).commitAllowingStateLoss();
    }

    @Override
    public void bindViews() {
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        List<Fragment> ls = getSupportFragmentManager().getFragments();
        if (ls.size() > 0) {
            for (Fragment f : ls) {
                // A BaseFragment that reports needsReload consumes the back press, so nothing
                // below runs.
                if (f instanceof BaseFragment && ((BaseFragment) f).needsReload()) {
                    return;
                }
            }
        }
        if (shareMode) {
            // Share mode exits through ShareActivity instead of the default back handling.
            finishWithoutTransmit();
            addSendFlag(16777216, false);
            launchClass(ShareActivity.class, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Routing through onBackPressed gives the close button the same needsReload check and
        // share redirect as the back key.
        onBackPressed();
    }

    public void switchToPuzzleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment puzzle = fm.findFragmentByTag(NavigationFactory.tabNames[5]);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(NavigationFactory.tabNames[6]);
        if (puzzle != null) {
            ft.hide(puzzle);
        }
        // The fragment is built only on the first switch and later calls just show it, so pid is
        // attached once, and only if the extra exists.
        if (fragment == null) {
            TurntableFragment tf = new TurntableFragment();
            Long pid = getReceivedLongExtra("pid");
            if (pid != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("pid",pid);
                tf.setArguments(bundle);
            }
            ft.add(R.id.fragment, tf, NavigationFactory.tabNames[6]);
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
    }
}
