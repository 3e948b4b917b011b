/*
 * Shows a purchase-or-use offer inside a `CustomDialogView` overlay for one of five `dialogType`
 * values. The types are 1 shield protect for a character, 2 unpick, 3 remove ads, 4 bomb and 5
 * bucket. Callers choose the type with `setDialogType`, `setProtectChar` (which forces 1) or
 * `setUnpickNum` (which forces 2), set a listener, and then call `show()`. `show()` fills the
 * texts, makes the matching `pre...` call on the `Item` involved, and either starts a looping
 * video (types 1–3) or shows a banner image (types 4 and 5). `onClick` turns each button press
 * into a numeric code for the listener, and most clicks then dismiss the overlay.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.kotlin.ConsumeLocation;
import com.evnelia.app.cross.stitch.kotlin.GainLocation;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.kotlin.RewardVideo;
import com.evnelia.app.cross.stitch.util.FormatUtils;
import com.evnelia.app.cross.stitch.AppConfig;
import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;

public class CrossStitchDialog extends CustomDialogView implements OnClickListener, OnCompletionListener, OnErrorListener {

    private TextView coinsText;
    private TextView titleText;
    private TextView messageText;
    private TextView priceText;
    private View     warningView;
    private View     positiveView;
    private TextView adText;
    private TextView freeText;
    private Context  context;
    private VideoView               videoView;
    private ImageView               imageView;
    private OnDialogButtonClickListener    listener;
    /**
     * Holds the number of stitches to unpick for type 2. The same number is also used as that
     * offer's coin price, in both `preUseByCoins` and the price text.
     */
    private int                     unpickNum;
    /**
     * Stays 0 until a setter runs. With 0, `show()` matches no case, keeps the layout's defaults
     * and still logs and plays the protect video.
     */
    private int                     dialogType;
    private String                  protectChar;
    /**
     * When true, type 1 offers one free protect whatever the shield stock is.
     */
    private boolean tip = false;
    /**
     * Holds the analytics name passed to `EventHelper`. `show()` replaces it with the name for the
     * current type.
     */
    private String dialogTag = "ProtectDialog";

    public CrossStitchDialog(Context context, FrameLayout container) {
        super(context, container);
        this.context = context;
        // Must run after the `super` call, because `setView` attaches the inflated layout to this
        // overlay.
        init();
    }

    private void init() {
        // Inflates with a null root, since `setView` assigns the layout params afterwards.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_cross_stitch, null);
        coinsText = view.findViewById(R.id.coins);
        titleText = view.findViewById(R.id.title);
        messageText = view.findViewById(R.id.msg);
        priceText = view.findViewById(R.id.price);
        videoView = view.findViewById(R.id.video_view);
        imageView = view.findViewById(R.id.img);
        warningView = view.findViewById(R.id.warning);
        adText = view.findViewById(R.id.ad);
        freeText = view.findViewById(R.id.free);

        // Captures the coin balance when the dialog is built.
        coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
        positiveView = view.findViewById(R.id.positive);
        // Every button, including cancel, routes to `onClick`.
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.ad).setOnClickListener(this);
        view.findViewById(R.id.free).setOnClickListener(this);
        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.add_coins).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.coins)).setText(FormatUtils.formatThousands(Item.COIN.count()));
        setView(view);
    }

    /**
     * Takes effect only if called before `show()`.
     */
    public void setTip(boolean tip) { this.tip = tip; }

    @Override
    public CustomDialogView show() {
        // Type 1 keeps this protect video; types 2 and 3 replace it below.
        int videoRes = R.raw.protect;
        switch (dialogType) {
            case 1:
                warningView.setVisibility(GONE);
                // The ad button is activated only when a shield reward video is available. That
                // activated state is then passed to `preUseByAd`.
                adText.setActivated(RewardVideo.SHIELD.hasVideo());
                // With `tip` set or shields in stock, the coin button is hidden and the free
                // button shows a count: 1 for a tip, otherwise the stock.
                if (tip || Item.SHIELD.count() > 0) {
                    positiveView.setVisibility(GONE);
                    if (tip) {
                        freeText.setText(getResources().getString(R.string.free_protect, 1));
                    } else {
                        freeText.setText(getResources().getString(R.string.free_protect, Item.SHIELD.count()));
                    }
                    Item.SHIELD.preConsume(ConsumeLocation.DEFAULT, 1, true);
                } else {
                    // With no free shield, the ad and 50-coin options are prepared. The shown
                    // price "50" matches the 50 formatted into the message.
                    Item.SHIELD.preUseByAd(adText.isActivated());
                    Item.SHIELD.preUseByCoins(50);
                    freeText.setVisibility(GONE);
                    priceText.setText("50");
                }
                titleText.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.popup_ic_protect), null, null, null);
                messageText.setText(String.format(getResources().getString(R.string.protect_msg), 50));
                titleText.setText(String.format(getResources().getString(R.string.protect_title), protectChar));
                dialogTag = "ProtectDialog";
                break;
            case 2:
                warningView.setVisibility(GONE);
                adText.setVisibility(GONE);
                // The ad option is hidden for unpick. For example, with `unpickNum` 1200 and no
                // REVISE stock, the price shows 1200 through `formatThousands` and the coin use is
                // prepared for 1200.
                if (Item.REVISE.count() > 0) {
                    Item.REVISE.preConsume(ConsumeLocation.DEFAULT, 1, true);
                    freeText.setText(getResources().getString(R.string.free_unpick, Item.REVISE.count()));
                } else {
                    Item.REVISE.preUseByCoins(unpickNum);
                    freeText.setVisibility(GONE);
                }
                videoRes =  R.raw.unpick_1;
                titleText.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.popup_ic_unpick), null, null, null);
                priceText.setText(FormatUtils.formatThousands(unpickNum));
                messageText.setText(String.format(getResources().getString(R.string.unpick_msg), unpickNum));
                titleText.setText(String.format(getResources().getString(R.string.unpick_title), unpickNum));
                dialogTag = "UnpickDialog";
                break;
            case 3:
                // Removing ads has a fixed 500-coin price and no free or ad option.
                Item.COIN.preConsume(ConsumeLocation.REMOVE_AD, 500, true);
                priceText.setText("500");
                adText.setVisibility(GONE);
                freeText.setVisibility(GONE);
                titleText.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.popup_ic_removead), null, null, null);
                messageText.setText(R.string.remove_ad_msg);
                titleText.setText(R.string.remove_ad_title);
                videoRes =  R.raw.noad;
                dialogTag = "RemoveAdDialog";
                break;
            case 4:
            case 5:
                // Types 4 and 5 share this code, and `bucket` picks the item, reward video and
                // resources. For example, `dialogType` 5 gives "BucketDialog", `Item.BUCKET` and
                // `R.string.free_bucket`.
                boolean bucket = dialogType == 5;
                dialogTag = bucket ? "BucketDialog" : "BombDialog";
                warningView.setVisibility(GONE);
                adText.setActivated((bucket ? RewardVideo.BUCKET : RewardVideo.BOMB).hasVideo());
                int count = (bucket ? Item.BUCKET : Item.BOMB).count();
                // With stock, one item is pre-consumed and only the free button remains. Without
                // stock, an ad gain and a 50-coin purchase are prepared.
                if (count > 0) {
                    positiveView.setVisibility(GONE);
                    freeText.setText(getResources().getString(bucket ? R.string.free_bucket : R.string.free_bomb, count));
                    if (bucket) {
                        Item.BUCKET.preConsume(ConsumeLocation.DEFAULT, 1, true);
                    } else {
                        Item.BOMB.preConsume(ConsumeLocation.DEFAULT, 1, true);
                    }
                } else {
                    if (bucket) {
                        Item.BUCKET.preGain(GainLocation.AD, 1, adText.isActivated());
                        Item.BUCKET.preBuyByCoins(50);
                    } else {
                        Item.BOMB.preGain(GainLocation.AD, 1, adText.isActivated());
                        Item.BOMB.preBuyByCoins(50);
                    }
                    freeText.setVisibility(GONE);
                    priceText.setText(50 + "");
                }
                titleText.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(bucket ? R.drawable.popup_ic_bucket : R.drawable.popup_ic_bomb), null, null, null);
                messageText.setText(String.format(getResources().getString(bucket ? R.string.bucket_msg : R.string.bomb_msg), 50));
                titleText.setText(bucket ? R.string.bucket_title : R.string.bomb_title);
                // Returning here also skips the purchase-display logging and all video setup
                // below.
                videoView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(bucket ? R.drawable.img_bucket_banner : R.drawable.img_bomb_banner);
                // Bucket and bomb dialogs show a banner image instead of a video
                return super.show();
        }
        // Reached by types 1–3 and by an unmatched type.
        EventHelper.logPurchaseDisplay(dialogTag, EventHelper.PurchaseDisplay.PURCHASE_BTN);
        String uri = "android.resource://" + AppConfig.getApplicationId() + "/" + videoRes;
        videoView.setVideoURI(Uri.parse(uri));
        // The completion listener restarts playback. The error listener returns false, so after an
        // error the completion callback runs as well.
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.start();
        return super.show();
    }

    public void playVideo() {
        // Starts the `VideoView` again; `show()` has already started it once.
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            switch (v.getId()) {
                case R.id.positive:
                    switch (dialogType) {
                        case 1:
                            listener.onDialogButtonClick(5);
                            break;
                        case 2:
                            listener.onDialogButtonClick(8);
                            break;
                        case 3:
                            listener.onDialogButtonClick(10);
                            break;
                        case 4:
                            listener.onDialogButtonClick(40);
                            break;
                        case 5:
                            listener.onDialogButtonClick(43);
                            break;
                    }
                    break;
                case R.id.free:
                    switch (dialogType) {
                        case 1:
                            listener.onDialogButtonClick(6);
                            break;
                        case 2:
                            listener.onDialogButtonClick(9);
                            break;
                        case 4:
                            listener.onDialogButtonClick(41);
                            break;
                        case 5:
                            listener.onDialogButtonClick(44);
                            break;
                    }
                    break;
                case R.id.ad:
                    switch (dialogType) {
                        case 1:
                            // A false result means the ad was not taken. The early return skips
                            // `dismiss()`, so the dialog stays open.
                            if (!listener.onDialogButtonClick(4)) return;
                            break;
                        case 4:
                            if (!listener.onDialogButtonClick(42)) return;
                            break;
                        case 5:
                            if (!listener.onDialogButtonClick(45)) return;
                            break;
                    }
                    break;
                case R.id.add_coins:
                    listener.onDialogButtonClick(7);
                    // The click is logged only after the listener has been told.
                    EventHelper.logPurchaseDisplay(dialogTag, EventHelper.PurchaseDisplay.PURCHASE_BTN_CLICK);
            }
        }
        // Every path reaches this call except an ad click the listener refused, including cancel
        // and unmatched types.
        dismiss();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells `MediaPlayer` the error was not handled, so it calls the
        // completion listener next.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            // Playback is restarted once here, and looping is then turned on so later plays repeat
            // without this callback.
            mp.start();
            mp.setLooping(true);
        }
    }

    public void setDialogType(int dialogType) {
        // Takes effect at the next `show()`. A call after `setProtectChar` or `setUnpickNum`
        // overrides the type those setters chose.
        this.dialogType = dialogType;
    }

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    public void setProtectChar(String protectChar) {
        this.protectChar = protectChar;
        // Forcing type 1 means `setDialogType` must come after this call if a different type is
        // wanted.
        dialogType = 1;
    }

    public void setUnpickNum(int unpickNum) {
        this.unpickNum = unpickNum;
        // Forcing type 2 means `setDialogType` must come after this call if a different type is
        // wanted.
        dialogType = 2;
    }
}
