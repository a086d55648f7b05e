package at.valtetia.app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class SwipeDismissTouchListener$2 extends AnimatorListenerAdapter {
    final SwipeDismissTouchListener touchListener;
    final View downView;
    final int downPosition;

    SwipeDismissTouchListener$2(SwipeDismissTouchListener touchListener, View downView, int downPosition) {
        this.touchListener = touchListener;
        this.downView = downView;
        this.downPosition = downPosition;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Measure height of the view to be dismissed prior to any layout changes
        ViewGroup.LayoutParams lp = downView.getLayoutParams();
        // The height is read before the collapse changes it so the row can be restored to this
        // height afterwards.
        final int originalHeight = downView.getHeight();

        // Animate the collapse
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1)
                .setDuration(touchListener.animationTime);
        // Runs when the collapse finishes and flushes the batch once no other dismissal is
        // animating.
        animator.addListener(new SwipeDismissTouchListener$3(touchListener, originalHeight));

        animator.addUpdateListener(new SwipeDismissTouchListener$4(touchListener, lp, downView));

        // Queued only after the swipe-out ends; the earlier counter increment makes the batch wait
        // for dismissals still swiping.
        touchListener.pendingDismisses.add(touchListener.new PendingDismiss(downPosition, downView));
        animator.start();
    }
}
