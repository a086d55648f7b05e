package at.valtetia.app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import java.util.Collections;

final class SwipeDismissTouchListener$3 extends AnimatorListenerAdapter {
    final SwipeDismissTouchListener touchListener;
    final int originalHeight;

    SwipeDismissTouchListener$3(SwipeDismissTouchListener touchListener, int originalHeight) {
        this.touchListener = touchListener;
        this.originalHeight = originalHeight;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Only the last collapse to finish reaches the flush; earlier ones just decrement.
        --touchListener.pendingAnimations;
        if (touchListener.pendingAnimations == 0) {
            // No active animations, process all pending dismisses.
            Collections.sort(touchListener.pendingDismisses);
            int[] dismissPositions = new int[touchListener.pendingDismisses.size()];
            for (int i = touchListener.pendingDismisses.size() - 1; i >= 0; i--) {
                dismissPositions[i] = touchListener.pendingDismisses.get(i).position;
            }
            touchListener.callbacks.onDismiss(touchListener.listView, dismissPositions);

            for (SwipeDismissTouchListener.PendingDismiss pendingDismiss : touchListener.pendingDismisses) {
                // Restore the dismissed view so it can be reused
                pendingDismiss.view.setAlpha(1);
                pendingDismiss.view.setTranslationX(0);
                ViewGroup.LayoutParams lp = pendingDismiss.view.getLayoutParams();
                // Full height and opacity are restored after the client has handled the dismissal,
                // so a recycled row does not stay collapsed.
                lp.height = originalHeight;
                pendingDismiss.view.setLayoutParams(lp);
            }

            // Emptied so the next batch contains only new dismissals.
            touchListener.pendingDismisses.clear();
        }
    }
}
