/*
 * An AlertDialog built with the Dialog style that makes its window fullscreen in onCreate, before
 * the superclass sets up the dialog's content.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.evnelia.app.cross.stitch.R;

public class BaseDialog extends AlertDialog {

    /**
     * Construct an AlertDialog that uses the {@code Dialog} style.
     *
     * @param context The parent context.
     */
    public BaseDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    private void applyCompat(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate so it is already on the window when AlertDialog
        // builds its content.
        applyCompat();
        super.onCreate(savedInstanceState);
    }
}
