/*
 * Lists the player's item counts in a dialog with up to five slots. The import item is always
 * listed. Shield and revise are listed only when the error option setting is on, and bomb and
 * bucket only when their switches are enabled. Each entry pairs an icon with its count and fills
 * the next slot id in order.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;

import java.util.ArrayList;
import java.util.List;

public class DisplayItemsDialog extends AlertDialog.Builder implements View.OnClickListener {
    private AlertDialog mDialog;


    public DisplayItemsDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.dialog_show_items, null);

        final int[] ids;
        // Each entry is {drawable id, count}, giving one to five entries.
        List<int[]> items = new ArrayList<>();
        items.add(new int[]{R.drawable.luckyspin_ic_item_import, Item.IMPORT.count()});
        if (AppSettings.getExistsErrorOpt().getValue()) {
            items.add(new int[]{R.drawable.luckyspin_ic_item_protect, Item.SHIELD.count()});
            items.add(new int[]{R.drawable.luckyspin_ic_item_unpick, Item.REVISE.count()});
        }
        if (AppSettings.bombSwitchEnabled()) {
            items.add(new int[]{R.drawable.luckyspin_ic_item_bomb, Item.BOMB.count()});
        }
        if (AppSettings.bucketSwitchEnabled()) {
            items.add(new int[]{R.drawable.luckyspin_ic_item_bucket, Item.BUCKET.count()});
        }

        // More than three entries need the extra row.
        if (items.size() > 3) {
            content.findViewById(R.id.linear).setVisibility(View.VISIBLE);
        }

        // With exactly four entries, the third and fourth go to item_4 and item_5 and item_3 stays
        // hidden. Otherwise slots fill in numeric order.
        if (items.size() == 4) {
            ids = new int[]{R.id.item_1, R.id.item_2, R.id.item_4, R.id.item_5, R.id.item_3};
        } else {
            ids = new int[]{R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5};
        }

        // Each slot's first child is the icon and its second is the count label, shown for example
        // as "x3".
        for (int i = 0; i < items.size(); i++) {
            LinearLayout layout = content.findViewById(ids[i]);
            layout.setVisibility(View.VISIBLE);

            int[] item = items.get(i);
            ((ImageView) layout.getChildAt(0)).setImageResource(item[0]);
            ((TextView) layout.getChildAt(1)).setText("x" + item[1]);
        }

        content.findViewById(R.id.cancel).setOnClickListener(this);

        setView(content);
    }

    @Override
    public AlertDialog show() {
        mDialog = super.show();
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is wired here, and mDialog is set in show, so the dialog must be
        // shown through show.
        mDialog.dismiss();
    }
}
