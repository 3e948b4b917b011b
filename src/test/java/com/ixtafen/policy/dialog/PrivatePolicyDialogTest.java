package com.ixtafen.policy.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.policy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import policy.PolicyCallback;

@RunWith(RobolectricTestRunner.class)
public class PrivatePolicyDialogTest {

    @Test
    public void acceptStoresConsentAndReleasesCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] accepted = {false};
        boolean[] waited = {false};
        EwPolicySDK.doOnAccepted(activity, () -> {
            waited[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        EwPolicySDK.policyFlow(activity)
                .setPublishArea(2)
                .setCallback(new PolicyCallback() {
                    @Override
                    public void onAccept() {
                        accepted[0] = true;
                    }

                    @Override
                    public void onExit() {
                    }
                })
                .startPolicyFlow();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivatePolicyDialog);
        assertFalse(accepted[0] || waited[0]);
        dialog.findViewById(R.id.ew_policy_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(EwPolicySDK.isAcceptPolicy(activity));
        assertTrue(accepted[0] && waited[0]);
        assertFalse(dialog.isShowing());
    }
}
