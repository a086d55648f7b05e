package at.valtetia.app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link View.OnTouchListener} that allows you to dismiss the item in a
 * {@link ListView} when swiping to the left or right.
 * <p>
 * When an item is dismissed, you receive a callback in
 * {@link DismissCallbacks#onDismiss(ListView, int[])}. This class does not
 * handle removing the item from the adapter - you should implement this
 * yourself in the result of your callback, along with updating your view.
 *
 * @see View#setOnTouchListener(View.OnTouchListener)
 * @see ListView#setOnScrollListener(android.widget.AbsListView.OnScrollListener)
 */
public final class SwipeDismissTouchListener implements View.OnTouchListener {
	/**
	 * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
	 * about a successful dismissal of one or more list item positions.
	 */
	public interface DismissCallbacks {
		/**
		 * Called to determine whether the given position can be dismissed.
		 */
		boolean canDismiss(int position);

		/**
		 * Called when the user has indicated they she would like to dismiss one
		 * or more list item positions.
		 *
		 * @param listView              The originating {@link ListView}.
		 * @param reverseSortedPositions An array of positions to dismiss, sorted in descending
		 *                              order for convenience.
		 */
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	// Cached ViewConfiguration and system-wide constant values
	private int maxFlingVelocity;
	private int touchSlop;
	private int minFlingVelocity;
	long animationTime;

	// Fixed properties
	ListView listView;
	DismissCallbacks callbacks;
	private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

	// Transient properties
	List<PendingDismiss> pendingDismisses = new ArrayList<>();

	/**
	 * Orders by descending position; the subtraction cannot overflow for non-negative list
	 * positions. Must only be compared with other PendingDismiss objects because of the cast.
	 */
	final class PendingDismiss implements Comparable {
		public View view;
		public int position;

		public PendingDismiss(int position, View view) {
			this.position = position;
			this.view = view;
		}


		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public final int compareTo(Object another) {
			// Sort by descending position
			return ((PendingDismiss) another).position - position;
		}
	}

	/**
	 * Pending dismissals are flushed only when this reaches zero.
	 */
	int pendingAnimations = 0;

	// Transient properties
	private float downX;
	private View downView;
	private int downPosition;
	private VelocityTracker velocityTracker;
	private boolean swiping;

	/**
	 * Written by the scroll listener.
	 */
	boolean touchScrolling;

	/**
	 * Constructs a new swipe-to-dismiss touch listener for the given list view.
	 *
	 * @param listView  The list view whose items should be dismissable.
	 * @param callbacks The callback to trigger when the user has indicated that she would like to
	 *                  dismiss one or more list items.
	 */
	public SwipeDismissTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		touchSlop = vc.getScaledTouchSlop();
		// Flings must be 16 times the system minimum to count, so slow flicks fall through to the
		// half-width drag rule.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callbacks = callbacks;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// Width is read lazily because the list may not be laid out at construction; any value
		// below 2, including the initial 1, triggers another read.
		if (viewWidth < 2) {
			viewWidth = listView.getWidth();
		}

		switch (motionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				// Set by the scroll listener; while the list is touch-scrolling, no swipe is
				// started.
				if(touchScrolling) {
					return false;
				}

				// Find the child view that was touched (perform a hit test)
				Rect rect = new Rect();
				int childCount = listView.getChildCount();
				int[] listViewCoordinates = new int[2];
				listView.getLocationOnScreen(listViewCoordinates);
				int x = (int) motionEvent.getRawX() - listViewCoordinates[0];
				int y = (int) motionEvent.getRawY() - listViewCoordinates[1];
				View child;
				for (int i = 0; i < childCount; i++) {
					child = listView.getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains(x, y)) {
						downView = child;
						break;
					}
				}

				if (downView != null) {
					downX = motionEvent.getRawX();
					// Only dismissable rows get a velocity tracker; later events check the tracker
					// for null to learn whether a swipe is possible.
					downPosition = listView.getPositionForView(downView);
					if (callbacks.canDismiss(downPosition)) {
						velocityTracker = VelocityTracker.obtain();
						velocityTracker.addMovement(motionEvent);
					} else {
						downView = null;
					}
				}
				// The down event is passed on so the list still sees it; returning true keeps the
				// rest of the gesture coming here.
				view.onTouchEvent(motionEvent);
				return true;
			}

			case MotionEvent.ACTION_UP: {
				if (velocityTracker == null) {
					break;
				}

				float deltaX = motionEvent.getRawX() - downX;
				velocityTracker.addMovement(motionEvent);
				// Units of 1000 give pixels per second, the unit of the ViewConfiguration fling
				// limits.
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				float absVelocityX = Math.abs(velocityX);
				float absVelocityY = Math.abs(velocityTracker.getYVelocity());
				boolean dismiss = false;
				boolean dismissRight = false;
				// Integer half of the width: on a 1080 px list, a drag beyond 540 px dismisses
				// whatever the velocity.
				if (Math.abs(deltaX) > (viewWidth / 2)) {
					dismiss = true;
					dismissRight = deltaX > 0;
				} else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
						&& absVelocityY < absVelocityX) {
					// dismiss only if flinging in the same direction as dragging
					dismiss = (velocityX < 0) == (deltaX < 0);
					dismissRight = velocityTracker.getXVelocity() > 0;
				}
				if (dismiss) {
					// dismiss
					final View downView = this.downView; // downView gets null'd
					// before animation ends
					final int downPosition = this.downPosition;
					// Each dismissal adds one here and removes one when its collapse ends;
					// callbacks are batched until the count returns to zero.
					++pendingAnimations;
					if (downView == null) {
						callbacks.onDismiss(listView, new int[]{downPosition});
					} else {
						downView.animate().translationX(dismissRight ? viewWidth : -viewWidth).alpha(0)
								.setDuration(animationTime)
								.setListener(new SwipeOutListener(this, downView, downPosition));
					}
				} else {
					// cancel
					downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
				}
				// Reset so the next gesture starts with no tracker, view or position.
				velocityTracker.recycle();
				velocityTracker = null;
				downX = 0;
				downView = null;
				downPosition = ListView.INVALID_POSITION;
				swiping = false;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (velocityTracker == null || touchScrolling) {
					break;
				}

				velocityTracker.addMovement(motionEvent);
				float deltaX = motionEvent.getRawX() - downX;
				// Once the drag passes touch slop, the swipe owns the gesture and the parent may
				// no longer intercept it.
				if (Math.abs(deltaX) > touchSlop) {
					swiping = true;
					listView.requestDisallowInterceptTouchEvent(true);

					// Cancel ListView's touch (un-highlighting the item)
					MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
					// The pointer index is kept in the action bits so the cancel matches the
					// original pointer.
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL
							| (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					listView.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}

				if (swiping) {
					downView.setTranslationX(deltaX);
					// Alpha drops twice as fast as the drag: 270 px on a 1080 px list gives 0.5,
					// and the 0.15 floor is reached at 42.5% of the width.
					downView.setAlpha(Math.max(0.15f, Math.min(1f,
							1f - 2f * Math.abs(deltaX) / viewWidth)));
					return true;
				}
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				if (velocityTracker == null) {
					break;
				}

				if (downView != null) {
					// cancel
					downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
				}
				velocityTracker.recycle();
				velocityTracker = null;
				downX = 0;
				downView = null;
				downPosition = ListView.INVALID_POSITION;
				swiping = false;
				break;
			}

			default:
				break;
		}

		return false;
	}

	static final class SwipeOutListener extends AnimatorListenerAdapter {
		final SwipeDismissTouchListener touchListener;
		final View downView;
		final int downPosition;

		SwipeOutListener(SwipeDismissTouchListener touchListener, View downView, int downPosition) {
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
			animator.addListener(new CollapseEndListener(touchListener, originalHeight));

			animator.addUpdateListener(new CollapseUpdateListener(touchListener, lp, downView));

			// Queued only after the swipe-out ends; the earlier counter increment makes the batch wait
			// for dismissals still swiping.
			touchListener.pendingDismisses.add(touchListener.new PendingDismiss(downPosition, downView));
			animator.start();
		}
	}

	static final class CollapseEndListener extends AnimatorListenerAdapter {
		final SwipeDismissTouchListener touchListener;
		final int originalHeight;

		CollapseEndListener(SwipeDismissTouchListener touchListener, int originalHeight) {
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

	static final class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		final SwipeDismissTouchListener touchListener;
		final ViewGroup.LayoutParams params;
		final View downView;

		CollapseUpdateListener(SwipeDismissTouchListener touchListener, ViewGroup.LayoutParams lp, View downView) {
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
}
