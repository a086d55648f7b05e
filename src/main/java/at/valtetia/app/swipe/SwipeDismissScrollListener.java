/*
 * Forwards a list's scroll state to the given SwipeDismissTouchListener by writing its
 * touchScrolling flag; it holds no state of its own.
 */
package at.valtetia.app.swipe;

import android.widget.AbsListView;

public final class  SwipeDismissScrollListener implements AbsListView.OnScrollListener {
    final SwipeDismissTouchListener touchListener;

    public SwipeDismissScrollListener(SwipeDismissTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // True only while the finger scrolls the list; idle or fling states clear it and allow
        // swipes again.
        touchListener.touchScrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    /**
     * Scroll positions are not needed here, only the state.
     */
    @Override
    public final void onScroll(AbsListView absListView, int i, int i1, int i2) {}
}
