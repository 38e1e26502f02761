/*
 * Supplies Lottie with a per-frame value that moves from startValue to endValue: the interpolator
 * reshapes each frame's overall progress, and subclasses turn the reshaped fraction into a value
 * of type T.
 */
package app.animation.value;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

public abstract class InterpolatedValueCallback<T> extends LottieValueCallback<T> {
    public final T startValue;
    public final T endValue;
    public final Interpolator interpolator;

    public InterpolatedValueCallback(T startValue, T endValue, Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
    }

    public InterpolatedValueCallback(T startValue, T endValue) {
        // Without an interpolator argument, progress passes through unchanged.
        this.interpolator = new LinearInterpolator();
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public T getValue(LottieFrameInfo<T> frameInfo) {
        // Overall progress runs from 0 to 1, so a linear interpolator at 0.5 asks interpolate for
        // the halfway value.
        float interpolatedKeyframeProgress = interpolator.getInterpolation(frameInfo.getOverallProgress());
        return interpolate(startValue, endValue, interpolatedKeyframeProgress);
    }

    public abstract T interpolate(T startKeyframeValue, T endKeyframeValue, float interpolatedKeyframeProgress);
}
