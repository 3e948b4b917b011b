/*
 * Base AlertDialog for subclasses that use the shared Dialog style and run fullscreen; onCreate
 * adds FLAG_FULLSCREEN to the window before super.onCreate, so the flag is already set while the
 * alert builds its content.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;

public abstract class FullscreenAlertDialog extends AlertDialog{
    public FullscreenAlertDialog(Context context) {
        super(context, R.style.Dialog);
    }

    private void applyFullscreenFlags() {
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyFullscreenFlags();
        super.onCreate(savedInstanceState);
    }
}
