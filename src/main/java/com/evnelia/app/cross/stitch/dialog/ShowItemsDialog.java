/*
 * Shows the player's item counts in a dialog of up to five slots. setupItems collects an icon and
 * count for each item type that is switched on, then fills the layout slots in order. The cancel
 * button dismisses the dialog created by show().
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.kotlin.AppSettings;
import com.evnelia.app.cross.stitch.kotlin.Item;

import java.util.ArrayList;
import java.util.List;

public class ShowItemsDialog extends AlertDialog.Builder implements View.OnClickListener {

    private AlertDialog dialog;

    public ShowItemsDialog(Context context) {
        super(context);
        setupItems();
    }

    private void setupItems() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_show_items, null);
        int[] itemIds = new int[] {
                R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5
        };
        int[] ids = itemIds;
        List<int[]> items = new ArrayList<>();
        // Import is always listed; shield and revise depend on the error option, and bomb and
        // bucket on their switches, so the list holds one to five entries.
        items.add(new int[] { R.drawable.luckyspin_ic_item_import, Item.IMPORT.count() });
        if(AppSettings.getExistsErrorOpt().getValue()) {
            items.add(new int[] { R.drawable.luckyspin_ic_item_protect, Item.SHIELD.count() });
            items.add(new int[] { R.drawable.luckyspin_ic_item_unpick, Item.REVISE.count() });
        }
        if(AppSettings.bombSwitchEnabled()) {
            items.add(new int[] { R.drawable.luckyspin_ic_item_bomb, Item.BOMB.count() });
        }
        if(AppSettings.bucketSwitchEnabled()) {
            items.add(new int[] { R.drawable.luckyspin_ic_item_bucket, Item.BUCKET.count() });
        }
        // The second row appears only when there are more than three items.
        if(items.size() > 3) {
            view.findViewById(R.id.linear).setVisibility(View.VISIBLE);
        }
        // With exactly four items, entries three and four go to item_4 and item_5 and item_3 stays
        // empty; other counts fill slots in natural order.
        if(items.size() == 4) {
            ids = new int[] {
                    R.id.item_1, R.id.item_2, R.id.item_4, R.id.item_5, R.id.item_3
            };
        }
        for(int i = 0; i < items.size(); i++) {
            // Each slot is expected to hold an ImageView at child 0 and a TextView at child 1.
            LinearLayout linearLayout = view.findViewById(ids[i]);
            linearLayout.setVisibility(View.VISIBLE);
            int[] data = items.get(i);
            ((ImageView) linearLayout.getChildAt(0)).setImageResource(data[0]);
            ((TextView) linearLayout.getChildAt(1)).setText("x" + data[1]);
        }
        view.findViewById(R.id.cancel).setOnClickListener(this);
        setView(view);
    }

    @Override
    public void onClick(View v) {
        // The dialog field is set in show(), so this relies on the dialog having been opened
        // through it.
        dialog.dismiss();
    }

    @Override
    public AlertDialog show() {
        return dialog = super.show();
    }

}
