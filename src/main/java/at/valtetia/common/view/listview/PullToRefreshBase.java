/*
 * Wraps a child view that the subclass creates and watches the touches on it.
 * onInterceptTouchEvent takes over a gesture once the child is scrolled to its top and the finger
 * has moved down past the touch slop. onTouchEvent then drives the state machine by the pull
 * distance. Every state change goes through setState, which tells the pull-event listener only
 * when the state actually changes.
 */
package at.valtetia.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A view that refreshes when pulled down from its top. Pulling past the threshold arms it
 * (RELEASE_TO_REFRESH); letting go then starts a refresh (REFRESHING), which
 * {@link #onRefreshComplete()} ends (REFRESH_FINISHED, then RESET).
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, REFRESH_FINISHED
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told when the last item of the list comes into view. */
	public interface OnLastItemVisibleListener {
		default void onLastItemVisible() {
		}
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state);
	}

	protected final V refreshableView;
	private OnRefreshListener<V> refreshListener;
	private OnPullEventListener<V> pullEventListener;
	private State state = State.RESET;
	private final int touchSlop;
	/**
	 * 64 dp in pixels, e.g. 128 px at density 2.
	 */
	private final float threshold;
	/**
	 * The y of the last ACTION_DOWN; pull distances are measured from it.
	 */
	private float downY;
	/**
	 * True while this view owns the current gesture. It is set on interception and cleared on up
	 * or cancel.
	 */
	private boolean pulling;

	protected PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = 64 * context.getResources().getDisplayMetrics().density;
		// Runs inside the superclass constructor, before a subclass's own fields are initialised,
		// so createRefreshableView may rely only on its parameters.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract V createRefreshableView(Context context, AttributeSet attrs);

	public V getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<V> listener) {
		refreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<V> listener) {
		pullEventListener = listener;
	}

	public boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	private void setState(State newState) {
		// Equal states are dropped, so the listener hears each change once even though every
		// ACTION_MOVE calls this.
		if (state == newState)
			return;
		state = newState;
		if (pullEventListener != null)
			pullEventListener.onPullEvent(this, newState);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, the gesture is left to the child, so the list still scrolls and no
		// second refresh can begin.
		if (isRefreshing())
			return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshableView.canScrollVertically(-1)
				&& ev.getY() - downY > touchSlop) {
			// With a slop of 24 px, for example, a touch down at y 100 and a move to y 130 is 30
			// px down, past the slop, and the gesture is taken if the child is at its top.
			pulling = true;
		}
		// Once true, pulling stays true for the later moves, so the rest of the gesture goes to
		// onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture that was not taken over gets LinearLayout's own handling.
		if (!pulling)
			return super.onTouchEvent(ev);
		float distance = ev.getY() - downY;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The state follows the finger both ways. At a threshold of 128 px, a 150 px pull
				// arms the refresh, and drawing back to 100 px disarms it.
				setState(distance >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				// Only a real lift while armed starts a refresh. A cancel, or a lift below the
				// threshold, returns to RESET.
				if (state == State.RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					setState(State.REFRESHING);
					if (refreshListener != null)
						refreshListener.onRefresh(this);
				} else {
					setState(State.RESET);
				}
				return true;
			default:
				return true;
		}
	}

	/** Ends the running refresh. */
	public void onRefreshComplete() {
		// The two steps let the listener react to the finish, for example with a sound, before the
		// reset. When no refresh is running, nothing happens.
		if (isRefreshing()) {
			setState(State.REFRESH_FINISHED);
			setState(State.RESET);
		}
	}
}
