/*
 * Holds one animation keyframe: start and end values, the frames it spans and an optional
 * interpolator. Frames become fractions of the owning LottieComposition's duration, computed on
 * first request and cached in fields, and containsProgress tests a progress value against those
 * fractions.
 */
package keyframes;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe {
    public final float startFrame;
    /**
     * Null makes getEndProgress report 1.0, the end of the composition.
     */
    public Float endFrame;
    private final LottieComposition composition;
    private float startValueFloat = -3987645.8f;
    private float endValueFloat = -3987645.8f;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;
    public final Interpolator interpolator;
    public final Object startValue;
    public Object endValue;
    /**
     * Float.MIN_VALUE marks a progress not yet computed; the getters fill these on their first
     * call and reuse the stored value after that.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;
    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    public Keyframe(LottieComposition composition, Object startValue, Object endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * With no composition the progress getters skip all frame math and return 0 and 1, and the
     * null interpolator makes isStatic return true.
     */
    public Keyframe(Object value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * The range is half-open, so a progress equal to the end progress is not contained here.
     */
    public boolean containsProgress(float progress) {
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    // For example, a composition that starts at frame 0 and is 100 frames long,
                    // with startFrame 25 and endFrame 50, gives start progress 0.25 and end
                    // progress 0.25 + 25/100 = 0.5.
                    this.endProgress = this.getStartProgress() + (this.endFrame - this.startFrame) / this.composition.getDurationFrames();
                }
            }

            return this.endProgress;
        }
    }

    public float getEndValueFloat() {
        if (this.endValueFloat == -3987645.8F) {
            // The cast unboxes a Float, so an endValue of any other type throws
            // ClassCastException; the start getter and the int getters follow the same rule with
            // Float and Integer.
            this.endValueFloat = (float) this.endValue;
        }

        return this.endValueFloat;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (int) this.endValue;
        }

        return this.endValueInt;
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }

            return this.startProgress;
        }
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3987645.8F) {
            this.startValueFloat = (float) this.startValue;
        }

        return this.startValueFloat;
    }

    public int getStartValueInt() {
        if (this.startValueInt == 784923401) {
            this.startValueInt = (int) this.startValue;
        }

        return this.startValueInt;
    }

    public boolean isStatic() {
        return this.interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
