/*
 * Shows a full-screen, dimmed reward popup. The nested Builder creates the dialog, binds a
 * reward's text, colour and animation, and starts the animation when the dialog appears. Until the
 * animation finishes, neither the back key nor outside taps close the popup. After that, back, an
 * outside tap or lifting a finger on the content closes it. bindReward needs to run before show3
 * so the animation is already set when playback starts.
 */
package com.evnelia.app.cross.stitch.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.bean.SpinItem;
import com.evnelia.app.cross.stitch.bean.TurnTableItem;

import android.animation.AnimatorListenerAdapter;

public class RewardDialog extends Dialog {
	/**
	 * 全屏显示Dialog
	 */
	public RewardDialog(Context context) {
		super(context, R.style.Dialog);
	}

	private void setFullScreenFlags() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set before super.onCreate.
		setFullScreenFlags();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void show() {
		View decorView = getWindow().getDecorView();
		decorView.setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Overwrites the window flags with FLAG_DIM_BEHIND at 70% dim. On the first show, onCreate
		// runs inside super.show and then adds FLAG_FULLSCREEN.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = .7f;
		getWindow().setAttributes(layoutParams);
		super.show();
	}

	public static class Builder {
		private Context context;
		private Dialog dialog;
		private TextView messageView;
		private LottieAnimationView animationView;
		/**
		 * False until the animation ends; it gates closing by back key, outside tap and touch.
		 */
		private boolean rewardReady;

		public Builder(Context context) {
			this.context = context;
			init();
		}

		private void onDialogShown(DialogInterface dialog) {
			animationView.playAnimation();
		}

		private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes back only while the reward is not ready. Afterwards it returns false, so
			// the dialog handles back normally.
			return keyCode == KeyEvent.KEYCODE_BACK && !rewardReady;
		}

		private boolean onTouchDismiss(View view, MotionEvent event) {
			// Returns true in every case, consuming all touches on the content. The dialog is
			// dismissed only on finger release, and only once the reward is ready.
			if (rewardReady && event.getAction() == MotionEvent.ACTION_UP)
				dialog.dismiss();
			return true;
		}

		public void init() {
			rewardReady = false;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new RewardDialog(context);
			View v = inflater.inflate(R.layout.dialog_reward, null);
			messageView = v.findViewById(R.id.text);
			animationView = v.findViewById(R.id.animation_view);
			animationView.addAnimatorListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					dialog.setCanceledOnTouchOutside(true);
					rewardReady = true;
				}
			});
			// The animation starts when the dialog is shown, not when the reward is bound.
			dialog.setOnShowListener(RewardDialog.Builder.this::onDialogShown);
			dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Outside taps stay disabled until the animation end listener turns them on.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(this::onBackKey);
			v.setClickable(true);
			v.setOnTouchListener(this::onTouchDismiss);
		}

		public void bindReward(SpinItem reward) {
			TurnTableItem item = reward.getUnit();
			messageView.setTextColor(context.getResources().getColor(item.getRewardTextColor()));
			messageView.setText(context.getString(item.getRewardText(), reward.getCount()));
			animationView.setAnimation(item.getLottieFile());
			animationView.setImageAssetsFolder(item.getLottieFolder());
		}

		/**
		 * Returns the same Dialog instance that init created.
		 */
		public Dialog show3() {
			dialog.show();
			return dialog;
		}
	}
}
