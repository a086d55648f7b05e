package at.valtetia.app.swipe;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class SwipeDismissTouchListener$4 implements ValueAnimator.AnimatorUpdateListener {
    final SwipeDismissTouchListener touchListener;
    final ViewGroup.LayoutParams params;
    final View downView;

    SwipeDismissTouchListener$4(SwipeDismissTouchListener touchListener, ViewGroup.LayoutParams lp, View downView) {
        this.touchListener = touchListener;
        this.params = lp;
        this.downView = downView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The value is an Integer because the animator was built with ofInt.
        params.height = (Integer) valueAnimator.getAnimatedValue();
        // Re-setting the params each frame requests a layout, so rows below close the gap step by
        // step.
        downView.setLayoutParams(params);
    }
}
