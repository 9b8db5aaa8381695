/*
 * Static factories for property animators on gift views: a horizontal slide, a repeating
 * scale-and-blink pulse for a text view, and a delayed vertical slide that fades out. playSequence
 * chains five prebuilt animators into one AnimatorSet and starts it, so callers build each piece
 * first and pass them in playing order.
 */
package com.draledex.game.widget.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;
import android.widget.TextView;

public class GiftAnimations {

    public static ObjectAnimator translateAnimator(View view, float from, float to, int duration, TimeInterpolator interpolator) {
        ObjectAnimator giftAnimator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        giftAnimator.setInterpolator(interpolator);
        giftAnimator.setDuration(duration);
        return giftAnimator;
    }

    /**
     * Each cycle lasts 480 ms: scale drops from 1.7 to 0.8 and settles at 1.0, while alpha dips to
     * 0 and back; a repeatCount of 2 gives three cycles.
     */
    public static ObjectAnimator pulseAnimator(TextView view, int repeatCount) {
        ObjectAnimator comboAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f,0f,1.0f)
        ).setDuration(480);
        comboAnimator.setRepeatCount(repeatCount);
        return comboAnimator;
    }

    public static ObjectAnimator fadeSlideAnimator(View view, float from, float to, int duration, int startDelay) {
        ObjectAnimator disappearAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationY", from, to),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        );
        disappearAnimator.setStartDelay(startDelay);
        disappearAnimator.setDuration(duration);
        return disappearAnimator;
    }

    /**
     * The animators play strictly one after another: in, delay, out1, alpha1, out2. The set is
     * started here, so the returned set is already running.
     */
    public static AnimatorSet playSequence(ObjectAnimator in, ObjectAnimator delay, ObjectAnimator out1, ObjectAnimator alpha1, ObjectAnimator out2) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(in).before(delay);
        animatorSet.play(out1).after(delay);
        animatorSet.play(alpha1).after(out1);
        animatorSet.play(out2).after(alpha1);
        animatorSet.start();
        return animatorSet;
    }
}
