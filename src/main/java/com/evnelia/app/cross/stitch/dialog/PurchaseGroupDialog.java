/*
 * Builds a dialog for buying a picture group with coins. The caller fills in the cover, name,
 * picture count and coin price through setters, and taps reach the listener as numeric codes.
 * Tapping positive disables the button and asks the listener. If the listener returns false, a
 * two-stage animation runs instead of an immediate dismiss. First a coin animation plays over the
 * coin icon while the price counts down to zero. When it ends, the button shrinks, switches to a
 * DONE label and grows back, and the dialog closes one second later. mCoinPrice, coinIcon,
 * priceText and positiveButton are shared across these stages.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.event.EventHelper;
import com.evnelia.app.cross.stitch.kotlin.Item;
import com.evnelia.app.cross.stitch.util.FormatUtils;

import com.evnelia.app.cross.stitch.interf.OnDialogButtonClickListener;
import android.animation.AnimatorListenerAdapter;

public class PurchaseGroupDialog extends AlertDialog.Builder implements View.OnClickListener {

    private Context context;
    private LottieAnimationView coinAnimation;
    private ImageView coverImage;
    private View coinIcon;
    private TextView coinsText;
    private TextView nameText;
    private TextView sizeText;
    private TextView priceText;
    private AlertDialog dialog;
    /**
     * Set by setPrice and read on every frame of the countdown in updateCoinCount.
     */
    private int mCoinPrice; // 当前需要的金币数量
    private OnDialogButtonClickListener listener;
    private View positiveButton;

    public PurchaseGroupDialog(Context context) {
        super(context);
        this.context = context;
        setUpViews();
    }

    private void setUpViews() {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_purchase_dialog, null);
        coinsText = (TextView) view.findViewById(R.id.coins);
        nameText = (TextView) view.findViewById(R.id.name);
        sizeText = (TextView) view.findViewById(R.id.size);
        priceText = (TextView) view.findViewById(R.id.price);
        coverImage = (ImageView) view.findViewById(R.id.cover);
        coinIcon = view.findViewById(R.id.coin_icon);
        coinAnimation = (LottieAnimationView) view.findViewById(R.id.lottie_view);
        coinsText.setText(FormatUtils.formatThousands(Item.COIN.count()));
        positiveButton = view.findViewById(R.id.positive);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.positive).setOnClickListener(this);
        view.findViewById(R.id.add_coins).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.coins)).setText(FormatUtils.formatThousands(Item.COIN.count()));
        setView(view);
        // Logged once per builder, at construction.
        EventHelper.logPurchaseDisplay("PurchaseGroupDialog", EventHelper.PurchaseDisplay.PURCHASE_BTN);
    }

    /**
     * As the animated value moves from 0 to 1, the shown price falls from mCoinPrice to 0, and the
     * balance shows originCount plus the part of the price still remaining. With price 200 at
     * value 0.25, the price reads 150 and the balance reads originCount + 150; the int cast
     * truncates.
     */
    private void updateCoinCount(int originCount, ValueAnimator valueAnimator) {
        int newPrice = (int) (mCoinPrice * (1 - (Float) valueAnimator.getAnimatedValue()));
        priceText.setText(String.valueOf(newPrice));
        coinsText.setText(FormatUtils.formatThousands(originCount + newPrice));
    }

    /**
     * Makes the swap to the DONE state happen once; it is reset at the start of each
     * animatePurchase.
     */
    boolean animationDone;

    private void animatePurchase() {
        // The range 0 to 2 holds two phases. Below 1, the button shrinks by 1 - 0.4 * value, so
        // 0.5 gives a scale of 0.8 and 1 gives 0.6. From 1 upward, 2 - value mirrors it back, so
        // 1.5 gives 0.8 and 2 returns to full size.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 2);
        animationDone = false;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (value < 1) {
                    positiveButton.setScaleX(1 - value * 0.4f);
                    positiveButton.setScaleY(1 - value * 0.4f);
                } else {
                    // The first frame at or past 1 restyles the button once, and resets the price
                    // label to wrap_content, releasing the fixed size set in flyCoinsAway.
                    if (!animationDone) {
                        animationDone = true;
                        positiveButton.setBackgroundResource(R.drawable.primary_color_rect);
                        coinIcon.setVisibility(View.GONE);
                        priceText.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        priceText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        priceText.setText("DONE");
                    }
                    value = 2 - value;
                    positiveButton.setScaleX(1 - value * 0.4f);
                    positiveButton.setScaleY(1 - value * 0.4f);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Keeps DONE on screen for 1000 ms before the dialog closes.
                positiveButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 1000);
            }
        });
        valueAnimator.start();
    }

    public void setCoverBitmap(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
    }

    public void setListener(OnDialogButtonClickListener purchaseListener) {
        listener = purchaseListener;
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    /**
     * Stored for the countdown and shown straight away.
     */
    public void setPrice(int price) {
        mCoinPrice = price;
        priceText.setText("" + price);
    }

    public void setPictureCount(int count) {
        // group_pictures is used as a format pattern that takes the count.
        sizeText.setText(String.format(getContext().getString(R.string.group_pictures), count));
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap just dismisses.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.add_coins:
                    EventHelper.logPurchaseDisplay("PurchaseGroupDialog", EventHelper.PurchaseDisplay.PURCHASE_BTN_CLICK);
                    listener.onDialogButtonClick(7);
                    break;
                case R.id.positive:
                    // The listener is dropped so the purchase can't fire twice. When onDialogButtonClick(11)
                    // returns false, the method returns before dismissing so the coin animation
                    // can play.
                    v.setOnClickListener(null);
                    // True means the listener took over, and the dialog closes at once.
                    if (!listener.onDialogButtonClick(11)) {
                        flyCoinsAway();
                        return;
                    }
                    break;
            }
        }
        // Reached by cancel, by add_coins, by positive when the listener returns true, or by any
        // tap when no listener is set.
        dialog.dismiss();
    }

    /**
     * Public, so the caller can also start it; it clears the positive button's listener itself.
     */
    public void flyCoinsAway() {
        positiveButton.setOnClickListener(null);
        // Adds the left (and below, top) offsets of the icon, its parent and its grandparent, plus
        // half the icon's size. The result is the icon's centre measured from its third ancestor.
        int x = coinIcon.getLeft() + ((View) coinIcon.getParent()).getLeft() + ((View) coinIcon.getParent().getParent()).getLeft() + coinIcon.getWidth() / 2;
        int y = coinIcon.getTop() + ((View) coinIcon.getParent()).getTop() + ((View) coinIcon.getParent().getParent()).getTop() + coinIcon.getHeight() / 2;
        int coinWidth = getContext().getResources().getDimensionPixelSize(R.dimen.coin_pay_width);
        int coinHeight = getContext().getResources().getDimensionPixelSize(R.dimen.coin_pay_height);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coinAnimation.getLayoutParams();
        // The left margin centres the animation on the icon. For example, x 200, y 300, a coin
        // size of 100 by 200 and an icon height of 40 give margins of 150 and 140.
        params.setMargins(x - coinWidth / 2, y - coinHeight + coinIcon.getHeight(), 0, 0);
        // Freezes the price label at its current size so it does not resize as the countdown text
        // gets shorter.
        priceText.getLayoutParams().width = priceText.getWidth();
        priceText.getLayoutParams().height = priceText.getHeight();
        // Captured once before playing, so every frame adds the remaining price to the same base.
        int originCount = Item.COIN.count();
        // Applies the new margins.
        coinAnimation.requestLayout();
        coinAnimation.addAnimatorUpdateListener(valueAnimator -> updateCoinCount(originCount, valueAnimator));
        coinAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden rather than gone, and then the button animation starts.
                coinAnimation.setVisibility(View.INVISIBLE);
                animatePurchase();
            }
        });
        coinAnimation.setVisibility(View.VISIBLE);
        coinAnimation.playAnimation();
    }

    @Override
    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }
}
