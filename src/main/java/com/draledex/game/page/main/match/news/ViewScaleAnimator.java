/*
 * Static helpers that flatten views vertically and animate them open or closed by scale, using
 * each view's ViewPropertyAnimator.
 */
package com.draledex.game.page.main.match.news;

import android.view.View;
import android.view.ViewPropertyAnimator;

public class ViewScaleAnimator {

    /**
     * With the pivot on the top edge, a later scale-in grows the view downward from there.
     */
    public static void prepareScaleY(View view) {
        view.setScaleY(0);
        view.setPivotY(0);
    }

    /**
     * Keeps full width and shrinks the height to zero with no delay. A ViewPropertyAnimator starts
     * by itself even if start() is never called.
     */
    public static ViewPropertyAnimator animateCollapseY(View view) {
        return animateScale(view, 0, 1, 0);
    }

    private static ViewPropertyAnimator animateScale(View view, int startDelay, int scaleX, int scaleY) {
        return view.animate()
                .setStartDelay(startDelay)
                .scaleX(scaleX)
                .scaleY(scaleY);
    }

    /**
     * from is the start delay in milliseconds, for example 500 for the title and intro.
     */
    public static ViewPropertyAnimator animateScaleIn(View view, int from) {
        return view.animate()
                .setStartDelay(from)
                .scaleX(1)
                .scaleY(1);
    }

    public static ViewPropertyAnimator animateScaleInImmediately(View view) {
        return view.animate()
                .setStartDelay(0)
                .scaleX(1)
                .scaleY(1);
    }

}
