/*
 * Shows the finish screen: three views stay hidden until the Lottie animation ends and then fade
 * in together, and onBackPressed returns true until that moment. Tapping the spin view asks the
 * host TurntableActivity to switch to the puzzle fragment.
 */
package com.evnelia.app.cross.stitch.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evnelia.app.cross.stitch.R;
import com.evnelia.app.cross.stitch.activity.TurntableActivity;
import android.animation.AnimatorListenerAdapter;

public class FinishWorkFragment extends BaseFragment implements View.OnClickListener {

    private boolean finishAnimator = false;
    private View[] views;

    @Override
    public View initView() {
        return mInflater.inflate(R.layout.fragment_finish, null);
    }

    @Override
    public boolean onBackPressed() {
        return !finishAnimator;
    }

    @Override
    public void initData(View view) {
        // The second to fourth children of the root's first child are taken by index, so
        // reordering fragment_finish changes which views fade in.
        views = new View[]{
                ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(1),
                ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(2),
                ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(3),
        };

        LottieAnimationView txt = view.findViewById(R.id.animator_view);
        txt.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Set before the fade starts, so onBackPressed returns false from the moment the
                // animation ends.
                finishAnimator = true;
                showViews();
            }
        });

        // Only the spin view takes clicks; the finish message is formatted from finish_msg_2 with
        // the value 1.
        view.findViewById(R.id.spin).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.finish_msg)).setText(String.format(view.getContext().getResources().getString(R.string.finish_msg_2), 1));
    }

    @Override
    public void onClick(View v) {
        TurntableActivity activity = (TurntableActivity) getActivity();
        activity.switchToPuzzleFragment();
    }

    private void showViews() {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.addUpdateListener(animation -> {
            float alpha = (float) animation.getAnimatedValue();
            for (View view : views) {
                view.setAlpha(alpha);
            }
        });
        // The views are made visible at alpha 0 when the animator starts, so they do not flash
        // fully opaque before the first update.
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (View view : views) {
                    view.setVisibility(View.VISIBLE);
                    view.setAlpha(0);
                }
            }
        });
        va.start();
    }
}
