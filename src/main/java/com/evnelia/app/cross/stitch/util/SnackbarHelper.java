/*
 * Shows long-lasting snackbars with a light background and black text. One kind has a settings
 * action that opens this app's system settings page, used after a permission is denied. The other
 * kind can open a saved image or video when the bar itself is tapped.
 */
package com.evnelia.app.cross.stitch.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.creative.cross.stitch.relaxing.game.R;
import com.ixtafen.util.PermissionsUtil;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public abstract class SnackbarHelper {

    /**
     * The clicked view is accepted only to fit the listener call and is not used.
     */
    private static void openPermissionSettings(Context context, View v) {
        PermissionsUtil.openAppSettings(context);
    }

    private static void openMediaFile(String filepath, boolean showImage, Context context, View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(filepath));
        intent.setDataAndType(uri, showImage ? "image/*" : "video/*");
        context.startActivity(intent);
    }

    public static void showPermissionSnackbar(final Context context, View view, @StringRes int strId) {
        final Snackbar bar = Snackbar.make(view, strId, Snackbar.LENGTH_LONG);
        // The action label comes from R.string.permission_setting; tapping it opens app settings
        // through PermissionsUtil.
        bar.setAction(R.string.permission_setting, v -> openPermissionSettings(context, v));
        bar.setActionTextColor(0xFFFF0061);
        bar.getView().setBackgroundColor(0xFFF0F0F0);
        // The message TextView is looked up by the id R.id.snackbar_text so its color can be set
        // to match the light background.
        TextView text = bar.getView().findViewById(R.id.snackbar_text);
        text.setTextColor(0xFF000000);
        bar.show();
    }

    /**
     * Passes no file path, so no tap handler is installed.
     */
    public static void showSnackbar(View view, @StringRes int strId) {
        showSnackbarWithAction(view, strId, null, null, true);
    }

    public static void showSnackbarWithAction(View view, @StringRes int strId, Context context, String filepath, boolean showImage) {
        final Snackbar bar = Snackbar.make(view, strId, Snackbar.LENGTH_LONG);
        bar.getView().setBackgroundColor(0xFFF0F0F0);
        TextView text = bar.getView().findViewById(R.id.snackbar_text);
        text.setTextColor(0xFF000000);
        // context must not be null whenever filepath is set, because the tap handler starts an
        // activity with it.
        if (filepath != null) {
            bar.getView().setOnClickListener(v -> openMediaFile(filepath, showImage, context, v));
        }
        bar.show();
    }
}
