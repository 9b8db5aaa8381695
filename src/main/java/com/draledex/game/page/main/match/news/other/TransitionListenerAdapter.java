/*
 * The @TargetApi annotation only quiets the lint API check. Callers must still create it only on
 * KITKAT or later, where android.transition exists.
 */
package com.draledex.game.page.main.match.news.other;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * A {@link Transition.TransitionListener} whose callbacks all do nothing, so a listener overrides
 * only the ones it needs.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class TransitionListenerAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
