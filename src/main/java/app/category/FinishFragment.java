/*
 * Shows a completion screen that waits for the Lottie animation in its layout to end, then marks
 * itself finished and fades in three views together. The finish message is formatted with the
 * number 1. A tap on the spin view sends the host activity to its puzzle fragment.
 */
package app.category;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.creative.cross.stitch.relaxing.game.R;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;

import android.animation.AnimatorListenerAdapter;

public class FinishFragment extends BaseFragment implements View.OnClickListener {
	private boolean finished = false;
	private View[] views;

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_finish, null);
	}

	/**
	 * Returns true until onAnimationEnd sets finished, and false from then on.
	 */
	@Override
	public boolean needsReload() {
		return !finished;
	}

	@Override
	public void setupView(View view) {
		// Takes the children at indexes 1, 2 and 3 of the root's first child group and skips index
		// 0, so that group must keep at least four children in this order.
		views = new View[3];
		ViewGroup root = (ViewGroup) view;
		ViewGroup rootGroup = (ViewGroup) root.getChildAt(0);
		views[0] = rootGroup.getChildAt(1);
		views[1] = rootGroup.getChildAt(2);
		views[2] = rootGroup.getChildAt(3);

		LottieAnimationView animatorView = (LottieAnimationView) view.findViewById(R.id.animator_view);
		animatorView.addAnimatorListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				// The flag is set before the fade starts, so needsReload already returns false
				// while the views appear.
				finished = true;
				fadeInViews();
			}
		});

		View spinView = view.findViewById(R.id.spin);
		spinView.setOnClickListener(this);

		TextView finishMsg = (TextView) view.findViewById(R.id.finish_msg);
		String msg = String.format(view.getContext().getResources().getString(R.string.finish_msg_2), 1);
		finishMsg.setText(msg);
	}

	private void fadeInViews() {
		ValueAnimator anim = ValueAnimator.ofFloat(0F, 1F);
		anim.addUpdateListener(animation -> updateAlpha((ValueAnimator) animation));
		anim.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationStart(Animator animation) {
				for (View view : views) {
					view.setVisibility(View.VISIBLE);
					view.setAlpha(0F);
				}
			}
		});
		anim.start();
	}

	private void updateAlpha(ValueAnimator animation) {
		// The value runs from 0 to 1, and every view gets the same alpha; for example, halfway
		// through all three are at 0.5.
		float value = (float) animation.getAnimatedValue();
		for (View view : views) {
			view.setAlpha(value);
		}
	}

	@Override
	public void onClick(View v) {
		// The host must be a TurntableActivity, or the cast throws ClassCastException.
		TurntableActivity turntableActivity = (TurntableActivity) getActivity();
		turntableActivity.switchToPuzzleFragment();
	}
}
